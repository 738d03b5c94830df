package com.ixrelor.area_patient.area_sugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.model.SugarData;
import com.google.gson.JsonObject;
import com.ixrelor.area_patient.area_mine.MySugarCoinActivity;
import com.ixrelor.database.SugarDBService;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The older sugar screens: check-in, editing and deleting a record, the import history. */
public class SugarScreensTest extends ProgramTest {
    /** Signs in and opens the user's own database, as the login screens do. */
    private static Store.User user(String mobile) throws Exception {
        Store.User user = signIn(mobile);
        com.ixrelor.database.SQLiteHelper.getNewInstance(RuntimeEnvironment.getApplication(), String.valueOf(user.uid));
        return user;
    }


    /** A record as the app and the server both keep it after an upload. */
    private static SugarData savedRecord(Store.User user, float value, int timing) throws Exception {
        JsonObject record = new JsonObject();
        record.addProperty("value", value);
        record.addProperty("collectTiming", timing);
        // The collect time is one hour back, and the same instant is copied into the local record
        // below.
        record.addProperty("collectTime", System.currentTimeMillis() - 3600_000L);
        record.addProperty("source", 3);
        BackendStandIn.start().store.add(user.uid, "sugar", record);
        // The store assigns the id on add, so the keyCode built from uid and id can only be set
        // afterwards. The local record reuses that keyCode and takes the id as its server id.
        record.addProperty("keyCode", user.uid + "-" + record.get("id").getAsString());
        SugarData data = new SugarData();
        data.setValue(value);
        data.setCollectTiming(timing);
        data.setCollectTime(record.get("collectTime").getAsLong());
        data.setKeyCode(record.get("keyCode").getAsString());
        // The day text is the collect time formatted as yyyy-MM-dd HH:mm.
        data.setDay(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(data.getCollectTime()));
        data.setSvrId(record.get("id").getAsInt());
        // The UPDATED state marks the local copy as already matching the server.
        data.setState(SugarDBService.UPDATED);
        SugarDBService.getInstance(RuntimeEnvironment.getApplication()).insert(data);
        return data;
    }

    @Test
    public void checkInMarksTodayInTheMonthAndTellsTheReward() throws Exception {
        Store.User user = user("13800001001");
        CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_checkin);
        // The month's data arrives asynchronously, so the test waits until the grid has an
        // adapter.
        assertTrue(idleUntil(() -> grid.getAdapter() != null));
        Calendar now = Calendar.getInstance();
        // One cell per day of the current month, so the count follows the month's length.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), grid.getAdapter().getCount());
        // Cells are indexed from 0 and days of the month from 1, so today's cell is at day − 1.
        CheckinPOJO.Checkins today = (CheckinPOJO.Checkins) grid.getAdapter().getItem(now.get(Calendar.DAY_OF_MONTH) - 1);
        assertEquals(1, today.getStatus());
        assertTrue(ShadowToast.showedToast("签到成功，获得1个糖币"));
        // Exactly one check-in is stored on the server.
        assertEquals(1, BackendStandIn.start().store.list(user.uid, "checkin").size());
        MySugarCoinActivity coins = Robolectric.buildActivity(MySugarCoinActivity.class).setup().get();
        TextView money = coins.findViewById(R.id.tv_money);
        // The coin screen loads its balance later, so the test waits for it to show the single
        // coin from the check-in.
        assertTrue("the check-in's coin is booked", idleUntil(() -> "1".equals(money.getText().toString())));
    }

    @Test
    public void editingARecordDeletesItOnTheServer() throws Exception {
        Store.User user = user("13800001002");
        SugarData data = savedRecord(user, 6.3f, 2);
        SugarEditActivity activity = Robolectric.buildActivity(SugarEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SugarEditActivity.class).putExtra("sugarData", data)).setup().get();
        assertEquals("6.3", ((TextView) activity.findViewById(R.id.tv_sugar_value)).getText().toString());
        assertEquals("空腹", ((TextView) activity.findViewById(R.id.tv_test_option)).getText().toString());
        activity.findViewById(R.id.btn_delete).performClick();
        // The delete runs asynchronously, and the screen finishes once it is done.
        assertTrue(idleUntil(activity::isFinishing));
        assertEquals(1001, shadowOf(activity).getResultCode());
        assertTrue(ShadowToast.showedToast("删除成功"));
        // The delete is checked in both places: the server store must be empty, and the local
        // record must no longer be found.
        assertTrue(BackendStandIn.start().store.list(user.uid, "sugar").isEmpty());
        assertNull(SugarDBService.getInstance(activity).findSugarinSugarControl(data));
    }

    @Test
    public void editingARecordSendsTheNewValueAndPeriod() throws Exception {
        Store.User user = user("13800001003");
        SugarData data = savedRecord(user, 6.3f, 2);
        SugarEditActivity activity = Robolectric.buildActivity(SugarEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SugarEditActivity.class).putExtra("sugarData", data)).setup().get();
        // The value is passed in tenths: 125 shows as 12.5.
        activity.onValueChange(125);
        // The wheel is moved to item 4 and its selection callback is fired by hand with that
        // item's label. The server record must then hold timing 5.
        activity.ssvType.setCurrentItem(4);
        activity.OnSelected(activity.ssvType, "午餐后");
        assertEquals("12.5", ((TextView) activity.findViewById(R.id.tv_sugar_value)).getText().toString());
        activity.findViewById(R.id.btn_save).performClick();
        // The store's record object is fetched before the save completes, and the wait polls that
        // same object. So the test passes only if the update changes it in place.
        JsonObject kept = BackendStandIn.start().store.list(user.uid, "sugar").get(0);
        assertTrue(idleUntil(() -> kept.get("value").getAsFloat() == 12.5f));
        assertEquals(5, kept.get("collectTiming").getAsInt());
    }

    @Test
    public void editingARecordWithoutAMeterKeepsItOnThePhone() throws Exception {
        Store.User user = user("13800001010");
        SugarData data = savedRecord(user, 6.3f, 2);
        SugarEditActivity activity = Robolectric.buildActivity(SugarEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SugarEditActivity.class).putExtra("sugarData", data)).setup().get();
        // Only the value changes here. The saved edit must leave a single local record holding
        // 12.5, not a second copy.
        activity.onValueChange(125);
        activity.findViewById(R.id.btn_save).performClick();
        assertTrue(idleUntil(activity::isFinishing));
        java.util.List<SugarData> kept = SugarDBService.getInstance(activity).showData(1, 10);
        assertEquals(1, kept.size());
        assertEquals(12.5f, kept.get(0).getValue(), 0.001f);
    }

    /** A reading kept on this phone, as the input screens save it. */
    private static void kept(float value, int timing, long time) {
        com.ixrelor.area_patient.entity.SugarData data = new com.ixrelor.area_patient.entity.SugarData();
        data.setValue(value);
        data.setCollectTiming(timing);
        data.setCollectTime(time);
        data.setLclTime(time);
        data.setMac("");
        com.ixrelor.dao.SugarDataDao.getInstance(RuntimeEnvironment.getApplication()).save(data);
    }

    /**
     * Collects the text of every TextView in the tree, depth first. Views that are neither a
     * TextView nor a group add nothing.
     */
    private static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> found = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void theTableShowsTheLastMonthsReadings() throws Exception {
        user("13800001005");
        // The reading is placed one day back, well inside the last month the table shows.
        kept(9.9f, 4, System.currentTimeMillis() - 86_400_000L);
        com.ixrelor.area_patient.area_sugar.table.SugarTableActivityNew activity =
                Robolectric.buildActivity(com.ixrelor.area_patient.area_sugar.table.SugarTableActivityNew.class).setup().get();
        android.widget.GridView grid = activity.findViewById(R.id.gv_chart);
        java.util.List<String> cells = new java.util.ArrayList<>();
        // Each cell is built by the adapter with no recycled view, so the grid needs no layout
        // pass.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            cells.addAll(texts(grid.getAdapter().getView(i, null, grid)));
        }
        assertTrue(cells.toString(), cells.contains("9.9"));
    }

    @Test
    public void theStatisticsPageSendsThePageTheLatestReadingsAndTheUsersTargets() throws Exception {
        user("13800001006");
        kept(7.7f, 2, System.currentTimeMillis() - 3600_000L);
        // A stored lowest target of 3.9 replaces the 4.4 that the other page tests expect, so the
        // call must end with 3.9, 7.0, 10.0.
        com.ixrelor.im.database.KeyValueDBService.getInstance(RuntimeEnvironment.getApplication()).put("sugar_lowest", "3.9");
        SugarStatisticsActivity activity = Robolectric.buildActivity(SugarStatisticsActivity.class).setup().get();
        // The page reports itself loaded, then the web view tells the screen that it has finished.
        activity.initWebViewPage(SugarStatisticsActivity.nativeCall + "#0#" + SugarStatisticsActivity.nativeCallLoaded);
        // onPageFinished is called by hand with the chart page's address, which makes the screen
        // push the data.
        shadowOf(activity.mWebView).getWebViewClient().onPageFinished(activity.mWebView, "file:///android_asset/www/historychart.html");
        String sent = shadowOf(activity.mWebView).getLastLoadedUrl();
        assertTrue(sent, sent.startsWith("javascript:setChartSource('[") && sent.contains("7.7")
                && sent.endsWith("','[3.9, 7.0, 10.0]')"));
    }

    @Test
    public void theRecordPageSendsThePageTheReadingsOfTheRangeItAsksFor() throws Exception {
        user("13800001007");
        Calendar inRange = Calendar.getInstance();
        inRange.set(2026, Calendar.NOVEMBER, 10, 8, 0);
        // One reading lies inside the range the page asks for, and one lies a month before it.
        kept(6.1f, 2, inRange.getTimeInMillis());
        inRange.add(Calendar.MONTH, -1);
        kept(12.3f, 2, inRange.getTimeInMillis());
        SugarRecordActivity activity = Robolectric.buildActivity(SugarRecordActivity.class).setup().get();
        // The page reports itself loaded, then asks for November's readings.
        activity.initWebViewPage(SugarRecordActivity.nativeCall + "#0#" + SugarRecordActivity.nativeCallLoaded);
        // The range is sent as URL-encoded JSON, with start and end dates written with dots.
        activity.initWebViewPage(SugarRecordActivity.nativeCall + "#0#changeDate#" + java.net.URLEncoder.encode(
                "{\"startDate\":\"2026.11.01\",\"endDate\":\"2026.11.30\"}", "utf-8"));
        String sent = shadowOf(activity.mWebView).getLastLoadedUrl();
        // Only the in-range reading is sent, followed by the default targets.
        assertTrue(sent, sent.startsWith("javascript:getData('[") && sent.contains("6.1") && !sent.contains("12.3")
                && sent.endsWith("','[4.4, 7.0, 10.0]')"));
    }

    @Test
    public void theRecordPageShowsTheStoredReadingsOnceItHasLoaded() throws Exception {
        user("13800001041");
        kept(6.4f, 2, System.currentTimeMillis() - 3600_000L);
        SugarRecordActivity activity = Robolectric.buildActivity(SugarRecordActivity.class).setup().get();
        // The page reports itself loaded, then the web view tells the screen that it has finished.
        activity.initWebViewPage(SugarRecordActivity.nativeCall + "#0#" + SugarRecordActivity.nativeCallLoaded);
        shadowOf(activity.mWebView).getWebViewClient().onPageFinished(activity.mWebView, "file:///android_asset/www/historyform.html");
        String sent = shadowOf(activity.mWebView).getLastLoadedUrl();
        assertTrue(sent, sent.startsWith("javascript:getData('[") && sent.contains("6.4"));
    }

    @Test
    public void theImportHistoryOpensTheReadingsOfAnImport() throws Exception {
        Store.User user = user("13800001008");
        com.welletix.area_patient.entity.BtRecord record = new com.welletix.area_patient.entity.BtRecord();
        // The import record's type field is set to the signed-in user's uid.
        record.setType((int) user.uid);
        record.setTime("2026-12-01 08:30");
        record.setItem(1);
        record.setUsedtime("3");
        record.setResult("1");
        // put returns the stored record with its generated id, which links the reading below to
        // it.
        record = com.ixrelor.database.BlueToothDBService.getInstance(RuntimeEnvironment.getApplication()).put(record);
        com.welletix.data.BtSugarRelation reading = new com.welletix.data.BtSugarRelation();
        // The reading is tied to the import by btId, the import's id as text.
        reading.setBtId(record.get_id() + "");
        reading.setsId("1");
        reading.setTime(System.currentTimeMillis() - 3600_000L);
        reading.setCollectingTime("2");
        reading.setValue(6.6f);
        com.welletix.database.BluetoothSugarDBService.getInstance(RuntimeEnvironment.getApplication())
                .insertList(java.util.Collections.singletonList(reading));

        ImportActivity imports = Robolectric.buildActivity(ImportActivity.class).setup().get();
        ListView list = imports.findViewById(R.id.import_listView);
        // Exactly one import is listed. Clicking it starts the detail screen, which is then built
        // from that same intent.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(imports).getNextStartedActivity();
        assertEquals(BtRecordListActivity.class.getName(), next.getComponent().getClassName());

        BtRecordListActivity detail = Robolectric.buildActivity(BtRecordListActivity.class, next).setup().get();
        // The title is built from the import's time and the number of linked readings.
        assertEquals("2026年12月01日导入，记录1条", ((TextView) detail.findViewById(R.id.tv_title_time)).getText().toString());
        ListView readings = detail.findViewById(R.id.lv_record);
        assertEquals(1, readings.getAdapter().getCount());
        assertTrue(texts(readings.getAdapter().getView(0, null, readings)).contains("6.6"));
    }

    @Test
    public void theRecordsTableOpensTheGraphWhichAveragesFastingAndAfterMeals() throws Exception {
        user("13800001009");
        long now = System.currentTimeMillis();
        // Two fasting readings (timing 2), 3 hours and 27 hours back, average (6.0 + 8.0) / 2 =
        // 7.0. The single after-meal reading (timing 3) gives an average of 12.0.
        kept(6.0f, 2, now - 3 * 3600_000L);
        kept(8.0f, 2, now - 27 * 3600_000L);
        kept(12.0f, 3, now - 3600_000L);
        SugarRecordNewActivity records = Robolectric.buildActivity(SugarRecordNewActivity.class).setup().get();
        assertTrue(records.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        // The graph is opened through the records screen's right title button, and the graph is
        // built from the intent it starts.
        records.findViewById(com.welletix.imappend.R.id.tv_right).performClick();
        Intent chart = shadowOf(records).getNextStartedActivity();
        assertEquals(com.ixrelor.area_patient.area_sugar.graph.SugarChartActivityNew.class.getName(), chart.getComponent().getClassName());

        com.ixrelor.area_patient.area_sugar.graph.SugarChartActivityNew graph =
                Robolectric.buildActivity(com.ixrelor.area_patient.area_sugar.graph.SugarChartActivityNew.class, chart).setup().get();
        assertEquals("7.0", ((TextView) graph.findViewById(R.id.tv_empty_average)).getText().toString());
        assertEquals("12.0", ((TextView) graph.findViewById(R.id.tv_canhou_average)).getText().toString());
    }

    @Test
    public void theGraphCountsAgainstATargetChangedWhileItWasOpen() throws Exception {
        user("13800001019");
        // The shared static rules are cleared before the graph opens, so the graph counts against
        // stored targets.
        com.ixrelor.util.SugarDataUtil.sugarRuleData = null;
        kept(5.0f, 2, System.currentTimeMillis() - 3600_000L);
        org.robolectric.android.controller.ActivityController<com.ixrelor.area_patient.area_sugar.graph.SugarChartActivityNew> graph =
                Robolectric.buildActivity(com.ixrelor.area_patient.area_sugar.graph.SugarChartActivityNew.class).setup();
        assertEquals("0", ((TextView) graph.get().findViewById(R.id.tv_low_num)).getText().toString());
        graph.pause();
        // The lowest target is changed while the graph is paused, and the graph must use it after
        // resume.
        com.welletix.jkysopenframework.KeyValueDBService.getInstance().put("sugar_lowest", "5.5");
        graph.resume();
        // After resume, 5.0 is below the new lowest of 5.5, so it moves from normal to low. The
        // graph therefore recounts on resume and not only when it is created.
        assertEquals("1", ((TextView) graph.get().findViewById(R.id.tv_low_num)).getText().toString());
        assertEquals("0", ((TextView) graph.get().findViewById(R.id.tv_normal_num)).getText().toString());
    }
}
