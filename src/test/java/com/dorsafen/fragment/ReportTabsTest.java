/*
 * Tests fragments inside the screens that hold them. These are the weekly and monthly report pages
 * with their JavaScript bridge, the course's units and comments, the in-hospital stays in the
 * sugar table, and a return visit date saved from the week table. fragment finds a fragment of a
 * class at any depth. stay and sugar build the hospital JSON records, and childShows reads an
 * expandable list's first child.
 */
package com.dorsafen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.activity.other.ReportEntranceActivity;
import com.dorsafen.activity.other.SugarTableActivity;
import com.dorsafen.activity.trilogy.DiabeteTrilogyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrelor.widget.wheel.SelectTimeView;
import com.ixrelor.widget.wheel.WheelView;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The fragments of the report, course and sugar table screens, inside the screens that hold them. */
public class ReportTabsTest extends ProgramTest {
    /** The fragment of the class that the screen (or a fragment in it) holds, once its view is made. */
    public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        // The list is copied so it can grow while it is walked. Children appended at the end are
        // visited after their parents, making the search breadth-first.
        java.util.List<Fragment> all = new java.util.ArrayList<>(screen.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            // Only a fragment whose view is made matches, so a fragment that exists but is not yet
            // laid out gives null, and callers wait.
            if (type.isInstance(all.get(i)) && all.get(i).getView() != null) {
                return type.cast(all.get(i));
            }
            // Children are added whether or not the parent matched or has a view.
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    @Test
    public void theReportsShowTheWeeklyPageThenTheMonthlyOneThatIsToldOfTheSwitchAndHandedTheUser() throws Exception {
        Store.User user = signIn("13900000081");
        ReportEntranceActivity reports = Robolectric.buildActivity(ReportEntranceActivity.class).setup().get();
        assertTrue(idleUntil(() -> fragment(reports, WeeklyReportFragment.class) != null));
        // The weekly fragment's WebView must have loaded a URL containing week.html.
        assertTrue(shadowOf(fragment(reports, WeeklyReportFragment.class).mWebView).getLastLoadedUrl().contains("week.html"));
        reports.findViewById(R.id.report_Entrance_llRight).performClick();
        assertTrue(idleUntil(() -> fragment(reports, MonthlyReportFragment.class) != null));
        WebView page = fragment(reports, MonthlyReportFragment.class).mWebView;
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("month.html"));
        // A second click on the same button must reach the monthly page as a JavaScript event
        // naming 'month'.
        reports.findViewById(R.id.report_Entrance_llRight).performClick();
        assertTrue(idleUntil(() -> "Lanvavio.fire('onReportChange', 'month')".equals(shadowOf(page).getLastEvaluatedJavascript())));
        // The page asks for the user through the native-call bridge.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "native-call:#1#getUserInfo");
        assertTrue(idleUntil(() -> shadowOf(page).getLastEvaluatedJavascript().startsWith("getUserInfo(")));
        // The comma after the uid makes the match exact, so that a uid of 12 would not match a
        // page giving 123.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"uid\":" + user.uid + ","));
    }

    @Test
    public void theCourseListsItsUnitsAndItsLearnersComments() throws Exception {
        JsonObject unit = new JsonObject();
        unit.addProperty("id", 31);
        unit.addProperty("title", "认识胰岛素");
        unit.addProperty("synopsis", "胰岛素的作用与分类");
        JsonArray units = new JsonArray();
        units.add(unit);
        // A learner's rating, shown with the learner's nickname.
        Store.User learner = BackendStandIn.start().store.userOf("13900000089");
        learner.info.add("myinfo", JsonParser.parseString("{\"nickname\":\"糖友小李\"}"));
        JsonObject rating = new JsonObject();
        rating.addProperty("type", "INSULIN_TEACH");
        rating.addProperty("stars", 5);
        rating.addProperty("updTime", System.currentTimeMillis());
        BackendStandIn.start().store.add(learner.uid, "trilogevaluate", rating);
        JsonObject course = new JsonObject();
        course.addProperty("type", "INSULIN_TEACH");
        course.addProperty("trilogTitle", "胰岛素课堂");
        course.addProperty("length", 600000);
        course.add("knowledges", units);
        BackendStandIn.start().store.add(0, "trilog", course);
        signIn("13900000082");
        DiabeteTrilogyActivity screen = Robolectric.buildActivity(DiabeteTrilogyActivity.class,
                new Intent().putExtra("type", "INSULIN_TEACH")).setup().get();
        assertTrue(idleUntil(() -> fragment(screen, TutorialsFragment.class) != null && fragment(screen, CommentsFragment.class) != null));
        ListView tutorials = fragment(screen, TutorialsFragment.class).lvTutorials;
        assertTrue(HomeTabsTest.rowShows(tutorials, "认识胰岛素") && HomeTabsTest.rowShows(tutorials, "胰岛素的作用与分类"));
        screen.findViewById(R.id.tv_comments_tutorial).performClick();
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(fragment(screen, CommentsFragment.class).lvComments, "糖友小李")));
        // On mobile data a unit asks before it plays.
        tutorials.getAdapter().getView(0, null, tutorials).findViewById(R.id.root_task).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // While the dialog shows, no screen has been started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theInHospitalTabListsEachStayWithItsOwnSugars() throws Exception {
        Store.User user = signIn("13900000083");
        BackendStandIn server = BackendStandIn.start();
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 86400000L;
        long now = System.currentTimeMillis();
        // Stay 1 runs from 10 to 8 days ago, and sugar 1, 9 days ago, falls inside it; stay 2
        // starts 3 days ago, and sugar 2, 2 days ago, comes after that. hospitalId links each
        // sugar to its stay.
        server.store.add(user.uid, "hospitalstay", stay(1, "市第一医院", now - 10 * day, now - 8 * day));
        server.store.add(user.uid, "hospitalstay", stay(2, "省人民医院", now - 3 * day, 0));
        server.store.add(user.uid, "sugar", sugar(1, now - 9 * day, 5.6f));
        server.store.add(user.uid, "sugar", sugar(2, now - 2 * day, 8.3f));
        SugarTableActivity table = Robolectric.buildActivity(SugarTableActivity.class).setup().get();
        // The click on tv_bluetooth is what brings up the in-and-out-of-hospital fragment.
        table.findViewById(R.id.tv_bluetooth).performClick();
        assertTrue(idleUntil(() -> fragment(table, SugarListInAndOutHospitalFragment.class) != null));
        fragment(table, SugarListInAndOutHospitalFragment.class).getView().findViewById(R.id.in_hospital_tv).performClick();
        assertTrue(idleUntil(() -> fragment(table, SugarListInHospitalFragment.class) != null));
        ExpandableListView stays = fragment(table, SugarListInHospitalFragment.class).getView().findViewById(R.id.lv_record);
        // The latest stay comes first and opens with its sugars; the earlier one loads its own when opened.
        assertTrue(idleUntil(() -> stays.getExpandableListAdapter().getGroupCount() == 2 && childShows(stays, 0, "8.3")));
        assertTrue(HomeTabsTest.shows(stays.getExpandableListAdapter().getGroupView(0, true, null, stays), "省人民医院"));
        // Expanding group 1 makes the earlier stay load its own sugars, which the wait below
        // checks.
        stays.expandGroup(1);
        assertTrue(idleUntil(() -> childShows(stays, 1, "5.6")));
        assertTrue(childShows(stays, 0, "8.3"));
    }

    @Test
    public void aReturnVisitDatePickedInTheWeekTableShowsWhenTheTableOpensAnew() throws Exception {
        Store.User user = signIn("13900000084");
        SugarTableActivity table = Robolectric.buildActivity(SugarTableActivity.class).setup().get();
        assertTrue(idleUntil(() -> fragment(table, SugarWeekFragment.class) != null
                && "请填写日期".equals(((TextView) table.findViewById(R.id.sugar_revisit_time)).getText().toString())));
        assertEquals(View.VISIBLE, table.findViewById(R.id.revisit_layout).getVisibility());
        table.findViewById(R.id.sugar_revisit_time).performClick();
        SelectTimeView picker = (SelectTimeView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Reaches the year wheel through the popup's layout: the first child of the content view's
        // second child.
        WheelView year = (WheelView) ((ViewGroup) ((ViewGroup) picker.getContentView()).getChildAt(1)).getChildAt(0);
        year.setCurrentItem(year.getCurrentItem() + 1);
        // Telling the picker that scrolling finished writes the date into the text view at once,
        // before OK is pressed.
        picker.onScrollingFinished(year);
        String picked = ((TextView) table.findViewById(R.id.sugar_revisit_time)).getText().toString();
        assertTrue(picked, picked.matches("\\d{4}-\\d\\d-\\d\\d"));
        picker.mTvOk.performClick();
        // OK sends the date to the server, where it is kept as scheduledDate in the user's info.
        assertTrue(idleUntil(() -> user.info.has("scheduledDate")));

        // A new table screen must read the date back from the server and show the same text.
        SugarTableActivity again = Robolectric.buildActivity(SugarTableActivity.class).setup().get();
        assertTrue(idleUntil(() -> fragment(again, SugarWeekFragment.class) != null
                && picked.equals(((TextView) again.findViewById(R.id.sugar_revisit_time)).getText().toString())));
    }

    private static boolean childShows(ExpandableListView list, int group, String text) {
        // The group must report more than one child, and only the first child's view is checked.
        return list.getExpandableListAdapter().getChildrenCount(group) > 1
                && HomeTabsTest.shows(list.getExpandableListAdapter().getChildView(group, 0, false, null, list), text);
    }

    private static JsonObject stay(int hospitalId, String name, long in, long out) {
        JsonObject stay = new JsonObject();
        stay.addProperty("hospitalId", hospitalId);
        stay.addProperty("hospitalName", name);
        stay.addProperty("inDay", in);
        stay.addProperty("outDay", out);
        return stay;
    }

    private static JsonObject sugar(int hospitalId, long time, float value) {
        JsonObject sugar = new JsonObject();
        sugar.addProperty("hospitalId", hospitalId);
        sugar.addProperty("collectTiming", 2);
        sugar.addProperty("collectTime", time);
        sugar.addProperty("value", value);
        // Source 10, the same source the hospital reading in SugarInputScreensTest uses.
        sugar.addProperty("source", 10);
        return sugar;
    }
}
