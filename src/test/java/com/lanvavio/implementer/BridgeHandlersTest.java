/*
 * Calls each web page bridge action the way a page does. call() invokes jsCallAppMethod on the
 * WebView's NativeInterface object by reflection with a native-call string, idles the main looper,
 * and returns the WebView's last loaded URL, which is the onSuccess or onFail script the app ran
 * in reply. open() builds a web page screen and keeps its controller, activity and WebView in
 * fields. call() opens a default page first if none is open, and one test points it at the circles
 * tab's WebView instead. Results are read from started activities, the clipboard, static fields of
 * LanvavioActionHandler, and requests recorded by backend.BackendStandIn.
 */
package com.lanvavio.implementer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.daltevik.wentang.ProgramTest;
import com.lanvavio.bll.activity.ShopActivityNew;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

/**
 * The web-page bridge handlers that App registers, called as a page calls them: through the "NativeInterface" object
 * that the app puts in a web page screen's WebView (native-call:callId$...$action$param); the page's answer is the
 * Lanvavio.onSuccess / onFail script that the app runs in the same WebView.
 */
public class BridgeHandlersTest extends ProgramTest {
    /**
     * These three fields describe the current web page screen, and open() replaces all of them
     * together. web stays null until a screen is opened, and the tab bar test sets only web.
     */
    private ActivityController<ShopActivityNew> controller;
    private ShopActivityNew page;
    private WebView web;

    /** A web page screen as the app opens one (PTLanvavioProxyHelper.startIntentBllActivity). */
    private void open(String url) {
        // Builds the same intent shape the app uses: the target screen plus the address in the
        // PageToUrl extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivityNew.class)
                .putExtra(LanvavioActionHandler.PageToUrl, url);
        controller = Robolectric.buildActivity(ShopActivityNew.class, intent).setup();
        page = controller.get();
        web = page.fragment.webKit;
    }

    /** The page's call; answers the script the app ran in the page last. */
    private String call(String callId, String action, String param) throws Exception {
        // Opens a default page lazily, so tests that need no particular address can call the
        // bridge straight away.
        if (web == null) {
            open("https://static.sugarcare.example/page.html");
        }
        Object bridge = shadowOf(web).getJavascriptInterface("NativeInterface");
        Method method = bridge.getClass().getDeclaredMethod("jsCallAppMethod", String.class);
        method.setAccessible(true);
        // The string has the form native-call:callId$0$action$param, with a fixed 0 as the second
        // field. For example, c1, copyWord and TANG2026 give native-call:c1$0$copyWord$TANG2026.
        method.invoke(bridge, "native-call:" + callId + "$0$" + action + "$" + param);
        // Idling runs any work the handler posted to the main thread, so an answer script is
        // loaded before the URL is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // If the handler has not answered yet, this returns whatever was loaded before. Some tests
        // use that to show that no answer came.
        return shadowOf(web).getLastLoadedUrl();
    }

    private Intent next() {
        // Returns the next activity the page started, or null if there is none; each call consumes
        // one entry.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void copyWordPutsTheWordOnTheClipboard() throws Exception {
        String answer = call("c1", "copyWord", "TANG2026");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("TANG2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The answer's JSON carries returnCode "0000" alongside the success call.
        assertTrue(answer, answer.startsWith("javascript:Lanvavio.onSuccess('c1','{") && answer.contains("\"returnCode\":\"0000\""));
    }

    @Test
    public void copyWordKeepsADollarSignInTheWord() throws Exception {
        // The word contains the same $ that separates fields, and the clipboard still receives all
        // of US$5. This shows that everything after the action's separator reaches the handler
        // unsplit.
        call("c40", "copyWord", "US$5");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("US$5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void closeBrowserAnswersAndClosesTheScreen() throws Exception {
        assertTrue(call("c2", "closeBrowser", "").startsWith("javascript:Lanvavio.onSuccess('c2'"));
        // isFinishing being true shows that the handler called finish() on the screen after
        // answering.
        assertTrue(page.isFinishing());
    }

    @Test
    public void testAnswersSuccess() throws Exception {
        assertTrue(call("c3", "test", "").startsWith("javascript:Lanvavio.onSuccess('c3'"));
    }

    @Test
    public void asyncGetUserInfoAnswersTheSignedInUser() throws Exception {
        long uid = signIn("13800000001").uid;
        String answer = call("c5", "asyncGetUserInfo", "");
        assertTrue(answer, answer.startsWith("javascript:Lanvavio.onSuccess('c5','{\"uid\":" + uid + ","));
        assertTrue(answer, answer.contains("\"activity\":\"ShopActivityNew\""));
    }

    @Test
    public void callNativeBackGoesBackInThePageOrClosesTheScreen() throws Exception {
        open("https://static.sugarcare.example/a.html");
        // setCanGoBack tells the shadow WebView it has history. With history, callNativeBack goes
        // back once and keeps the screen; without it, the screen finishes.
        shadowOf(web).setCanGoBack(true);
        assertTrue(call("c6", "callNativeBack", "").startsWith("javascript:Lanvavio.onSuccess('c6'"));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        call("c7", "callNativeBack", "");
        assertTrue(page.isFinishing());
    }

    @Test
    public void configNavBarSetsTheTitle() throws Exception {
        String answer = call("c8", "configNavBar", "{\"title\":\"我的订单\"}");
        assertEquals("我的订单", page.fragment.titleText.getText().toString());
        assertTrue(answer, answer.startsWith("javascript:Lanvavio.onSuccess('c8'"));
    }

    @Test
    public void hideNavBarHidesTheTitleBar() throws Exception {
        String answer = call("c9", "hideNavBar", "");
        assertEquals(View.GONE, page.fragment.titleBar.getVisibility());
        assertTrue(answer, answer.startsWith("javascript:Lanvavio.onSuccess('c9'"));
        // Hiding the bar leaves no pending nav bar call id behind in LanvavioActionHandler.
        assertNull(LanvavioActionHandler.currentNavBarCallId);
    }

    @Test
    public void showNavBarShowsTheTitleBar() throws Exception {
        // Opens a package page, whose title bar starts hidden, so showNavBar makes a visible
        // change here.
        open("hybird://shop/index.html");
        String answer = call("c10", "showNavBar", "");
        assertEquals(View.VISIBLE, page.fragment.titleBar.getVisibility());
        assertTrue(answer, answer.startsWith("javascript:Lanvavio.onSuccess('c10'"));
    }

    @Test
    public void showTabBarFailsOutsideTheMainScreen() throws Exception {
        // The default page sits on the web page screen rather than the main screen, so the tab bar
        // action answers onFail.
        assertTrue(call("c11", "showTabBar", "").startsWith("javascript:Lanvavio.onFail('c11'"));
    }

    @Test
    public void hideTabBarHidesTheMainScreensTabsFromTheCirclesPage() throws Exception {
        // A non-zero social version lets the circles tab load its installed page rather than
        // waiting for an update.
        LanvavioActionHandler.CURRENT_H5FILES_VERSION_SOCIAL = 9;
        com.welletix.activity.main.MainActivity_pt_new main = Robolectric.buildActivity(com.welletix.activity.main.MainActivity_pt_new.class).setup().get();
        main.findViewById(cn.daltevik.wentang.R.id.tab_circle).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Points call() at the circles tab's WebView. controller and page stay null in this test
        // because open() is never called.
        web = ((com.lanvavio.bll.fragment.SocialFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.lanvavio.bll.fragment.SocialFragment).findFirst().get()).webKit;
        String answer = call("c12", "hideTabBar", "");
        assertTrue(answer, answer.startsWith("javascript:Lanvavio.onSuccess('c12'"));
        assertEquals(View.GONE, main.findViewById(cn.daltevik.wentang.R.id.ll_tab).getVisibility());
    }

    @Test
    public void openStartsAWebPageScreenOnTheAddress() throws Exception {
        // The address has a trailing space, but the started screen receives it trimmed.
        String answer = call("c13", "open", "https://static.sugarcare.example/detail.html ");
        Intent next = next();
        assertEquals(ShopActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("https://static.sugarcare.example/detail.html", next.getStringExtra(LanvavioActionHandler.PageToUrl));
        assertTrue(answer.startsWith("javascript:Lanvavio.onSuccess('c13'"));
    }

    @Test
    public void openWithAwaitAnswersWhenThePageComesBack() throws Exception {
        // before holds the last loaded script, so the next assertion can show that open itself
        // loads nothing new.
        String before = call("c14", "test", "");
        // With lanvavioAwait=true in the query, open holds back its answer. The answer only comes
        // after the screen is paused and resumed, as it would be when returning from the opened
        // page, and currentCallId is then cleared.
        assertEquals(before, call("c15", "open", "https://static.sugarcare.example/form.html?lanvavioAwait=true"));
        controller.pause().resume();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:Lanvavio.onSuccess('c15'"));
        assertNull(LanvavioActionHandler.currentCallId);
    }

    @Test
    public void redirectWithAwaitAnswersWhenThePageComesBack() throws Exception {
        String before = call("c16", "test", "");
        // A native redirect carrying lanvavioAwait in the JSON after the page name also waits for
        // the resume before answering.
        assertEquals(before, call("c16a", "redirect", "native://page-doctor:{\"lanvavioAwait\":\"true\"}"));
        controller.pause().resume();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:Lanvavio.onSuccess('c16a'"));
    }

    @Test
    public void redirectToANativeScreenOpensIt() throws Exception {
        call("c17", "redirect", "native://page-doctor:{}");
        // Only checks that some screen was started; which screen it is goes unchecked.
        assertNotNull("a native redirect opens a screen", next());
    }

    @Test
    public void previewPhotoOpensTheSliderAtTheIndex() throws Exception {
        String answer = call("c18", "previewPhoto", "{\"index\":1,\"title\":\"t\",\"urls\":[\"http://img.example/1.png\",\"http://img.example/2.png\"]}");
        Intent next = next();
        assertEquals(com.welletix.activity.widget.KpiImageSliderActivity.class.getName(), next.getComponent().getClassName());
        // Index 1 travels as an extra, while both addresses are handed over in the slider's static
        // imageUrls list rather than in the intent.
        assertEquals(1, next.getIntExtra("index", -1));
        assertEquals(2, com.welletix.activity.widget.KpiImageSliderActivity.imageUrls.size());
        assertTrue(answer.startsWith("javascript:Lanvavio.onSuccess('c18'"));
    }

    @Test
    public void thePreviewedPhotoStaysOpenWhenTheScreenTurns() throws Exception {
        call("c18b", "previewPhoto", "{\"index\":1,\"urls\":[\"http://img.example/1.png\",\"http://img.example/2.png\"]}");
        ActivityController<com.welletix.activity.widget.KpiImageSliderActivity> slider =
                Robolectric.buildActivity(com.welletix.activity.widget.KpiImageSliderActivity.class, next()).setup();
        // recreate() runs a configuration change on the slider, which must not finish itself after
        // coming back.
        slider.recreate();
        assertFalse(slider.get().isFinishing());
    }

    @Test
    public void previewPhotoWithoutUrlsOpensNothing() throws Exception {
        call("c19", "previewPhoto", "{\"index\":0}");
        // Without a urls array, the handler starts no activity.
        assertNull(next());
    }

    @Test
    public void scanCodeOpensTheScannerAndAnswersTheScannedText() throws Exception {
        call("c20", "scanCode", "qrCode");
        Intent next = next();
        assertEquals(com.welletix.activity.ZxingScanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("qrCode", next.getStringExtra("codeType"));
        // currentCallId keeps the scan call pending until a scan result arrives.
        assertEquals("c20", LanvavioActionHandler.currentCallId);
        com.libzxing.event.ContentData scanned = new com.libzxing.event.ContentData();
        scanned.setContent("https://static.sugarcare.example/ticket/42");
        // The scan result is posted with the same from value the scanner was started with, using
        // an empty string when the extra is absent.
        scanned.setFrom(next.getStringExtra("from") == null ? "" : next.getStringExtra("from"));
        org.greenrobot.eventbus.EventBus.getDefault().post(scanned);
        // The answer is read without idling the looper, so it must have been loaded while the
        // event was being posted.
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:Lanvavio.onSuccess('c20'") && answer.contains("ticket/42"));
        assertNull(LanvavioActionHandler.currentCallId);
    }

    @Test
    public void setActCodeKeepsTheShareCode() throws Exception {
        call("c21", "setActCode", "{\"code\":\"spring\"}");
        assertEquals("spring", LanvavioActionHandler.H5Sharecode);
    }

    @Test
    public void callLoginOpensTheLoginScreenAndAnswersTheSignedInUser() throws Exception {
        com.ixrelor.util.LoginIntentUtil.isStartLogining = false; // as in a fresh process: an earlier test's login screen never opened
        call("c22", "callLogin", "");
        assertTrue(LanvavioActionHandler.isH5CallLogin);
        assertEquals("c22", LanvavioActionHandler.currentLoginCallId);
        // The login screen is started from the application context, so it is read from the shadow
        // application rather than from the page.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("login is started", login);
        long uid = signIn("13800000007").uid;
        // Posting the Login status answers the stored call c22. signIn runs first so the answer
        // carries the newly signed-in user's uid, and the stored login call id is cleared
        // afterwards.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.welletix.jkysbase.model.LanvavioLoginStatus("用户账号登录成功", com.welletix.jkysbase.model.LanvavioLoginStatus.Login));
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:Lanvavio.onSuccess('c22'") && answer.contains("\"uid\":" + uid + ","));
        assertNull(LanvavioActionHandler.currentLoginCallId);
    }

    @Test
    public void callLogoutMakesTheUserAVisitor() throws Exception {
        signIn("13800000002");
        String answer = call("c23", "callLogout", "");
        assertTrue(answer, answer.startsWith("javascript:Lanvavio.onSuccess('c23'"));
        // After logout, LoginHelper reports a visitor rather than the signed-in user.
        assertTrue(com.dorreza.LoginHelper.getInstance().isVisitor());
    }

    @Test
    public void callTangBiGiftAnswersAndAsksForTheReward() throws Exception {
        signIn("13800000003");
        assertTrue(call("c24", "callTangBiGift", "").startsWith("javascript:Lanvavio.onSuccess('c24'"));
        // The reward request is sent asynchronously, so the test polls for a recorded request
        // whose path or body mentions mall/consume.
        assertTrue(idleUntil(() -> received("mall/consume") != null));
    }

    /**
     * Returns the first request recorded by backend.BackendStandIn whose path or body contains
     * part, or null if there is none. The list is copied under its own lock so that requests added
     * during the scan cannot disturb the iteration. An IOException from start() fails the test.
     */
    private static backend.BackendStandIn.Request received(String part) {
        try {
            java.util.List<backend.BackendStandIn.Request> received = backend.BackendStandIn.start().received;
            synchronized (received) {
                received = new java.util.ArrayList<>(received);
            }
            for (backend.BackendStandIn.Request r : received) {
                if (r.path.contains(part) || r.body.contains(part)) {
                    return r;
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    /** Each Ping++ payment pays through the Ping++ stand-in: it answers unpaid, and the page is told so. */
    @Test
    public void thePingppPaymentsAreAnsweredUnpaid() throws Exception {
        // All three actions follow the same route through the same page. Each loop iteration
        // checks the started payment and the answer for its own call id.
        for (String action : new String[]{"wxpay", "yinLianPay", "zhaoShangPay"}) {
            String callId = "c-" + action;
            call(callId, action, "{\"id\":\"ch_1\",\"amount\":100}");
            ShadowActivity.IntentForResult pay = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(PaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
            assertEquals(Pingpp.REQUEST_CODE_PAYMENT, pay.requestCode);
            // The payment activity is actually built so that the result code and intent it sets
            // can be fed back to the page through receiveResult. The page turns that result into
            // onFail with cancel and clears currentPayCallId.
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
            shadowOf(page).receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
            String answer = shadowOf(web).getLastLoadedUrl();
            assertTrue(answer, answer.startsWith("javascript:Lanvavio.onFail('" + callId + "'") && answer.contains("cancel"));
            assertNull(LanvavioActionHandler.currentPayCallId);
        }
    }

    @Test
    public void aliPayIsAnsweredCancelled() throws Exception {
        call("c28", "aliPay", "partner=1&total_fee=1.00");
        // The aliPay answer arrives asynchronously, so the test polls until the onFail script for
        // c28 shows up.
        assertTrue(idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:Lanvavio.onFail('c28'")));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("cancel"));
    }

    @Test
    public void openShareShowsTheSharePopupAndTellsThePageWeChatsAnswer() throws Exception {
        call("c29", "openShare", "{\"title\":\"控糖\",\"desc\":\"d\",\"link\":\"https://static.sugarcare.example/s.html\"}");
        assertEquals("c29", LanvavioActionHandler.currentShareCallId);
        // While the share popup is open, the proxy helper reports that it needs to handle the back
        // key.
        assertTrue(com.lanvavio.bll.PTLanvavioProxyHelper.getInstance().isNeedHandlerBackKeyPress());
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp cancelled = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp();
        cancelled.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL;
        // Building WXEntryActivity with the cancelled response delivers WeChat's answer to the
        // app. The page is then told onFail with 10001, and the share call id is cleared.
        Robolectric.buildActivity(cn.daltevik.wentang.wxapi.WXEntryActivity.class, cn.daltevik.wentang.wxapi.WeChatAnswersTest.fromWeChat(cancelled)).setup();
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:Lanvavio.onFail('c29'") && answer.contains("10001"));
        assertNull(LanvavioActionHandler.currentShareCallId);
    }

    @Test
    public void openCameraOpensThePhotoPickerForTheCountAndAnswersTheUploadedPictures() throws Exception {
        signIn("13800000006");
        // Both storage permissions are granted so the picker can read the album.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        call("c30", "openCamera", "{\"maxNumber\":3}");
        Intent next = next();
        assertEquals(com.welletix.jkyswidgetactivity.activity.PhotoSelectedThumbnailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("maxImageSelectCount", 0));
        assertEquals("c30", LanvavioActionHandler.currentCallId);
        android.content.ContentValues album = new android.content.ContentValues();
        album.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "meal.jpg");
        album.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserts an image row into the media store, then writes a few bytes at the DATA path the
        // row reports, so that a real file backs the entry.
        android.net.Uri row = page.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album);
        try (android.database.Cursor c = page.getContentResolver().query(row, new String[]{android.provider.MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            java.io.File picture = new java.io.File(c.getString(0));
            picture.getParentFile().mkdirs();
            java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        }
        com.welletix.jkyswidgetactivity.activity.PhotoSelectedThumbnailActivity picker = Robolectric.buildActivity(
                com.welletix.jkyswidgetactivity.activity.PhotoSelectedThumbnailActivity.class, next).setup().get();
        android.widget.GridView grid = picker.findViewById(com.welletix.jkyswidgetactivity.R.id.gv_photo_thumbnail);
        // Clicks the grid item at position 1 to select it, then the picker's right title-bar view
        // to confirm the choice.
        grid.getAdapter().getView(1, null, grid).performClick();
        picker.getRightView().performClick();
        assertTrue(idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:Lanvavio.onSuccess('c30'")));
        // The answer carries the uploaded picture's address, and the picker finishes after handing
        // it over.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("https://static.example/"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void chooseSingleImageUploadsThePictureAndAnswersItsAddress() throws Exception {
        signIn("13800000005");
        call("c31", "chooseSingleImage", "");
        assertNotNull("camera or album is offered", ChooseSingleImageActionHandler.takePhoto);
        java.io.File picture = new java.io.File(page.getCacheDir(), "cropped.jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        // Feeds a result with request code 259 and a path extra straight into the page. The
        // handler then uploads the file and answers with its address.
        page.onActivityResult(259, android.app.Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
        assertTrue(idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:Lanvavio.onSuccess('c31'")));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("https://static.example/"));
    }

    @Test
    public void onlineFindDoctorPrescriptionAnswersAndAsksForTheDoctor() throws Exception {
        signIn("13800000004");
        assertTrue(call("c32", "onlineFindDoctorPrescription", "").startsWith("javascript:Lanvavio.onSuccess('c32'"));
        // The check polls for a recorded request mentioning md_medical_my_doctor.
        assertTrue("the page's host asks the server for the user's doctor", idleUntil(() -> received("md_medical_my_doctor") != null));
    }

    @Test
    public void humanValidSuccessOpensTheVerifyCodeScreen() throws Exception {
        call("c33", "humanValidSuccess", "{\"aliyunToken\":\"tk1\"}");
        Intent next = next();
        assertEquals(com.welletix.area_patient.area_login.InputVerifyCodeActivity.class.getName(), next.getComponent().getClassName());
        // The token from the page's parameter is passed unchanged to the verify code screen.
        assertEquals("tk1", next.getStringExtra("aliyunToken"));
    }

    @Test
    public void humanValidFailedIsLeftToThePage() throws Exception {
        open("https://static.sugarcare.example/page.html");
        // handlerUrl returns false for this action. A bridge call for it then loads no answer,
        // leaving the last loaded script as it was.
        assertFalse(new HumanValidFailedHandler().handlerUrl("humanValidFailed", "", page, web, "c34"));
        String before = shadowOf(web).getLastLoadedUrl();
        assertEquals(before, call("c34", "humanValidFailed", ""));
    }
}
