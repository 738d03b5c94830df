/*
 * Lets the user tick high-risk factors from a server-supplied list and passes the diagnosis data
 * on to the next screen. getData takes the DiagnosisCommitData from the intent. If there is none,
 * it creates one and requests basic user info. It then always requests the factor list.
 * MedicalListenerImpl stores each response and, once the list and any requested user info have
 * arrived, restores earlier picks and applies the type-3 default. Taps toggle isChecked on entries
 * of datas, which HighRiskAdapter draws. Commit gathers the checked cids and opens either
 * DiagnosisResultActivity or ChoiceBloodPressureActivity.
 */
package com.dorsafen.activity.diagnose;

import com.welletix.medical_service.R;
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

import com.welletix.activity.base.PTTopActivity;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.medical_service.R;
import com.dorsafen.event.HealthTestEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.ChooseConditionListData;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.result.HealthFileBaseData;
import com.dorsafen.tool.UserInfoLoadUtil;
import com.dorsafen.view.ScrollListview;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HighRiskModelChoiceActivity extends PTTopActivity implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView mCommitBtn; // 完成按钮
    private TextView mBack;
    private ScrollListview mSListView;
    /**
     * Shared by the adapter, the click handlers and the response listener. It is created empty in
     * initView, appended to by the list response, and each entry's isChecked is the only selection
     * state.
     */
    private List<ChooseConditionListData.HighFactorScreenData> datas;
    private HighRiskAdapter adapter;
    /**
     * Carried between diagnosis screens under the "nextStepData" extra. It is replaced with a
     * fresh object when none was passed, so later code can use it without a null check.
     */
    private DiagnosisCommitData diagnosisCommitData;
    private final String INPUT_TYPE_VALUE = "MANY_CHOOSE";
    private String typeValue;
    /**
     * Starts true and is cleared only when no incoming data arrived and basic user info must be
     * fetched. The restore block in successResult waits for this flag and the factor list response.
     */
    private boolean haveLoadData = true;
    /**
     * Set by the list response even when that response carries no list, so an empty result still
     * lets the restore block run.
     */
    private boolean haveLoadList = false;
    /**
     * Reused on every commit and handed to diagnosisCommitData by reference.
     */
    private List<String> highFactorStrList;

    /**
     * The flag is cleared only after the user-info request is issued. The list request goes out
     * last, after the loading dialog is shown.
     */
    private void getData() {
        MedicalListenerImpl listener = new MedicalListenerImpl(this);
        diagnosisCommitData = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");
        if (diagnosisCommitData == null) {
            diagnosisCommitData = new DiagnosisCommitData();
            //基础用户信息接口
            MedicalApiManager.getInstance().getHealthFileBaseInfo(listener);
            haveLoadData = false;
        }
        // A checkType of null or anything but 12 forces diabetesType to 5, so a check type of 3
        // arrives here as 5. Only checkType 12 keeps the incoming diabetes type.
        if (diagnosisCommitData.getCheckType() == null || diagnosisCommitData.getCheckType() != 12)
            diagnosisCommitData.setDiabetesType(5);
        showLoadDialog();
        MedicalApiManager.getInstance().chooseConditionList(listener, "HIGH_FACTOR_SCREEN");
    }

    private void initEvent() {
        mCommitBtn.setOnClickListener(this);
        mSListView.setOnItemClickListener(this);
        mBack.setOnClickListener(this);
    }

    /**
     * Must run before getData, because the response listener appends to datas and notifies
     * adapter.
     */
    private void initView() {
        mCommitBtn = findViewById(R.id.activity_hrisk_model_selection_commit);
        mBack = findViewById(R.id.activity_hrisk_model_selection_back);
        mSListView = findViewById(R.id.activity_hrisk_model_selection_SclistView);
        datas = new LinkedList<>();
        highFactorStrList = new ArrayList<>();
        adapter = new HighRiskAdapter();
        mSListView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag holds the row position as an Integer. Anything else is ignored.
        Object obj = buttonView.getTag();
        if (obj != null && obj instanceof Integer) {
            int pos = (int) obj;
            boolean isSelected = datas.get(pos).isChecked();
            datas.get(pos).setIsChecked(!isSelected);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles three ids: commit, the per-row checkbox image, and back.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_hrisk_model_selection_commit) {
            // Cleared first so repeated commits do not stack cids from earlier taps.
            highFactorStrList.clear();
            for (ChooseConditionListData.HighFactorScreenData data : datas) {
                if (data.isChecked()) {
                    // Cids are stored as strings, the same form the restore step compares against.
                    highFactorStrList.add(data.getCid() + "");
                }
            }
            diagnosisCommitData.setNative_highFilter(highFactorStrList);
            // Check type 12 always goes to the result screen with postDiabetesType 5, whatever was
            // ticked.
            if (diagnosisCommitData != null && diagnosisCommitData.getCheckType() != null && diagnosisCommitData.getCheckType() == 12) {
                diagnosisCommitData.setPostDiabetesType(5);
                Intent intent = new Intent(HighRiskModelChoiceActivity.this, DiagnosisResultActivity.class);
                intent.putExtra("nextStepData", diagnosisCommitData);
                startActivity(intent);
            } else {
                // Otherwise the result screen is used when nothing is ticked or diabetesType is 5.
                // Example: checkType 10, two factors ticked and diabetesType 2 leads to
                // ChoiceBloodPressureActivity.
                if (highFactorStrList.size() == 0) {
                    //未选择高危因素，直接结束
                    Intent intent = new Intent(HighRiskModelChoiceActivity.this, DiagnosisResultActivity.class);
                    intent.putExtra("nextStepData", diagnosisCommitData);
                    startActivity(intent);
                } else if (diagnosisCommitData.getDiabetesType() == 5) {
                    //直接结束
                    Intent intent = new Intent(HighRiskModelChoiceActivity.this, DiagnosisResultActivity.class);
                    intent.putExtra("nextStepData", diagnosisCommitData);
                    startActivity(intent);
                } else {
                    //进入血压阈值选择界面
                    Intent intent = new Intent(HighRiskModelChoiceActivity.this, ChoiceBloodPressureActivity.class);
                    intent.putExtra("nextStepData", diagnosisCommitData);
                    startActivity(intent);
                }
            }
        } else if (id == R.id.item_choice_model_check) {
            Object obj = v.getTag();
            if (obj != null && obj instanceof Integer) {
                int pos = (int) obj;
                boolean isSelected = datas.get(pos).isChecked();
                datas.get(pos).setIsChecked(!isSelected);
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.activity_hrisk_model_selection_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_risk_model_choice);
        //记录已进入高危因素界面
        SpUtil.inputSP(BaseCommonUtil.context, "page-diagnostic-procedure-person-HIGH_FACTOR_SCREEN", true);
        // View setup comes before data loading, and the event bus is joined last.
        initView();
        getData();
        initEvent();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Any posted HealthTestEvent closes this screen on the main thread. Starting the next screen
     * does not finish this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HealthTestEvent event) {
        finish();
    }

    /**
     * A tap anywhere on the row toggles the same flag as the checkbox image.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean isSelected = datas.get(position).isChecked();
        datas.get(position).setIsChecked(!isSelected);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Reads datas directly and uses the position as the item id.
     */
    class HighRiskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is given. The holder and the click listener are
            // attached only when the view is first set up.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_model, parent, false);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.contentTv = convertView.findViewById(R.id.item_choice_model_content);
                holder.checkbox = convertView.findViewById(R.id.item_choice_model_check);
                holder.checkbox.setOnClickListener(HighRiskModelChoiceActivity.this);
                convertView.setTag(holder);
            }
            // Re-tagged on every bind, because a recycled view may now show a different position.
            holder.checkbox.setTag(position);
            if (datas.get(position).isChecked()) {
                holder.checkbox.setImageResource(R.drawable.checkbox_true);
            } else {
                holder.checkbox.setImageResource(R.drawable.checkbox_false);
            }
            holder.contentTv.setText(datas.get(position).getTitle());
            return convertView;
        }

        private class ViewHolder {
            private TextView contentTv; //条目名称
            private ImageView checkbox; //选择 checkbox
        }
    }

    /**
     * Keeps the activity only through a weak reference. If the activity has been collected,
     * responses are dropped.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<HighRiskModelChoiceActivity> activityWR;

        public MedicalListenerImpl(HighRiskModelChoiceActivity activity) {
            activityWR = new WeakReference<HighRiskModelChoiceActivity>(activity);
        }

        @Override
        public void errorResult(Serializable data, String path, int flage, int result) {
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoadDialog();
            }
        }

        @Override
        public void successResult(Serializable data, String path, int flage, int result) {
            if (activityWR != null && activityWR.get() != null) {
                HighRiskModelChoiceActivity theActivity = activityWR.get();
                // Responses are told apart by request path.
                if ("api/sport/1.0/md_diagnoseStep_chooseConditionList".equals(path)) {
                    ChooseConditionListData highRiskData = (ChooseConditionListData) data;
                    theActivity.haveLoadList = true;
                    if (highRiskData != null && highRiskData.getHighFactorScreenList() != null) {
                        // Entries are appended, not replacing what datas already holds.
                        theActivity.datas.addAll(highRiskData.getHighFactorScreenList());
                        theActivity.adapter.notifyDataSetChanged();
                    }
                } else if ("api/user/2.0/md_user_basic_info".equals(path)) {
                    //基本用户信息已获取
                    HealthFileBaseData healthFileData = (HealthFileBaseData) data;
                    if (healthFileData != null) {
                        // Fills diagnosisCommitData from the fetched profile before the restore
                        // step reads it.
                        UserInfoLoadUtil.saveUserInfo(theActivity.diagnosisCommitData, healthFileData);
                    }
                    theActivity.haveLoadData = true;
                }
                // Runs after whichever of the two responses completes the pair. An empty list
                // reaches it too.
                if (theActivity.haveLoadData && theActivity.haveLoadList) {

                    //恢复之前的选择
                    List<String> highFilter = theActivity.diagnosisCommitData.getHighFilter();
                    if (highFilter != null && highFilter.size() > 0) {
                        for (ChooseConditionListData.HighFactorScreenData data1 : theActivity.datas) {
                            if (highFilter.contains(data1.getCid() + "")) {
                                //之前选中
                                data1.setIsChecked(true);
                            }
                        }
                    }
                    //糖尿病类型为 3 时默认选中 cid 为 208 的条目
                    if (theActivity.diagnosisCommitData != null && theActivity.diagnosisCommitData.getDiabetesType() != null) {
                        if (theActivity.diagnosisCommitData.getDiabetesType() == 3) {
                            for (ChooseConditionListData.HighFactorScreenData data1 : theActivity.datas) {
                                // Only the first entry with that cid is ticked.
                                if (data1.getCid() == 208) {
                                    data1.setIsChecked(true);
                                    break;
                                }
                            }
                        }
                    }
                    // The dialog stays up until this point, so it hides only after both loads are
                    // complete.
                    theActivity.hideLoadDialog();
                    theActivity.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
