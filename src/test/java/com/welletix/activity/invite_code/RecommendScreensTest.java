/*
 * Checks the recommend screen: it shows the user's own invite code, which is the user's uid. A
 * friend's uid typed in and confirmed is stored as the user's inviteCode, and the screen then
 * shows it with the friend's nickname. The switch is seen through two rows whose visibility swaps
 * once the code is accepted.
 */
package com.welletix.activity.invite_code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Recommending the app: the user's own code shows; a friend's invite code is entered once, then shown with the friend's name. */
public class RecommendScreensTest extends ProgramTest {
    @Test
    public void aFriendsCodeIsKeptAndShownWithTheFriendsName() throws Exception {
        // The friend's nickname is read from myinfo on its info, so it is set before the screen
        // loads it.
        Store.User friend = BackendStandIn.start().store.userOf("13900000241");
        JsonObject info = new JsonObject();
        info.addProperty("nickname", "小糖");
        friend.info.add("myinfo", info);
        Store.User user = signIn("13900000242");
        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        View write = activity.findViewById(R.id.rl_write_code);
        View used = activity.findViewById(R.id.rl_code_used);
        // Before any code is used, the entry row shows and the used-code row is gone.
        assertTrue(idleUntil(() -> write.getVisibility() == View.VISIBLE && used.getVisibility() == View.GONE));
        assertTrue(idleUntil(() -> String.valueOf(user.uid).equals(((TextView) activity.findViewById(R.id.tv_code)).getText().toString())));

        ((EditText) activity.findViewById(R.id.et_input_code)).setText(String.valueOf(friend.uid));
        // The friend's uid is typed in as the invite code, then the confirm button is pressed.
        activity.findViewById(R.id.tv_confirm_code).performClick();
        assertTrue(idleUntil(() -> used.getVisibility() == View.VISIBLE));
        assertEquals("您已使用了好友小糖的邀请码", ((TextView) activity.findViewById(R.id.tv_invite_from)).getText().toString());
        // The used code is shown between a leading "- " and a trailing " -", e.g. uid 241 would
        // read "- 241 -".
        assertEquals("- " + friend.uid + " -", ((TextView) activity.findViewById(R.id.tv_used_code)).getText().toString());
        // The accepted code is kept in the user's info under inviteCode, as the friend's uid in
        // text form.
        assertEquals(String.valueOf(friend.uid), user.info.get("inviteCode").getAsString());
    }
}
