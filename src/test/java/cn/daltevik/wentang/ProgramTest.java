package cn.daltevik.wentang;

import com.bumptech.glide.request.target.ViewTarget;
import com.gallador.util.CacheUtil;
import com.google.gson.JsonObject;
import com.ixrelor.util.LoginIntentUtil;
import com.welletix.app_model_library.LoginPOJO;
import com.welletix.app_model_library.util.AppWorkUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.tools.viewUtils;

import backend.BackendStandIn;
import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: the Application comes from the manifest for each test, as the host makes it, with the backend
 * stand-in running; the gif decoder, whose native library has no build for the host, decodes one 1x1 frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifInfoHandle.class)
public abstract class ProgramTest {
    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendStandIn.start();
    }

    /**
     * The crash reporter that the app installs ends the process on an uncaught exception; here that would end the
     * whole test run (a background thread of an earlier test's Application may still write to its closed database),
     * so such an exception is printed instead.
     */
    @Before
    public void keepProcessOnBackgroundCrash() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }

    /**
     * Each test is a new process for the app, but Robolectric keeps static state in one class loader: Glide takes the
     * view tag id once in a process, a login screen that a test started but never opened stays marked as opening, the
     * double-tap guards keep the time of the last tap (ButterKnife's, until a posted task that a test may never run),
     * the list of open screens keeps the test's screens, and the shop keeps the folder and the busy flag of its page
     * unpacking.
     */
    @After
    public void endProcess() throws Exception {
        LoginIntentUtil.isStartLogining = false;
        BaseTopActivity.sActivities.clear();
        setStatic(ViewTarget.class, "tagId", null);
        setStatic(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        setStatic(ViewUtil.class, "lastClickTime", 0L);
        setStatic(ViewUtil.class, "lastFlexClickTime", 0L);
        setStatic(viewUtils.class, "lastClickTime", 0L);
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        setStatic(CacheUtil.class, "mCacheDir", null);
        CacheUtil.isUnZiping = false;
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Signs a user in as the login screens leave the program: the backend knows the user and its token, and the
     * login answer goes to the user-info module.
     */
    protected static Store.User signIn(String mobile) throws Exception {
        BackendStandIn server = BackendStandIn.start();
        Store.User user = server.store.userOf(mobile);
        String token = server.store.newToken(user);
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", user.uid);
        answer.addProperty("token", token);
        answer.addProperty("newToken", token);
        AppWorkUtil.bindUserInfo(GsonUtil.getCommonGson().fromJson(answer, LoginPOJO.class));
        return user;
    }

    /** Runs the main looper (and waits for background threads) until done, for at most 30 s; answers done. */
    protected static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }
}
