package com.ixrelor.area_patient.area_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.Gson;
import com.welletix.app_model_library.ChangeMobilePOJO;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older account merge: the user keeps the account of the phone number, the other is merged into it. */
public class AccountMergeScreenTest extends ProgramTest {
    @Test
    public void keepingThePhonesAccountSendsItAsTheOneToKeep() throws Exception {
        Store.User user = signIn("13900000351");
        ChangeMobilePOJO.AccountEntity account = new Gson().fromJson("{\"current\":{\"id\":\"c1\",\"nick\":\"小王\",\"mobile\":\"13900000351\"},"
                + "\"target\":{\"id\":\"t2\",\"nick\":\"老王\",\"mobile\":\"13900000352\"}}", ChangeMobilePOJO.AccountEntity.class);
        Intent intent = new Intent().putExtra("account", account).putExtra("vCode", "123456");
        AccountMergeActivity activity = Robolectric.buildActivity(AccountMergeActivity.class, intent).setup().get();
        assertEquals("保留手机号13900000352注册的账号", ((TextView) activity.findViewById(R.id.retain_phone_account_tv)).getText().toString());
        activity.findViewById(R.id.retain_phone_account_FL).performClick();
        activity.findViewById(R.id.btn_commit).performClick();
        BackendStandIn server = BackendStandIn.start();
        assertTrue(idleUntil(() -> !server.store.list(user.uid, "accountMerge").isEmpty()));
        assertEquals("t2", server.store.list(user.uid, "accountMerge").get(0).get("selectToken").getAsString());
        assertEquals("c1", server.store.list(user.uid, "accountMerge").get(0).get("deleteToken").getAsString());
        assertEquals("13900000352", server.store.list(user.uid, "accountMerge").get(0).get("mobile").getAsString());
    }

    @Test
    public void withoutAnAccountTheScreenCloses() {
        AccountMergeActivity activity = Robolectric.buildActivity(AccountMergeActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
