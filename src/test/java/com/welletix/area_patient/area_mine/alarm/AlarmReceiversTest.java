/*
 * Checks the alarm side of the reminders. A boot broadcast must set a locally kept reminder again.
 * A fired alarm carrying another member's id must be deleted without starting any screen. A
 * monitor alarm's new time must reach both the Store and AlarmDBService. localAlarm saves a
 * reminder through MyAlarms, which also schedules it in the AlarmManager that alarms() reads
 * through Robolectric's shadow. settle runs the main looper so receivers and the work they post
 * finish before the asserts.
 */
package com.welletix.area_patient.area_mine.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrelor.database.AlarmDBService;
import com.ixrelor.widget.wheel.WheelView;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** The alarms after a restart of the device, a fired alarm that is not the user's, and the monitor alarms' times. */
public class AlarmReceiversTest extends ProgramTest {
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** A daily reminder at 08:30 kept on this device for the member. */
    private static MyAlarm localAlarm(String member) {
        MyAlarm alarm = new MyAlarm();
        alarm.hour = 8;
        alarm.minutes = 30;
        alarm.enabled = true;
        // 127 has all seven low bits set, which the javadoc above reads as daily.
        alarm.daysOfWeek = new MyAlarm.DaysOfWeek(127);
        alarm.memberid = member;
        alarm.type = 1;
        alarm.astarttime = "08:30 用药提醒";
        MyAlarms.addAlarm(RuntimeEnvironment.getApplication(), alarm);
        return alarm;
    }

    /**
     * Twenty rounds of idling the main looper with 25 ms pauses, about half a second in all. This
     * lets work posted back from other threads run on the main thread.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Test
    public void afterTheDeviceStartsTheKeptReminderIsSetAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Store.User user = signIn("13900000321");
        localAlarm(String.valueOf(user.uid));
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // a restart of the device clears what was set in the alarm manager
        manager.cancel(alarms().getNextScheduledAlarm().operation);
        assertNull(alarms().getNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        ShadowAlarmManager.ScheduledAlarm next = alarms().getNextScheduledAlarm();
        assertNotNull("set again on start", next);
        // Only the local hour and minute are checked, so the test holds whether the next 08:30 is
        // today or tomorrow.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
    }

    @Test
    public void aFiredReminderOfAnotherMemberIsDeletedAndNotShown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signIn("13900000322");
        MyAlarm alarm = localAlarm("99999");
        alarm.time = System.currentTimeMillis();
        // The alarm of member "99999", not the signed-in user, is marshalled from a Parcel into
        // ALARM_RAW_DATA. setPackage limits the broadcast to this app.
        Parcel out = Parcel.obtain();
        alarm.writeToParcel(out, 0);
        app.sendBroadcast(new Intent(MyAlarms.ALARM_ALERT_ACTION).setPackage(app.getPackageName())
                .putExtra(MyAlarms.ALARM_RAW_DATA, out.marshall()));
        settle();
        // No activity may be started, and the alarm's row must be gone from the local store.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertNull(MyAlarms.getAlarm(app.getContentResolver(), alarm.id));
    }

    @Test
    public void aMonitorAlarmsNewTimeIsSentToTheServer() throws Exception {
        Store.User user = signIn("13900000323");
        Store store = BackendStandIn.start().store;
        Calendar at = Calendar.getInstance();
        // Only hour and minute are set. Seconds and milliseconds keep the current time's values,
        // which the checks below ignore.
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 0);
        JsonObject served = new JsonObject();
        served.addProperty("type", 101);
        served.addProperty("repeat", "*");
        JsonArray time = new JsonArray();
        time.add(at.getTimeInMillis());
        served.add("time", time);
        served.addProperty("alarmStatus", 1);
        // The id the Store assigns is kept. It is used to find the same alarm on the server and,
        // cast to int, in AlarmDBService.
        long id = store.add(user.uid, "alarm", served).get("id").getAsLong();

        MyRemindActivity remind = Robolectric.buildActivity(MyRemindActivity.class).setup().get();
        CompoundButton monitorSwitch = (CompoundButton) remind.findViewById(R.id.cb_monitor);
        assertTrue("the monitor alarm is listed", idleUntil(monitorSwitch::isChecked));
        remind.findViewById(R.id.rl_monitor).performClick();
        Intent open = shadowOf(remind).getNextStartedActivity();
        assertEquals(MonitorAlarmsActivity.class.getName(), open.getComponent().getClassName());

        MonitorAlarmsActivity monitor = Robolectric.buildActivity(MonitorAlarmsActivity.class, open).setup().get();
        LinearLayout rows = (LinearLayout) monitor.findViewById(R.id.ll_alarms_monitors);
        // Two monitor rows are expected. The first is "早餐前" and shows the seeded 07:00.
        assertEquals(2, rows.getChildCount());
        assertEquals("早餐前", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("07:00", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        rows.getChildAt(0).performClick();
        android.view.View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.wv_first)).setCurrentItem(6);
        ((WheelView) picker.findViewById(R.id.wv_second)).setCurrentItem(45);
        picker.findViewById(R.id.tv_ok).performClick();
        assertEquals("06:45", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        // The server's stored time and the local database's time are each waited for, because both
        // are written asynchronously. Each is compared by hour and minute only.
        assertTrue("the server keeps the new time", idleUntil(() -> {
            JsonObject kept = store.find(user.uid, "alarm", "id", String.valueOf(id));
            Calendar t = Calendar.getInstance();
            t.setTimeInMillis(kept.getAsJsonArray("time").get(0).getAsLong());
            return t.get(Calendar.HOUR_OF_DAY) == 6 && t.get(Calendar.MINUTE) == 45;
        }));
        assertTrue("the phone keeps the new time too", idleUntil(() -> {
            Calendar t = Calendar.getInstance();
            t.setTimeInMillis(AlarmDBService.getInstance(monitor).find((int) id).getTime().get(0));
            return t.get(Calendar.HOUR_OF_DAY) == 6 && t.get(Calendar.MINUTE) == 45;
        }));
    }
}
