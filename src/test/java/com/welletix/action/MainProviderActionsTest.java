/*
 * Calls actions of the router provider MainProvider, and the page helpers, from a
 * CommonTopActivity built fresh before each test. Each test then checks the started activity, the
 * action's result or shared static state. The page tests read MainActivity_pt_new.pageIndex, a
 * static field, so each jump overwrites the value the previous one left.
 */
package com.welletix.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.daltevik.wentang.ProgramTest;
import com.dorsafen.tool.MedicalServiceRouterUtil;
import com.ixrelor.util.LoginIntentUtil;
import com.spinytech.macore.router.MaActionResult;
import com.welletix.activity.CommonTopActivity;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.area_patient.area_login.LoginActivity;
import com.welletix.gwproxy.GwApproxyImp;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkyscommon.JumpUtil;
import com.welletix.tools.IntentUtil;
import com.welletix.tools.RouterCommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The "MainProvider" actions: the login screen on demand, the forced re-login, and the app's page table. */
public class MainProviderActionsTest extends ProgramTest {
    private CommonTopActivity activity;

    @Before
    public void screen() {
        // A static flag keeps its value from one test to the next, so it is cleared before each
        // new screen.
        LoginIntentUtil.isStartLogining = false;
        activity = Robolectric.buildActivity(CommonTopActivity.class).setup().get();
    }

    @Test
    public void loginActionOpensTheLoginScreenForAVisitor() {
        // getResult takes the provider, the action, a method name and the context. For a visitor
        // the result is TRUE and LoginActivity is started.
        MaActionResult result = RouterCommonUtil.getResult("MainProvider", "LoginAction", "showLoginActivity", activity);
        assertEquals(Boolean.TRUE, result.getResult());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginActionOpensNothingForASignedInUser() throws Exception {
        signIn("13800000301");
        MaActionResult result = RouterCommonUtil.getResult("MainProvider", "LoginAction", "showLoginActivity", activity);
        // FALSE signals there is nothing to do: a signed-in user is not sent to the login screen.
        assertEquals(Boolean.FALSE, result.getResult());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forcedReLoginMakesTheUserAVisitorAndOpensLogin() throws Exception {
        signIn("13800000302");
        // forceLogin signs the current user out, which leaves a negative uid.
        new GwApproxyImp().forceLogin();
        assertTrue(BaseCommonUtil.getUid() < 0);
        Intent next;
        String opened = "";
        // Drains every started intent into one string, because LoginActivity need not be the first
        // one started. The string also serves as the failure message.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            opened += next.getComponent().getClassName() + " ";
        }
        assertTrue(opened, opened.contains(LoginActivity.class.getName()));
    }

    @Test
    public void intentUtilActionBuildsTheIntentOfAPage() {
        // page-index maps to the main screen with showHome set and sets pageIndex to 0. The
        // JumpUtil jump to page-forum-home then sets it to 1.
        Intent intent = MedicalServiceRouterUtil.getTargetIntent(activity, "page-index", null);
        assertEquals(MainActivity_pt_new.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("showHome", false));
        assertEquals(0, MainActivity_pt_new.pageIndex);
        JumpUtil.jump(activity, JumpUtil.NATIVE, "page-forum-home");
        assertEquals(MainActivity_pt_new.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, MainActivity_pt_new.pageIndex);
    }

    @Test
    public void aPageWithoutIdOpensTheHome() {
        // Even with every argument null except the context, the home screen still opens.
        IntentUtil.startIntent(null, activity, null);
        assertEquals(MainActivity_pt_new.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
