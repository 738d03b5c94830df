package cn.daltevik.wentang;

import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.JsonObject;
import com.welletix.app_model_library.LoginPOJO;
import com.welletix.app_model_library.util.AppWorkUtil;
import com.welletix.jkysbase.GsonUtil;

import backend.BackendStandIn;
import backend.Store;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: the Application comes from the manifest for each test, as the host makes it, with the backend
 * stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ProgramTest {
    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendStandIn.start();
    }

    /** Glide takes the view tag id once in a process; Robolectric makes the Application again for each test in one class loader. */
    @After
    public void releaseGlideTagId() throws Exception {
        Field tagId = ViewTarget.class.getDeclaredField("tagId");
        Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        tagId.setAccessible(true);
        used.setAccessible(true);
        tagId.set(null, null);
        used.set(null, false);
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

    /** Runs the main looper (and waits for background threads) until done, for at most 10 s; answers done. */
    protected static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }
}
