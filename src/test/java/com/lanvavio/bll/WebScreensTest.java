/*
 * Opens the web page screen and the circles tab of the main screen under Robolectric. It checks
 * the address each WebView loaded last, whether the title bar shows, and how the circles tab
 * reacts to package update statuses posted on the EventBus. Addresses inside the installed package
 * are compared against h5Dir, the file URL of the package directory. Several tests first wait for
 * the app's own package install by polling the static version and updating flags of
 * LanvavioActionHandler. Those flags are shared by every test in the process, so the last test
 * overwrites them and clears its updating flag again at the end.
 */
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

import backend.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The web page screen (ShopActivityNew with its ShopFragmentNew) and the circles tab (SocialFragment) of the main screen. */
public class WebScreensTest extends ProgramTest {
    private static String h5Dir() {
        return "file://" + LanvavioFileUtils.getInstance().getH5FileDirPath(RuntimeEnvironment.getApplication());
    }

    /**
     * A null url leaves out the PageToUrl extra, which lets the screen fall back to its default
     * page. setup() takes the activity through create, start and resume, so the fragment's WebView
     * has already been asked to load something.
     */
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
        // An https address is loaded unchanged, and the title bar stays visible for it.
        ShopActivityNew page = open("https://www.example.org/news.html");
        assertEquals("https://www.example.org/news.html", shadowOf(page.fragment.webKit).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.fragment.titleBar.getVisibility());
    }

    @Test
    public void shopFragmentOpensTheShopIndexOfTheInstalledPackage() throws Exception {
        // A non-zero shop version with no update running means the packaged shop files are in
        // place. Without this wait, the default page could point at files that do not exist yet.
        assertTrue("the start installs the app's own package", idleUntil(() ->
                LanvavioActionHandler.CURRENT_H5FILES_VERSION != 0 && !LanvavioActionHandler.isUpDating));
        ShopActivityNew page = open(null);
        assertEquals(h5Dir() + "/shop/index.html", shadowOf(page.fragment.webKit).getLastLoadedUrl());
        // pageCall reads the installed file from disk, so this also checks that the shipped shop
        // index asks the app for asyncGetUserInfo.
        assertTrue(pageCall(h5Dir() + "/shop/index.html").endsWith("$asyncGetUserInfo$"));
    }

    /** What the installed page at the address hands the app through its bridge (its NativeInterface.jsCallAppMethod call). */
    public static String pageCall(String address) throws Exception {
        String page = new String(Files.readAllBytes(Paths.get(URI.create(address))), StandardCharsets.UTF_8);
        // Captures the single-quoted argument of the first jsCallAppMethod call in the page. If
        // there is none, the assertion fails and shows the whole page text as its message.
        Matcher call = Pattern.compile("NativeInterface\\.jsCallAppMethod\\('([^']*)'\\)").matcher(page);
        assertTrue(page, call.find());
        return call.group(1);
    }

    @Test
    public void circlesTabShowsTheInstalledCommunityPageAndAnswersItsCallForTheUser() throws Exception {
        // signIn returns the user whose uid the bridge answer is expected to carry.
        Store.User user = signIn("13900000702");
        assertTrue("the start installs the app's own package", idleUntil(() ->
                LanvavioActionHandler.CURRENT_H5FILES_VERSION_SOCIAL != 0 && !LanvavioActionHandler.social_isUpDating));
        MainActivity_pt_new main = Robolectric.buildActivity(MainActivity_pt_new.class).setup().get();
        // Clicking the tab and then idling the main looper lets the fragment transaction commit
        // before the fragment list is searched.
        main.findViewById(R.id.tab_circle).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        SocialFragment social = (SocialFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SocialFragment).findFirst().get();
        String page = h5Dir() + "/community/index.html";
        assertEquals(page, shadowOf(social.webKit).getLastLoadedUrl());
        assertEquals(View.GONE, social.titleBar.getVisibility());
        // The bridge object is taken from the shadow WebView, and its jsCallAppMethod is invoked
        // by reflection with access forced, just as the page's script would call it.
        Object bridge = shadowOf(social.webKit).getJavascriptInterface("NativeInterface");
        Method method = bridge.getClass().getDeclaredMethod("jsCallAppMethod", String.class);
        method.setAccessible(true);
        method.invoke(bridge, pageCall(page));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        String answer = shadowOf(social.webKit).getLastLoadedUrl();
        // The app answers by loading a javascript: URL into the same WebView, so the last loaded
        // URL is the answer.
        assertTrue(answer, answer.startsWith("javascript:Lanvavio.onSuccess('1','{\"uid\":" + user.uid + ","));
    }

    @Test
    public void circlesTabFollowsThePackageUpdate() throws Exception {
        assertTrue("the start's own check of the packages ends",
                idleUntil(() -> !LanvavioActionHandler.social_isUpDating && !LanvavioActionHandler.isUpDating));
        // no package installed and an update of it under way: the tab follows the statuses posted here
        LanvavioActionHandler.CURRENT_H5FILES_VERSION_SOCIAL = 0;
        LanvavioActionHandler.social_isUpDating = true;
        MainActivity_pt_new main = Robolectric.buildActivity(MainActivity_pt_new.class).setup().get();
        main.findViewById(R.id.tab_circle).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        SocialFragment social = (SocialFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SocialFragment).findFirst().get();
        assertEquals("no package yet: the page waits for the update", View.VISIBLE, social.mProcessRl.getVisibility());
        // A COPY_FAIL status for the community repo replaces the waiting view: the progress view
        // is hidden and the status message text is shown.
        EventBus.getDefault().post(new CopyAssetOrDownLoadStatus(CopyAssetOrDownLoadStatus.COPY_FAIL, "community", "网络不可用"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("网络不可用", social.updateLogo.getText().toString());
        assertEquals(View.GONE, social.mProcessRl.getVisibility());
        // The new version is set before the success status is posted, because a community success
        // is expected to copy NEW_SOCIAL_VERSION into the current version.
        LanvavioActionHandler.NEW_SOCIAL_VERSION = 12;
        // This success names the shop repo, so the tab must leave the community version at 0.
        EventBus.getDefault().post(new CopyAssetOrDownLoadStatus(CopyAssetOrDownLoadStatus.UPDATE_SUCCESS, "shop", null));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("another repo's update is not this tab's", 0, LanvavioActionHandler.CURRENT_H5FILES_VERSION_SOCIAL);
        EventBus.getDefault().post(new CopyAssetOrDownLoadStatus(CopyAssetOrDownLoadStatus.UPDATE_SUCCESS, "community", null));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(12, LanvavioActionHandler.CURRENT_H5FILES_VERSION_SOCIAL);
        assertEquals(h5Dir() + "/community/index.html", shadowOf(social.webKit).getLastLoadedUrl());
        // Clears the shared static flag so that later tests in the same process do not see an
        // update still running.
        LanvavioActionHandler.social_isUpDating = false;
    }
}
