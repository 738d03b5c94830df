/*
 * Builds the banner screen with a page URL and a count action, then reads shared preferences
 * through SpUtil: under the opened URL as key it reads true, while another URL reads the default
 * false.
 */
package com.ixrelor.area_patient.area_home;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.daltevik.wentang.ProgramTest;
import com.welletix.jkysbase.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The older banner page: the page it opens is marked as seen. */
public class BannerScreenTest extends ProgramTest {
    @Test
    public void theOpenedBannerIsMarkedSeen() {
        String url = "https://static.service.example/banner/77.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerActivity.class)
                .putExtra("pageToUrl", url).putExtra(BannerActivity.COUNTACTION, "event-banner-77");
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class, intent).setup().get();
        // The URL itself is the preference key, with false returned when it is unset.
        assertTrue(SpUtil.getSP(banner.getApplicationContext(), url, false));
        assertTrue(!SpUtil.getSP(banner.getApplicationContext(), "https://static.service.example/banner/78.html", false));
    }
}
