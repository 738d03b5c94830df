package com.dorsafen.activity;

import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.next;
import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.welletix.jkysbase.SpUtil;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Logging in by password and resetting a forgotten password by a verify code. */
public class PasswordScreensTest extends ProgramTest {
    private static Store.User registered(String mobile, String password) throws Exception {
        Store.User user = BackendStandIn.start().store.userOf(mobile);
        user.password = password;
        return user;
    }

    @Test
    public void passwordLoginKeepsTheTokenTheBackendGave() throws Exception {
        Store.User user = registered("13900000707", "abc12345");
        PasswordLoginActivity screen = open(PasswordLoginActivity.class, new Intent().putExtra("phoneNum", "13900000707"));
        for (int i = 0; i < 20; i++) { // the app's start-up work settles, as behind the splash screen
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ((TextView) screen.findViewById(R.id.password_login_edit_password)).setText("abc12345");
        screen.findViewById(R.id.password_login_btn).performClick();
        boolean ok = idleUntil(() -> user.token != null && user.token.equals(SpUtil.getSP(RuntimeEnvironment.getApplication(), "token", null)));
        synchronized (BackendStandIn.start().received) { for (BackendStandIn.Request r : BackendStandIn.start().received) if (r.path.contains("login")) System.out.println("PARTGDBG " + r.method + " " + r.path + " " + r.query); }
        System.out.println("PARTGDBG token " + user.token + " sp " + SpUtil.getSP(RuntimeEnvironment.getApplication(), "token", null));
        assertTrue(ok);
    }

    @Test
    public void aPasswordOfThreeCharactersIsRefusedByItsFormat() throws Exception {
        PasswordLoginActivity screen = open(PasswordLoginActivity.class, new Intent().putExtra("phoneNum", "13900000708"));
        ((TextView) screen.findViewById(R.id.password_login_edit_password)).setText("abc");
        screen.findViewById(R.id.password_login_btn).performClick();
        assertEquals("密码由6-20位数字或者字母组成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentToThePhone() throws Exception {
        Store.User user = registered("13900000709", "old12345");
        PasswordLoginActivity login = open(PasswordLoginActivity.class, new Intent().putExtra("phoneNum", "13900000709"));
        login.findViewById(R.id.forget_password).performClick();
        Intent reset = next(login, ForgetPassWordActivity.class);
        ForgetPassWordActivity screen = open(ForgetPassWordActivity.class, reset);
        ((TextView) screen.findViewById(R.id.forget_pass_account_et)).setText("13900000709");
        screen.findViewById(R.id.forget_password_code_tv).performClick();
        BackendStandIn server = BackendStandIn.start();
        assertTrue(idleUntil(() -> server.store.codeOf("13900000709") != null));
        ((TextView) screen.findViewById(R.id.forget_password_edt_code)).setText(server.store.codeOf("13900000709"));
        ((TextView) screen.findViewById(R.id.forget_password_tv_password)).setText("new12345");
        screen.findViewById(R.id.forget_password_reset).performClick();
        assertTrue(idleUntil(() -> "new12345".equals(user.password)));
        assertEquals(null, server.store.codeOf("13900000709"));
    }
}
