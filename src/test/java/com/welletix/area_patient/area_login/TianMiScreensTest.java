package com.welletix.area_patient.area_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.welletix.jkysbase.SpUtil;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The partner (甜蜜家园) account: its binding from the profile, and the login with it. */
public class TianMiScreensTest extends ProgramTest {
    /**
     * Builds a store row with a username; the password is left out when null, as it is for bind
     * rows.
     */
    private static JsonObject row(String username, String password) {
        JsonObject row = new JsonObject();
        row.addProperty("username", username);
        if (password != null) {
            row.addProperty("password", password);
        }
        return row;
    }

    @Test
    public void theProfileBindsThePartnerAccount() throws Exception {
        Store.User user = signIn("13900000098");
        TianMiBindActivity activity = Robolectric.buildActivity(TianMiBindActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.password_login_edit_phone)).setText("sweet98");
        ((TextView) activity.findViewById(R.id.password_login_edit_password)).setText("pw98");
        activity.findViewById(R.id.tianmi_bind_btn).performClick();
        assertTrue(idleUntil(activity::isFinishing));
        // The screen finishes with result code 4321 after binding.
        assertEquals(4321, shadowOf(activity).getResultCode());
        assertEquals("sweet98", BackendStandIn.start().store.list(user.uid, "tianmiBind").get(0).get("username").getAsString());
    }

    @Test
    public void aBoundPartnerAccountLogsItsUserIn() throws Exception {
        Store store = BackendStandIn.start().store;
        Store.User user = store.userOf("13900000099");
        store.add(user.uid, "tianmiBind", row("sweet99", null));
        // The account with its password is stored under uid 0. The bind row under the user's uid
        // is what links the username to this user.
        store.add(0, "tianmiAccount", row("sweet99", "pw99"));
        TianMiLoginActivity activity = Robolectric.buildActivity(TianMiLoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.password_login_edit_phone)).setText("sweet99");
        ((TextView) activity.findViewById(R.id.password_login_edit_password)).setText("pw99");
        activity.findViewById(R.id.password_login_btn).performClick();
        // Login is taken as done once the preferences hold this user's uid; the token must match
        // as well.
        assertTrue(idleUntil(() -> SpUtil.getSP(RuntimeEnvironment.getApplication(), "uid", 0L) == user.uid));
        assertEquals(user.token, SpUtil.getSP(RuntimeEnvironment.getApplication(), "token", ""));
    }
}
