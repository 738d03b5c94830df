package com.welletix.activity.nutrition;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The nutrition advice list: built from the assessment's result as the option screen hands it on. */
public class NutritionScreensTest extends ProgramTest {
    @Test
    public void theAdviceListIsLedByTheIntroThenOneRowAnAdvice() {
        NutritionAssessResultPOJO result = new Gson().fromJson("{\"intro\":\"您目前的状态：腹胀\",\"adviseList\":["
                + "{\"title\":\"少食多餐\",\"content\":\"每日 5~6 餐\"},{\"title\":\"增加能量\",\"content\":\"每日加 300 千卡\"}]}",
                NutritionAssessResultPOJO.class);
        Intent intent = new Intent().putExtra("nutritionAssessResultPOJO", result).putExtra("type", 2).putExtra("title", "营养建议");
        NutritionListActivity advice = Robolectric.buildActivity(NutritionListActivity.class, intent).setup().get();
        ListView rows = (ListView) advice.findViewById(R.id.nutrition_listView);
        assertEquals(3, rows.getAdapter().getCount());
        View lead = rows.getAdapter().getView(0, null, rows);
        assertEquals("您目前的状态：腹胀", ((TextView) lead.findViewById(R.id.tv_nutrition_title)).getText().toString());
        View one = rows.getAdapter().getView(2, null, rows);
        assertEquals("增加能量", ((TextView) one.findViewById(R.id.tv_nutrition_title)).getText().toString());
        assertEquals("每日加 300 千卡", ((TextView) one.findViewById(R.id.tv_nutrition_content)).getText().toString());
    }

    @Test
    public void withoutItsExtraTheListIsEmpty() {
        NutritionListActivity goals = Robolectric.buildActivity(NutritionListActivity.class,
                new Intent().putExtra("type", 0).putExtra("title", "营养治疗目标")).setup().get();
        ListView rows = (ListView) goals.findViewById(R.id.nutrition_listView);
        assertEquals(0, rows.getAdapter().getCount());
    }
}
