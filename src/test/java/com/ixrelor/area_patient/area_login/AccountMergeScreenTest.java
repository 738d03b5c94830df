package com.ixrelor.area_patient.area_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonParser;
import com.welletix.area_patient.area_login.InputVerifyCodeActivity;
import com.welletix.area_patient.area_login.LoginScreensTest;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.ViewUtil;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** The account merge: a mobile change to a number that another account holds merges the two accounts. */
public class AccountMergeScreenTest extends ProgramTest {
    /** Taps the view, past the double-tap guard of the tap before. */
    private static void tap(View view) throws Exception {
        // The guard's time is one static field shared by every view and every test. Setting it to
        // 0 makes the next click count even when it follows the previous one within the guard's
        // window.
        Field lastClick = ViewUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        view.performClick();
    }

    /** Opens the verify code screen of the intent's phone and taps on the code sent to it. */
    private static InputVerifyCodeActivity enterCode(Store store, Intent intent) throws Exception {
        InputVerifyCodeActivity screen = Robolectric.buildActivity(InputVerifyCodeActivity.class, intent).setup().get();
        String phone = intent.getStringExtra("phone");
        // The screen asks for a code as it opens, and the store only holds a code once that
        // request has arrived. Filling the field earlier would type in null.
        assertTrue(idleUntil(() -> store.codeOf(phone) != null));
        ((TextView) screen.findViewById(R.id.edt_code)).setText(store.codeOf(phone));
        tap(screen.findViewById(R.id.btn_login));
        return screen;
    }

    /** The views of the dialog shown last whose text holds the text. */
    private static ArrayList<View> inDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Matching is by contained text, so a label that only includes the text also counts.
            // An empty list means that no dialog is showing or that the showing one lacks the
            // text.
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return found;
    }

    @Test
    public void keepingTheCurrentAccountGivesItTheNumberThatItsLoginThenSignsIn() throws Exception {
        Store store = BackendStandIn.start().store;
        // Creates the account that already owns the target number, so that the change has a second
        // account to merge with.
        store.userOf("13900000352");
        Store.User user = signIn("13900000351");
        // This nickname is what the merge screen must show for the current account.
        user.info.add("myinfo", JsonParser.parseString("{\"nickname\":\"小王\"}"));
        Intent toVerify = new Intent(RuntimeEnvironment.getApplication(), InputVerifyCodeActivity.class);
        InputVerifyCodeActivity change = enterCode(store, toVerify.putExtra("phone", "13900000352").putExtra("isChangeMobile", true));

        // The merge screen is built from the intent that the code screen started for it, so it
        // sees the two accounts that the change produced.
        AccountMergeActivity merge = Robolectric.buildActivity(AccountMergeActivity.class,
                LoginScreensTest.started(change, AccountMergeActivity.class)).setup().get();
        assertEquals("小王", ((TextView) merge.findViewById(R.id.retain_current_account_content)).getText().toString());
        assertEquals("保留手机号13900000352注册的账号", ((TextView) merge.findViewById(R.id.retain_phone_account_tv)).getText().toString());
        // The phone account is chosen first and the current one second, so the current account is
        // the selection in force when commit is tapped.
        tap(merge.findViewById(R.id.retain_phone_account_FL));
        tap(merge.findViewById(R.id.retain_current_account_FL));
        tap(merge.findViewById(R.id.btn_commit));
        assertTrue(idleUntil(() -> !inDialog("合并账号成功").isEmpty()));
        // Confirming the dialog ends the session: afterwards no positive uid is stored.
        inDialog("确定").get(0).performClick();
        assertTrue(BaseCommonUtil.getUid() <= 0);

        // Logging in with the taken number must now land on the kept user's uid, which shows that
        // the number was moved onto that account.
        enterCode(store, new Intent(RuntimeEnvironment.getApplication(), InputVerifyCodeActivity.class).putExtra("phone", "13900000352"));
        assertTrue(idleUntil(() -> BaseCommonUtil.getUid() == user.uid));
    }

    @Test
    public void withoutAnAccountTheScreenCloses() {
        // Started with no intent data, the screen finishes itself during setup.
        AccountMergeActivity activity = Robolectric.buildActivity(AccountMergeActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
