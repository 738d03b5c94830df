package com.dorsafen.activity;

import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.next;
import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.ixrelor.myinfo.MyInfoUtil;
import com.welletix.jkysbase.SpUtil;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Logging in by password and resetting a forgotten password by a verify code. */
public class PasswordScreensTest extends ProgramTest {
    /** The screens take one tap in 800 ms (ViewUtil.singleClick); the next tap comes after that. */
    private static void afterTheLastTap() throws InterruptedException {
        // 17 rounds of 50 ms come to 850 ms, just past the 800 ms window. Idling the main looper
        // in every round runs whatever the screen posted meanwhile, so the next tap lands on a
        // settled screen.
        for (int i = 0; i < 17; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static Store.User registered(String mobile, String password) throws Exception {
        Store.User user = BackendStandIn.start().store.userOf(mobile);
        user.password = password;
        return user;
    }

    @Test
    public void passwordLoginKeepsTheTokenTheBackendGave() throws Exception {
        // The same mobile is later given to the screen, so a successful login is expected to fill
        // this record's token.
        Store.User user = registered("13900000707", "abc12345");
        PasswordLoginActivity screen = open(PasswordLoginActivity.class, new Intent().putExtra("phoneNum", "13900000707"));
        // Lets the tap guard of the freshly opened screen lapse before the login tap.
        afterTheLastTap();
        ((TextView) screen.findViewById(R.id.password_login_edit_password)).setText("abc12345");
        screen.findViewById(R.id.password_login_btn).performClick();
        assertTrue(idleUntil(() -> user.token != null && user.token.equals(SpUtil.getSP(RuntimeEnvironment.getApplication(), "token", null))));
    }

    @Test
    public void passwordLoginSendsThePasswordInTheBodyNotInTheAddress() throws Exception {
        // Called only to give this mobile a password; the returned record is not needed here.
        registered("13900000712", "abc12345");
        PasswordLoginActivity screen = open(PasswordLoginActivity.class, new Intent().putExtra("phoneNum", "13900000712"));
        afterTheLastTap();
        ((TextView) screen.findViewById(R.id.password_login_edit_password)).setText("abc12345");
        screen.findViewById(R.id.password_login_btn).performClick();
        BackendStandIn server = BackendStandIn.start();
        // A one-slot array lets the lambda hand the found request out, since a lambda can capture
        // only effectively final locals.
        BackendStandIn.Request[] login = new BackendStandIn.Request[1];
        assertTrue(idleUntil(() -> {
            // The scan holds the list's lock, so it does not run while another thread holding that
            // lock adds a request.
            synchronized (server.received) {
                // Only a request to the password-login path for this test's mobile counts. Any
                // other requests in the log are passed over.
                server.received.stream().filter(r -> r.path.endsWith("/api/user/1.0/password_login")
                        && "13900000712".equals(r.param("mobile"))).findFirst().ifPresent(r -> login[0] = r);
            }
            return login[0] != null;
        }));
        // The password must travel as a POST body parameter. The next two assertions show it is
        // absent from the query string yet still readable through param.
        assertEquals("POST", login[0].method);
        assertFalse(login[0].query.containsKey("password"));
        assertEquals("abc12345", login[0].param("password"));
    }

    @Test
    public void aWrongPasswordIsRefusedByTheServer() throws Exception {
        // The record keeps its password while the screen is given a different one, so the backend
        // should refuse and issue no token.
        Store.User user = registered("13900000710", "abc12345");
        PasswordLoginActivity screen = open(PasswordLoginActivity.class, new Intent().putExtra("phoneNum", "13900000710"));
        afterTheLastTap();
        ((TextView) screen.findViewById(R.id.password_login_edit_password)).setText("abc99999");
        screen.findViewById(R.id.password_login_btn).performClick();
        // The answer closes the loading dialog: a refusal, with no token given.
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(null, user.token);
    }

    @Test
    public void anAccountLoginAfterAFailedPhoneLoginKeepsNotThatPhoneAsItsMobile() throws Exception {
        // The password is set on a record keyed by an account name, while the screen opens with a
        // different phone number that has no password.
        Store.User user = registered("zhangsan711", "abc12345");
        PasswordLoginActivity screen = open(PasswordLoginActivity.class, new Intent().putExtra("phoneNum", "13900000711"));
        afterTheLastTap();
        ((TextView) screen.findViewById(R.id.password_login_edit_password)).setText("abc12345");
        // This first tap tries the phone number and fails. The closed loading dialog marks the end
        // of that attempt.
        screen.findViewById(R.id.password_login_btn).performClick();
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // Waits out the tap guard again before the second tap.
        afterTheLastTap();
        ((TextView) screen.findViewById(R.id.password_login_edit_phone)).setText("zhangsan711");
        screen.findViewById(R.id.password_login_btn).performClick();
        assertTrue(idleUntil(() -> user.token != null && user.token.equals(SpUtil.getSP(RuntimeEnvironment.getApplication(), "token", null))));
        afterTheLastTap();
        // After the account login, the mobile the app keeps must not be the phone number of the
        // earlier failed attempt.
        assertNotEquals("13900000711", MyInfoUtil.getInstance().getMobile());
    }

    @Test
    public void aPasswordOfThreeCharactersIsRefusedByItsFormat() throws Exception {
        // No password is registered, because the format check is expected to refuse before any
        // answer matters.
        PasswordLoginActivity screen = open(PasswordLoginActivity.class, new Intent().putExtra("phoneNum", "13900000708"));
        afterTheLastTap();
        ((TextView) screen.findViewById(R.id.password_login_edit_password)).setText("abc");
        screen.findViewById(R.id.password_login_btn).performClick();
        // Three characters are fewer than the 6 that the expected toast names as the lower bound.
        assertEquals("密码由6-20位数字或者字母组成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentToThePhone() throws Exception {
        // The old password is the one the reset must replace.
        Store.User user = registered("13900000709", "old12345");
        PasswordLoginActivity login = open(PasswordLoginActivity.class, new Intent().putExtra("phoneNum", "13900000709"));
        afterTheLastTap();
        // The forget-password link starts the reset screen, and next collects that intent so the
        // screen can be built from it.
        login.findViewById(R.id.forget_password).performClick();
        Intent reset = next(login, ForgetPassWordActivity.class);
        ForgetPassWordActivity screen = open(ForgetPassWordActivity.class, reset);
        ((TextView) screen.findViewById(R.id.forget_pass_account_et)).setText("13900000709");
        // A width above zero shows that layout gave both buttons room, not only that they exist.
        assertTrue("the code and reset buttons are on the screen", screen.findViewById(R.id.forget_password_code_tv).getWidth() > 0 && screen.findViewById(R.id.forget_password_reset).getWidth() > 0);
        screen.findViewById(R.id.forget_password_code_tv).performClick();
        BackendStandIn server = BackendStandIn.start();
        assertTrue(idleUntil(() -> server.store.codeOf("13900000709") != null));
        ((TextView) screen.findViewById(R.id.forget_password_edt_code)).setText(server.store.codeOf("13900000709"));
        ((TextView) screen.findViewById(R.id.forget_password_tv_password)).setText("new12345");
        screen.findViewById(R.id.forget_password_reset).performClick();
        // The reset is done once the record carries the new password.
        assertTrue(idleUntil(() -> "new12345".equals(user.password)));
        // The test expects a successful reset to consume the code.
        assertEquals(null, server.store.codeOf("13900000709"));
    }
}
