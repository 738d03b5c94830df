package com.dorsafen.activity.diet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.fragment.HomeTabsTest;
import com.google.gson.JsonObject;

import backend.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The older diet screens: a plate's energy shares, the plate chosen for the diet home, a meal's plate changed on its day, the guide's rule. */
public class DietPlateScreensTest extends ProgramTest {
    @Test
    public void aPlateShowsItsEnergySharesAndOnceChosenIsTheMealOfTheDietHome() throws Exception {
        // cid 7 is checked later as the extra the choice list passes to the detail; the macros
        // drive the energy shares shown there.
        JsonObject recipe = new JsonObject();
        recipe.addProperty("cid", 7);
        recipe.addProperty("dineType", "BREAKFAST");
        recipe.addProperty("title", "燕麦早餐");
        recipe.addProperty("introduceInfo", "燕麦粥一碗，鸡蛋一个");
        recipe.addProperty("feature", "低升糖");
        recipe.addProperty("protein", 20);
        recipe.addProperty("fat", 10);
        recipe.addProperty("carbohydrate", 50);
        BackendStandIn.start().store.add(0, "recipe", recipe);
        JsonObject incentive = new JsonObject();
        incentive.addProperty("task", "FOOD_INPUT");
        incentive.addProperty("message", "记录饮食 +5云币");
        // The FOOD_INPUT message is what the diet home must show as a toast once the meal is
        // recorded.
        BackendStandIn.start().store.add(0, "incentive", incentive);
        signIn("13900000033");
        // The diet home, where the meal's plate is chosen from.
        ActivityController<DietHomeActivity> home = Robolectric.buildActivity(DietHomeActivity.class).setup();
        TextView day = home.get().findViewById(R.id.diet_home_tab_content);
        // The "今天" label shows the home has finished loading for today before the choice screen is
        // opened.
        assertTrue(idleUntil(() -> "今天".equals(day.getText().toString())));
        // The plate list of breakfast opens a plate.
        DietChoiceActivity choice = Robolectric.buildActivity(DietChoiceActivity.class, new Intent()
                .putExtra("dineType", "BREAKFAST").putExtra("eatingTime", System.currentTimeMillis())).setup().get();
        ListView plates = choice.findViewById(R.id.diet_choice_ScListView);
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(plates, "燕麦早餐")));
        // Clicks row 0 with no view; the seeded recipe is the only row, so the started intent must
        // carry its cid.
        plates.performItemClick(null, 0, 0);
        Intent opened = shadowOf(choice).getNextStartedActivity();
        assertEquals(7, opened.getIntExtra("cid", -1));
        DietDetailPlateActivity plate = Robolectric.buildActivity(DietDetailPlateActivity.class, opened).setup().get();
        TextView carbohydrate = plate.findViewById(R.id.diet_detail_num1);
        // 50 g x 4 kcal of 20 x 4 + 10 x 9 + 50 x 4 = 370 kcal.
        assertTrue(idleUntil(() -> "54.1%".equals(carbohydrate.getText().toString())));
        // Protein gives 20 x 4 = 80 kcal of 370, and 80 / 370 = 0.2162, shown as 21.6%.
        assertEquals("21.6%", ((TextView) plate.findViewById(R.id.diet_detail_num2)).getText().toString());
        plate.findViewById(R.id.diet_detail_commit).performClick();
        // Commit starts the diet home only after asynchronous work, so the test waits with peek,
        // which leaves the intent queued for the get that follows.
        assertTrue(idleUntil(() -> shadowOf(plate).peekNextStartedActivity() != null));
        Intent back = shadowOf(plate).getNextStartedActivity();
        assertEquals(DietHomeActivity.class.getName(), back.getComponent().getClassName());

        // The single diet home takes the chosen plate in, and the meal's reward is shown.
        home.pause().newIntent(back).resume();
        TextView breakfast = home.get().findViewById(R.id.diet_home_typeContent0);
        assertTrue(idleUntil(() -> "燕麦粥一碗，鸡蛋一个".equals(breakfast.getText().toString())));
        assertTrue(idleUntil(() -> ShadowToast.showedToast("记录饮食 +5云币")));
    }

    @Test
    public void aMealsPlateChangedFromItsDetailIsKeptOnTheMealsDay() throws Exception {
        JsonObject recipe = new JsonObject();
        recipe.addProperty("cid", 8);
        recipe.addProperty("dineType", "LUNCH");
        recipe.addProperty("title", "杂粮午餐");
        BackendStandIn server = BackendStandIn.start();
        server.store.add(0, "recipe", recipe);
        signIn("13900000034");
        // Captured once so the detail's extra and the final day check use the same instant.
        long eatingTime = System.currentTimeMillis();
        // The diet home opens the detail of a meal that has a plate; its button changes the plate.
        DietDetailPlateActivity detail = Robolectric.buildActivity(DietDetailPlateActivity.class, new Intent()
                .putExtra("dineType", "LUNCH").putExtra("eatingTime", eatingTime).putExtra("changeFlag", 1).putExtra("cid", 8)).setup().get();
        detail.findViewById(R.id.diet_detail_commit).performClick();
        // Built from the intent the detail started, so the choice screen receives the detail's own
        // extras, not ones set here.
        DietChoiceActivity choice = Robolectric.buildActivity(DietChoiceActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView plates = choice.findViewById(R.id.diet_choice_ScListView);
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(plates, "杂粮午餐")));
        plates.performItemClick(null, 0, 0);
        DietDetailPlateActivity plate = Robolectric.buildActivity(DietDetailPlateActivity.class, shadowOf(choice).getNextStartedActivity()).setup().get();
        plate.findViewById(R.id.diet_detail_commit).performClick();
        assertTrue(idleUntil(() -> shadowOf(plate).peekNextStartedActivity() != null));
        // The plate is kept on the day of the meal (not on the day of time 0).
        JsonObject chosen = server.store.find(0, "dietchoice", "cid", "8");
        long day = chosen.get("day").getAsLong();
        // The stored day must fall within the 24 hours (86,400,000 ms) up to eatingTime, as the
        // start of that day does; eating at 15:00 gives a 15-hour gap, while a day of 0 fails
        // because the gap is decades.
        assertTrue(day <= eatingTime && eatingTime - day < 86400000L);
    }

    @Test
    public void theGuideShowsTheRuleForComplicationsAndGoesBack() throws Exception {
        JsonObject rule = new JsonObject();
        rule.addProperty("type", "COMPLICATION");
        rule.addProperty("content", "合并肾病时限制蛋白质摄入");
        BackendStandIn.start().store.add(0, "dietrule", rule);
        signIn("13900000032");
        DietGuideActivity guide = Robolectric.buildActivity(DietGuideActivity.class).setup().get();
        TextView content = guide.findViewById(R.id.diet_guide_content);
        assertTrue(idleUntil(() -> "合并肾病时限制蛋白质摄入".equals(content.getText().toString())));
        guide.findViewById(R.id.diet_guide_back).performClick();
        // The back button must finish the guide, not start another screen.
        assertTrue(guide.isFinishing());
    }
}
