package com.torvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.daltevik.wentang.ProgramTest;
import backend.Store;
import cn.daltevik.wentang.UpdateCommonParamsFromNativeAction;
import com.ixrelor.App;
import com.ixrelor.LaunchActivity;
import com.ixrelor.area_patient.area_login.HelloActivity;
import com.welletix.jkysbase.BaseCommonUtil;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The program's start: the Application from the manifest, the launchers, and the signed-in user's platform params. */
public class StartTest extends ProgramTest {
    @Test
    public void launcherShowsSplashThenOpensTheMainScreenForAVisitor() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        StartupPageActivity activity = Robolectric.buildActivity(StartupPageActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentById(cn.daltevik.wentang.R.id.fragment_stub) instanceof StartupFragment);
        assertNotNull("the splash starts the next screen", next);
        assertTrue("a fresh start is a visitor", com.dorreza.LoginHelper.getInstance().isVisitor());
        assertEquals(com.welletix.activity.main.MainActivity_pt_new.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void olderEntryHandsOnToTheSplashUnlessToldToExit() {
        LaunchActivity entry = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(HelloActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());

        LaunchActivity exit = Robolectric.buildActivity(LaunchActivity.class, new Intent().putExtra("exit", true)).setup().get();
        assertNull(shadowOf(exit).getNextStartedActivity());
        assertTrue(exit.isFinishing());
    }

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
