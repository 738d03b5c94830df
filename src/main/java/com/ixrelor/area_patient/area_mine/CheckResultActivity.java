/*
 * Shows the suggested check categories from the HealthGuidePOJO passed in the Intent and lets
 * CheckAdapter collect values for their items. On confirm, each category becomes a
 * Diabetes.Checkresult whose items copy the suggested values and then take any value the adapter
 * holds under the key content_code. The list is stored on HealthFileActivity and on the Diabetes
 * passed in, and the screen closes.
 */
package com.ixrelor.area_patient.area_mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 检查结果
 */
public class CheckResultActivity extends BaseActivity {

    private ListView listView;
    private RelativeLayout categoryHeader;
    private CheckAdapter checkAdapter;
    private HealthGuidePOJO guide;
    private HealthGuidePOJO.HealthGuideInfo guideInfo;
    private List<HealthGuidePOJO.SuggestCheckInfoList> checkInfos;
    private Diabetes diabetes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_select_drug);
        setTitle("检查结果");
        getRightView("确定").setOnClickListener(this);
        guide = (HealthGuidePOJO) getIntent().getSerializableExtra(
                "healthGuidePOJO");
        diabetes = (Diabetes) getIntent().getSerializableExtra("diabetes");
        initViews();
        showCheckList();
    }


    /**
     * Binds the adapter only when the guide, its info and its check list are all present.
     * Otherwise the list stays empty and checkAdapter stays null.
     */
    private void showCheckList() {
        if (guide != null) {
            guideInfo = guide.getHealthGuideInfo();
            if (guideInfo != null) {
                checkInfos = guideInfo.getSuggestCheckInfoList();
                if (checkInfos != null) {
                    checkAdapter = new CheckAdapter(context,checkInfos,diabetes);
                    listView.setAdapter(checkAdapter);
                }
            }
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.import_listView);
        categoryHeader = (RelativeLayout) findViewById(R.id.rlt_category_name);
        categoryHeader.setVisibility(View.GONE);
    }



    /**
     * editedValues must be read from the adapter before toCheckResult runs, because fillCheckItem
     * uses that field. Any exception, including one from a null checkAdapter, is printed, and the
     * screen stays open because finish is skipped.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            switch (v.getId()) {
                case R.id.btn_right_tv:
                    List<Diabetes.Checkresult> checkresults = new ArrayList<>();
                    editedValues = checkAdapter.getEditedValues();
                    for (HealthGuidePOJO.SuggestCheckInfoList checkInfo : checkInfos) {
                        checkresults.add(toCheckResult(checkInfo));
                    }
                    HealthFileActivity.checkresultList = checkresults;
                    diabetes.setCheckresultList(checkresults);
                    HealthFileActivity.diabetes = diabetes;
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the category's name, code and URL and builds one SuggestCheckItem per suggested item.
     * The adapter's current values are fetched once per category and passed down.
     */
    private Diabetes.Checkresult toCheckResult(HealthGuidePOJO.SuggestCheckInfoList checkInfo) {
        Diabetes.Checkresult checkResult = new Diabetes.Checkresult();
        Map<String, String> valueMap = checkAdapter.getCurrentValues();
        checkResult.setCategoryName(checkInfo.getCategoryName());
        checkResult.setCategoryCode(checkInfo.getCategoryCode());
        checkResult.setCategoryUrl(checkInfo.getCategoryUrl());
        List<Diabetes.SuggestCheckItem> suggestCheckItemList = new ArrayList<>();
        List<HealthGuidePOJO.SuggestCheckItemList> suggestItems = checkInfo.getSuggestCheckItemList();
        for (int i = 0; i < suggestItems.size(); i ++) {
            fillCheckItem(valueMap, suggestCheckItemList, suggestItems, i);
        }
        checkResult.setSuggestCheckItemList(suggestCheckItemList);
        return checkResult;
    }

    /**
     * Set in onClick just before the results are built. It is null until then, and while null
     * fillCheckItem skips it.
     */
    Map<String, String> editedValues = null;
    /**
     * Values are applied in order: the suggested value first, then an edited value under the same
     * key, then a current value, so valueMap wins when both maps hold the key. Example: content
     * "TC" with code "5" gives the key "TC_5".
     */
    private void fillCheckItem(Map<String, String> valueMap, List<Diabetes.SuggestCheckItem> suggestCheckItemList, List<HealthGuidePOJO.SuggestCheckItemList> suggestItems, int i) {
        HealthGuidePOJO.SuggestCheckItemList item = suggestItems.get(i);
        String itemKey = item.getContent() + "_" + item.getCode();
        Diabetes.SuggestCheckItem suggestCheckItem = new Diabetes.SuggestCheckItem();
        suggestCheckItem.setCode(item.getCode());
        suggestCheckItem.setContent(item.getContent());
        suggestCheckItem.setValue(item.getValue());
        suggestCheckItem.setUnit(item.getUnit());
        suggestCheckItemList.add(suggestCheckItem);

        // Scanning the keys for equality works like a containsKey lookup. itemKey is never null
        // here, because string concatenation always yields a string.
        if (editedValues != null) {
            for (String key : editedValues.keySet()) {
                if (itemKey != null && itemKey.equals(key)) {
                    suggestCheckItem.setValue(editedValues.get(itemKey));
                    break;
                }
            }
        }
        if (valueMap != null) {
            for (String key : valueMap.keySet()) {
                if (itemKey != null && itemKey.equals(key)) {
                    suggestCheckItem.setValue(valueMap.get(itemKey));
                    break;
                }
            }
        }
    }


}
