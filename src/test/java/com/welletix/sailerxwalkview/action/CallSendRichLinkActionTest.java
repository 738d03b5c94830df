/*
 * Signs a user in, opens a chat screen for group 9101, opens a web page, then hands handleJsCall a
 * native-call string that names callSendRichLink with the link's JSON. The test checks that the
 * page finishes and that the chat list's first row shows the link title once laid out. It also
 * checks that a started service with action_send carries a RichLink message with the page's
 * address.
 */
package com.welletix.sailerxwalkview.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.body.RichLickBody;
import com.welletix.jkysim.activity.NewChatActivity;
import com.welletix.sailerxwalkview.activity.LanvavioWebActivity;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The web page's callSendRichLink call: the open chat sends the link as a rich-link message and shows it; the page closes. */
public class CallSendRichLinkActionTest extends ProgramTest {
    @Test
    public void aPagesRichLinkIsSentInTheOpenChatAndThePageCloses() throws Exception {
        signIn("13800002001");
        Application app = RuntimeEnvironment.getApplication();
        NewChatActivity chat = Robolectric.buildActivity(NewChatActivity.class, new Intent(app, NewChatActivity.class)
                .putExtra("chatGroup", ChatGroup.createChatGroup(9101))).setup().get();
        Intent intent = new Intent(app, LanvavioWebActivity.class)
                .putExtra(LanvavioActionHandler.PageToUrl, "https://static.example/recipe/12.html");
        LanvavioWebActivity page = Robolectric.buildActivity(LanvavioWebActivity.class, intent).setup().get();
        String link = "{\"linkTitle\":\"低糖早餐\",\"linkDetail\":\"燕麦粥\",\"linkAddress\":\"https://static.example/recipe/12.html\",\"linkImg\":\"\"}";
        // The call must be accepted, with a true result; the page is passed as the caller.
        assertTrue(LanvavioManagerHelper.getInstance().handleJsCall("native-call:7$0$callSendRichLink$" + link, page, null));
        assertTrue(page.isFinishing());

        RecyclerView list = chat.findViewById(R.id.recycleView);
        // The list is never attached to a window, so it is measured and laid out by hand to create
        // its rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("低糖早餐", ((TextView) list.getChildAt(0).findViewById(R.id.jump_title_tv)).getText().toString());
        Intent send = shadowOf(app).getNextStartedService();
        // Other services may have been started first, so intents are skipped until the send one;
        // if none is left, getNextStartedService returns null and the loop fails with an
        // exception.
        while (!"action_send".equals(send.getAction())) {
            send = shadowOf(app).getNextStartedService();
        }
        ChatMessage sent = (ChatMessage) send.getSerializableExtra("KEY_MSG");
        assertEquals("RichLink", sent.getType());
        assertEquals("https://static.example/recipe/12.html", ((RichLickBody) sent.getBody()).getLinkAddress());
    }
}
