/*
 * Feeds push payloads to a freshly created push intent service through onReceiveMessageData, the
 * way the push SDK hands over a pass-through message, and then checks what the service leaves
 * behind: a posted notification, broadcasts sent on the application, and a report stored as a red
 * point. The receive helper builds a new service for every payload. The broadcast helper scans the
 * application's recorded broadcast intents for one action. Each test sets the static foreground
 * flag before receive, and the two tests see different outcomes depending on that flag.
 */
package com.ixrelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.daltevik.wentang.ProgramTest;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ixrelor.database.RedPointDBService;
import com.welletix.jkysbase.BaseCommonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** The push intent service: a pass-through message becomes a notification, a report a red point. */
public class PatientIntentServiceTest extends ProgramTest {

    /**
     * The payload JSON is encoded as UTF-8 bytes, which is the form the message object carries.
     * The other constructor strings are fixed labels that the assertions never look at.
     */
    private static void receive(String payload) {
        PatientIntentService service = Robolectric.buildService(PatientIntentService.class).create().get();
        service.onReceiveMessageData(service, new GTTransmitMessage("app", "cn.daltevik.wentang", "cid", "task", "msg",
                payload.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Returns true as soon as any broadcast the shadow application has recorded so far has exactly
     * this action. Neither the count nor the order of broadcasts is checked.
     */
    private static boolean broadcast(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPushInTheBackgroundIsPostedAsANotificationThatGoesThroughTheClickReceiver() throws Exception {
        // Background state plus an empty tracked-activity list is the case this test expects to
        // end in a notification rather than an in-app message.
        BaseCommonUtil.isAppOnForeground = false;
        com.welletix.jkysbase.bassclass.BaseTopActivity.sActivities.clear();
        Application app = RuntimeEnvironment.getApplication();
        receive("{\"data\":{\"type\":1,\"content\":\"今天记得测血糖\",\"pushId\":\"p1\",\"targetType\":0}}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The check is polled with idleUntil instead of being made once, because the notification
        // can appear only after queued work has run.
        assertTrue(idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty()));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("今天记得测血糖", notification.tickerText.toString());
        // The saved intent of the content PendingIntent is what a tap would send. It targets the
        // click receiver, and the real startup screen travels inside its realIntent extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(com.ixrelor.receiver.ClickReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals(com.torvelia.StartupPageActivity.class.getName(),
                ((Intent) tap.getParcelableExtra("realIntent")).getComponent().getClassName());
        assertTrue(idleUntil(() -> broadcast("cn.daltevik.wentang.msgCenter.broadcast")));
    }

    @Test
    public void aReportPushIsKeptAsARedPointAndRefreshesTheHealthGuide() throws Exception {
        // Foreground state, so this push is expected to take the red point and health guide path
        // instead of a notification.
        BaseCommonUtil.isAppOnForeground = true;
        receive("{\"data\":{\"type\":2,\"content\":\"新的报告\",\"pushId\":\"p2\",\"targetType\":1,\"targetPage\":\"page-im-report\",\"data\":{\"rptId\":42}}}");
        assertTrue(idleUntil(() -> broadcast("cn.daltevik.wentang.healthguide.broadcast")));
        // This check runs only after the health guide broadcast has been seen, so the queued work
        // has already run by the time the message center broadcast is shown to be absent.
        assertTrue(!broadcast("cn.daltevik.wentang.msgCenter.broadcast"));
        // The rptId 42 from the payload's nested data object comes back from the red point store
        // as the string "42".
        assertEquals("42", RedPointDBService.getInstance(RuntimeEnvironment.getApplication()).getReportReceiverDataList().get(0).getRptId());
    }
}
