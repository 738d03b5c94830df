/*
 * Shows a checklist of conditions and submits the checked ones to move the diagnosis flow forward.
 * The list comes from the intent's "nextStepData" extra when that extra holds a non-empty
 * complication list. Otherwise a condition-list request is sent, and its response fills the same
 * items list. Row clicks and checkbox changes both flip an item's checked flag, refresh the
 * adapter and recount the "checked / total" label. Submitting sends the checked items as
 * CommitHFSData entries, together with inputType and typeValue; the next-step response opens
 * DiagnosisReportActivity with the parsed result.
 */
package com.dorsafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welletix.tools.ListUtils;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.ChooseConditionListData;
import com.dorsafen.result.CommitHFSData;
import com.dorsafen.result.ComplicationData;
import com.dorsafen.result.NextStepData;
import com.dorsafen.view.ScrollListview;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class ComplicationActivity extends BaseActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, MedicalVolleyListener {
    /**
     * Holds the shown conditions and their checked flags; the counter, the submit handler and both
     * click handlers read it by position.
     */
    List<ChooseConditionListData.HighFactorScreenData> items;
    private TextView tvCount, btnSubmit,btnBack,tvTitle,tvSubtitle;
    private ScrollListview listView;
    private ConditionAdapter adapter;
    private ComplicationData data;
    /**
     * Defaults for the submit request when the list is fetched rather than passed in; the intent
     * path overwrites both from the passed data.
     */
    private String inputType = "MANY_CHOOSE", typeValue = "COMPLICATION";
    private int checkedCount = 0;
    private List<CommitHFSData> selectedItems;

    private void loadData() {
        data = (ComplicationData) getIntent().getSerializableExtra("nextStepData");
        // A missing extra and an empty or null list both fall back to fetching; typeValue then
        // keeps its default and is sent as the request type.
        if (data == null || ListUtils.isEmpty(data.getComplicationList())) {
            showLoadDialog();
            MedicalApiManager.chooseConditionList(this, typeValue);
        } else {
            typeValue=data.getTypeValue();
            LogUtil.addLog(context,"page-diagnostic-procedure-person-"+typeValue);
            inputType = data.getInputTypeValue();
            // Cleared first so the passed list replaces any existing rows instead of appending to
            // them.
            items.clear();
            items.addAll(data.getComplicationList());
            adapter.notifyDataSetChanged();
            findViewById(R.id.condition_layout_ok).setVisibility(View.VISIBLE);
            tvCount.setText("0 / " + items.size());
        }
    }

    private void bindListeners() {
        btnSubmit.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        btnBack.setOnClickListener(this);
    }

    private void initViews() {
        tvCount = (TextView) findViewById(R.id.hf_count);
        btnSubmit = (TextView) findViewById(R.id.condition_btn_ok);
        btnBack = (TextView) findViewById(R.id.condition_btn_bottom);
        tvTitle=(TextView)findViewById(R.id.condition_title);
        tvSubtitle=(TextView)findViewById(R.id.condition_subtitle);
        listView = (ScrollListview) findViewById(R.id.hf_listview);
        items = new LinkedList<>();
        selectedItems = new LinkedList<>();
        adapter = new ConditionAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Recounts from scratch over every item rather than tracking changes, so toggles from either
     * handler stay consistent; e.g. 3 checked out of 10 shows "3 / 10".
     */
    public void updateCount() {
        checkedCount = 0;
        for (ChooseConditionListData.HighFactorScreenData data : items) {
            if (data.isChecked()) {
                checkedCount++;
            }
        }
        tvCount.setText(checkedCount + " / " + items.size());
    }

    @Override
    public void errorResult(String result, String url) {
        hideLoadDialog();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only buttons tagged with an Integer row index are handled, and any other tag or no tag
        // is ignored; the index must lie within items or get throws.
        Object tag = buttonView.getTag();
        if (tag != null && (tag instanceof Integer)) {
            int index = (Integer) tag;
            items.get(index).setIsChecked(isChecked);
            adapter.notifyDataSetChanged();
            updateCount();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.condition_btn_bottom:
                finish();
                break;
            case R.id.condition_btn_ok:
                // Cleared on each tap so earlier selections are not sent again; if nothing is
                // checked, an empty list is still submitted.
                selectedItems.clear();
                for (ChooseConditionListData.HighFactorScreenData data : items) {
                    if (data.isChecked()) {
                        selectedItems.add(new CommitHFSData(data.getCid(), data.getTitle()));
                    }
                }
                showLoadDialog();
                MedicalApiManager.nextStepComp(this, selectedItems, inputType, typeValue);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.condition_activity);
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean isChecked = items.get(position).isChecked();
        items.get(position).setIsChecked(!isChecked);
        adapter.notifyDataSetChanged();
        updateCount();
    }

    @Override
    public void successResult(String result, String url) {
        hideLoadDialog();
        // Responses are told apart by request URL; a response for any other URL only hides the
        // dialog.
        if ("http://api.health.example/medical/diagnoseStep/chooseConditionList".equals(url)) {
            ChooseConditionListData data = GSON.fromJson(result, new TypeToken<ChooseConditionListData>() {
            }.getType());
            if (data != null && data.getHighFactorScreenList() != null) {
                // Appended without clearing, and only after null checks on both the parsed object
                // and its list.
                items.addAll(data.getHighFactorScreenList());
                adapter.notifyDataSetChanged();
                tvCount.setText("0 / " + items.size());
            }
        } else if ("http://api.health.example/medical/diagnoseStep/nextStep".equals(url)) {
            NextStepData data = GSON.fromJson(result, new TypeToken<NextStepData>() {
            }.getType());
            if (data != null) {
                // The parsed result goes to the report screen under the same extra key that this
                // screen reads its own input from.
                Intent intent = new Intent(this, DiagnosisReportActivity.class);
                intent.putExtra("nextStepData", data);
                startActivity(intent);
            }else{
                Toast("服务器加载失败");
            }
        }
    }
}
