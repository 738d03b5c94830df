/*
 * Checks the feedback screen's publish button. Filled-in content and contact are sent and stored
 * under the signed-in user's uid as content and userContact. Empty content only raises a toast and
 * keeps the screen open.
 */
package com.ixrelor.area_patient.area_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The feedback screen of the older customer service. */
public class FeedbackScreenTest extends ProgramTest {
    @Test
    public void aFeedbackWithTextReachesTheServer() throws Exception {
        Store.User user = signIn("13900000311");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.content)).setText("血糖图表看不清");
        ((EditText) activity.findViewById(R.id.phoneET)).setText("13900000311");
        activity.findViewById(R.id.publishBtn).performClick();
        // isFinishing is asserted right after the click, while the stored row is awaited with
        // idleUntil, so the send may complete after the screen has closed.
        assertTrue(activity.isFinishing());
        BackendStandIn server = BackendStandIn.start();
        assertTrue(idleUntil(() -> !server.store.list(user.uid, "feedback").isEmpty()));
        assertEquals("血糖图表看不清", server.store.list(user.uid, "feedback").get(0).get("content").getAsString());
        assertEquals("13900000311", server.store.list(user.uid, "feedback").get(0).get("userContact").getAsString());
    }

    @Test
    public void anEmptyFeedbackIsNotSent() throws Exception {
        signIn("13900000312");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.publishBtn).performClick();
        // This toast is plain text, read with getTextOfLatestToast, and the activity must stay
        // open so the user can still type.
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
