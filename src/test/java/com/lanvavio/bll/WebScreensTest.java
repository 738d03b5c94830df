package com.lanvavio.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.lanvavio.bll.activity.ShopActivityNew;
import com.lanvavio.bll.fragment.SocialFragment;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioFileUtils;

import com.welletix.sailerxwalkview.event.CopyAssetOrDownLoadStatus;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The web page screen (ShopActivityNew with its ShopFragmentNew) and the circles tab (SocialFragment) of the main screen. */
public class WebScreensTest extends ProgramTest {
    private static String h5Dir() {
        return "file://" + LanvavioFileUtils.getInstance().getH5FileDirPath(RuntimeEnvironment.getApplication());
    }

    private static ShopActivityNew open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivityNew.class);
        if (url != null) {
            intent.putExtra(LanvavioActionHandler.PageToUrl, url);
        }
        return Robolectric.buildActivity(ShopActivityNew.class, intent).setup().get();
    }

    @Test
    public void webPageScreenOpensTheAppsPackagePageWithoutItsBar() {
        ShopActivityNew page = open("hybird://shop/index.html#coupon_manage");
        assertEquals(h5Dir() + "/shop/index.html#coupon_manage", shadowOf(page.fragment.webKit).getLastLoadedUrl());
        assertEquals(View.GONE, page.fragment.titleBar.getVisibility());
    }

    @Test
    public void outsidePageKeepsTheBar() {
        ShopActivityNew page = open("https://www.example.org/news.html");
        assertEquals("https://www.example.org/news.html", shadowOf(page.fragment.webKit).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.fragment.titleBar.getVisibility());
    }

    @Test
    public void shopFragmentOpensTheShopIndexOfTheInstalledPackage() {
        LanvavioActionHandler.CURRENT_H5FILES_VERSION = 85;
        ShopActivityNew page = open(null);
        assertEquals(h5Dir() + "/shop/index.html", shadowOf(page.fragment.webKit).getLastLoadedUrl());
    }

    @Test
    public void circlesTabOpensTheCommunityPage() throws Exception {
        LanvavioActionHandler.CURRENT_H5FILES_VERSION_SOCIAL = 9;
        MainActivity_pt_new main = Robolectric.buildActivity(MainActivity_pt_new.class).setup().get();
        main.findViewById(R.id.tab_circle).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        SocialFragment social = (SocialFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SocialFragment).findFirst().get();
        assertEquals(h5Dir() + "/community/index.html", shadowOf(social.webKit).getLastLoadedUrl());
        assertEquals(View.GONE, social.titleBar.getVisibility());
    }

    @Test
    public void circlesTabFollowsThePackageUpdate() throws Exception {
        // The server's circles package is no newer than none: the tab's check ends without an update of its own.
        backend.BackendStandIn.start().store.publish("/community/dist/config.json", "{\"version\":0}".getBytes("UTF-8"));
        LanvavioActionHandler.CURRENT_H5FILES_VERSION_SOCIAL = 0;
        assertTrue("the start's own check of the packages ends",
                idleUntil(() -> !LanvavioActionHandler.social_isUpDating && !LanvavioActionHandler.isUpDating));
        MainActivity_pt_new main = Robolectric.buildActivity(MainActivity_pt_new.class).setup().get();
        main.findViewById(R.id.tab_circle).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        SocialFragment social = (SocialFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SocialFragment).findFirst().get();
        assertEquals("no package yet: the page waits for the update", View.VISIBLE, social.mProcessRl.getVisibility());
        EventBus.getDefault().post(new CopyAssetOrDownLoadStatus(CopyAssetOrDownLoadStatus.COPY_FAIL, "community", "网络不可用"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("网络不可用", social.updateLogo.getText().toString());
        assertEquals(View.GONE, social.mProcessRl.getVisibility());
        LanvavioActionHandler.NEW_SOCIAL_VERSION = 12;
        EventBus.getDefault().post(new CopyAssetOrDownLoadStatus(CopyAssetOrDownLoadStatus.UPDATE_SUCCESS, "shop", null));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("another repo's update is not this tab's", 0, LanvavioActionHandler.CURRENT_H5FILES_VERSION_SOCIAL);
        EventBus.getDefault().post(new CopyAssetOrDownLoadStatus(CopyAssetOrDownLoadStatus.UPDATE_SUCCESS, "community", null));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(12, LanvavioActionHandler.CURRENT_H5FILES_VERSION_SOCIAL);
        assertEquals(h5Dir() + "/community/index.html", shadowOf(social.webKit).getLastLoadedUrl());
    }
}
