package com.dorsafen.area_sugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.activity.other.SugarTableActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.model.HomeMiddleData;
import com.dorsafen.model.SugarData;
import com.dorsafen.tool.SugarDataUtil;
import com.dorsafen.view.SelectText;
import com.google.gson.JsonObject;
import com.ixrelor.database.SugarDBService;

import backend.BackendStandIn;
import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The sugar input screen's manual and meter tabs, the import history and the monthly sugar table. */
public class SugarInputScreensTest extends ProgramTest {
    /** The input's buttons take one click in a while (ViewUtil.singleClickFlex). */
    private static final long FLEX_CLICK_PAUSE = 350;

    /** Signs in and opens the user's own database, as the login screens do. */
    private static Store.User user(String mobile) throws Exception {
        // The database is opened under the uid as a string, so readings of different test users
        // stay apart.
        Store.User user = signIn(mobile);
        com.ixrelor.database.SQLiteHelper.getNewInstance(RuntimeEnvironment.getApplication(), String.valueOf(user.uid));
        return user;
    }

    /** The input screen as a sugar list row opens it: the row's reading as the "meal" extra. */
    private static SugarActivity input(JsonObject record, String point) throws Exception {
        // Readings opened without a source are treated as manual ones.
        return input(record, point, "SOURCE_MANUAL");
    }

    /**
     * With a null record, meal carries only the point and the current time, as a new entry would.
     * With a record, its id, value and source are added as well, so the screen gets an existing
     * reading.
     */
    private static SugarActivity input(JsonObject record, String point, String source) throws Exception {
        HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity meal = new HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity();
        meal.setMonitorPoint(point);
        meal.setDateTime(record == null ? System.currentTimeMillis() : record.get("collectTime").getAsLong());
        if (record != null) {
            meal.setId(record.get("id").getAsLong());
            meal.setValue(record.get("value").getAsDouble());
            meal.setSource(source);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SugarActivity.class)
                .putExtra("monitorPoint", point).putExtra("meal", meal);
        SugarActivity screen = Robolectric.buildActivity(SugarActivity.class, intent).setup().get();
        // Lets the screen's first requests (the user's info) come back.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return screen;
    }

    /**
     * Looks only at the activity's top-level fragments and returns the first one of the type, or
     * null if none matches.
     */
    private static <T> T fragment(FragmentActivity host, Class<T> type) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** A reading of yesterday 07:00 kept on the server. */
    private static JsonObject kept(Store.User user, float value, int timing, int source) throws Exception {
        // Moving back one day through Calendar handles month and year boundaries, and the fields
        // below pin the time to 07:00:00.000 local time.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 7);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        yesterday.set(Calendar.MILLISECOND, 0);
        JsonObject record = new JsonObject();
        record.addProperty("value", value);
        record.addProperty("collectTiming", timing);
        record.addProperty("collectTime", yesterday.getTimeInMillis());
        record.addProperty("source", source);
        // The returned object is the one the store keeps, which is why later assertions on it see
        // the screen's saved changes.
        return BackendStandIn.start().store.add(user.uid, "sugar", record);
    }

    @Test
    public void aValueIsEditedToAnotherPeriodAndThenDeleted() throws Exception {
        Store.User user = user("13900000651");
        BackendStandIn server = BackendStandIn.start();
        // A reading of 6.3 at timing 2, stored with source 3, the same source the manual reading
        // in the overwrite test uses.
        JsonObject record = kept(user, 6.3f, 2, 3);
        long time = record.get("collectTime").getAsLong();

        SugarActivity edit = input(record, "PRE_BREAKFAST");
        ((SelectText) edit.findViewById(R.id.sel_selected)).setSelectIndex(3);
        // Each pause lets the single-click guard accept the next click, which it would otherwise
        // drop.
        Thread.sleep(FLEX_CLICK_PAUSE);
        // The add button raises the shown value, so the saved value must be above the original
        // 6.3.
        edit.findViewById(R.id.llt_add).performClick();
        Thread.sleep(FLEX_CLICK_PAUSE);
        float shown = Float.parseFloat(((TextView) edit.findViewById(R.id.tv_sugar_value)).getText().toString());
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(idleUntil(() -> record.get("collectTiming").getAsInt() == 4));
        assertEquals(shown, record.get("value").getAsFloat(), 0.01);
        assertTrue(shown > 6.3f);
        // The edit keeps the reading's time and updates it in place: the user still has exactly
        // one record.
        assertEquals(time, record.get("collectTime").getAsLong());
        assertEquals(1, server.store.list(user.uid, "sugar").size());
        assertTrue(idleUntil(() -> shadowOf(edit).peekNextStartedActivity() != null));
        assertEquals(SugarTableActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        // The record now holds timing 4, yet it is opened with the point PRE_LUNCH.
        SugarActivity delete = input(record, "PRE_LUNCH");
        Thread.sleep(FLEX_CLICK_PAUSE);
        delete.findViewById(R.id.btn_delete).performClick();
        // A successful delete finishes the screen; only after that are the empty store and the
        // "已删除" toast checked.
        assertTrue(idleUntil(delete::isFinishing));
        assertTrue(server.store.list(user.uid, "sugar").isEmpty());
        assertTrue(ShadowToast.showedToast("已删除"));
    }

    @Test
    public void anOrdinaryUsersEntryShowsTheStandardPointsAndAGestationalUsersTheEleven() throws Exception {
        // Diabetes type 2 and then type 3, each with its own user (mobiles ending in 662 and 663).
        for (int type : new int[]{2, 3}) {
            JsonObject diabetes = new JsonObject();
            diabetes.addProperty("diabeteType", type);
            user("1390000066" + type).info.add("diabetes", diabetes);
            // The cached rules are cleared so that the sync must load them again for this user;
            // the wait below holds until they are set.
            SugarDataUtil.sugarRuleData = null;
            MedicalApiManager.getInstance().syncSugarTarget();
            assertTrue(idleUntil(() -> SugarDataUtil.sugarRuleData != null));
            SelectText points = input(null, "PRE_BREAKFAST").findViewById(R.id.sel_selected);
            points.setSelectIndex(2);
            // Selector index 2 reads "早餐后 1小时" for type 3 and "早餐后 2小时" for type 2.
            assertEquals(type == 3 ? "早餐后\n1小时" : "早餐后\n2小时", points.getSelectText());
        }
    }

    /** The rules that the home loads stay for the process (a class loader here): the next test loads its own. */
    @After
    public void forgetTheRules() {
        SugarDataUtil.sugarRuleData = null;
    }

    @Test
    public void aSaveWithNoValueEnteredIsRefusedWithItsOwnMessage() throws Exception {
        Store.User user = user("13900000655");
        SugarActivity empty = input(null, "PRE_BREAKFAST");
        Thread.sleep(FLEX_CLICK_PAUSE);
        // Saving with no value entered shows its own message, and nothing reaches the server.
        empty.findViewById(R.id.btn_save).performClick();
        assertEquals("请填写血糖值", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendStandIn.start().store.list(user.uid, "sugar").isEmpty());
    }

    @Test
    public void anEmptyRandomPointOpensWithThePointChosen() throws Exception {
        user("13900000656");
        // A new entry opened at RANDOM shows "随机" as its selected point.
        SelectText points = input(null, "RANDOM").findViewById(R.id.sel_selected);
        assertEquals("随机", points.getSelectText());
    }

    @Test
    public void aMeterOrHospitalReadingCannotBeOverwrittenOrDeleted() throws Exception {
        Store.User user = user("13900000654");
        BackendStandIn server = BackendStandIn.start();
        // A reading of 8.1 at timing 4 with source 1. Moving the manual reading to selector index
        // 3 (timing 4) collides with it, so the save is refused with a message naming 8.1, and the
        // manual reading keeps timing 2.
        kept(user, 8.1f, 4, 1);
        JsonObject manual = kept(user, 6.3f, 2, 3);
        SugarActivity overwrite = input(manual, "PRE_BREAKFAST");
        ((SelectText) overwrite.findViewById(R.id.sel_selected)).setSelectIndex(3);
        Thread.sleep(FLEX_CLICK_PAUSE);
        overwrite.findViewById(R.id.btn_save).performClick();
        assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("已有设备上传血糖值8.1，无法修改")));
        assertEquals(2, manual.get("collectTiming").getAsInt());

        // A reading with source 10 opened as SOURCE_HOSPITAL: the delete is refused, and all three
        // stored readings remain.
        JsonObject hospital = kept(user, 5.2f, 8, 10);
        SugarActivity delete = input(hospital, "PRE_SLEEP", "SOURCE_HOSPITAL");
        Thread.sleep(FLEX_CLICK_PAUSE);
        delete.findViewById(R.id.btn_delete).performClick();
        assertEquals("院内来源的血糖数据无法删除", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.store.list(user.uid, "sugar").size());
    }

    @Test
    public void theMonthTableCountsItsReadingsAgainstTheTargets() throws Exception {
        user("13900000653");
        long now = System.currentTimeMillis();
        float[] values = {3.5f, 6.0f, 12.0f};
        // Readings at timings 1 to 3, taken 1, 2 and 3 seconds before now, each with its own key
        // ("table-0" to "table-2").
        for (int i = 0; i < values.length; i++) {
            SugarData data = new SugarData();
            data.setValue(values[i]);
            data.setCollectTiming(i + 1);
            data.setCollectTime(now - (i + 1) * 1000L);
            data.setLclTime(now);
            data.setMac("");
            data.setKeyCode("table-" + i);
            data.setDay(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now - (i + 1) * 1000L));
            SugarDBService.getInstance(RuntimeEnvironment.getApplication()).insert(data);
        }
        // The listener copies its six arguments, in order, into counts: highest, lowest,
        // hypoglycemia, high, normal, low.
        double[] counts = new double[6];
        SugarTableFragment table = new SugarTableFragment();
        table.setOnDataChangeListener((highest, lowest, hypoglycemia, high, normal, low) ->
                System.arraycopy(new double[]{highest, lowest, hypoglycemia, high, normal, low}, 0, counts, 0, 6));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment before returning, and no waiting follows, so the counts
        // checked are those reported while it is attached.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, table).commitNow();
        assertEquals(new SimpleDateFormat("yyyy-MM").format(now), ((TextView) host.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(12.0, counts[0], 0.001);
        assertEquals(3.5, counts[1], 0.001);
        // 3.5, 6.0 and 12.0 each fall into a different one of the three classes, so each of those
        // counts is 1.
        assertEquals("hypoglycemia, high, normal", "1.0 1.0 1.0", counts[2] + " " + counts[3] + " " + counts[4]);
    }
}
