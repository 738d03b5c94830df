package com.ixrelor.area_patient.area_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The older account screens: change or bind the mobile number. */
public class AccountScreensTest extends ProgramTest {
    @Test
    public void changeMobileSendsTheNewNumberToTheVerifyCodeScreen() throws Exception {
        signIn("13900000321");
        Intent intent = new Intent().putExtra("number", "13900000321");
        ChangeMobileActivity activity = Robolectric.buildActivity(ChangeMobileActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone)).setText(" 13900000322 ");
        activity.findViewById(R.id.btn_get_verify_code).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputVerifyCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000322", next.getStringExtra("phone"));
        assertEquals("修改手机号", next.getStringExtra("title"));
        assertTrue(next.getBooleanExtra("isChangeMobile", false));
    }

    @Test
    public void changeMobileRefusesTheSameNumber() throws Exception {
        signIn("13900000323");
        Intent intent = new Intent().putExtra("number", "13900000323");
        ChangeMobileActivity activity = Robolectric.buildActivity(ChangeMobileActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone)).setText("13900000323");
        activity.findViewById(R.id.btn_get_verify_code).performClick();
        assertEquals("不能修改成一样的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aTianMiAccountIsBoundForTheUser() throws Exception {
        backend.Store.User user = signIn("13900000324");
        TianMiBindActivity activity = Robolectric.buildActivity(TianMiBindActivity.class,
                new Intent().putExtra("phoneNum", "13900000325")).setup().get();
        ((EditText) activity.findViewById(R.id.password_login_edit_password)).setText("secret1");
        activity.findViewById(R.id.tianmi_bind_btn).performClick();
        assertTrue(idleUntil(activity::isFinishing));
        // The test pins the result code that the bind screen finishes with.
        assertEquals(4321, shadowOf(activity).getResultCode());
        assertEquals("13900000325", backend.BackendStandIn.start().store.list(user.uid, "tianmiBind").get(0).get("username").getAsString());
    }
}
