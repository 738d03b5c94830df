package com.welletix.area_patient.area_clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.welletix.jkyswidget.MyRecycleView.YRecycleView;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** The modular clinic screens: the doctor search, and the list of the health guides that doctors gave the patient. */
public class SearchDoctorScreensTest extends ProgramTest {
    /**
     * Gives the store user for the mobile a drinfo with a name and a hospital, which the search
     * matches on and the rows show.
     */
    private static Store.User doctor(String mobile, String name, String hospital) throws Exception {
        Store.User doctor = BackendStandIn.start().store.userOf(mobile);
        JsonObject drinfo = new JsonObject();
        drinfo.addProperty("name", name);
        drinfo.addProperty("hospital", hospital);
        doctor.info.add("drinfo", drinfo);
        return doctor;
    }

    /**
     * RecyclerView creates view holders only for positions inside a laid-out viewport, so the list
     * is scrolled to the position and laid out 480 wide and up to 100000 tall before the holder is
     * looked up; without the layout, findViewHolderForAdapterPosition returns null.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 100000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aSearchByNameListsTheMatchingDoctorsAndARowOpensHisPage() throws Exception {
        Store.User wang = doctor("13900000311", "王建国", "市人民医院");
        doctor("13900000312", "张伟", "市中医院");
        signIn("13900000313");
        SearchDoctorActivity activity = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        EditText search = (EditText) activity.findViewById(R.id.edt_search);
        search.setText("建国");
        // The search runs when the field receives the search editor action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_doctors);
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        // Only the doctor whose name contains the query is listed; the other seeded doctor is left
        // out.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("王建国", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("市人民医院", ((TextView) row.findViewById(R.id.tv_hospital)).getText().toString());

        // The rlt container in the row is the click target; it starts the detail screen with the
        // doctor's uid as the long extra conId.
        row.findViewById(R.id.rlt).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoctorDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(wang.uid, next.getLongExtra("conId", 0));
    }

    @Test
    public void aNameNoDoctorHasShowsTheEmptyPageAndNoNameAsksForOne() throws Exception {
        signIn("13900000314");
        SearchDoctorActivity activity = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        EditText search = (EditText) activity.findViewById(R.id.edt_search);
        // With the field still empty, the search is refused with a toast, which is checked without
        // idling.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入医生姓名后再查找", ShadowToast.getTextOfLatestToast());

        search.setText("无此医生");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View empty = activity.findViewById(R.id.rlt_no_data);
        // A query that matches no one shows the no-data view and hides the list.
        assertTrue(idleUntil(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.lv_doctors).getVisibility());
    }

    @Test
    public void aFurtherPageOfTheSearchIsAddedBelowUntilNoneFollows() throws Exception {
        // The 21 doctors have distinct mobiles and share a name prefix, so the search spans two
        // pages.
        for (int i = 1; i <= 21; i++) {
            doctor("1390000" + (3330 + i), "孙医生" + i, "");
        }
        signIn("13900000316");
        SearchDoctorActivity activity = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        EditText search = (EditText) activity.findViewById(R.id.edt_search);
        search.setText("孙医生");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        YRecycleView list = (YRecycleView) activity.findViewById(R.id.lv_doctors);
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        // The first page holds 20 rows, leaving one for the next page, and the list is not yet
        // marked as having no more data.
        assertEquals(20, list.getAdapter().getItemCount());
        assertFalse(list.isNoMoreData());

        activity.onLoadMore();
        // The second page adds the 21st doctor at position 20 and marks the list as having no more
        // data.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 21));
        assertEquals("孙医生21", ((TextView) row(list, 20).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(list.isNoMoreData());
    }

    @Test
    public void aFurtherPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        for (int i = 1; i <= 21; i++) {
            doctor("1390000" + (3360 + i), "钱医生" + i, "");
        }
        signIn("13900000317");
        BackendStandIn server = BackendStandIn.start();
        SearchDoctorActivity activity = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        EditText search = (EditText) activity.findViewById(R.id.edt_search);
        search.setText("钱医生");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        YRecycleView list = (YRecycleView) activity.findViewById(R.id.lv_doctors);
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        assertEquals(20, list.getAdapter().getItemCount());
        Field routes = BackendStandIn.class.getDeclaredField("routes");
        routes.setAccessible(true);
        String path = "/api/consultant/1.0/list_consultant_searchName";
        BackendStandIn.Handler doctors = ((Map<String, BackendStandIn.Handler>) routes.get(server)).get(path);
        AtomicBoolean failed = new AtomicBoolean();
        // route replaces the handler for the path; the replacement records that it was hit and
        // answers with a server error.
        server.route(path, request -> {
            failed.set(true);
            return backend.Endpoints.error("SERVER_ERROR", "服务器错误");
        });
        try {
            // Scrolling to the end asks for the next page, which now fails; the finally block
            // restores the real handler even if the wait fails, so later requests get real
            // results.
            scrollToEnd(list);
            assertTrue(idleUntil(failed::get));
        } finally {
            server.route(path, doctors);
        }
        // The condition scrolls again on every check, because the failed page is asked for again
        // only on a later scroll; it passes once the 21st row has arrived.
        assertTrue(idleUntil(() -> {
            scrollToEnd(list);
            return list.getAdapter().getItemCount() == 21;
        }));
    }

    /** The user scrolls the list up and then down to its end. */
    private static void scrollToEnd(RecyclerView list) {
        // A fixed 480 by 300 layout gives the list a viewport to scroll in, and the up-then-down
        // pair makes each call end with a downward scroll to the bottom, even when the list
        // already sits there.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
    }

    @Test
    public void theReportListShowsTheGuidesAndOnlyAFinishedOneOpensItsPreview() throws Exception {
        Store.User user = signIn("13900000315");
        Store store = BackendStandIn.start().store;
        // One guide has rptStatus 1 and the other 0, so the list holds one finished guide and one
        // pending guide.
        store.add(user.uid, "healthGuide", guide(31501, "刘医生", 1));
        store.add(user.uid, "healthGuide", guide(31502, "周医生", 0));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReportFragment fragment = new ReportFragment();
        // commitNow adds the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.load_more_listview);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > 0));
        assertEquals(2, list.getAdapter().getItemCount());
        // The pending guide, stored second, is expected at position 0.
        View unfinished = row(list, 0);
        assertEquals("周医生", ((TextView) unfinished.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("待医生填写", ((TextView) unfinished.findViewById(R.id.tv_time)).getText().toString());
        unfinished.performClick();
        // Tapping a pending guide only shows a toast, and no activity is started.
        assertEquals("待医生填写完成,才能查看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        View finished = row(list, 1);
        assertEquals("已完成", ((TextView) finished.findViewById(R.id.tv_time)).getText().toString());
        finished.performClick();
        // A finished guide starts the preview with its rptId as a long extra.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ReportPreviewActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals(31501, next.getLongExtra("rptId", 0));
    }

    /**
     * Every guide gets conId 7 and dueTime 0; only rptId, the doctor name and rptStatus differ
     * between them.
     */
    private static JsonObject guide(long rptId, String doctor, int status) {
        JsonObject guide = new JsonObject();
        guide.addProperty("rptId", rptId);
        guide.addProperty("conId", 7);
        guide.addProperty("conName", doctor);
        guide.addProperty("dueTime", 0L);
        guide.addProperty("rptStatus", status);
        return guide;
    }
}
