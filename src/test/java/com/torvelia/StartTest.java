/*
 * Exercises the program's start screens under Robolectric. Each test builds a launcher or entry
 * activity, runs the main looper, and reads from the activity's shadow which activity it started
 * next. The helpers are used in order: launch builds the launcher, splashView moves the clock 200
 * ms so the splash fragment exists, and next waits for the started intent. Tests that need a user
 * call signIn from ProgramTest before launching, and the first test expects a fresh start to leave
 * the user a visitor. The ad test adds its ad record to the BackendStandIn store and removes it in
 * a finally block, so later launches on the same store find no ad.
 */
package com.torvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.daltevik.wentang.ProgramTest;
import backend.BackendStandIn;
import backend.Store;
import cn.daltevik.wentang.UpdateCommonParamsFromNativeAction;
import com.ixrelor.App;
import com.ixrelor.LaunchActivity;
import com.ixrelor.area_patient.area_login.HelloActivity;
import com.google.gson.JsonObject;
import com.welletix.area_patient.area_home.BannerActivity;
import com.welletix.jkyswidget.CountdownView;
import com.welletix.jkysbase.BaseCommonUtil;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The program's start: the Application from the manifest, the launchers, and the signed-in user's platform params. */
public class StartTest extends ProgramTest {
    /**
     * Polls for at most 100 rounds, stopping at the first started intent. Each round moves the
     * looper clock 100 ms and then sleeps 20 ms of real time, which gives other threads time to
     * post back. If no intent comes, next stays null and the not-null assertion fails.
     */
    @Test
    public void launcherShowsSplashThenOpensTheMainScreenForAVisitor() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        StartupPageActivity activity = Robolectric.buildActivity(StartupPageActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            // getNextStartedActivity takes the intent off the shadow's queue, so it is read only
            // once and kept in next.
            next = shadowOf(activity).getNextStartedActivity();
        }
        // Checked after the loop, once the splash has had time to attach its fragment to the
        // fragment_stub container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(cn.daltevik.wentang.R.id.fragment_stub) instanceof StartupFragment);
        assertNotNull("the splash starts the next screen", next);
        assertTrue("a fresh start is a visitor", com.dorreza.LoginHelper.getInstance().isVisitor());
        assertEquals(com.welletix.activity.main.MainActivity_pt_new.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Starts the launcher as the home screen does. */
    private static StartupPageActivity launch() {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(StartupPageActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** Runs the main looper, its clock standing still, until the splash starts the next screen. */
    private static Intent next(StartupPageActivity splash) throws InterruptedException {
        // Peeks rather than gets, so the intent stays queued for the get on the next line. The
        // assertion fails if idleUntil gives up first.
        assertTrue(idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The splash's view: the launcher shows the splash fragment 200 ms after it opens. */
    private static View splashView(StartupPageActivity launcher) {
        // Without this clock advance findFragmentById would return null, and getView would throw a
        // NullPointerException.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return launcher.getSupportFragmentManager().findFragmentById(cn.daltevik.wentang.R.id.fragment_stub).getView();
    }

    /**
     * Seeds the store with a 36x64 PNG and an ad whose picUrl ends in the same path and whose
     * clickAction is a WEB_PAGE. It then launches twice: once as a visitor, letting the countdown
     * run out, and once signed in, tapping the ad.
     */
    @Test
    public void splashShowsThePublishedAdGoesOnAfterItAndATapOpensTheAdsPage() throws Exception {
        Store store = BackendStandIn.start().store;
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. The bytes only need to
        // decode as an image, so that hello_background gets a drawable.
        Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
        store.publish("/ad/launch.png", picture.toByteArray());
        JsonObject ad = new JsonObject();
        ad.addProperty("adId", 7);
        ad.addProperty("version", 1);
        ad.addProperty("picUrl", "http://static.sugarcare.example/ad/launch.png");
        JsonObject page = new JsonObject();
        page.addProperty("type", "WEB_PAGE");
        page.addProperty("url", "https://www.example.org/ad.html");
        ad.add("clickAction", page);
        // Added under owner 0, the same owner the finally block removes it from by adId 7.
        store.add(0, "ad", ad);
        try {
            StartupPageActivity first = launch();
            View splash = splashView(first);
            CountdownView countdown = splash.findViewById(cn.daltevik.wentang.R.id.countdown);
            // The picture and the label are read only after the countdown turns visible. At that
            // point the label shows the starting count of 3.
            assertTrue(idleUntil(() -> countdown.getVisibility() == View.VISIBLE));
            assertNotNull(((ImageView) splash.findViewById(cn.daltevik.wentang.R.id.hello_background)).getDrawable());
            assertEquals("跳过 3", countdown.getText().toString());
            // Three seconds of looper time let the count run out. Nothing was tapped, so the main
            // screen that follows carries no jumptarget extra.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent main = next(first);
            assertEquals(com.welletix.activity.main.MainActivity_pt_new.class.getName(), main.getComponent().getClassName());
            assertNull(main.getSerializableExtra("jumptarget"));

            // A tap on the ad takes a user (a visitor is asked to log in first) to the ad's page.
            signIn("13800000011");
            StartupPageActivity second = launch();
            View again = splashView(second);
            assertTrue(idleUntil(() -> again.findViewById(cn.daltevik.wentang.R.id.countdown).getVisibility() == View.VISIBLE));
            // clickview is the tap target over the ad. The tap does not open the page directly:
            // the splash still starts the main screen.
            again.findViewById(cn.daltevik.wentang.R.id.clickview).performClick();
            // The main screen, built from the splash's intent, is the one that starts
            // BannerActivity, carrying the clickAction url as pageToUrl.
            Intent opened = shadowOf(Robolectric.buildActivity(com.welletix.activity.main.MainActivity_pt_new.class, next(second))
                    .setup().get()).getNextStartedActivity();
            assertEquals(BannerActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("https://www.example.org/ad.html", opened.getStringExtra("pageToUrl"));
        } finally {
            // Runs even when an assertion fails, so other tests that launch the splash see no ad.
            store.remove(0, "ad", "adId", "7");
        }
    }

    /** The splash moves an older version's values over before it goes on: one that is not a number is skipped. */
    @Test
    public void theSplashMovesTheOldValuesOverAndGoesOnPastOneThatIsNotANumber() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // unreadCount gets text that cannot parse as a number, while wx_headimgurl gets a normal
        // string the test can check the move by.
        com.ixrelor.database.CasheDBService.getInstance(app).put("unreadCount", "n/a");
        com.welletix.action.OpenActionUtil.put("wx_headimgurl", "http://img.example/avatar.png");
        StartupPageActivity splash = launch();
        // The condition moves the looper clock 100 ms on each check, so the clock advances while
        // idleUntil waits. In next() the clock stands still.
        assertTrue(idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(splash).peekNextStartedActivity() != null;
        }));
        assertEquals(com.welletix.activity.main.MainActivity_pt_new.class.getName(), next(splash).getComponent().getClassName());
        // If the value had not been moved, SpUtil would return its empty default and the
        // comparison would fail.
        assertEquals("http://img.example/avatar.png", com.welletix.jkysbase.SpUtil.getSP(app, "wx_headimgurl", ""));
    }

    /**
     * Without extras, LaunchActivity starts HelloActivity and finishes. With the boolean extra
     * exit set, it finishes without starting anything.
     */
    @Test
    public void olderEntryHandsOnToTheSplashUnlessToldToExit() {
        LaunchActivity entry = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(HelloActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());

        LaunchActivity exit = Robolectric.buildActivity(LaunchActivity.class, new Intent().putExtra("exit", true)).setup().get();
        assertNull(shadowOf(exit).getNextStartedActivity());
        assertTrue(exit.isFinishing());
    }

    /**
     * Once signIn returns, BaseCommonUtil reports that user's uid and token. Routing
     * UpdateCommonParamsFromNativeAction through LocalRouter, with the token under the key Token,
     * then answers code 0 and the message success.
     */
    @Test
    public void signingInMakesTheUserCurrentAndThePlatformParamsCarryTheToken() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Store.User user = signIn("13800000009");
        assertEquals(user.uid, BaseCommonUtil.getUid());
        assertEquals(user.token, BaseCommonUtil.getToken());
        Map<String, Object> params = new HashMap<>();
        params.put("Token", user.token);
        MaActionResult answer = LocalRouter.getInstance(app).route(app, RouterRequestUtil.obtain(app)
                .provider("MainProvider").action(UpdateCommonParamsFromNativeAction.NAME).reqeustObject(params));
        assertEquals(0, answer.getCode());
        assertEquals("success", answer.getMsg());
    }
}
