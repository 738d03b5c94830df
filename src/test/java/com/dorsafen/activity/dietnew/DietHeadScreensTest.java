/*
 * Checks that the diet pack's head (title, synopsis, popularity) reaches the diet home and the
 * plate choice screen, either handed over in an intent or fetched by the choice screen itself.
 * Each test first makes sure the catalog holds one FOOD pack, signs in a fresh number, builds the
 * activity with Robolectric and polls with idleUntil until the asynchronous load has filled the
 * views.
 */
package com.dorsafen.activity.dietnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.activity.diet.DietChoiceActivity;
import com.dorsafen.activity.diet.DietHomeActivity;
import com.dorsafen.result.ServiceHeadData;
import com.google.gson.JsonObject;

import backend.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The head of the diet service pack (title, synopsis, counts) on the diet home and the plate choice. */
public class DietHeadScreensTest extends ProgramTest {
    /** The diet pack of the catalog, put there once for the tests of this class. */
    private static void dietPack() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        // The pack is stored under uid 0 as catalog data, and the lookup by type stops repeated
        // calls from adding a second FOOD pack, so either test can run first.
        if (server.store.find(0, "servicepack", "type", "FOOD") == null) {
            JsonObject pack = new JsonObject();
            pack.addProperty("type", "FOOD");
            pack.addProperty("title", "控糖饮食");
            pack.addProperty("synopsis", "每日三餐搭配");
            pack.addProperty("popularityCount", 25600);
            server.store.add(0, "servicepack", pack);
        }
    }

    @Test
    public void theDietHomeShowsTheHeadAndHandsItToTheMealsPlates() throws Exception {
        dietPack();
        signIn("13900000071");
        DietHomeActivity home = Robolectric.buildActivity(DietHomeActivity.class).setup().get();
        TextView title = home.findViewById(R.id.health_head_title);
        // The head arrives asynchronously, so the title is polled; once it matches, the synopsis
        // and popularity are read directly.
        assertTrue(idleUntil(() -> "控糖饮食".equals(title.getText().toString())));
        assertEquals("每日三餐搭配", ((TextView) home.findViewById(R.id.health_head_content)).getText().toString());
        // A popularityCount of 25600 is expected to show as 2万, a count in units of ten thousand
        // with the remainder dropped.
        assertEquals("人气 2万", ((TextView) home.findViewById(R.id.health_head_popularity)).getText().toString());
        // A meal with no plate chosen opens the plates with the head.
        assertTrue(idleUntil(() -> "今天".equals(((TextView) home.findViewById(R.id.diet_home_tab_content)).getText().toString())));
        assertTrue("the breakfast is on the screen", home.findViewById(R.id.diet_home_typeImg0).getHeight() > 0);
        home.findViewById(R.id.diet_home_typeImg0).performClick();
        Intent plates = shadowOf(home).getNextStartedActivity();
        assertEquals(DietChoiceActivity.class.getName(), plates.getComponent().getClassName());
        // The head travels as the serializable extra bean, so the plate screen opened from the
        // home need not fetch it.
        assertEquals("控糖饮食", ((ServiceHeadData) plates.getSerializableExtra("bean")).getTitle());
    }

    @Test
    public void thePlatesOpenedWithoutTheHeadLoadIt() throws Exception {
        dietPack();
        signIn("13900000074");
        // As the plate page's change button opens them: the meal only.
        DietChoiceActivity plates = Robolectric.buildActivity(DietChoiceActivity.class, new Intent().putExtra("dineType", "LAUNCH")).setup().get();
        TextView title = plates.findViewById(R.id.health_head_title);
        // With no bean extra the screen has to load the head itself, and the title is polled until
        // that load lands.
        assertTrue(idleUntil(() -> "控糖饮食".equals(title.getText().toString())));
        assertEquals("人气 2万", ((TextView) plates.findViewById(R.id.health_head_popularity)).getText().toString());
    }
}
