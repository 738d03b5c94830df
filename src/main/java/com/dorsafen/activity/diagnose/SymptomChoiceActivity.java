/*
 * Shows grouped symptoms in an ExpandableListView and sends the ticked symptom codes on to
 * DiagnosisResultActivity. getData requests the "diagnose_symptoms" list and remembers any codes
 * already held in the incoming DiagnosisCommitData. symptoms is one list-of-lists shared by the
 * activity, SymptomChoiceAdapter and MedicalListenerImpl. The listener appends the groups,
 * pre-ticks remembered codes and expands every group. Child clicks toggle a symptom, and commit
 * walks all groups to collect the ticked codes.
 */
package com.dorsafen.activity.diagnose;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.event.HealthTestEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.AllSymptomListBeanData;
import com.dorsafen.result.AllSymptomListData;
import com.dorsafen.result.DiagnosisCommitData;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SymptomChoiceActivity extends BaseSetMainContentViewActivity implements AdapterView.OnItemClickListener {

    private ExpandableListView mSListView;
    private TextView mCommitBtn; // 完成按钮
    private SymptomChoiceAdapter mChronicComplicationAdapter;
    private DiagnosisCommitData diagnosisCommitData;
    private List<String> sysmtomsStrList;

    private List<List<AllSymptomListBeanData>> symptoms;

    /**
     * Created at construction so initView can give the adapter this same instance. Later responses
     * mutate it in place.
     */
    public SymptomChoiceActivity() {
        symptoms = new ArrayList<>();
    }

    /**
     * With no incoming data, sysmtomsStrList stays null and nothing is pre-ticked.
     */
    private void getData() {
        diagnosisCommitData = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");
        if (diagnosisCommitData != null) {
            sysmtomsStrList = diagnosisCommitData.getSymptoms();
        }
        // The dialog is hidden by either the success or the error callback.
        showLoadDialog();
        List<String> typeList = new ArrayList<>();
        typeList.add("diagnose_symptoms");
        MedicalApiManager.getInstance().getSelectedSymptons(new MedicalListenerImpl(this), typeList);
    }

    private void initEvent() {
        mCommitBtn.setOnClickListener(this);
        mSListView.setOnItemClickListener(this);
    }

    private void initView() {
        setTitle("健康测试");
        mCommitBtn = findViewById(R.id.activity_chronic_complication_selection_commit);
        mSListView = findViewById(R.id.activity_chronic_complication_selection_SclistView);
        TextView hintTv = findViewById(R.id.activity_chronic_complication_selection_tab);
        hintTv.setText(getString(R.string.symptom_type_title));
        mChronicComplicationAdapter = new SymptomChoiceAdapter(this, symptoms);
        mSListView.setAdapter(mChronicComplicationAdapter);
        mSListView.setGroupIndicator(null);
        // Returning true consumes group clicks, so groups cannot be collapsed and stay as the
        // listener expanded them.
        mSListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        mSListView.setOnItemClickListener(this);
        mSListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int j, long l) {
                // i is the group index and j the child index into symptoms. The click toggles that
                // symptom's checked flag.
                AllSymptomListBeanData item = symptoms.get(i).get(j);
                item.setChecked(!item.getChecked());
                mChronicComplicationAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_chronic_complication_selection_commit) {
            // Codes are gathered group by group, then child by child. With nothing ticked the list
            // is empty but is still stored.
            List<String> resultCodes = new ArrayList<>();
            for (int i = 0; i < symptoms.size(); i++) {
                for (int j = 0; j < symptoms.get(i).size(); j++) {
                    AllSymptomListBeanData item = symptoms.get(i).get(j);
                    if (item.getChecked()) {
                        resultCodes.add(item.getCode());
                    }
                }
            }
            // Replaces any symptoms the incoming data held with this selection.
            diagnosisCommitData.setSymptoms(resultCodes);
            Intent intent = new Intent(SymptomChoiceActivity.this, DiagnosisResultActivity.class);
            intent.putExtra("nextStepData", diagnosisCommitData);
            startActivity(intent);
        }
        // Every click, including commit, is also passed to the base class handler.
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_sysmptom_choice);
        initView();
        initEvent();
        // Runs after initView, because the response writes into the adapter's list and expands
        // groups in mSListView.
        getData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HealthTestEvent event) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AllSymptomListBeanData item = (AllSymptomListBeanData) symptoms.get(position);
        item.setChecked(!item.getChecked());
        mChronicComplicationAdapter.notifyDataSetChanged();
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
     * Holds the activity weakly. If it is gone, responses are dropped.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<SymptomChoiceActivity> activityWR;

        public MedicalListenerImpl(SymptomChoiceActivity activity) {
            activityWR = new WeakReference<SymptomChoiceActivity>(activity);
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
                SymptomChoiceActivity theActivity = activityWR.get();
                // Hidden first, so an empty or null response still clears the dialog.
                theActivity.hideLoadDialog();
                AllSymptomListData symptomListData = (AllSymptomListData) data;
                if (symptomListData != null && symptomListData.getDiagnose_symptoms() != null) {
                    // Groups are appended to symptoms without clearing it.
                    theActivity.symptoms.addAll(symptomListData.getDiagnose_symptoms());
                    //传递过来就已经选中了
                    if (theActivity.sysmtomsStrList != null && theActivity.sysmtomsStrList.size() > 0) {
                        for (int i = 0; i < theActivity.symptoms.size(); i++) {
                            List<AllSymptomListBeanData> listBeanData = theActivity.symptoms.get(i);
                            for (int j = 0; j < listBeanData.size(); j++) {
                                AllSymptomListBeanData beanData = listBeanData.get(j);
                                // Matching is by symptom code against the codes passed in.
                                if (theActivity.sysmtomsStrList.contains(beanData.getCode())) {
                                    beanData.setChecked(true);
                                }
                            }
                        }
                    }
                    theActivity.mChronicComplicationAdapter.notifyDataSetChanged();

                    // Runs after the notify so the group count includes the new groups. Every
                    // group is then expanded.
                    for (int i = 0; i < theActivity.mChronicComplicationAdapter.getGroupCount(); i++) {
                        theActivity.mSListView.expandGroup(i);
                    }
                }
            }
        }
    }
}
