/*
 * Shows the high-risk factors for the test type passed in the launching intent and lets the user
 * tick any number of them. onCreate sets up the views before it requests the list, so the adapter
 * exists before any response comes back. successResult appends the returned items to
 * conditionList, which the adapter, the tick counter and the commit step all read. Tapping a row
 * or a tagged check box flips that item's checked flag and refreshes the "checked / total" text.
 * Next gathers every ticked item into commitList and posts it with the type value, and the reply
 * to that call opens the diagnosis report screen.
 */
package com.dorsafen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.ChooseConditionListData;
import com.dorsafen.result.ChooseConditionListData.HighFactorScreenData;
import com.dorsafen.result.CommitHFSData;
import com.dorsafen.result.NextStepData;
import com.dorsafen.view.ScrollListview;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 高危因素选择
 */
public class HighRiskModelChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener,MedicalVolleyListener {

    private TextView countText,nextButton,backButton;
    private ScrollListview listView;

    /**
     * Shared by the adapter, the counter and the commit step. Only the condition-list response
     * fills it, so it stays empty if that request fails or never runs.
     */
    List<HighFactorScreenData> conditionList;
    /**
     * Rebuilt from conditionList on every Next tap.
     */
    private List<CommitHFSData> commitList;
    private HighFactorAdapter adapter;
    private String typeValue;

    /**
     * Sent unchanged as the choose mode with every nextStep call.
     */
    private final String chooseMode = "MANY_CHOOSE";//默认多选
    private int checkedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseconditonlist);

        initViews();
        requestConditionList();
        setListeners();
    }

    private void requestConditionList() {
        typeValue = getIntent().getStringExtra("typeValue");
        // Without a type value no request is made and no loading dialog is shown, so the list
        // stays empty and the bottom layout is never made visible here.
        if (typeValue == null){
            return;
        }
        LogUtil.addLog(context,"page-diagnostic-procedure-person-" + typeValue);
        showLoadDialog();
        MedicalApiManager.chooseConditionList(this,typeValue);
    }

    private void setListeners(){
        nextButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        countText = (TextView) findViewById(R.id.conditionlist_count_tv);
        nextButton = (TextView) findViewById(R.id.btn_next);
        backButton = (TextView) findViewById(R.id.menu_back_btn);
        listView = (ScrollListview) findViewById(R.id.conditionlist_lv);
        conditionList = new LinkedList<>();
        commitList = new LinkedList<>();
        adapter = new HighFactorAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Recounts from scratch instead of adjusting by one, so the text is correct whatever changed;
     * for example, 2 of 5 items ticked gives "2 / 5".
     */
    public void updateCheckedCount(){
        checkedCount = 0;
        for (HighFactorScreenData data : conditionList){
            if (data.isChecked()){
                checkedCount++;
            }
        }
        countText.setText(checkedCount + " / " + conditionList.size());
    }

    @Override
    public void errorResult(String result, String url) {
        hideLoadDialog();
    }

    @Override
    public void onBackPressed() {
        // With backDialog true the screen closes at once. Otherwise, including when the extra is
        // absent, the user must confirm before the test is abandoned.
        if (getIntent().getBooleanExtra("backDialog",false)){
            finish();
        }else {
            new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提示").setMessage("确定放弃本次测试吗？")
                    .setCancelable(true).setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
        // Only buttons tagged with an Integer are handled, and the tag is used directly as an
        // index into conditionList.
        Object obj = buttonView.getTag();
        if (obj == null){
            return;
        }
        if (obj instanceof Integer) {
            int index = (int) obj;
            conditionList.get(index).setIsChecked(isChecked);
            adapter.notifyDataSetChanged();
            updateCheckedCount();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_back_btn:
                onBackPressed();
                break;
            case R.id.btn_next://点击下一步。
                // Cleared first so a second tap does not send items twice. If nothing is ticked,
                // an empty list is still sent.
                commitList.clear();
                for (HighFactorScreenData data : conditionList){
                    if (data.isChecked()){
                        commitList.add(new CommitHFSData(data.getCid(),data.getTitle()));
                    }
                }
                showLoadDialog();
                MedicalApiManager.nextStep(this,commitList,chooseMode,typeValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent,View view,int position,long id){
        // The tapped position is used directly as an index into conditionList, and that item's
        // checked flag is inverted.
        boolean b = conditionList.get(position).isChecked();
        conditionList.get(position).setIsChecked(!b);
        adapter.notifyDataSetChanged();
        updateCheckedCount();
    }

    @Override
    public void successResult(String result, String url) {
        hideLoadDialog();
        // Responses are told apart by their exact request URL. For any other URL only the loading
        // dialog is hidden.
        if("http://api.health.example/medical/diagnoseStep/chooseConditionList".equals(url)){
            ChooseConditionListData data = GSON.a(result, new TypeToken<ChooseConditionListData>(){}.getType());
            if (data != null && data.getHighFactorScreenList() != null){
                // addAll appends rather than replaces, so every matching response adds its items
                // to the list.
                this.conditionList.addAll(data.getHighFactorScreenList());
                adapter.notifyDataSetChanged();
                // The counter restarts at zero, e.g. "0 / 7" for seven items. The bottom layout is
                // shown only once a non-null list has arrived.
                countText.setText("0 / " + conditionList.size());
                findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            }
        }else if("http://api.health.example/medical/diagnoseStep/nextStep".equals(url)){
            NextStepData data = GSON.a(result,new TypeToken<NextStepData>(){}.getType());
            // The report screen receives the whole NextStepData in its intent, and this screen is
            // left open beneath it.
            if (data != null){
                Intent intent = new Intent(this, DiagnosisReportActivity.class);
                intent.putExtra("nextStepData",data);
                startActivity(intent);
            }
        }
    }
}
