/*
 * Drives the new diet flow from end to end: a food bank put into the catalog, a tap on the
 * breakfast row of the day's meals, the food choice screen that opens for it, and a saved choice
 * that shows up as intake when the meals screen is opened again. The BackendStandIn store is the
 * state checked at each step, first for the saved diet record and then for the intake line drawn
 * from it.
 */
package com.dorsafen.activity.dietnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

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

/** The new diet screens: the day's meals from the records, and foods chosen from the food bank. */
public class DietScreensTest extends ProgramTest {
    @Test
    public void aMealTappedOpensTheFoodBankWhoseChoiceIsSavedAndCounted() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        JsonObject rice = new JsonObject();
        rice.addProperty("id", 501);
        rice.addProperty("name", "米饭");
        rice.addProperty("count", 100);
        rice.addProperty("countUnit", "克");
        rice.addProperty("heatCount", 116);
        rice.addProperty("heatCountUnit", "千卡");
        JsonArray foods = new JsonArray();
        foods.add(rice);
        JsonObject bank = new JsonObject();
        bank.addProperty("name", "主食");
        bank.add("foods", foods);
        // Stored under uid 0 as the catalog, so the choice screen can list it for the user signed
        // in below.
        server.store.add(0, "foodbank", bank);
        Store.User user = signIn("13900000031");

        DietMainActivityNew home = Robolectric.buildActivity(DietMainActivityNew.class).setup().get();
        RecyclerView meals = home.findViewById(R.id.rv_diets);
        // The rows are bound only after the day's records load, so the loop below can find the
        // breakfast row only once it is drawn.
        assertTrue(idleUntil(() -> HomeTabsTest.drawn(meals, "早餐")));
        for (int i = 0; i < meals.getChildCount(); i++) {
            // Only the first row showing 早餐 is clicked; the break keeps a later match from
            // starting a second screen.
            if (HomeTabsTest.shows(meals.getChildAt(i), "早餐")) {
                meals.getChildAt(i).performClick();
                break;
            }
        }
        // peekNextStartedActivity waits without taking the intent, and getNextStartedActivity then
        // takes it.
        assertTrue(idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent choose = shadowOf(home).getNextStartedActivity();
        assertEquals(ChoiceFoodActivity.class.getName(), choose.getComponent().getClassName());
        // Breakfast is passed as type 1, and the saved diet record must carry the same type.
        assertEquals(1, choose.getIntExtra("type", 0));

        ChoiceFoodActivity choice = Robolectric.buildActivity(ChoiceFoodActivity.class, choose).setup().get();
        View root = choice.findViewById(android.R.id.content);
        assertTrue(idleUntil(() -> HomeTabsTest.drawn(root, "米饭")));
        ListView list = HomeTabsTest.listShowing(root, "米饭");
        // Position 0 is the rice, the only food in the bank; the click opens a detail dialog whose
        // tv_chose adds it to the choice before tv_save sends it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.tv_chose).performClick();
        choice.findViewById(R.id.tv_save).performClick();
        // The save is asynchronous: first the record appears in the user's diet list, then the
        // screen finishes.
        assertTrue(idleUntil(() -> !server.store.list(user.uid, "diet").isEmpty()));
        assertTrue(idleUntil(choice::isFinishing));
        List<JsonObject> eaten = server.store.list(user.uid, "diet");
        assertEquals(501, eaten.get(0).get("foodId").getAsLong());
        assertEquals(1, eaten.get(0).get("type").getAsInt());

        DietMainActivityNew again = Robolectric.buildActivity(DietMainActivityNew.class).setup().get();
        View shown = again.findViewById(R.id.rv_diets);
        // The expected intake is the rice's 116 kcal scaled by the saved count and rounded, so a
        // count of 1.5 would give 174; 1800 is the suggested intake the line shows.
        assertTrue(idleUntil(() -> HomeTabsTest.drawn(shown, "建议摄入 1800 千卡，已摄入 " + Math.round(116 * eaten.get(0).get("count").getAsFloat()) + " 千卡")));
    }
}
