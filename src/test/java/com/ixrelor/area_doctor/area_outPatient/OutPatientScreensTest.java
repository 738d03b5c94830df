/*
 * Robolectric tests of the doctor's guidance-report screens, run against the backend store that
 * the DoctorTest base exposes as server, with doctor and patient accounts from that base. Each
 * test signs the doctor in and seeds the store: pending reports through pending(), a finished
 * report by hand, and system options through keepReportOptions(). It then builds the activities,
 * clicks their views, and polls with idleUntil until the screens' asynchronous loads have settled.
 * Assertions read the shown views, the Intent a click started, or what the store holds after a
 * submission, and SECTIONS is the JSON fragment shared by tests that need a complete written
 * report.
 */
package com.ixrelor.area_doctor.area_outPatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrelor.area_doctor.DoctorTest;
import com.ixrelor.area_doctor.entity.Report;
import com.ixrelor.area_doctor.model.ReportEntityPOJO;
import com.ixrelor.area_patient.area_clinic.HealthGuideActivity;
import com.ixrelor.area_system_option.SystemOptionAPI;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.jkysopenframework.KeyValueDBService;

import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The health guidance reports: the lists to write and written, the preview and its submission. */
public class OutPatientScreensTest extends DoctorTest {
    /**
     * Adds a pending report for the patient to the doctor's "pendingReport" list and returns what
     * the store gives back; rptId is 9000 plus the patient's uid (uid 12 gives 9012), cid is the
     * uid itself, and dueTime lies two days in the past.
     */
    private JsonObject pending(Store.User patient, String name) {
        JsonObject report = new JsonObject();
        report.addProperty("rptId", 9000 + patient.uid);
        report.addProperty("cid", patient.uid);
        report.addProperty("cname", name);
        // 2 * 24 * 3600 is computed in int as 172800, and the 1000L widens the product to long,
        // giving 172,800,000 ms.
        report.addProperty("dueTime", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        return server.store.add(doctor.uid, "pendingReport", report);
    }

    /** The parts a written report always has (the write screen fills each). */
    static final String SECTIONS = "\"complication\":{\"comment\":\"\",\"data\":[]},\"drug\":{\"comment\":\"\",\"data\":[]},"
            + "\"diet\":{\"comment\":\"\",\"data\":[{\"dietId\":1,\"dietName\":\"1500大卡\"}]},"
            + "\"exercise\":{\"data\":[{\"sportsId\":1,\"sportsRateId\":1,\"sportsName\":\"散步\",\"sportsRateName\":\"10分钟\"}]}";

    @Test
    public void todoListsThePendingReportsAndFinishedOpensTheWrittenOne() throws Exception {
        signInDoctor();
        pending(patient("张三", true), "张三");
        // The second patient's report is copied before its pending entry is removed by cname, so
        // the store keeps one pending report (the first patient's) while the copy becomes the
        // finished one.
        JsonObject written = pending(patient("王五", true), "王五").deepCopy();
        server.store.remove(doctor.uid, "pendingReport", "cname", "王五");
        // The glucoseCtl desc and comment are the two values the finished list's preview is
        // checked against further down.
        written.add("glucoseCtl", JsonParser.parseString("{\"desc\":\"控制良好\",\"comment\":\"继续保持\"}"));
        // Merges glucoseMon and every SECTIONS entry into the copy key by key, so it carries each
        // section a written report has.
        JsonParser.parseString("{\"glucoseMon\":{\"comment\":\"\",\"data\":[]}," + SECTIONS + "}").getAsJsonObject()
                .entrySet().forEach(e -> written.add(e.getKey(), e.getValue()));
        written.addProperty("createTime", System.currentTimeMillis());
        // The finished tab is expected to list this entry from the doctor's "report" list.
        server.store.add(doctor.uid, "report", written);

        ReportListActivity reports = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        // Fragment 0 is the to-write list; fragment 1, used below, is the finished list.
        Fragment todo = reports.getSupportFragmentManager().getFragments().get(0);
        ListView todoList = todo.getView().findViewById(R.id.listview);
        // Exactly one row is expected, since the second patient's pending entry was removed above.
        assertTrue(idleUntil(() -> todoList.getAdapter().getCount() == 1));
        assertEquals("张三", ((TextView) todoList.getAdapter().getView(0, null, todoList).findViewById(R.id.tv_name)).getText().toString());
        // performItemClick is given a null view, so the list's handler works only from the
        // position (0) and id.
        todoList.performItemClick(null, 0, 0);
        // The "report" extra of the started Intent is the clicked row's Report.
        Intent write = shadowOf(reports).getNextStartedActivity();
        assertEquals(ReportWriteActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("张三", ((Report) write.getSerializableExtra("report")).getCname());

        assertEquals("已完成", ((TextView) reports.findViewById(R.id.tv_finish)).getText().toString());
        // Clicking tv_finish is what shows fragment 1.
        reports.findViewById(R.id.tv_finish).performClick();
        Fragment finish = reports.getSupportFragmentManager().getFragments().get(1);
        ListView finishList = finish.getView().findViewById(R.id.load_more_listview);
        // The load-more list has footer views, so they are subtracted to count report rows; the
        // poll also waits until the fragment is no longer hidden.
        assertTrue(idleUntil(() -> !finish.isHidden() && finishList.getAdapter().getCount() - finishList.getFooterViewsCount() == 1));
        finishList.performItemClick(null, 0, 0);
        // A one-element array lets the lambda keep the Intent once it is found.
        Intent[] preview = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so the short-circuit stops calling
        // it once preview[0] is set; a later call would give null.
        assertTrue(idleUntil(() -> preview[0] != null || (preview[0] = shadowOf(reports).getNextStartedActivity()) != null));
        // The "entity" extra carries the stored report's glucoseCtl, comment included.
        assertEquals("继续保持", ((ReportEntityPOJO) preview[0].getSerializableExtra("entity")).getGlucoseCtl().getComment());
        // Building the preview from that same Intent shows the glucoseCtl desc in
        // tv_sugar_controller.
        ReportPreviewActivity shown = Robolectric.buildActivity(ReportPreviewActivity.class, preview[0]).setup().get();
        assertEquals("控制良好", ((TextView) shown.findViewById(R.id.tv_sugar_controller)).getText().toString());
    }

    @Test
    public void previewOfAWrittenReportSubmitsItToThePatientWhoSeesItUnreadTillHeOpensIt() throws Exception {
        signInDoctor();
        // This drinfo name is what the patient's guide list shows as the row's name further down.
        doctor.info.add("drinfo", JsonParser.parseString("{\"name\":\"陈医生\"}"));
        Store.User zhang = patient("张三", true);
        JsonObject kept = pending(zhang, "张三");
        // Report and ReportEntityPOJO are built through the app's common Gson, from the pending
        // JSON and from a full entity with both glucose sections plus SECTIONS.
        Report report = com.welletix.jkysbase.GsonUtil.getCommonGson().fromJson(kept, Report.class);
        ReportEntityPOJO entity = com.welletix.jkysbase.GsonUtil.getCommonGson().fromJson(
                "{\"glucoseCtl\":{\"level\":\"良好\",\"desc\":\"控制良好\",\"comment\":\"继续保持\"},\"glucoseMon\":{\"comment\":\"早餐后偏高\",\"data\":[]}," + SECTIONS + "}",
                ReportEntityPOJO.class);
        // canSubmit true and isWrite "Write" are the extras under which the preview is expected to
        // label tv_commit as submit.
        ReportPreviewActivity preview = Robolectric.buildActivity(ReportPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportPreviewActivity.class).putExtra("canSubmit", true)
                        .putExtra("entity", entity).putExtra("report", report).putExtra("isWrite", "Write")).setup().get();
        // tv_testing_remark shows the glucoseMon comment from the entity.
        assertEquals("早餐后偏高", ((TextView) preview.findViewById(R.id.tv_testing_remark)).getText().toString());
        assertEquals("提交", ((TextView) preview.findViewById(R.id.tv_commit)).getText().toString());
        preview.findViewById(R.id.tv_commit).performClick();
        // Submission is checked on the store: one finished report appears and the pending list
        // becomes empty.
        assertTrue(idleUntil(() -> server.store.list(doctor.uid, "report").size() == 1));
        assertEquals(0, server.store.list(doctor.uid, "pendingReport").size());
        assertEquals("继续保持", server.store.list(doctor.uid, "report").get(0).getAsJsonObject("glucoseCtl").get("comment").getAsString());

        // The patient finds it among his guides, unread on the service tab until he opens it.
        signIn(zhang.phone);
        // The static page index is set before setup, so the main screen is built from page 0
        // whatever value it held before.
        MainActivity_pt_new.pageIndex = 0;
        ActivityController<MainActivity_pt_new> main = Robolectric.buildActivity(MainActivity_pt_new.class).setup();
        // The red dot is polled for after the service tab is opened.
        main.get().findViewById(R.id.tab_service).performClick();
        // The dot is looked up inside the poll because it may not exist yet; the array keeps it
        // for the final check.
        View[] dot = new View[1];
        assertTrue(idleUntil(() -> (dot[0] = main.get().findViewById(R.id.iv_report_redpoint)) != null && dot[0].getVisibility() == View.VISIBLE));
        HealthGuideActivity guides = Robolectric.buildActivity(HealthGuideActivity.class).setup().get();
        ListView list = guides.findViewById(R.id.load_more_listview);
        // As on the doctor side, footers are subtracted so only the one report row counts.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1));
        assertEquals("陈医生", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(null, 0, 0);
        // The patient's preview is built from the Intent the row click started.
        Activity page = Robolectric.buildActivity(com.ixrelor.area_patient.area_clinic.ReportPreviewActivityNew.class,
                shadowOf(guides).getNextStartedActivity()).setup().get();
        // editText1 fills asynchronously, hence the poll; it shows glucoseCtl's comment, while
        // edt_sugar_monitor shows glucoseMon's.
        assertTrue(idleUntil(() -> "继续保持".equals(((TextView) page.findViewById(R.id.editText1)).getText().toString())));
        assertEquals("早餐后偏高", ((TextView) page.findViewById(R.id.edt_sugar_monitor)).getText().toString());
        // After a pause and resume of the main screen, the dot is expected to be hidden now that
        // the report has been opened.
        main.pause().resume();
        assertTrue(idleUntil(() -> dot[0].getVisibility() == View.GONE));
    }
    @Test
    public void aPendingReportsDueDateTurnsBlueAfterThreeDaysAndRedAfterFive() throws Exception {
        signInDoctor();
        // One day is 86,400,000 ms.
        long day = 24 * 3600 * 1000L;
        for (int late : new int[]{1, 4, 6}) {
            // Each report's dueTime is set to late days plus one second before now on the object
            // pending returned, so 1, 4 and 6 days sit clearly inside the below-three,
            // three-to-five and over-five ranges rather than on a boundary.
            pending(patient("病人" + late, true), "病人" + late).addProperty("dueTime", System.currentTimeMillis() - late * day - 1000);
        }
        ReportListActivity reports = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        ListView todo = reports.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
        // The colour checks assume the rows come in the order the reports were added: 1, 4, then 6
        // days late.
        assertTrue(idleUntil(() -> todo.getAdapter().getCount() == 3));
        int[] colors = new int[3];
        for (int i = 0; i < 3; i++) {
            colors[i] = ((TextView) todo.getAdapter().getView(i, null, todo).findViewById(R.id.tv_time)).getCurrentTextColor();
        }
        assertEquals(Color.BLACK, colors[0]);
        // getCurrentTextColor returns an ARGB int, so the expected colours are ints parsed from
        // their hex strings.
        assertEquals(Color.parseColor("#3fa7de"), colors[1]);
        assertEquals(Color.parseColor("#f84459"), colors[2]);
    }

    /** The report options of the system settings, as the key-value store keeps them (nothing fetches them yet). */
    private static void keepReportOptions() {
        // Four glucoseCtl levels with codes 1 to 4, one diet (code 3), one exercise and one sports
        // rate, stored as a JSON string under the system-setting key.
        KeyValueDBService.getInstance().put(SystemOptionAPI.TASKID.SYSCONF_SYSTEMSETTING, "{\"glucoseCtl\":["
                + "{\"code\":1,\"level\":\"优\",\"desc\":\"血糖控制理想\"},{\"code\":2,\"level\":\"良\",\"desc\":\"血糖控制良好\"},"
                + "{\"code\":3,\"level\":\"中\",\"desc\":\"血糖控制一般\"},{\"code\":4,\"level\":\"差\",\"desc\":\"血糖控制差\"}],"
                + "\"diet\":[{\"code\":3,\"name\":\"1500大卡\"}],\"exercise\":[{\"code\":1,\"name\":\"散步\"}],"
                + "\"sports_rate\":[{\"code\":1,\"name\":\"10分钟\"}]}");
    }

    @Test
    public void writingAReportSubmitsTheChosenLevelWithTheDefaultDietAndSport() throws Exception {
        signInDoctor();
        keepReportOptions();
        JsonObject kept = pending(patient("张三", true), "张三");
        Report report = com.welletix.jkysbase.GsonUtil.getCommonGson().fromJson(kept, Report.class);
        ReportWriteActivity write = Robolectric.buildActivity(ReportWriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportWriteActivity.class).putExtra("report", report)).setup().get();
        // tv_good shows the level of code 1.
        assertEquals("优", ((TextView) write.findViewById(R.id.tv_good)).getText().toString());
        // The week's table has a column of dates and one for each of the 8 timings; the form goes on to the commit.
        assertEquals(9, ((GridView) write.findViewById(R.id.gv_chart)).getNumColumns());
        // A height above zero shows the form was laid out down to the commit button.
        assertTrue(write.findViewById(R.id.tv_commit).getHeight() > 0);
        // tv_bad picks the code-4 level, whose desc then fills editText1.
        write.findViewById(R.id.tv_bad).performClick();
        assertEquals("血糖控制差", ((TextView) write.findViewById(R.id.editText1)).getText().toString());
        write.findViewById(R.id.tv_commit).performClick();
        // The screen finishing is the sign that the submission has returned.
        assertTrue(idleUntil(() -> write.isFinishing()));
        // get(0) is the only report, since no finished report was seeded in this test.
        JsonObject sent = server.store.list(doctor.uid, "report").get(0);
        assertEquals("差", sent.getAsJsonObject("glucoseCtl").get("level").getAsString());
        // dietId 3 is the code of the single diet option, not its position, so the default diet
        // came from the stored options.
        assertEquals(3, sent.getAsJsonObject("diet").getAsJsonArray("data").get(0).getAsJsonObject().get("dietId").getAsInt());
        assertEquals("散步", sent.getAsJsonObject("exercise").getAsJsonArray("data").get(0).getAsJsonObject().get("sportsName").getAsString());
    }

    @Test
    public void aComplicationPickedTwiceIsSubmittedOnce() throws Exception {
        signInDoctor();
        keepReportOptions();
        Report report = com.welletix.jkysbase.GsonUtil.getCommonGson().fromJson(pending(patient("李四", true), "李四"), Report.class);
        ReportWriteActivity write = Robolectric.buildActivity(ReportWriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportWriteActivity.class).putExtra("report", report)).setup().get();
        // Each opening of the picker is followed by the callback it would deliver, with the same
        // arguments both times.
        write.findViewById(R.id.tv_add_complication).performClick();
        write.onComplicationPicked(1, 2, "101");
        write.findViewById(R.id.tv_add_complication).performClick();
        write.onComplicationPicked(1, 2, "101");
        write.findViewById(R.id.tv_commit).performClick();
        assertTrue(idleUntil(() -> write.isFinishing()));
        // The duplicate pick collapses to one entry in the submitted complication data.
        assertEquals(1, server.store.list(doctor.uid, "report").get(0).getAsJsonObject("complication").getAsJsonArray("data").size());
    }

    @Test
    public void outPatientPreviewCarriesTheChosenLevel() throws Exception {
        signInDoctor();
        keepReportOptions();
        OutPatientActivity out = Robolectric.buildActivity(OutPatientActivity.class).setup().get();
        // tv_fine picks the code-2 level.
        out.findViewById(R.id.tv_fine).performClick();
        out.findViewById(R.id.tv_preview).performClick();
        // The preview starts straight from the click, so no polling is needed.
        Intent preview = shadowOf(out).getNextStartedActivity();
        assertEquals(ReportPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("良", ((ReportEntityPOJO) preview.getSerializableExtra("entity")).getGlucoseCtl().getLevel());
    }
}
