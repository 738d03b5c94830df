package com.dorsafen.activity.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.dbservice.SportDataDbService;
import com.dorsafen.result.SportResultData;
import com.dorsafen.result.SportingSaveData;
import com.google.gson.JsonObject;
import com.ixrelor.base.LoginUtil;
import com.welletix.tools.ClickUtils;

import backend.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The older sport home: the plans offered on a day without sports, a past day's workouts and the result they open,
 * the week before fetched on paging back, the cached workouts handed in for the user signed in. */
public class SportPlanScreensTest extends ProgramTest {
    @Test
    public void aTodayWithoutSportsOffersThePlansAndOneOpensItsDetail() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        JsonObject plan = new JsonObject();
        plan.addProperty("id", 71);
        plan.addProperty("title", "餐后散步");
        plan.addProperty("synopsis", "饭后半小时慢走");
        // The plan and the service pack head are kept under 0 rather than a user's uid, while the
        // workouts in the later tests go under the uid signIn returns.
        server.store.add(0, "sportplan", plan);
        JsonObject head = new JsonObject();
        head.addProperty("type", "SPORTS");
        head.addProperty("title", "运动管理");
        // hasReport "NO" is what the GONE check on report_sport_id below pairs with.
        head.addProperty("hasReport", "NO");
        head.addProperty("remark", "每天饭后走三十分钟");
        server.store.add(0, "servicepack", head);
        signIn("13900000071");

        SportIndexActivity home = Robolectric.buildActivity(SportIndexActivity.class).setup().get();
        ListView list = home.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Waits for everything that arrives after setup: the tab for today, more than one adapter
        // entry and the banner title taken from the pack head.
        assertTrue(idleUntil(() -> "今天".equals(text(home, R.id.sport_home_tab_content)) && list.getAdapter() != null
                && list.getAdapter().getCount() > 1 && "运动管理".equals(text(home, R.id.tv_commenbanner_title))));
        // getView with a null convertView inflates a fresh row for position 0, so its fields can
        // be read without the list having laid out children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("餐后散步", ((TextView) row.findViewById(R.id.tv_sport_item_title)).getText().toString());
        assertEquals("饭后半小时慢走", ((TextView) row.findViewById(R.id.tv_sportitem_des)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.report_sport_id).getVisibility());
        assertEquals("每天饭后走三十分钟", text(home, R.id.tv_remark));
        row.findViewById(R.id.sport_item_root).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(SportDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id must be put as a long: getLongExtra returns the default 0, not 71, for an int
        // extra.
        assertEquals(71L, detail.getLongExtra("id", 0));
    }

    @Test
    public void yesterdaysWorkoutShowsItsTimeAndStepsAndOpensItsResult() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Hour 20 keeps the workout inside yesterday whatever the current time; minutes and
        // seconds stay as they are now.
        yesterday.set(Calendar.HOUR_OF_DAY, 20);
        JsonObject workout = new JsonObject();
        workout.addProperty("uuid", "night-run-72");
        workout.addProperty("title", "夜跑");
        workout.addProperty("sportTime", yesterday.getTimeInMillis());
        // sportTargetTime is in milliseconds: 1800000 ms is the 1800 target seconds asserted on
        // the opened result.
        workout.addProperty("sportTargetTime", 1800000L);
        // 90 seconds is the 01:30 duration in the row text, minutes and seconds each zero-padded
        // to two digits.
        workout.addProperty("userSportSeconds", 90);
        workout.addProperty("userValidStep", 2400);
        server.store.add(signIn("13900000072").uid, "workout", workout);

        SportIndexActivity home = Robolectric.buildActivity(SportIndexActivity.class).setup().get();
        // Waits for today's tab first, so the left tap steps back from loaded data.
        assertTrue(idleUntil(() -> "今天".equals(text(home, R.id.sport_home_tab_content))));
        tap(home.findViewById(R.id.sport_home_tab_left));
        ListView list = home.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // One stored workout yields two adapter entries; only position 0 is checked.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("夜跑", ((TextView) row.findViewById(R.id.tv_sport_item_title)).getText().toString());
        assertEquals("运动时长01:30，有效步数2400", ((TextView) row.findViewById(R.id.tv_sportitem_des)).getText().toString());
        row.findViewById(R.id.sport_item_root).performClick();
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(SportResultActivity.class.getName(), result.getComponent().getClassName());
        // A past workout opens its result with readonly true.
        assertTrue(result.getBooleanExtra("readonly", false));
        SportResultData shown = (SportResultData) result.getSerializableExtra("result");
        assertEquals(1800, shown.getTargetSportSeconds());
    }

    @Test
    public void pastTheLoadedWeekTheLeftTabFetchesTheWeekBefore() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        // The workout sits seven days back, which is why the loop below taps the left tab seven
        // times.
        weekAgo.set(Calendar.HOUR_OF_DAY, 9);
        JsonObject workout = new JsonObject();
        workout.addProperty("title", "晨练");
        workout.addProperty("sportTime", weekAgo.getTimeInMillis());
        server.store.add(signIn("13900000076").uid, "workout", workout);

        SportIndexActivity home = Robolectric.buildActivity(SportIndexActivity.class).setup().get();
        assertTrue(idleUntil(() -> "今天".equals(text(home, R.id.sport_home_tab_content))));
        // The first answer holds the seven days up to today; the seventh step back asks for the week before.
        for (int day = 1; day <= 7; day++) {
            tap(home.findViewById(R.id.sport_home_tab_left));
        }
        // A day other than today is labelled with its yyyy-MM-dd date, which the wait compares
        // against.
        String shown = new SimpleDateFormat("yyyy-MM-dd").format(weekAgo.getTime());
        ListView list = home.findViewById(R.id.id_stickynavlayout_innerscrollview);
        assertTrue(idleUntil(() -> shown.equals(text(home, R.id.sport_home_tab_content)) && list.getAdapter().getCount() == 2));
        assertEquals("晨练", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_sport_item_title)).getText().toString());
        // Once the shown day lies before today, the right tab is visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.sport_home_tab_r).getVisibility());
    }

    @Test
    public void afterAUserSwitchTheSportHomeHandsInOnlyTheNewUsersCachedWorkouts() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        Context app = RuntimeEnvironment.getApplication();
        // Workouts of three days ago (the sport service caches each as it starts), one by each user of the phone.
        long day = System.currentTimeMillis() - 3 * 86400000L;
        signIn("13900000074");
        LoginUtil.setLoginInfo(false);
        SportDataDbService.getInstance(app).putData(session("cached-74", day));
        // The second sign-in is the user the screen then works for; its uid is where the upload
        // must land.
        long uid = signIn("13900000075").uid;
        LoginUtil.setLoginInfo(false);
        // One minute earlier than cached-74, so the two sessions differ in time as well as in
        // user.
        SportDataDbService.getInstance(app).putData(session("cached-75", day - 60000));

        Robolectric.buildActivity(SportIndexActivity.class).setup();
        // Done when cached-75 is stored under the second uid and getAllCache returns null, so the
        // cache ends empty even though cached-74 is never sent, as checked next.
        assertTrue(idleUntil(() -> server.store.find(uid, "workout", "title", "cached-75") != null
                && SportDataDbService.getInstance(app).getAllCache() == null));
        // The stream runs while holding the list's monitor, so it walks the received requests as
        // one consistent list.
        synchronized (server.received) {
            assertTrue(server.received.stream().noneMatch(r -> r.body.contains("cached-74")));
        }
    }

    private static SportingSaveData session(String title, long time) {
        SportingSaveData session = new SportingSaveData();
        // genUUID gives each session its own id before it is cached.
        session.genUUID();
        session.setTitle(title);
        session.setSportTime(time);
        return session;
    }

    /** A tap past the screens' guard against repeated taps (its last time stays from an earlier test's clock). */
    private static void tap(View view) throws Exception {
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // lastClickTime is static, hence the null target; setting it to 0 puts any current clock
        // far past the last click.
        last.set(null, 0L);
        view.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
