/*
 * Shows nutrition assessment options, collects the option codes the user has ticked, and submits
 * them to get nutrition advice. Options come first from a cached string under the
 * "nutrition-assess-option" preference key and then from a fresh request. Both paths end in
 * showOptions, which builds the adapter once and afterwards only swaps its list. handleResult
 * routes responses by request name: option data refreshes the list, and an assessment result opens
 * NutritionListActivity with type 2 and finishes this screen. The submit button stays hidden until
 * some options are shown.
 */
package com.welletix.activity.nutrition;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.daltevik.wentang.R;

import com.welletix.adapter.NutritionOptionAdapter;
import com.welletix.activity.base.TaskActivity;
import com.ixrelor.preference.PreferenceHelper;
import com.ixrelor.network.MTBeanFactory;
import com.ixrelor.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	营养评估选项
 */
public class NutritionAssessOptionActivity extends TaskActivity {
    // UI
    private ListView optionListView;
    private NutritionOptionAdapter optionAdapter;
    private Button submitButton;

    // Data
    private NutritionAssessOptionPOJO assessOption;
    private NutritionAssessResultPOJO resultData;
    private List<NutritionAssessOptionPOJO.Option> options;

    /**
     * Codes from the last submit attempt; null when no options had loaded.
     */
    private List<String> selectedCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_nutrition_assess_option);
        setTitle("目前状态");

        optionListView = (ListView)findViewById(R.id.lv_nutrition_assess_option);
        submitButton = (Button)findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(this);
        // Kept hidden until showOptions has data, so a screen with no options cannot be submitted.
        submitButton.setVisibility(View.GONE);


        // Cached options appear at once, and the request below may then replace them.
        loadCachedOptions();
        requestOptions();

        // 采集路径
        LogUtil.addLog(context, "page-nutrition-option");
    }

    private void requestOptions() {
        // 获取所有营养评估症状
        sendRequest(null, "nutrition-assess-option", true, true);
    }

    @Override
    public void handleResult(String what, Object o) {
        if("nutrition-assess-option".equals(what)) {
            // 获取所有营养评估症状
            assessOption = (NutritionAssessOptionPOJO) o;
            showOptions();
        } else if("nutrition-assess-result".equals(what)) {
            // 提交得到评估结果
            resultData = (NutritionAssessResultPOJO) o;
            Intent intent = new Intent(this, NutritionListActivity.class);
            intent.putExtra("nutritionAssessResultPOJO", resultData);
            // Type 2 tells NutritionListActivity to build its rows from this result.
            intent.putExtra("type", 2);
            intent.putExtra("title", "营养建议");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == submitButton) {
            // 提交营养评估
            selectedCodes = collectSelectedCodes();
            // A null list means no options were loaded and collectSelectedCodes has already shown
            // the toast. So only the empty-list case toasts here, which avoids a second message.
            if (selectedCodes != null && selectedCodes.size() > 0) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("optionList", selectedCodes);

                sendRequest(params, "nutrition-assess-result", true, false);
            } else if (selectedCodes != null) {
                Toast("请选择目前症状后提交");
            }
        }
    }

    /**
     * 收集被选中内容的代码
     */
    private List<String> collectSelectedCodes() {
        List<String> codes = null;
        // Walks each top-level option and one level of its itemList, and a parent and its children
        // each add their own code when selected. For example, A selected with child A1 selected
        // and A2 not, plus B not selected, gives [A, A1].
        if(options != null && options.size() > 0) {
            // 收集选中出评估选项
            codes = new ArrayList<String>();
            for(int i=0; i<options.size(); i++) {
                NutritionAssessOptionPOJO.Option option = options.get(i);
                if(option != null) {
                    // 判断当前Option选项是否选中, 选中就添加到codes中
                    if(option.isSelected()) codes.add(option.getCode());

                    // 判断子选项是否包含选中项, 选中则添加到codes中
                    List<NutritionAssessOptionPOJO.Option> itemList = option.getItemList();
                    if(itemList != null && itemList.size() > 0) {
                        for(NutritionAssessOptionPOJO.Option item : itemList) {
                            // An exception from one sub-item, such as a null entry, is printed and
                            // that item is skipped, so the rest are still collected.
                            try {
                                if (item.isSelected()) codes.add(item.getCode());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        } else {
            Toast("请选择目前症状后提交");
        }

        return codes;
    }

    /**
     * 加载本地缓存的营养评估选项
     */
    private void loadCachedOptions() {
        final String assessOptionStr = PreferenceHelper.getInstance(context).getString("nutrition-assess-option");
        if(assessOptionStr != null) {
            // MTBeanFactory turns the stored string back into an object; the instanceof check also
            // rejects a null or differently typed bean.
            Object bean = MTBeanFactory.getBean(assessOptionStr);
            if(bean instanceof NutritionAssessOptionPOJO) {
                assessOption = (NutritionAssessOptionPOJO)bean;
                showOptions();
            }
        }
    }

    /**
     * 显示营养评估选项
     */
    private void showOptions() {
        if(assessOption != null && assessOption.getOptionList() != null) {
            // The adapter is built once and given the handler so it can message this activity;
            // later loads only hand it the new list.
            if(optionAdapter == null) {
                optionAdapter = new NutritionOptionAdapter(context, assessOption.getOptionList(), handler);
                optionListView.setAdapter(optionAdapter);
            } else {
                optionAdapter.setOptions(assessOption.getOptionList());
            }
            // options is taken from the adapter rather than from assessOption, so
            // collectSelectedCodes reads whatever list the adapter holds.
            options = optionAdapter.getOptions();
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Message 1 re-reads the adapter's options into this activity and hands that same
                // list back through setOptions.
                case 1:
                    //收集所有症状并改变UI显示效果
                    options = optionAdapter.getOptions();

                    optionAdapter.setOptions(options);
                    break;
            }
        }

    };

}
