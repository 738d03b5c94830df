package com.ixrelor.area_patient.area_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonParser;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysim.activity.NewChatActivity;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The customer service screen. */
public class ServiceScreensTest extends ProgramTest {
    @Test
    public void theServiceScreenOpensTheFeedback() {
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        // The label is read from the same view that is clicked next, so the text and the target
        // are checked on one widget.
        assertEquals("意见反馈", ((android.widget.TextView) activity.findViewById(R.id.feedback)).getText().toString());
        activity.findViewById(R.id.feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOnlineServiceOpensTheChatWithTheFirstCustomerService() throws Exception {
        // Two users get a cstService profile: the first has a name and a welcome text, and the
        // second has only a name. The chat is expected to go to the first one, so its uid and
        // welcome text show up in the intent.
        Store store = BackendStandIn.start().store;
        Store.User first = store.userOf("13600000011");
        first.info.add("cstService", JsonParser.parseString("{\"name\":\"小美\",\"welcome\":\"您好，有什么可以帮您\"}"));
        store.userOf("13600000012").info.add("cstService", JsonParser.parseString("{\"name\":\"小丽\"}"));
        // A third user signs in, so the user asking for service is neither of the seeded service
        // users.
        signIn("13600000013");
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        activity.findViewById(R.id.online_service).performClick();
        // The lookup after the click finishes later, so the looper is idled until an activity is
        // queued. peekNextStartedActivity leaves it queued, so getNextStartedActivity below can
        // still read it.
        assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chatGroup extra is a serialized ChatGroup, and its doctor id must be the first
        // seeded user's uid.
        assertEquals(first.uid, ((ChatGroup) chat.getSerializableExtra("chatGroup")).getDoctorId());
        assertEquals("您好，有什么可以帮您", chat.getStringExtra("welcome"));
    }
}
