/*
 * These tests drive the shop's screens under Robolectric: the shop tab inside the main screen,
 * ShopActivity, the home-banner screen and a second web-view screen. Most of them reach the app
 * the way a shop page would, through the object registered as "NativeInterface" on the web view,
 * then run the main looper so that posted work lands before the asserts. The app answers either as
 * the call's return value or as the last JavaScript the web view evaluated. Screens the app starts
 * are read from the shadow activity's queue of started intents. The signed-in user comes from
 * ProgramTest's signIn and is reset to a guest through LoginHelper.
 */
package com.gallador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.gallador.fragment.ShopFragment;
import com.gallador.util.CacheUtil;
import com.gallador.util.JavaScriptInterface;
import com.lanvavio.bll.WebScreensTest;
import com.welletix.activity.main.MainActivity_pt_new;
import com.dorreza.LoginHelper;

import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/** The shop's screens and its tab in the main screen; a shop page calls the app as "native-call:#...#action#param". */
public class ShopScreensTest extends ProgramTest {

    /** What the app answers to the page's call through the "NativeInterface" object of the page's web view. */
    static String pageCalls(WebView web, String action, String param) throws Exception {
        // The bridge is reached by reflection, so this helper works on any registered object that
        // has a public jsCallAppMethod(String), whatever its class.
        Object bridge = shadowOf(web).getJavascriptInterface("NativeInterface");
        Method method = bridge.getClass().getMethod("jsCallAppMethod", String.class);
        // The id field is always 0 here; for example, action "home-page-go" with param "home"
        // gives "native-call:#0#home-page-go#home".
        Object answer = method.invoke(bridge, "native-call:#0#" + action + "#" + param);
        // Runs the main looper's queued tasks, so that screens started and views changed by the
        // call are in place before the caller asserts.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // This is the answer the page gets straight back; a call that returns null gives null
        // here.
        return (String) answer;
    }

    /**
     * An explicit intent for the given screen class; callers add the extras that screen reads.
     */
    private static Intent shopIntent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void shopTabOpensAProductPageInTheShopScreen() throws Exception {
        MainActivity_pt_new main = Robolectric.buildActivity(MainActivity_pt_new.class).setup().get();
        main.findViewById(R.id.tab_shop).performClick();
        // Lets the fragment transaction from the tab click run, so the ShopFragment is attached
        // and has a view.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The first attached ShopFragment; get() throws if the tab added none.
        ShopFragment shop = (ShopFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShopFragment).findFirst().get();
        WebView web = shop.getView().findViewById(R.id.xwalk_webview);
        pageCalls(web, "home-page-go", "productList");
        // Reading the next started intent also takes it off the queue, so the read below sees only
        // the screen that the button starts.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("productList", next.getStringExtra("url"));
        shop.getView().findViewById(R.id.zernBtn).performClick();
        assertEquals(com.lanvavio.bll.activity.ShopActivityNew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With "home" as the param, no screen is started; the main screen switches to its home tab
        // instead.
        pageCalls(web, "home-page-go", "home");
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
    }

    @Test
    public void shopTabShowsTheShippedShopPageAndAnswersItsCallForTheUser() throws Exception {
        MainActivity_pt_new main = Robolectric.buildActivity(MainActivity_pt_new.class).setup().get();
        main.findViewById(R.id.tab_shop).performClick();
        ShadowLooper.idleMainLooper();
        ShopFragment shop = (ShopFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShopFragment).findFirst().get();
        WebView web = shop.getView().findViewById(R.id.xwalk_webview);
        // The shop's page is loaded from the app's cache directory, where its package is unpacked.
        String page = "file://" + CacheUtil.getDestPath(main) + "shop/index.html";
        // The looper's clock moves 100 ms on each poll, so that delayed and posted steps of the
        // unpacking and loading can run until the page is the last URL loaded.
        assertTrue("the shop's package is unpacked from the assets and its page loaded", idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return page.equals(shadowOf(web).getLastLoadedUrl());
        }));
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("NativeInterface");
        // This call is answered through evaluated JavaScript, not through the return value, so the
        // looper is run before reading it.
        bridge.jsCallAppMethod(WebScreensTest.pageCall(page));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        // Before any sign-in the answer carries uid -1000 and the token "anonymous".
        assertTrue(answer, answer.startsWith("getUserInfo('{\"uid\":-1000,") && answer.contains("\"token\":\"anonymous\""));
        // After signIn the same call must report the new user's uid and token.
        Store.User user = signIn("13900000711");
        bridge.jsCallAppMethod(WebScreensTest.pageCall(page));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("getUserInfo('{\"uid\":" + user.uid + ",") && answer.contains("\"token\":\"" + user.token + "\""));
        // Going back to a guest makes the next answer carry uid -1000 again.
        LoginHelper.getInstance().setUidToGuest(main);
        bridge.jsCallAppMethod(WebScreensTest.pageCall(page));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("getUserInfo('{\"uid\":-1000,"));
    }

    @Test
    public void shopTabShowsTheTipThePageAsksForFromItsBridgeThread() throws Exception {
        MainActivity_pt_new main = Robolectric.buildActivity(MainActivity_pt_new.class).setup().get();
        main.findViewById(R.id.tab_shop).performClick();
        ShadowLooper.idleMainLooper();
        ShopFragment shop = (ShopFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShopFragment).findFirst().get();
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf((WebView) shop.getView().findViewById(R.id.xwalk_webview))
                .getJavascriptInterface("NativeInterface");
        // An array holds the thread's failure, because the lambda can only capture an effectively
        // final variable.
        Throwable[] failure = new Throwable[1];
        // The call comes from a thread other than main, as a page's bridge thread would make it,
        // so the toast must reach the main thread by being posted.
        Thread page = new Thread(() -> {
            try {
                bridge.jsCallAppMethod("native-call:#0#toastsuccess:#saved");
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        page.start();
        // Joining before running the looper makes sure the posted toast is already queued.
        page.join();
        ShadowLooper.idleMainLooper();
        // The failure's text is the message, so an exception thrown on the thread shows up in the
        // report.
        assertNull(String.valueOf(failure[0]), failure[0]);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopScreenHandsThePageItsProductListAndCloses() throws Exception {
        Intent intent = shopIntent(ShopActivity.class).putExtra("url", "activity_page/productList").putExtra("param", "{\"categoryId\":7}");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        WebView web = shop.findViewById(R.id.xwalk_webview);
        // The product_list action returns the "param" extra unchanged.
        assertEquals("{\"categoryId\":7}", pageCalls(web, "product_list", ""));
        pageCalls(web, "product_list_goback", "");
        assertTrue(shop.isFinishing());
    }

    @Test
    public void shopScreenClosesOnBackBeforeAnyPageLoaded() throws Exception {
        Intent intent = shopIntent(ShopActivity.class).putExtra("url", "productList");
        // Only create() is run, so no page has loaded yet when back is pressed.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).create().get();
        shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void homeBannerShopOpensTheBannersPage() throws Exception {
        // The "action" and "param" extras are combined into the URL the banner's fragment will
        // open.
        Intent intent = shopIntent(ShopActivityForHomeBanner.class).putExtra("action", "productDetail").putExtra("param", "12");
        ShopActivityForHomeBanner banner = Robolectric.buildActivity(ShopActivityForHomeBanner.class, intent).setup().get();
        ShopFragment shop = (ShopFragment) banner.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // pendingUrl holds the URL waiting to be loaded; "productDetail" and "12" are joined with
        // a slash.
        assertEquals("productDetail/12", shop.pendingUrl);
        pageCalls(shop.getView().findViewById(R.id.xwalk_webview), "product_list_goback", "");
        assertTrue(banner.isFinishing());
    }

    @Test
    public void lanvavioShopScreenLoadsTheOpenedPage() throws Exception {
        Intent intent = shopIntent(ShopLanvavioWebViewActivity.class).putExtra("openParam", "https://static.sugarcare.example/mall/item.html");
        ShopLanvavioWebViewActivity screen = Robolectric.buildActivity(ShopLanvavioWebViewActivity.class, intent).setup().get();
        // This web view's id comes from another module's R class.
        WebView web = screen.findViewById(com.welletix.sailerxwalkview.R.id.lanvavio_webview);
        assertEquals("https://static.sugarcare.example/mall/item.html", shadowOf(web).getLastLoadedUrl());
    }
}
