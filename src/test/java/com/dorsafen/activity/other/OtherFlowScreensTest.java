package com.dorsafen.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.daltevik.wentang.ProgramTest;
import com.dorsafen.activity.trilogy.WikiListActivity;
import com.welletix.jkysbase.SpUtil;
import com.welletix.tools.MainSelector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The old banner page: the page it loads is marked as seen, and the page's "wiki" call opens the encyclopaedia class.
 * The hello screen: with no advert to show it goes on to the main screen of the signed-in user.
 */
public class OtherFlowScreensTest extends ProgramTest {
    @Test
    public void theBannerLoadsItsPageMarksItSeenAndOpensTheWikiClassItCalls() throws Exception {
        String url = "https://static.service.example/banner/42.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldBannerActivity.class);
        intent.putExtra("pageToUrl", url);
        OldBannerActivity banner = Robolectric.buildActivity(OldBannerActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(banner.mWebView).getLastLoadedUrl());
        assertTrue(SpUtil.getSP(banner.getApplicationContext(), url, false));

        banner.nativeCallAction("wiki", "12");
        Intent wiki = shadowOf(banner).getNextStartedActivity();
        assertEquals(WikiListActivity.class.getName(), wiki.getComponent().getClassName());
        assertEquals(12L, wiki.getLongExtra("classid", -1));
    }

    @Test
    public void theHelloScreenWithoutAnAdvertGoesOnToTheMainScreen() throws Exception {
        signIn("13900000057");
        NewHelloActivity hello = Robolectric.buildActivity(NewHelloActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent main = shadowOf(hello).getNextStartedActivity();
        assertEquals(MainSelector.getMainIntent(hello).getComponent().getClassName(), main.getComponent().getClassName());
        assertTrue(hello.isFinishing());
    }
}
