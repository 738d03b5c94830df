/*
 * One list screen for three kinds of nutrition content, chosen by the "type" extra. Type 0 lists
 * the goal items and type 1 the principle items of a passed NutritionAssessIntroPOJO. Type 2
 * converts a passed NutritionAssessResultPOJO into the same Item form through buildItems. The
 * title comes from the "title" extra, and the resulting items, possibly null, go to a
 * NutritionListAdapter.
 */
package com.welletix.activity.nutrition;

import android.os.Bundle;
import android.widget.ListView;

import cn.daltevik.wentang.R;

import com.welletix.adapter.NutritionListAdapter;
import com.welletix.activity.base.TaskActivity;
import com.ixrelor.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *	营养评估通用ListActivity
 */
public class NutritionListActivity extends TaskActivity {
    // UI
    private ListView listView;

    // Data
    private int type;
    private NutritionListAdapter adapter;
    private List<NutritionAssessIntroPOJO.Item> items;
    private NutritionAssessIntroPOJO introData;
    private NutritionAssessResultPOJO resultData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传递数据
        String title = getIntent().getStringExtra("title");
        // A missing extra defaults to 0, the goal list, and values other than 0, 1 or 2 leave
        // items null.
        type = getIntent().getIntExtra("type", 0);
        setTitle(title);

        if(type == 0) {
            // 营养治疗目标
            introData = (NutritionAssessIntroPOJO)getIntent().getSerializableExtra("nutritionAssessIntroPOJO");
            if(introData != null) items = introData.getGoal();

            // 采集路径
            LogUtil.addLog(context, "page-nutrition-aim");
        } else if(type == 1) {
            // 营养治疗原则
            introData = (NutritionAssessIntroPOJO)getIntent().getSerializableExtra("nutritionAssessIntroPOJO");
            if(introData != null) items = introData.getPrinciple();

            // 采集路径
            LogUtil.addLog(context, "page-nutrition-principle");
        } else if(type == 2) {
            // 营养建议Item列表
            resultData = (NutritionAssessResultPOJO)getIntent().getSerializableExtra("nutritionAssessResultPOJO");
            items = buildItems(resultData);
            // 采集路径
            LogUtil.addLog(context, "page-nutrition-result");
        }
        // The layout is set only after type has been read, because each branch just fills items
        // and logs a page event.
        setMainContentView(R.layout.activity_nutrition_list);
        listView = (ListView)findViewById(R.id.nutrition_listView);
        adapter = new NutritionListAdapter(context, items);
        listView.setAdapter(adapter);
    }

    /**
     * 构建营养建议Items列表
     */
    private List<NutritionAssessIntroPOJO.Item> buildItems(NutritionAssessResultPOJO result) {
        // Returns null when result is null or when any step throws, so the caller never gets a
        // partial list.
        List<NutritionAssessIntroPOJO.Item> items = null;
        if(result != null) {
            try {
                items = new ArrayList<NutritionAssessIntroPOJO.Item>();

                // The first row carries only the intro as its title, with no content, and then
                // there is one row per advice with its title and content. An intro plus two
                // advices gives three items.
                NutritionAssessIntroPOJO.Item item = new NutritionAssessIntroPOJO.Item();
                item.setTitle(result.getIntro());
                items.add(item);

                List<NutritionAssessResultPOJO.Advise> adviseList = result.getAdviseList();
                // A null advice list still yields the single intro row.
                if(adviseList != null) {
                    for(NutritionAssessResultPOJO.Advise o : adviseList) {
                        item = new NutritionAssessIntroPOJO.Item();
                        item.setContent(o.getContent());
                        item.setTitle(o.getTitle());
                        items.add(item);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                items = null;
            }
        }
        return items;
    }
}
