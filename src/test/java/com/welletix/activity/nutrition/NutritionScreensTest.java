package com.welletix.activity.nutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The nutrition assessment: its introduction, the options the user picks, and the advice for them. */
public class NutritionScreensTest extends ProgramTest {
    /**
     * Builds a record holding only a code and a name; the advice records below pass a null name,
     * which JsonObject.addProperty stores as JsonNull.
     */
    private static JsonObject item(String code, String name) {
        JsonObject option = new JsonObject();
        option.addProperty("code", code);
        option.addProperty("name", name);
        return option;
    }

    @Test
    public void theIntroShowsTheOverviewAndOpensTheGoals() throws Exception {
        signIn("13900000211");
        JsonObject intro = new JsonObject();
        intro.addProperty("overview", "合理膳食是控糖的基础");
        JsonArray goals = new JsonArray();
        JsonObject goal = new JsonObject();
        goal.addProperty("title", "控制体重");
        goal.addProperty("content", "BMI 保持在 18.5~24");
        goals.add(goal);
        intro.add("goal", goals);
        // The intro is stored under owner 0, not under the signed-in user's uid, and the screen
        // still finds it.
        BackendStandIn.start().store.add(0, "nutritionIntro", intro);

        NutritionKnowActivity know = Robolectric.buildActivity(NutritionKnowActivity.class).setup().get();
        TextView overview = (TextView) know.findViewById(R.id.tv_overview);
        assertTrue(idleUntil(() -> "合理膳食是控糖的基础".equals(overview.getText().toString())));
        // Tapping the goal-setting row must start the list screen with the type extra set to 0;
        // the default of -1 makes a missing extra fail the assertion.
        know.findViewById(R.id.ll_setting_target).performClick();
        Intent next = shadowOf(know).getNextStartedActivity();
        assertEquals(0, next.getIntExtra("type", -1));

        // The list screen is built from that very Intent, so it sees the same type extra; the one
        // seeded goal gives one row, and its title view holds the goal's title.
        NutritionListActivity goalsScreen = Robolectric.buildActivity(NutritionListActivity.class, next).setup().get();
        ListView list = (ListView) goalsScreen.findViewById(R.id.nutrition_listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("控制体重", ((TextView) row.findViewById(R.id.tv_nutrition_title)).getText().toString());
    }

    @Test
    public void thePickedOptionsGiveTheirAdviceLedByTheirNames() throws Exception {
        signIn("13900000212");
        Store store = BackendStandIn.start().store;
        // Option A carries sub-item A1 in itemList and option B has none, so the assessment shows
        // two top-level rows.
        JsonObject parent = item("A", "消化道症状");
        JsonArray items = new JsonArray();
        items.add(item("A1", "腹胀"));
        parent.add("itemList", items);
        store.add(0, "nutritionOption", parent);
        store.add(0, "nutritionOption", item("B", "体重下降"));
        // Each triple is code, title and content, so advice is keyed by the same code as the
        // option it answers: one for A1 and one for B.
        for (String[] a : new String[][]{{"A1", "少食多餐", "每日 5~6 餐"}, {"B", "增加能量", "每日加 300 千卡"}}) {
            JsonObject advice = item(a[0], null);
            advice.addProperty("title", a[1]);
            advice.addProperty("content", a[2]);
            store.add(0, "nutritionAdvice", advice);
        }

        NutritionAssessOptionActivity assess = Robolectric.buildActivity(NutritionAssessOptionActivity.class).setup().get();
        ListView list = (ListView) assess.findViewById(R.id.lv_nutrition_assess_option);
        // The count is 2, not 3, because A1 sits inside A's row rather than being a row of its
        // own.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        View first = list.getAdapter().getView(0, null, list);
        // The first row's sub-item container holds a CheckBox for each entry of A's itemList, and
        // child 0 is A1.
        CheckBox sub = (CheckBox) ((android.view.ViewGroup) first.findViewById(R.id.ll_nutrition_option_items)).getChildAt(0);
        sub.performClick();
        // Idles the main looper so any work the click posted has run before submit is pressed.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assess.findViewById(R.id.btn_submit).performClick();
        // Submitting finishes the assessment, and the list screen it starts must carry type 2.
        assertTrue(idleUntil(assess::isFinishing));
        Intent next = shadowOf(assess).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("type", -1));

        NutritionListActivity advice = Robolectric.buildActivity(NutritionListActivity.class, next).setup().get();
        ListView rows = (ListView) advice.findViewById(R.id.nutrition_listView);
        // Two rows are a leading row naming the picked item and then A1's advice; B was not
        // picked, so its advice does not appear.
        assertEquals(2, rows.getAdapter().getCount());
        View lead = rows.getAdapter().getView(0, null, rows);
        // The leading row's title is a fixed prefix followed by the picked sub-item's name.
        assertEquals("您目前的状态：腹胀", ((TextView) lead.findViewById(R.id.tv_nutrition_title)).getText().toString());
        View one = rows.getAdapter().getView(1, null, rows);
        assertEquals("少食多餐", ((TextView) one.findViewById(R.id.tv_nutrition_title)).getText().toString());
        assertEquals("每日 5~6 餐", ((TextView) one.findViewById(R.id.tv_nutrition_content)).getText().toString());
    }

    @Test
    public void nothingPickedIsRefused() throws Exception {
        signIn("13900000213");
        // Nothing is seeded here; the test waits until submit is visible, then taps it with
        // nothing checked and expects a toast and no started activity.
        NutritionAssessOptionActivity assess = Robolectric.buildActivity(NutritionAssessOptionActivity.class).setup().get();
        View submit = assess.findViewById(R.id.btn_submit);
        assertTrue(idleUntil(() -> submit.getVisibility() == View.VISIBLE));
        submit.performClick();
        assertEquals("请选择目前症状后提交", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(assess).getNextStartedActivity());
    }
}
