/*
 * Seeds a catalog group holding one sport, and a weight of 70 in the user's info. The test then
 * walks DoExercisesActivity's add button into ChoiceSportActivity, the item tap into the edit
 * dialog and its save into a stored sport record. Each step hands on through the started Intent or
 * the latest shown dialog. A second DoExercisesActivity built afterwards reads the saved record
 * back as the day's sums and sport.
 */
package com.dorsafen.activity.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.fragment.HomeTabsTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The sport screens: the sport home, choosing a sport from the catalog, its calories from the user's weight, the record saved. */
public class SportScreensTest extends ProgramTest {
    @Test
    public void aChosenSportShowsItsCaloriesForTheUsersWeightAndIsRecorded() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        JsonObject running = new JsonObject();
        running.addProperty("id", 301);
        running.addProperty("sportsName", "跑步");
        running.addProperty("factor", 0.1);
        running.addProperty("desc", "慢跑\\n保持呼吸均匀");
        JsonArray sports = new JsonArray();
        sports.add(running);
        JsonObject aerobic = new JsonObject();
        aerobic.addProperty("id", 30);
        aerobic.addProperty("sportsName", "有氧运动");
        aerobic.add("subSportList", sports);
        // The sport is reachable only through the group's subSportList; the group is kept under 0,
        // not the user's uid.
        server.store.add(0, "sporttype", aerobic);
        Store.User user = signIn("13900000041");
        JsonObject myinfo = new JsonObject();
        myinfo.addProperty("weight", 70);
        // The weight goes into the user's info under myinfo, where the calories shown in the
        // dialog take it from.
        user.info.add("myinfo", myinfo);

        // The sport home's add button opens the choice for the day shown.
        DoExercisesActivity home = Robolectric.buildActivity(DoExercisesActivity.class).setup().get();
        // Waits for the status text the home draws for a day with no sport, before the add button
        // is tapped.
        assertTrue(idleUntil(() -> HomeTabsTest.drawn(home.findViewById(android.R.id.content), "今日运动未达标")));
        home.findViewById(R.id.add_sport_tv).performClick();
        Intent chosen = shadowOf(home).getNextStartedActivity();
        assertEquals(ChoiceSportActivity.class.getName(), chosen.getComponent().getClassName());
        // Built from the started Intent, so the choice screen gets the extras the home put on it.
        ChoiceSportActivity choice = Robolectric.buildActivity(ChoiceSportActivity.class, chosen).setup().get();
        View root = choice.findViewById(android.R.id.content);
        assertTrue(idleUntil(() -> HomeTabsTest.drawn(root, "跑步")));
        ListView list = HomeTabsTest.listShowing(root, "跑步");
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        TextView calories = edit.findViewById(R.id.caloriestv);
        // 210 equals 0.1 × 70 × 30: the sport's factor, the weight and the 30 minutes the dialog
        // starts with; the wait covers calories filled in after the dialog shows.
        assertTrue(idleUntil(() -> "210".equals(calories.getText().toString())));
        assertEquals("30", ((TextView) edit.findViewById(R.id.sport_minutes_tv)).getText().toString());
        edit.findViewById(R.id.savetv).performClick();
        assertTrue(idleUntil(() -> !server.store.list(user.uid, "sport").isEmpty()));
        List<JsonObject> records = server.store.list(user.uid, "sport");
        assertEquals(301, records.get(0).get("sportId").getAsLong());
        assertEquals(210, records.get(0).get("calorieBurn").getAsLong());
        // The record keeps 30 in userSportSeconds, the same number the minutes field shows.
        assertEquals(30, records.get(0).get("userSportSeconds").getAsInt());

        // Back on the sport home, the day's sums and the sport done.
        DoExercisesActivity again = Robolectric.buildActivity(DoExercisesActivity.class).setup().get();
        View day = again.findViewById(android.R.id.content);
        assertTrue(idleUntil(() -> HomeTabsTest.drawn(day, "210") && HomeTabsTest.drawn(day, "跑步") && HomeTabsTest.drawn(day, "今日运动达标")));
    }
}
