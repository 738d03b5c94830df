package com.welletix.area_patient.area_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.activity.PasswordLoginActivity;
import com.google.gson.JsonObject;
import com.welletix.area_patient.entity.UserInfoCollect;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.sailerxwalkview.activity.SecurityCheckActivity;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screens: the phone number screen, the verify code screen, and the change of mobile number. */
public class LoginScreensTest extends ProgramTest {
    private static LoginActivity loginWith(String phone) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.edt_phone)).setText(phone);
        return activity;
    }

    /** The first screen of the class that the activity starts (the login's background work may start others). */
    public static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        return started(activity, screen.getName());
    }

    /**
     * Each poll takes queued starts until one matches by class name, dropping the others, so a
     * screen started first by background work cannot hide the wanted one; found is a one-slot
     * array because the lambda can capture only effectively final locals.
     */
    public static Intent started(Activity activity, String screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                found[0] = screen.equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        // The result of idleUntil is ignored, and this check fails with a message naming the
        // class.
        assertNotNull(screen + " is started", found[0]);
        return found[0];
    }

    @Test
    public void aPhoneWithAnAccountGoesOnToTheVerifyCode() throws Exception {
        // The account exists before login, which sends the number on to the verify code screen.
        BackendStandIn.start().store.userOf("13900000011");
        LoginActivity activity = loginWith("13900000011");
        activity.findViewById(R.id.btn_login).performClick();
        Intent next = started(activity, InputVerifyCodeActivity.class);
        assertEquals("13900000011", next.getStringExtra("phone"));
    }

    @Test
    public void aNewPhoneIsShownTheAgreementThenTheHumanCheck() throws Exception {
        LoginActivity activity = loginWith("13900000012");
        activity.findViewById(R.id.btn_login).performClick();
        Intent agreement = started(activity, UserAgreementActivity.class);
        // The agreement's answer comes back with RESULTSTR true, and the human check then opens on
        // a page whose path ends in /login/valid.html.
        shadowOf(activity).receiveResult(agreement, 54321, new Intent().putExtra("RESULTSTR", true));
        Intent check = started(activity, SecurityCheckActivity.class);
        assertTrue(check.getStringExtra("pageToUrl").endsWith("/login/valid.html"));
    }

    @Test
    public void passwordLoginGetsTheTypedPhone() throws Exception {
        LoginActivity activity = loginWith("13900000013");
        activity.findViewById(R.id.tv_password_login).performClick();
        Intent next = started(activity, PasswordLoginActivity.class);
        assertEquals("13900000013", next.getStringExtra("phoneNum"));
    }

    @Test
    public void theCodeSentToThePhoneLogsItsUserIn() throws Exception {
        Store store = BackendStandIn.start().store;
        InputVerifyCodeActivity activity = Robolectric.buildActivity(InputVerifyCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InputVerifyCodeActivity.class).putExtra("phone", "13900000014")).setup().get();
        assertTrue("the screen asks for a code", idleUntil(() -> store.codeOf("13900000014") != null));
        ((TextView) activity.findViewById(R.id.edt_code)).setText(store.codeOf("13900000014"));
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(idleUntil(() -> store.existing("13900000014") != null && BaseCommonUtil.getUid() == store.existing("13900000014").uid));
    }

    @Test
    public void aWrongCodeLeavesTheVisitorOut() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        InputVerifyCodeActivity activity = Robolectric.buildActivity(InputVerifyCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InputVerifyCodeActivity.class).putExtra("phone", "13900000015")).setup().get();
        ((TextView) activity.findViewById(R.id.edt_code)).setText("000000");
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(idleUntil(() -> sent(server, "/api/user/1.0/login")));
        assertEquals(null, server.store.existing("13900000015"));
        assertTrue(BaseCommonUtil.getUid() <= 0);
        assertTrue(!activity.isFinishing());
    }

    private static boolean sent(BackendStandIn server, String path) {
        // received is read under its own lock, so the stream sees a list nothing else is changing
        // at that moment.
        synchronized (server.received) {
            return server.received.stream().anyMatch(r -> path.equals(r.path));
        }
    }

    @Test
    public void changeMobileRefusesAnEmptyNumber() {
        // No one is signed in here; the empty number is refused with a toast and nothing is
        // started.
        ChangeMobileActivity activity = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        activity.findViewById(R.id.btn_get_verify_code).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theCodeSentToTheNewNumberMovesTheMobileAndAWrongOneIsRefused() throws Exception {
        Store.User user = signIn("13900000018");
        BackendStandIn server = BackendStandIn.start();
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        ((TextView) change.findViewById(R.id.edt_phone)).setText("13900000019");
        change.findViewById(R.id.btn_get_verify_code).performClick();
        // The get-code tap starts the verify screen, which is built from that Intent so it carries
        // the new number.
        InputVerifyCodeActivity verify = Robolectric.buildActivity(InputVerifyCodeActivity.class, started(change, InputVerifyCodeActivity.class)).setup().get();
        assertTrue(idleUntil(() -> server.store.codeOf("13900000019") != null));
        ((TextView) verify.findViewById(R.id.edt_code)).setText("000000");
        verify.findViewById(R.id.btn_login).performClick();
        // The check is done once the modify request has been sent and the latest dialog is no
        // longer showing; the wrong code leaves the user on the old number and keeps the screen
        // open.
        assertTrue(idleUntil(() -> sent(server, "/api/user/1.0/modify_mobile") && !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(user, server.store.existing("13900000018"));
        assertTrue(!verify.isFinishing());

        // ViewUtil keeps a static last-click time, and zeroing it lets the second login tap
        // through right after the first.
        java.lang.reflect.Field lastClick = ViewUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L); // the double-tap guard of the first click
        ((TextView) verify.findViewById(R.id.edt_code)).setText(server.store.codeOf("13900000019"));
        verify.findViewById(R.id.btn_login).performClick();
        assertTrue(idleUntil(verify::isFinishing));
        // The right code finishes the screen with result code 999 and moves the same user to the
        // new number, leaving no user at the old one.
        assertEquals(999, shadowOf(verify).getResultCode());
        assertEquals(user, server.store.existing("13900000019"));
        assertEquals(null, server.store.existing("13900000018"));
    }

    @Test
    public void theSignUpStepsPassTheirAnswersOn() throws Exception {
        signIn("13900000016");
        ChooseGenderActivity gender = Robolectric.buildActivity(ChooseGenderActivity.class).setup().get();
        // Picking the girl option gives sex 2 in the collected info that is passed to the age
        // step.
        gender.findViewById(R.id.girl_fy).performClick();
        gender.findViewById(R.id.next_btn).performClick();
        Intent toAge = started(gender, ChooseAgeActivity.class);
        assertEquals(Integer.valueOf(2), ((UserInfoCollect) toAge.getSerializableExtra("info")).getSex());
        ChooseAgeActivity age = Robolectric.buildActivity(ChooseAgeActivity.class, toAge).setup().get();
        age.findViewById(R.id.next_btn).performClick();
        // The age step passes the same info on to the BMI step, with the sex kept and an age set.
        UserInfoCollect collected = (UserInfoCollect) started(age, com.dorsafen.activity.diagnose.BMICalculateActivity.class).getSerializableExtra("info");
        assertEquals(Integer.valueOf(2), collected.getSex());
        assertNotNull(collected.getAge());
    }

    @Test
    public void theHistoryStepSavesTheAnswers() throws Exception {
        Store.User user = signIn("13900000017");
        UserInfoCollect collect = new UserInfoCollect();
        collect.setSex(2);
        collect.setAge(30);
        collect.setDiabetesType(7);
        ChooseHistoryActivity activity = Robolectric.buildActivity(ChooseHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseHistoryActivity.class).putExtra("info", collect)).setup().get();
        // The history row must have been laid out with a height before it is clicked.
        assertTrue("each answer is a row with its word", activity.findViewById(R.id.ges_diabetic_history_2_type).getHeight() > 0);
        activity.findViewById(R.id.ges_diabetic_history_2_type).performClick();
        activity.findViewById(R.id.ges_diabetic_history_commit).performClick();
        // Commit saves to the user's info: collect gets the diabetes type from the Intent and the
        // picked history 2, and myinfo gets the sex.
        assertTrue(idleUntil(() -> user.info.has("collect")));
        JsonObject saved = user.info.getAsJsonObject("collect");
        assertEquals(7, saved.get("diabetesType").getAsInt());
        assertEquals(2, user.info.getAsJsonObject("myinfo").get("sex").getAsInt());
        assertEquals(2, saved.get("diabeticHistory").getAsInt());
    }
}
