/*
 * Exercises the shared web page screens and the photo screen of the older version under
 * Robolectric. Robolectric's WebView loads nothing, so each page test calls the shadow's
 * WebViewClient directly, through onPageFinished or shouldOverrideUrlLoading, and inspects the
 * last URL loaded, which is where an injected javascript: call lands. The user tests check that
 * pages on the app's own H5 host receive the signed-in user and outside pages do not. The
 * native-call tests send "native-call:#action:#..." URLs as a page would, and the photo tests
 * drive the choice dialog and camera permission results, including across a recreated screen.
 */
package com.ixrelor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;

import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The web page screens of the older version: a loaded page gets the signed-in user; the page's native calls. */
public class BaseScreensTest extends ProgramTest {
    @Test
    public void aLoadedPageGetsTheSignedInUser() throws Exception {
        Store.User user = signIn("13500000001");
        BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.webview);
        // Simulates the page finishing; the test expects the screen to answer by loading a
        // javascript: URL that hands the user to the page.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/www/index.html");
        String script = shadowOf(page).getLastLoadedUrl();
        // The injected call must start with getUserInfo and the user's uid as the first JSON
        // field, and must contain the token; the script itself is the failure message.
        assertTrue(script, script.startsWith("javascript:getUserInfo('{\"uid\":" + user.uid + ",") && script.contains(user.token));
    }

    @Test
    public void aPageWithoutTitleShowsItsToastCallAndGetsTheUser() throws Exception {
        Store.User user = signIn("13500000002");
        BaseWebViewNoTitleActivity activity = Robolectric.buildActivity(BaseWebViewNoTitleActivity.class).setup().get();
        WebView page = activity.findViewById(com.welletix.sociallib.R.id.webview);
        // A native call the page makes by navigating: action toastsuccess, with the message after
        // the last separator.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "native-call:#action:#toastsuccess:#保存好了");
        assertTrue(ShadowToast.showedToast("保存好了"));
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/www/index.html");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"uid\":" + user.uid + ","));
    }

    /** The page's script asks for a toast through androidInterface, which the WebView calls on its own thread. */
    @Test
    public void aToastAskedByThePagesScriptIsShown() throws Exception {
        signIn("13500000008");
        BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.webview);
        // Fetches the object registered under androidInterface, the name page scripts use to call
        // it.
        BaseWebViewActivity.WebViewPageClass bridge = (BaseWebViewActivity.WebViewPageClass) shadowOf(page).getJavascriptInterface("androidInterface");
        // Calls the bridge from a separate thread, as the WebView does, and joins it so the call
        // has finished before the main looper is idled.
        Thread script = new Thread(() -> bridge.androidGetUrl("native-call:#action:#toastsuccess:#保存好了"));
        script.start();
        script.join();
        // Runs whatever the bridge posted to the main thread; the toast is expected only after
        // this.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("保存好了"));
    }

    /** The page turned off going back within it: the back key closes the screen. */
    @Test
    public void theBackKeyClosesAPageThatTurnedOffGoingBack() throws Exception {
        signIn("13500000009");
        BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.webview);
        // Lets the WebView report history, so only the page's own setting can stop the back key
        // from going back.
        shadowOf(page).setCanGoBack(true);
        // canBackHtml with 0 turns off going back within the page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "native-call:#action:#canBackHtml#0");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // No goBack call plus a finishing screen show that the back key closed the screen instead
        // of stepping back.
        assertEquals(0, shadowOf(page).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageFragmentGetsTheSignedInUser() throws Exception {
        Store.User user = signIn("13500000003");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseWebViewFragment fragment = new BaseWebViewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The fragment exposes its WebView as mWebView, and the finish callback is driven on it
        // just as on the activities.
        shadowOf(fragment.mWebView).getWebViewClient().onPageFinished(fragment.mWebView, "file:///android_asset/www/index.html");
        assertTrue(shadowOf(fragment.mWebView).getLastLoadedUrl().contains("\"uid\":" + user.uid + ","));
    }

    /** A page on the app's H5 host gets the signed-in user; an outside page reached from it does not. */
    @Test
    public void anOutsidePageDoesNotGetTheSignedInUser() throws Exception {
        Store.User user = signIn("13500000005");
        BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.webview);
        // A page under the app's H5 path, the only kind of page the test expects to receive the
        // user.
        String own = com.welletix.proxy.AppImpl.getAppRroxy().getH5_PATH() + "htmls/rules.html";
        // Each page is loaded before it is finished, as in a real navigation, so the WebView's URL
        // matches the finished page.
        page.loadUrl(own);
        shadowOf(page).getWebViewClient().onPageFinished(page, own);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains(user.token));
        page.loadUrl("https://example.org/");
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.org/");
        // The outside URL stays the last one loaded, so no script carrying the user followed it.
        assertEquals("https://example.org/", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anOutsidePageWithoutTitleDoesNotGetTheUser() throws Exception {
        signIn("13500000006");
        BaseWebViewNoTitleActivity activity = Robolectric.buildActivity(BaseWebViewNoTitleActivity.class).setup().get();
        WebView page = activity.findViewById(com.welletix.sociallib.R.id.webview);
        page.loadUrl("https://example.org/");
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.org/");
        assertEquals("https://example.org/", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anOutsidePageInAPageFragmentDoesNotGetTheUser() throws Exception {
        signIn("13500000007");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseWebViewFragment fragment = new BaseWebViewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.mWebView.loadUrl("https://example.org/");
        shadowOf(fragment.mWebView).getWebViewClient().onPageFinished(fragment.mWebView, "https://example.org/");
        assertEquals("https://example.org/", shadowOf(fragment.mWebView).getLastLoadedUrl());
    }

    @Test
    public void thePhotoScreenOffersToTakeOrPickAPhoto() {
        BaseTakePhotoActivity activity = Robolectric.buildActivity(BaseTakePhotoActivity.class).setup().get();
        activity.showTakePhotoDialog();
        // The latest alert dialog is the take-or-pick choice; item 1 is the pick option.
        android.app.AlertDialog choice = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        android.content.Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(android.content.Intent.ACTION_PICK.equals(pick.getAction()) && "image/*".equals(pick.getType()));
    }

    /** The page's "loading" call in a page fragment, which has no progress dialog of its own, keeps the page. */
    @Test
    public void aPageFragmentsLoadingCallKeepsThePage() throws Exception {
        signIn("13500000004");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseWebViewFragment fragment = new BaseWebViewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // A true return from shouldOverrideUrlLoading means the URL was handled, so the WebView
        // does not navigate away from the page.
        assertTrue(shadowOf(fragment.mWebView).getWebViewClient().shouldOverrideUrlLoading(fragment.mWebView, "native-call:#action:#loading:"));
    }

    /** The camera permission granted to a recreated photo screen (no dialog shown on it yet) opens the camera. */
    @Test
    public void theCameraPermissionGrantedAfterARecreationOpensTheCamera() {
        BaseTakePhotoActivity activity = Robolectric.buildActivity(BaseTakePhotoActivity.class).setup().get();
        // Grants the camera permission before the result is delivered, so the screen can open the
        // camera at once.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Delivers the permission result straight to a screen on which no dialog was shown, as a
        // recreated screen would receive it; 222 is the request code the test pairs with CAMERA.
        activity.onRequestPermissionsResult(222, new String[]{android.Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // The camera opens as an ACTION_IMAGE_CAPTURE intent started for a result.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /** The camera denied for good on a recreated photo screen, after the settings prompt was closed with back, prompts on the new screen. */
    @Test
    public void aClosedSettingsPromptIsShownAgainOnTheRecreatedScreen() {
        int[] denied = {android.content.pm.PackageManager.PERMISSION_DENIED};
        org.robolectric.android.controller.ActivityController<BaseTakePhotoActivity> first = Robolectric.buildActivity(BaseTakePhotoActivity.class).setup();
        // A denied result on the first screen brings up the settings prompt.
        first.get().onRequestPermissionsResult(222, new String[]{android.Manifest.permission.CAMERA}, denied);
        // Closes that prompt with back, then destroys the first screen, as a recreation would.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();
        first.pause().stop().destroy();
        BaseTakePhotoActivity second = Robolectric.buildActivity(BaseTakePhotoActivity.class).setup().get();
        // The same denial on the new screen must prompt again.
        second.onRequestPermissionsResult(222, new String[]{android.Manifest.permission.CAMERA}, denied);
        // The dialog's context wraps the activity that owns it; its base context must be the
        // second screen, not the destroyed first one.
        assertEquals(second, ((android.content.ContextWrapper) org.robolectric.shadows.ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
