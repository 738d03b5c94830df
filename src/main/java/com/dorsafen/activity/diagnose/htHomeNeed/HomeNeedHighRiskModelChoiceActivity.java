/*
 * Lets the user tick high-risk factors from a list fetched from the server, then submits the
 * ticked ones together with the diagnosis data passed in from the previous step. Loading is a
 * chain of two requests. onCreate fetches the user's basic health info, and that success handler
 * records the diabetes type code before requesting the condition list, whose handler fills datas
 * and may pretick one item. Rows, their checkbox images and checked-change events all flip the
 * same isChecked flags in datas, which the adapter renders. The commit button gathers the ticked
 * cids into diagnosisCommitData and submits it; on success, IndexSubmitCompleteEvent is posted and
 * finishAllExceptMainForPTActivity is called.
 */
package com.dorsafen.activity.diagnose.htHomeNeed;

import com.welletix.medical_service.R;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.medical_service.R;
import com.dorsafen.event.IndexSubmitCompleteEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.ChooseConditionListData;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.result.HealthFileBaseData;
import com.dorsafen.view.ScrollListview;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeNeedHighRiskModelChoiceActivity extends PTTopActivity implements CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private TextView mBack;

    private TextView mCommitBtn;

    private ScrollListview mSListView;

    private HighRiskAdapter adapter;
    /**
     * Backs the adapter. It grows only by appending the condition-list response, so it is empty
     * until that request succeeds and stays empty if it fails.
     */
    private List<ChooseConditionListData.HighFactorScreenData> datas;

    /**
     * Carries the previous step's data. It is built empty when the intent has no nextStepData
     * extra, and it is what gets submitted on commit.
     */
    private DiagnosisCommitData diagnosisCommitData;

    private final String INPUT_TYPE_VALUE="MANY_CHOOSE";

    private String typeValue;
    /**
     * Reused on every commit; it is cleared first, so repeated taps do not pile up cids from
     * earlier attempts.
     */
    private List<String> highFactorStrList;

    /**
     * Stays -1 unless the basic-info response has a non-empty diabetes type code, which is parsed
     * as an integer. Only the value 3 changes what is prechecked.
     */
    private int onlyNativeDiabetesType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_risk_model_choice);

        // Order matters: initView creates datas and the adapter that getData's callbacks fill, and
        // listeners are attached last.
        initView();
        getData();
        initEvent();
    }

    private void initView() {
        mCommitBtn = (TextView) findViewById(R.id.activity_hrisk_model_selection_commit);
        mCommitBtn.setText("确认");

        mBack = (TextView) findViewById(R.id.activity_hrisk_model_selection_back);

        mSListView = (ScrollListview) findViewById(R.id.activity_hrisk_model_selection_SclistView);

        datas = new LinkedList<>();
        highFactorStrList = new ArrayList<>();
        adapter = new HighRiskAdapter();

        mSListView.setAdapter(adapter);
    }

    private void getData() {
        MedicalListenerImpl listener = new MedicalListenerImpl(this);

        diagnosisCommitData = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");
        if (diagnosisCommitData == null) {
            diagnosisCommitData = new DiagnosisCommitData();
        }
        // The post diabetes type is set to 5 whether the data came from the intent or was created
        // here.
        diagnosisCommitData.setPostDiabetesType(5);

        showLoadDialog();

        // The listener holds the activity weakly, so responses that arrive after the activity is
        // gone are ignored.
        MedicalApiManager.getInstance().getHealthFileBaseInfo(listener);

    }

    private void initEvent() {
        mCommitBtn.setOnClickListener(this);
        mSListView.setOnItemClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The tag is the row position set in getView; views without an Integer tag are ignored.
        Object position = compoundButton.getTag();
        if (position != null && position instanceof Integer) {
            boolean isCheck = datas.get((int) position).isChecked();
            datas.get((int) position).setIsChecked(!isCheck);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.activity_hrisk_model_selection_commit) {
            highFactorStrList.clear();
            // Keeps list order. For example, ticked items with cids 208 and 15, in that order,
            // give the strings "208" and "15".
            for (ChooseConditionListData.HighFactorScreenData data : datas) {
                if (data.isChecked()) {
                    highFactorStrList.add(data.getCid() + "");
                }
            }
            diagnosisCommitData.setNative_highFilter(highFactorStrList);

            showLoadDialog();
            // The submit response comes back through the same listener class, whose submit branch
            // ends this screen's flow.
            MedicalApiManager.commitBodyInfo(new MedicalListenerImpl(this),diagnosisCommitData);
        } else if (id == R.id.item_choice_model_check) {
            // Clicks on a row's checkbox image land here because getView registers this activity
            // as that image's listener; the tag identifies the row.
            Object position = view.getTag();
            if (position != null && position instanceof Integer) {
                boolean isCheck = datas.get((int) position).isChecked();
                datas.get((int) position).setIsChecked(!isCheck);
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.activity_hrisk_model_selection_back) {
            onBackPressed();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Row clicks flip the same flag as the checkbox image, so either target toggles the tick
        // exactly once.
        boolean isCheck = datas.get(i).isChecked();
        datas.get(i).setIsChecked(!isCheck);
        adapter.notifyDataSetChanged();
    }

    class HighRiskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are plain positions; nothing here depends on stable ids.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_choice_model, viewGroup, false);
            }

            // The holder is stored on the row view, so findViewById and listener setup run once
            // per inflated row, not on every bind.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();

                holder.contentTv = (TextView) view.findViewById(R.id.item_choice_model_content);

                holder.checkbox = (ImageView) view.findViewById(R.id.item_choice_model_check);

                holder.checkbox.setOnClickListener(HomeNeedHighRiskModelChoiceActivity.this);

                view.setTag(holder);
            }

            // Retagged on every bind because a recycled row moves between positions. For example,
            // a row first built for item 0 and later reused for item 7 must report 7 when its
            // checkbox is clicked.
            holder.checkbox.setTag(i);

            if (datas.get(i).isChecked()) {
                holder.checkbox.setImageResource(R.drawable.checkbox_true);
            } else {
                holder.checkbox.setImageResource(R.drawable.checkbox_false);
            }
            holder.contentTv.setText(datas.get(i).getTitle());

            return view;
        }

        private class ViewHolder {
            private ImageView checkbox;
            private TextView contentTv;
        }
    }

    /**
     * A static class with a weak reference, so a pending request keeps neither the activity nor
     * its views alive; each callback first checks that the activity is still reachable.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<HomeNeedHighRiskModelChoiceActivity> activityWR;

        public MedicalListenerImpl(HomeNeedHighRiskModelChoiceActivity activity) {
            this.activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable errorData, String requestUrl, int errorCode, int statusCode) {

            if (activityWR != null && activityWR.get() != null) {
                HomeNeedHighRiskModelChoiceActivity activity = activityWR.get();
                // Errors only dismiss the loader; the list and the commit data stay as they were.
                activity.hideLoadDialog();
            }

        }

        @Override
        public void successResult(Serializable data, String requestUrl, int dataCode, int statusCode) {

            if (activityWR != null && activityWR.get() != null) {
                HomeNeedHighRiskModelChoiceActivity activity = activityWR.get();
                // The loader is hidden for every response. The basic-info branch shows it again
                // because it immediately starts the next request.
                activity.hideLoadDialog();

                if("api/user/2.0/md_user_basic_info".equals(requestUrl)){
                    activity.showLoadDialog();
                    HealthFileBaseData healthFileBaseData = (HealthFileBaseData) data;
                    HealthFileBaseData.DiabetesTypeEntity diabetesTypeEntity = healthFileBaseData.getDiabetesType();
                    if (diabetesTypeEntity != null && !TextUtils.isEmpty(diabetesTypeEntity.getCode())) {
                        activity.onlyNativeDiabetesType = Integer.parseInt(diabetesTypeEntity.getCode());
                    }
                    // The condition list is requested only after the diabetes type is known, so
                    // the preselection check in the list branch sees the final value.
                    MedicalApiManager.getInstance().chooseConditionList(new MedicalListenerImpl(activity), "HIGH_FACTOR_SCREEN");
                }

                if("api/sport/1.0/md_diagnoseStep_chooseConditionList".equals(requestUrl)){
                    ChooseConditionListData chooseConditionListData = (ChooseConditionListData) data;
                    if(chooseConditionListData!=null&&chooseConditionListData.getHighFactorScreenList()!=null) {
                        // Appends rather than replaces. A null body or null list leaves datas
                        // unchanged, but the adapter is still refreshed below.
                        activity.datas.addAll(chooseConditionListData.getHighFactorScreenList());
                    }

                    // diabetes type 3 preselects the factor with cid 208
                    if (activity.onlyNativeDiabetesType == 3) {
                        if (activity.datas != null) {
                            for (ChooseConditionListData.HighFactorScreenData highFactorScreenData : activity.datas) {
                                if (highFactorScreenData.getCid() == 208) {
                                    highFactorScreenData.setIsChecked(true);
                                    // Stops at the first match, so at most one item is prechecked.
                                    break;
                                }
                            }
                        }
                    }

                    activity.adapter.notifyDataSetChanged();
                }

                if(requestUrl.equals("api/user/1.0/md_bodyDataSubmit")){
                    //发送提交成功的消息
                    IndexSubmitCompleteEvent indexSubmitCompleteEvent = new IndexSubmitCompleteEvent();
                    EventBus.getDefault().post(indexSubmitCompleteEvent);

                    finishAllExceptMainForPTActivity();
                }
            }
        }
    }
}
