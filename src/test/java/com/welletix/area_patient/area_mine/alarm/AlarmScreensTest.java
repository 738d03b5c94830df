/*
 * Drives MyRemindActivity with reminders seeded in the Store and checks what follows: the
 * AlarmManager entry that opening the list schedules, the dialog screen a fired alarm starts, the
 * trigger day of a Sunday-only reminder, and the switch and delete that go back to the server.
 * serverAlarm writes the reminder JSON, status reads the first stored alarm's alarmStatus, and row
 * waits until the list has exactly one row and then builds it.
 */
package com.welletix.area_patient.area_mine.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** The reminders: the list from the server, switching and deleting one, and the alarm that fires it. */
public class AlarmScreensTest extends ProgramTest {
    /** A medicine reminder at 08:30 kept on the server, as the add screen saves it ("*": daily; "0": Sundays). */
    private static JsonObject serverAlarm(Store.User user, String repeat) throws Exception {
        // Only hour and minute are set, so the stored time is today at 08:30 with the current
        // seconds and milliseconds. The value returned is whatever store.add gives back.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 8);
        at.set(Calendar.MINUTE, 30);
        JsonObject alarm = new JsonObject();
        alarm.addProperty("type", 1);
        alarm.addProperty("repeat", repeat);
        JsonArray time = new JsonArray();
        time.add(at.getTimeInMillis());
        alarm.add("time", time);
        alarm.addProperty("alarmStatus", 1);
        return BackendStandIn.start().store.add(user.uid, "alarm", alarm);
    }

    /**
     * Reads alarmStatus of the first stored alarm: 1 as seeded, and 0 once the switch is pressed.
     * Exceptions become an AssertionError so idleUntil lambdas can call it.
     */
    private static int status(Store.User user) {
        try {
            return BackendStandIn.start().store.list(user.uid, "alarm").get(0).get("alarmStatus").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for exactly one row, then builds it with getView(0, null, list). Its views are clicked
     * directly.
     */
    private static View row(MyRemindActivity activity) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertTrue("the server's reminder is listed", idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void theListedReminderIsScheduledAndTheReceiverFiresIt() throws Exception {
        Store.User user = signIn("13900000032");
        serverAlarm(user, "*");
        // Opening the list is expected to schedule the reminder. The test waits only for the row,
        // then reads the AlarmManager.
        row(Robolectric.buildActivity(MyRemindActivity.class).setup().get());
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertNotNull("the reminder is set in the alarm manager", next);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // Sending the scheduled PendingIntent fires the alarm. The started screen must be
        // AlarmDialogActivity, with a MyAlarm under "intent.extra.alarm" whose astarttime ends
        // with "用药提醒".
        next.operation.send();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmDialogActivity.class.getName(), dialog.getComponent().getClassName());
        MyAlarm fired = dialog.getParcelableExtra("intent.extra.alarm");
        assertTrue(fired.astarttime.endsWith("用药提醒"));
    }

    @Test
    public void aSundayReminderIsSetForTheComingSunday() throws Exception {
        Store.User user = signIn("13900000035");
        serverAlarm(user, "0");
        row(Robolectric.buildActivity(MyRemindActivity.class).setup().get());
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.getTriggerAtMs());
        assertEquals(Calendar.SUNDAY, at.get(Calendar.DAY_OF_WEEK));
        // 7 × 24 × 3600 × 1000 ms is 604800000 ms. So the trigger must be the coming Sunday, not
        // one a week later.
        assertTrue("within the week", next.getTriggerAtMs() - System.currentTimeMillis() < 7 * 24 * 3600 * 1000L);
    }

    @Test
    public void aServerReminderIsListedSwitchedAndDeleted() throws Exception {
        Store.User user = signIn("13900000031");
        serverAlarm(user, "*");
        MyRemindActivity activity = Robolectric.buildActivity(MyRemindActivity.class).setup().get();
        View row = row(activity);
        assertEquals("用药提醒", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("08:30", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());

        // Clicking the switch is expected to send alarmStatus 0 to the server.
        row.findViewById(R.id.mcb_start_check).performClick();
        assertTrue("switched off on the server", idleUntil(() -> status(user) == 0));

        // A long click opens a confirm AlertDialog. Its positive button deletes the reminder,
        // after which the stored alarm list must be empty.
        row.findViewById(R.id.rlt_click_area).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Store store = BackendStandIn.start().store;
        assertTrue("deleted on the server", idleUntil(() -> store.list(user.uid, "alarm").isEmpty()));
    }
}
