/*
 * Robolectric tests of the sport screens. Some build a screen from a hand-made intent, such as a
 * read-only result. Others seed BackendStandIn's store with users, sport records, plans, the sport
 * catalog or week tasks, sign in, and wait with idleUntil for the screens to load. The plan test
 * chains the screens: each intent taken from shadowOf(...).getNextStartedActivity builds the next
 * activity, and the started SportService intent is run through buildService so that ending the
 * session passes through the service. The helpers walking, record, tasksOf and text build the
 * seeded JSON and read views back.
 */
package com.dorsafen.activity.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.adapter.DoExercisesRecycleAdapter;
import com.dorsafen.result.SportResultData;
import com.dorsafen.result.SportTask;
import com.dorsafen.result.SportingSaveData;
import com.dorsafen.fragment.HomeTabsTest;
import com.dorsafen.service.SportService;
import com.dorsafen.view.CustomMarkStar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The sport flow screens: a past session's result, shown read-only as the records list opens it; the users'
 * rank; a sport plan from the sport home, the session it starts and the heart rate and feeling its result keeps; the
 * week's plan and today's tasks of it on the sport home. */
public class SportFlowScreensTest extends ProgramTest {
    @Test
    public void aPastResultShowsItsStarsTimesHeartRateAndFeeling() throws Exception {
        // Feedback 3 gives three stars. The 90 seconds and the 1800-second target are shown as
        // 01:30 and /30:00. A heart rate of 0 shows 未记录, and the evaluation LOW is the feeling
        // that is shown.
        SportResultData result = new SportResultData();
        result.setFeedback(3);
        result.setFeedbackText("继续保持");
        result.setTargetStep(3000);
        result.setUserStep(2500);
        result.setUserValidStep(2400);
        result.setUserSportSeconds(90);
        result.setTargetSportSeconds(1800);
        result.setUserHeartRate(0);
        result.setEvaluate("LOW");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportResultActivity.class);
        // readonly makes the result screen display the stored feeling in cb_selfmark_2 with that
        // feeling's label, and hides the other choices, as cb_selfmark_0 being INVISIBLE shows.
        intent.putExtra("readonly", true);
        intent.putExtra("result", result);

        SportResultActivity screen = Robolectric.buildActivity(SportResultActivity.class, intent).setup().get();
        assertEquals(3, ((CustomMarkStar) screen.findViewById(R.id.custom_star)).getStarNumbers());
        assertEquals("继续保持", text(screen, R.id.tv_feedbacktext));
        // No accelerometer under test: the step row shows the target steps and the times instead.
        assertEquals("3000", text(screen, R.id.tv_sportstep_target));
        assertEquals("01:30", text(screen, R.id.tv_step_now));
        assertEquals("/30:00", text(screen, R.id.tv_step_all));
        // With the times shown in the step row, the separate sport-time row is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_sporttime).getVisibility());
        assertEquals("未记录", text(screen, R.id.tv_heartrate_target));
        assertEquals(true, ((CheckBox) screen.findViewById(R.id.cb_selfmark_2)).isChecked());
        assertEquals("轻松", text(screen, R.id.cb_selfmark_2));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.cb_selfmark_0).getVisibility());
    }

    @Test
    public void theRankListsTheUsersByTheCaloriesTheyBurned() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        // userOf gives each phone a user in the store, and the nickname is placed under myinfo,
        // where the rank reads names from.
        Store.User light = server.store.userOf("13900000051");
        light.info.add("myinfo", JsonParser.parseString("{\"nickname\":\"小李\"}"));
        Store.User strong = server.store.userOf("13900000052");
        strong.info.add("myinfo", JsonParser.parseString("{\"nickname\":\"老王\"}"));
        // 小李 burns 120 kcal, and 老王 burns 200 + 150 = 350 kcal over two records.
        server.store.add(light.uid, "sport", record(120));
        server.store.add(strong.uid, "sport", record(200));
        server.store.add(strong.uid, "sport", record(150));
        // The signed-in third user has no sport records, so the rank has exactly two rows.
        signIn("13900000053");

        SportsRankActivity rank = Robolectric.buildActivity(SportsRankActivity.class).setup().get();
        ListView list = rank.findViewById(R.id.sports_rank_gridview);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 2));
        assertEquals("老王", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.rank_name_tv)).getText().toString());
        // The top row sums both of 老王's records, 350 kcal, and so comes before 小李's 120.
        assertEquals("消耗350千卡", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.rank_right_tv)).getText().toString());
        assertEquals("小李", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.rank_name_tv)).getText().toString());
    }

    @Test
    public void aPlanStartsTheSessionWithItsTargetsAndItsResultKeepsTheHeartRateAndFeeling() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        JsonObject plan = new JsonObject();
        plan.addProperty("id", 7);
        plan.addProperty("title", "饭后快走");
        plan.addProperty("targetStep", 4000);
        plan.addProperty("targetSportSeconds", 1800);
        plan.addProperty("targetHeartRate", 110);
        // Uid 0 holds records shared by every user, such as the plans and the sport catalog that
        // walking adds.
        server.store.add(0, "sportplan", plan);
        Store.User user = signIn("13900000054");

        // The sport home offers the plan on a day without sports; the plan opens its detail.
        SportIndexActivity home = Robolectric.buildActivity(SportIndexActivity.class).setup().get();
        ListView list = home.findViewById(R.id.id_stickynavlayout_innerscrollview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        // The first row of the sport home is the plan offered for a day without sports.
        list.getAdapter().getView(0, null, list).findViewById(R.id.sport_item_root).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        SportDetailActivity detail = Robolectric.buildActivity(SportDetailActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> "饭后快走".equals(text(detail, R.id.tv_sport_title))));
        // A targetSportSeconds of 1800 is shown as 30:00.
        assertEquals("30:00", text(detail, R.id.tv_sporttime_target));
        assertEquals("4000", text(detail, R.id.tv_sportstep_target));
        detail.findViewById(R.id.tv_startsport).performClick();
        Intent timing;
        // getNextStartedService takes each intent off the queue, so the loop discards the services
        // started earlier until it reaches SportService.
        do { // past the services the app started before (the chat's)
            timing = shadowOf(detail).getNextStartedService();
        } while (!SportService.class.getName().equals(timing.getComponent().getClassName()));
        Intent sporting = shadowOf(detail).getNextStartedActivity();
        assertEquals(SportingActivity.class.getName(), sporting.getComponent().getClassName());
        assertEquals("饭后快走", sporting.getStringExtra("title"));
        SportingSaveData save = (SportingSaveData) sporting.getSerializableExtra("detail");
        // The seconds target is carried in milliseconds: 1800 s becomes 1,800,000.
        assertEquals(1800000L, save.getSportTargetTime());
        assertEquals(4000, save.getStepTarget());
        assertEquals(110, save.getHeartrateTarget());

        // The session screen shows the targets; its 结束 stops the service, which hands the workout in, and the
        // result opens.
        ActivityController<SportingActivity> session = Robolectric.buildActivity(SportingActivity.class, sporting).setup();
        assertEquals("4000", text(session.get(), R.id.tv_sportstep_target));
        assertEquals("/30:00", text(session.get(), R.id.tv_step_all));
        // Robolectric records started services without running them, so the service is created and
        // given the start intent by hand before the session ends.
        Robolectric.buildService(SportService.class, timing).create().startCommand(0, 1);
        // On the session screen tv_startsport ends the workout, and the confirm dialog's positive
        // button must be pressed to go on.
        session.get().findViewById(R.id.tv_startsport).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> shadowOf(session.get()).peekNextStartedActivity() != null));
        Intent result = shadowOf(session.get()).getNextStartedActivity();
        assertEquals(SportResultActivity.class.getName(), result.getComponent().getClassName());
        session.pause().stop().destroy();

        // 完成 keeps the heart rate (120 on the picker's first open) and 适中 on that workout, back on the sport home.
        SportResultActivity done = Robolectric.buildActivity(SportResultActivity.class, result).setup().get();
        done.findViewById(R.id.tv_et_heartrate_target).performClick();
        done.findViewById(R.id.rl_selfmark_1).performClick();
        // btn_right_tv is the title bar's 完成, which hands the heart rate and the feeling in.
        done.findViewById(com.welletix.sociallib.R.id.btn_right_tv).performClick();
        assertTrue(idleUntil(done::isFinishing));
        // The workout is found among the user's records by the plan's title.
        JsonObject workout = server.store.find(user.uid, "workout", "title", "饭后快走");
        assertEquals(120, workout.get("userHeartRate").getAsInt());
        assertEquals("MIDDLE", workout.get("evaluate").getAsString());
        // The sport home stays open through the whole flow and is checked again after the result
        // screen has finished.
        assertFalse(home.isFinishing());

        // The home's today lists the workout again with them; its read-only result shows them.
        assertTrue(idleUntil(() -> list.getAdapter().getItem(0) instanceof SportResultData
                && ((SportResultData) list.getAdapter().getItem(0)).getUserHeartRate() == 120));
        list.getAdapter().getView(0, null, list).findViewById(R.id.sport_item_root).performClick();
        SportResultActivity record = Robolectric.buildActivity(SportResultActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("120", text(record, R.id.tv_heartrate_target));
        // In read-only mode the feeling block is shown, with the chosen 适中 in cb_selfmark_2.
        assertEquals(View.VISIBLE, record.findViewById(R.id.mark_view).getVisibility());
        assertEquals("适中", text(record, R.id.cb_selfmark_2));
    }

    @Test
    public void startBeforeThePlanHasArrivedStartsNoSession() throws Exception {
        BackendStandIn.start();
        signIn("13900000054");
        // The detail is built without extras and before any plan has loaded, so clicking start
        // must start nothing.
        SportDetailActivity detail = Robolectric.buildActivity(SportDetailActivity.class).setup().get();
        detail.findViewById(R.id.tv_startsport).performClick();
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void theWeekPlanShowsEachDaysSports() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        Store.User user = signIn("13900000058");
        // The task is on WEDNESDAY, lasts 30 minutes and has status 1.
        server.store.add(user.uid, "weektask", walking(server, "WEDNESDAY", 30, 1));

        SportPlanActivity plan = Robolectric.buildActivity(SportPlanActivity.class).setup().get();
        ExpandableListView days = plan.findViewById(R.id.expand_lv);
        ExpandableListAdapter adapter = days.getExpandableListAdapter();
        // Group 2 holds Wednesday's task, so the groups run from Monday at 0. tasksOf gives -1
        // until the plan has loaded.
        assertTrue(idleUntil(() -> tasksOf(adapter, 2) == 1));
        assertEquals(7, adapter.getGroupCount());
        assertEquals(0, adapter.getChildrenCount(0));
        View wednesday = adapter.getChildView(2, 0, true, null, days);
        assertEquals("快走", ((TextView) wednesday.findViewById(R.id.sport_plan_name)).getText().toString());
        // The value stored in userSportSeconds is shown as minutes: 30 becomes 30分钟.
        assertEquals("30分钟", ((TextView) wednesday.findViewById(R.id.sport_time)).getText().toString());
    }

    @Test
    public void theSportHomeShowsTodaysTasksOfThePlanWithTheirMinutesAndWhetherDone() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        Store.User user = signIn("13900000045");
        // DayOfWeek.name() gives the upper-case English name, for example MONDAY, in the same form
        // as WEDNESDAY above, so the task falls on today.
        server.store.add(user.uid, "weektask", walking(server, java.time.LocalDate.now().getDayOfWeek().name(), 20, 0));

        DoExercisesActivity home = Robolectric.buildActivity(DoExercisesActivity.class).setup().get();
        View root = home.findViewById(android.R.id.content);
        assertTrue(idleUntil(() -> HomeTabsTest.drawn(root, "快走") && HomeTabsTest.drawn(root, "20分钟")));
        assertEquals(View.GONE, home.findViewById(R.id.rest_tv).getVisibility());
        // Status 0 counts as done, so finish_tv is shown and rest_tv is hidden.
        assertEquals("status 0 is done", View.VISIBLE, home.findViewById(R.id.finish_tv).getVisibility());
    }

    @Test
    public void todaysTasksBoundAgainWithOneTaskFewerShowOnlyTheTaskLeft() throws Exception {
        List<SportTask.SportsTasksEntity> tasks = new ArrayList<>();
        for (String name : new String[] {"快走", "慢跑"}) {
            // Each task is parsed from JSON with status 1, 20 as userSportSeconds and a nested
            // sport name.
            tasks.add(new Gson().fromJson("{\"status\":1,\"userSportSeconds\":20,\"sportType\":{\"sportsName\":\""
                    + name + "\"}}", SportTask.SportsTasksEntity.class));
        }
        // The adapter is given an empty first list and the tasks list itself, which the test later
        // changes in place.
        DoExercisesRecycleAdapter adapter = new DoExercisesRecycleAdapter(
                RuntimeEnvironment.getApplication(), new ArrayList<>(), tasks, null);
        // One holder of view type 0 is created and then bound twice.
        RecyclerView.ViewHolder today = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(today, 0);
        // After the second task is removed from the shared list, binding the same holder again
        // must show only 快走, with no 慢跑 left over from the first binding.
        tasks.remove(1);
        adapter.onBindViewHolder(today, 0);
        assertTrue(HomeTabsTest.shows(today.itemView, "快走"));
        assertFalse(HomeTabsTest.shows(today.itemView, "慢跑"));
    }

    /** A task of the week's plan: the catalog's sport 快走 (302, put in the catalog once) for minutes on a weekday. */
    private static JsonObject walking(BackendStandIn server, String weekday, int minutes, int status) {
        // The catalog is added only if the category is not there yet, so calling this twice adds
        // it once.
        if (server.store.find(0, "sporttype", "id", "30") == null) {
            JsonObject walking = new JsonObject();
            // 快走 is stored as a sub-sport with id 302 inside the category 有氧运动, id 30.
            walking.addProperty("id", 302);
            walking.addProperty("sportsName", "快走");
            JsonArray sports = new JsonArray();
            sports.add(walking);
            JsonObject aerobic = new JsonObject();
            aerobic.addProperty("id", 30);
            aerobic.addProperty("sportsName", "有氧运动");
            aerobic.add("subSportList", sports);
            server.store.add(0, "sporttype", aerobic);
        }
        JsonObject task = new JsonObject();
        task.addProperty("weekday", weekday);
        // sportId points at the catalog's sub-sport 302, where the screens find the name 快走.
        task.addProperty("sportId", 302);
        task.addProperty("userSportSeconds", minutes);
        task.addProperty("status", status);
        return task;
    }

    /** The tasks of a day; the adapter holds the days' lists only once the plan has come (else none). */
    private static int tasksOf(ExpandableListAdapter adapter, int day) {
        try {
            // getChildrenCount throws IndexOutOfBoundsException before the days' lists exist, and
            // -1 stands for "not loaded yet".
            return adapter.getChildrenCount(day);
        } catch (IndexOutOfBoundsException notYet) {
            return -1;
        }
    }

    private static JsonObject record(long calories) {
        JsonObject record = new JsonObject();
        // calorieBurn is the only field, and it is the one the rank adds up.
        record.addProperty("calorieBurn", calories);
        return record;
    }

    private static String text(android.app.Activity a, int id) {
        // The view must be a TextView, or a subclass such as CheckBox, for the cast to hold.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
