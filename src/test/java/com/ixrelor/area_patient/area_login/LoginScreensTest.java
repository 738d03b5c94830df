package com.ixrelor.area_patient.area_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.area_patient.entity.UserInfoCollect;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The older login screens: login by verify code, the first steps of the profile, the welcome page. */
public class LoginScreensTest extends ProgramTest {

    @Test
    public void loginByVerifyCodeKeepsTheServersTokenAndUid() throws Exception {
        String phone = "13900000001";
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone)).setText(phone);
        TextView getCode = activity.findViewById(R.id.btn_Vcode);
        assertTrue(getCode.isEnabled());
        // After a code is sent the button turns disabled, so the wait checks both that the store
        // holds the code and that the button is no longer enabled.
        getCode.performClick();
        BackendStandIn server = BackendStandIn.start();
        assertTrue(idleUntil(() -> server.store.codeOf(phone) != null && !getCode.isEnabled()));
        ((EditText) activity.findViewById(R.id.edt_Vcode)).setText(server.store.codeOf(phone));
        // Checks that the button was laid out with a size, not only that it can take a click.
        assertTrue("the login button has a size", activity.findViewById(R.id.btn_login).getWidth() > 0);
        activity.findViewById(R.id.btn_login).performClick();
        Store.User user = server.store.existing(phone);
        // The uid is stored on the client as a string, so the server's numeric uid is compared
        // through String.valueOf. The wait ends only once the account exists and its uid has been
        // stored.
        assertTrue(idleUntil(() -> server.store.existing(phone) != null
                && String.valueOf(server.store.existing(phone).uid).equals(KeyValueDBService.getInstance().find("uid"))));
        assertEquals(server.store.existing(phone).token, KeyValueDBService.getInstance().find("token"));
        assertEquals(phone, KeyValueDBService.getInstance().find("mobile"));
    }

    @Test
    public void aWrongVerifyCodeIsRefused() throws Exception {
        String phone = "13900000002";
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.edt_Vcode)).setText("000000");
        activity.findViewById(R.id.btn_login).performClick();
        BackendStandIn server = BackendStandIn.start();
        assertTrue(idleUntil(() -> received(server).stream().anyMatch(r -> r.path.endsWith("/api/user/1.0/login") && phone.equals(r.param("mobile")))));
        ShadowLooper.idleMainLooper();
        assertNull(server.store.existing(phone));
        assertTrue(!phone.equals(KeyValueDBService.getInstance().find("mobile")));
    }

    @Test
    public void aShortPhoneNumberCannotAskForACode() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone)).setText("1390000");
        assertTrue(!activity.findViewById(R.id.btn_Vcode).isEnabled());
    }

    @Test
    public void theProfileStepsCarryTheChosenGenderAndType() {
        ChooseGenderActivity gender = Robolectric.buildActivity(ChooseGenderActivity.class).setup().get();
        // Choosing the girl option carries sex 2 in the info extra.
        gender.findViewById(R.id.girl_fy).performClick();
        gender.findViewById(R.id.next_btn).performClick();
        Intent next = shadowOf(gender).getNextStartedActivity();
        assertEquals(ChooseDiabetesTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Integer.valueOf(2), ((UserInfoCollect) next.getSerializableExtra("info")).getSex());

        ChooseDiabetesTypeActivity type = Robolectric.buildActivity(ChooseDiabetesTypeActivity.class, next).setup().get();
        // No type is tapped, so the type carried on is the one the screen starts with, 2 here,
        // alongside the sex from the step before.
        type.findViewById(R.id.next_btn).performClick();
        Intent age = shadowOf(type).getNextStartedActivity();
        assertEquals(ChooseAgeActivity.class.getName(), age.getComponent().getClassName());
        UserInfoCollect info = (UserInfoCollect) age.getSerializableExtra("info");
        assertEquals(Integer.valueOf(2), info.getSex());
        assertEquals(Integer.valueOf(2), info.getDiabetesType());
    }

    @Test
    public void theWelcomePageGoesToTheGuideFirstAndToLoginAfterwards() {
        HelloActivity first = Robolectric.buildActivity(HelloActivity.class).setup().get();
        // Advancing the main looper by a second lets the welcome page's delayed start of the next
        // screen run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(com.welletix.activity.GlideActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The first-load flag's key includes the app version, so writing false for the current
        // version marks the guide as already seen.
        RuntimeEnvironment.getApplication().getSharedPreferences("first", 0).edit()
                .putBoolean("is_first_load" + com.ixrelor.util.Const.getAppVer(first), false).commit();
        HelloActivity later = Robolectric.buildActivity(HelloActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    private static java.util.List<BackendStandIn.Request> received(BackendStandIn server) {
        synchronized (server.received) {
            return new java.util.ArrayList<>(server.received);
        }
    }

    @Test
    public void theCodeScreenSendsACodeOnOpeningAndByVoice() throws Exception {
        String phone = "13900000003";
        BackendStandIn server = BackendStandIn.start();
        InputVerifyCodeActivity activity = Robolectric.buildActivity(InputVerifyCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InputVerifyCodeActivity.class).putExtra("phone", phone).putExtra("isChangeMobile", true)).setup().get();
        assertEquals(phone, ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        assertTrue(idleUntil(() -> server.store.codeOf(phone) != null));
        TextView sent = activity.findViewById(R.id.send_voice_ok);
        // The voice confirmation label is hidden until a voice code has been asked for.
        assertEquals(android.view.View.GONE, sent.getVisibility());
        // Advancing the main looper 30 seconds lets any timer the screen started on opening run
        // out before the voice row is tapped.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        activity.findViewById(R.id.rl_phone).performClick();
        assertTrue(idleUntil(() -> received(server).stream().anyMatch(r -> r.path.endsWith("/api/user/1.0/voice_verify_code") && phone.equals(r.param("mobile")))));
        assertTrue(idleUntil(() -> sent.isShown() && sent.getText().length() > 0));
    }

    @Test
    public void theCodeScreenOfALoginAsksForACodeAgain() throws Exception {
        String phone = "13900000006";
        BackendStandIn server = BackendStandIn.start();
        InputVerifyCodeActivity activity = Robolectric.buildActivity(InputVerifyCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InputVerifyCodeActivity.class).putExtra("phone", phone)).setup().get();
        assertTrue(idleUntil(() -> server.store.codeOf(phone) != null));
        TextView getCode = activity.findViewById(R.id.tv_get_code);
        getCode.performClick();
        // After a resend the button counts down, and its text ends with the seconds suffix.
        assertTrue(idleUntil(() -> getCode.getText().toString().endsWith("秒后重新获取")));
    }

    @Test
    public void theLastProfileStepSendsTheAnswers() throws Exception {
        Store.User user = signIn("13900000004");
        UserInfoCollect info = new UserInfoCollect();
        info.setSex(2);
        info.setDiabetesType(1);
        ChooseAgeActivity activity = Robolectric.buildActivity(ChooseAgeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseAgeActivity.class).putExtra("info", info)).setup().get();
        activity.findViewById(R.id.next_btn).performClick();
        assertTrue(idleUntil(() -> {
            synchronized (user) {
                return user.info.has("collect");
            }
        }));
        assertEquals(2, user.info.getAsJsonObject("collect").get("sex").getAsInt());
        assertEquals(1, user.info.getAsJsonObject("collect").get("diabetesType").getAsInt());
        // Only the presence of an age is checked, because no age was picked and the screen
        // supplies its own.
        assertTrue(user.info.getAsJsonObject("collect").has("age"));
    }

    @Test
    public void thePartnerLoginKeepsThePhoneTyped() {
        TianMiLoginActivity activity = Robolectric.buildActivity(TianMiLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TianMiLoginActivity.class).putExtra("phoneNum", "13900000005")).setup().get();
        // The phone given as the extra must appear in the login's phone field.
        assertEquals("13900000005", ((TextView) activity.findViewById(R.id.password_login_edit_phone)).getText().toString());
    }
}
