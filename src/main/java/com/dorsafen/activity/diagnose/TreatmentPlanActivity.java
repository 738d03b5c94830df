/*
 * Lets the user choose exactly one treatment plan for the condition type given by the "typeValue"
 * extra, then submits it and moves to the next diagnosis step. onCreate runs initViews, which
 * creates the plan list and adapter, then loadPlans, which requests the plans, then bindListeners.
 * The reply fills the list and preselects the last plan. Taps on a row or on its checkbox icon
 * move the single selection and refresh the "n / 1" counter. Commit sends the checked plan, and a
 * reply of type "BMI" opens BMICalculateActivity. Back either finishes at once or first asks for
 * confirmation.
 */
package com.dorsafen.activity.diagnose;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.google.gson.reflect.TypeToken;
import com.welletix.tools.CollectionUtil;
import com.welletix.tools.PreferenceUtil;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.BMIData;
import com.dorsafen.result.ChooseConditionListData;
import com.dorsafen.result.CommitTPData;
import com.dorsafen.result.TreatPlanData;
import com.dorsafen.view.ScrollListview;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class TreatmentPlanActivity extends BaseActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, MedicalVolleyListener {

    /**
     * Shows "checked / 1", which updateCount recomputes from the plans' checked flags.
     */
    TextView countView;
    TextView commitView;
    TextView backView;
    ScrollListview listView;


    /**
     * Plans from the server, indexed by list position. Each item's checked flag is the only record
     * of the selection.
     */
    private List<ChooseConditionListData.HighFactorScreenData> plans;
    /**
     * Rebuilt from the checked plans on each commit.
     */
    private List<CommitTPData> commitList;

    private PlanAdapter planAdapter;
    private String typeValue;
    /**
     * Sent with nextStepF to mark this step as a single choice.
     */
    private final String chooseType = "ONE_CHOOSE";
    private int checkedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatment_plan);
        // Sets this preference to true every time the page is created, before any plans load.
        PreferenceUtil.put(this, "page-diagnostic-procedure-person-TREAT_PLAN", true);

        // initViews must run before loadPlans, because the reply callback writes to plans,
        // planAdapter and countView.
        initViews();
        loadPlans();
        bindListeners();
    }


    private void loadPlans() {
        typeValue = getIntent().getStringExtra("typeValue");
        // With no typeValue no request is made, so the list stays empty and commit sends nothing,
        // since no plan is checked.
        if (typeValue != null) {
            LogUtil.addLog(context, "page-diagnostic-procedure-person-" + typeValue);

            showLoadDialog();
            MedicalApiManager.getInstance().chooseConditionListF(this, typeValue);
        }

    }
    private void bindListeners() {
        commitView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        backView.setOnClickListener(this);
    }

    private void initViews() {
        countView = (TextView) findViewById(R.id.activity_treament_count);
        commitView = (TextView) findViewById(R.id.activity_treament_commit);
        backView = (TextView) findViewById(R.id.activity_treament_back);

        listView = (ScrollListview) findViewById(R.id.activity_treament_ScListView);
        plans = new LinkedList<>();
        commitList = new LinkedList<>();

        planAdapter = new PlanAdapter();
        listView.setAdapter(planAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping an unchecked row clears every flag and then checks that row, and tapping the
        // checked row changes nothing, so the selection can move but never be cleared. Example:
        // with A checked and B unchecked, tapping B leaves A false and B true, and the counter
        // reads "1 / 1".
        boolean checked = plans.get(position).isChecked();
        if (!checked) {
            for (ChooseConditionListData.HighFactorScreenData data : plans) {
                data.setIsChecked(false);
            }
            plans.get(position).setIsChecked(true);
            planAdapter.notifyDataSetChanged();
        }
        updateCount();
    }

    @Override
    public void successResult(String result, String url) {
        hideLoadDialog();

        // The two replies this screen handles are told apart by their request URL.
        if ("http://api.app.example/medical/diagnoseStep/chooseConditionList".equals(url)) {
            /** 治疗方案 */
            TreatPlanData bean = GSON.fromJson(result, new TypeToken<TreatPlanData>() {
            }.getType());
            // Plans are appended to whatever the list already holds, and an empty or null reply
            // leaves the list and counter untouched.
            if (bean != null && !CollectionUtil.isEmpty(bean.getTreatPlanList())) {
                plans.addAll(bean.getTreatPlanList());
                planAdapter.notifyDataSetChanged();
                countView.setText("1 / 1");
                // The last plan starts checked, so commit works without a tap, and the counter
                // text is set to match it directly.
                plans.get(plans.size() - 1).setIsChecked(true);
                findViewById(R.id.activity_treament_line).setVisibility(View.VISIBLE);
            }
        } else if ("http://api.app.example/medical/diagnoseStep/nextStep".equals(url)) {
            /** 下一步 */
            BMIData bean = GSON.fromJson(result, new TypeToken<BMIData>() {
            }.getType());
            // Only a reply whose typeValue is "BMI" navigates, and it passes the whole bean on as
            // "nextStepData"; any other type keeps the user on this page.
            if (bean != null) {
                Intent intent = new Intent();
                /** 如果是BMI类型的数据 跳转至BMI测试页 */
                if ("BMI".equals(bean.getTypeValue())) {
                    intent.setClass(this, BMICalculateActivity.class);
                    intent.putExtra("nextStepData", bean);
                    startActivity(intent);
                }
            }
        }
    }
    @Override
    public void errorResult(String result, String url) {
        hideLoadDialog();
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uses the same single-choice rule as onItemClick and reads the row position from the
        // button's Integer tag.
        Object tag = buttonView.getTag();
        if (tag != null && tag instanceof Integer) {
            int position = (Integer) tag;

            boolean checked = plans.get(position).isChecked();
            if (!checked) {
                for (ChooseConditionListData.HighFactorScreenData data : plans) {
                    data.setIsChecked(false);
                }
            }
            plans.get(position).setIsChecked(true);
            planAdapter.notifyDataSetChanged();
            updateCount();
        }
    }

    /**
     * Counts every plan whose flag is set. Under the single-choice rule the result is 0 or 1,
     * giving "0 / 1" or "1 / 1".
     */
    public void updateCount() {
        checkedCount = 0;
        for (ChooseConditionListData.HighFactorScreenData sd : plans) {
            if (sd.isChecked())
                checkedCount++;
        }
        countView.setText(checkedCount + " / 1");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
            case R.id.activity_treament_back:
                this.onBackPressed();
                break;
            case R.id.activity_treament_commit:
                // Cleared first so repeated commits do not pile up earlier picks. If no plan is
                // checked, the list stays empty and neither the dialog nor the request starts.
                commitList.clear();
                for (ChooseConditionListData.HighFactorScreenData hfs : plans) {
                    if (hfs.isChecked()) {
                        commitList.add(new CommitTPData(hfs.getCid(), hfs.getTitle(), hfs.getIconURL()));
                    }
                }
                if (!CollectionUtil.isEmpty(commitList)) {
                    showLoadDialog();
                    // Sends the checked plan's cid, title and icon URL, together with chooseType
                    // and the incoming typeValue.
                    MedicalApiManager.getInstance().nextStepF(this, commitList, chooseType, typeValue);
                }
                break;
        }

    }

    private class PlanAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return plans.size();
        }

        @Override
        public Object getItem(int position) {
            return plans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call, and its holder is then created and stored in the
            // view's tag.
            View view = LayoutInflater.from(context).inflate(R.layout.item_treament, parent, false);
            PlanViewHolder holder = (PlanViewHolder) view.getTag();
            if (holder == null) {
                holder = new PlanViewHolder();

                holder.avatarView = (ImageView) view.findViewById(R.id.item_treament_avatar);
                holder.titleView = (TextView) view.findViewById(R.id.item_treament_title);
                holder.contentView = (TextView) view.findViewById(R.id.item_treament_content);
                holder.checkBox = (ImageView) view.findViewById(R.id.item_treament_checkBox);
                // The checkbox icon has its own click handler, the adapter's onClick, separate
                // from the list's row click.
                holder.checkBox.setOnClickListener(this);
                view.setTag(holder);
            }
            // Set again on every bind, so onClick always learns which plan this icon currently
            // shows.
            holder.checkBox.setTag(position);
            if (plans.get(position).isChecked()) {
                holder.checkBox.setImageResource(R.drawable.checkbox_choice);
            } else {
                holder.checkBox.setImageResource(R.drawable.checkbox_nochoice);
            }
            if (plans.get(position).getTitle() != null) {
                holder.titleView.setText(plans.get(position).getTitle());
            }
            if (plans.get(position).getDesTitle() != null) {
                holder.contentView.setText(plans.get(position).getDesTitle());
            }
            // The icon path is relative and is appended to a fixed host, with app_defalut_new
            // passed as the default image.
            ImageManager.loadImageByDefaultImage("http://static-image.app.example" + plans.get(position).getIconURL(), TreatmentPlanActivity.this, holder.avatarView, R.drawable.app_defalut_new);
            return view;
        }

        @Override
        public void onClick(View v) {
            // Applies the same single-choice rule as onItemClick, reading the position from the
            // icon's tag.
            Object tag = v.getTag();
            if (tag != null && tag instanceof Integer) {
                int position = (Integer) tag;
                boolean checked = plans.get(position).isChecked();
                if (!checked) {
                    for (ChooseConditionListData.HighFactorScreenData data : plans) {
                        data.setIsChecked(false);
                    }
                }
                plans.get(position).setIsChecked(true);
                planAdapter.notifyDataSetChanged();
                updateCount();
            }

        }

        private class PlanViewHolder {
            private ImageView avatarView;
            private ImageView checkBox;
            private TextView contentView;
            private TextView titleView;
        }
    }

    @Override
    public void onBackPressed() {
        // When the caller sets "backDialog" to true, back finishes the screen at once. Otherwise a
        // dialog asks whether to abandon this test: "是" finishes the screen and "否" only closes
        // the dialog.
        boolean backDialog = getIntent().getBooleanExtra("backDialog",false);
        if (backDialog){
            this.finish();
        }else {
            AlertDialog alertDialog = new AlertDialog.Builder(context, 5)
                    .setTitle("提示")
                    .setMessage("确定放弃本次测试吗？")
                    .setCancelable(true)
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            TreatmentPlanActivity.this.finish();
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            alertDialog.show();
        }
    }
}
