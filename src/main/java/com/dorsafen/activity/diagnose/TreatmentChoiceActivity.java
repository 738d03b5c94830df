/*
 * Shows a single-choice list of therapies fetched through MedicalApiManager, then routes the user
 * to the next diagnosis screen based on the choice. onCreate builds the list and its adapter,
 * wires the listeners and requests the "therapies" category. It also reads the DiagnosisCommitData
 * passed in as "nextStepData". When the result arrives, MedicalListenerImpl fills the therapies
 * list that the adapter shares, pre-checks one entry and refreshes the list. Row taps move the
 * checked flag; the commit tap writes the checked code into DiagnosisCommitData and starts
 * DiagnosisResultActivity, TreatmentPerscriptionActivity or ChronicComplicationActivity, depending
 * on diabetes type and whether the code is an insulin one.
 */
package com.dorsafen.activity.diagnose;

import com.welletix.medical_service.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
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

/**
 * 治疗方式选择
 */
public class TreatmentChoiceActivity extends BaseSetMainContentViewActivity implements AdapterView.OnItemClickListener {

    private ListView treamentChoiceGv;
    /**
     * The adapter holds this same list instance, so appending to it and calling
     * notifyDataSetChanged is enough to show server data.
     */
    private List<AllSymptomListBeanData> therapies = new ArrayList<AllSymptomListBeanData>();
    private TextView treamentNextTv;
    private DiagnosisCommitData diagnosisCommitData;
    private TreatmentChoiceAdapter mTreatmentChoiceAdapter;
    /**
     * INSULIN and INSULIN_HYMIC are compared against the checked item's code in onClick, and
     * either one sends the user to the prescription screen.
     */
    public String INSULIN = "3";
    public String INSULIN_HYMIC = "4";
    /**
     * Used only when no treatment was passed in, to pre-check the row whose code matches it.
     */
    private String ANTIDIABETIC_DRUG = "2";//口服降糖药
    /**
     * Treatment code carried in the incoming DiagnosisCommitData; when non-empty it decides the
     * pre-checked row instead of ANTIDIABETIC_DRUG.
     */
    private String treatment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_treament_choice);
        setTitle("健康测试");
        // initView must run before getData, because the response listener calls
        // notifyDataSetChanged on the adapter that initView creates.
        initView();
        initEvent();
        getData();
        // Registration lets onEventMainThread receive HealthTestEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }
    /**
     * 获取数据
     */
    private void getData() {
        showLoadDialog();
        List<String> selectedParam = new ArrayList<>();
        selectedParam.add("therapies");

        // The request names one category; the response goes to MedicalListenerImpl, which hides
        // the loading dialog on either outcome.
        MedicalApiManager.getInstance().getSelectedSymptons(new MedicalListenerImpl(this), selectedParam);

        //获取传递过来的数据
        diagnosisCommitData = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");
        // A DiagnosisCommitData must be passed under "nextStepData", because it is dereferenced
        // here without a check; the listener reads treatment when the response is handled.
        treatment = diagnosisCommitData.getTreatment();
    }
    /**
     * Static and weakly referenced, so a pending request does not keep the activity alive; if the
     * activity is gone, both callbacks do nothing.
     */
    static class MedicalListenerImpl implements GWResponseListener {
        private WeakReference<TreatmentChoiceActivity> activityWR;

        public MedicalListenerImpl(TreatmentChoiceActivity activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable result, String message, int lowerCode, int upperCode) {
            // On failure only the dialog is dismissed, so the list stays empty and the commit tap
            // finds no checked code.
            if (activityWR != null && activityWR.get() != null) {
                TreatmentChoiceActivity activity = activityWR.get();
                activity.hideLoadDialog();
            }
        }

        @Override
        public void successResult(Serializable result, String message, int lowerCode, int upperCode) {
            if (activityWR != null && activityWR.get() != null) {
                TreatmentChoiceActivity activity = activityWR.get();
                activity.hideLoadDialog();
                AllSymptomListData allSymptomList = (AllSymptomListData) result;
                if (allSymptomList != null) {
                    if (allSymptomList.getTherapies() != null) {
                        // Server items are appended to the list the adapter already shows.
                        activity.therapies.addAll(allSymptomList.getTherapies());
                        // Example: with treatment "3", only the item whose code is "3" is checked;
                        // with an empty treatment, the item with code "2" is checked. If no code
                        // matches, nothing is checked.
                        for (AllSymptomListBeanData mAllSymptomListBeanData : activity.therapies) {
                            /**
                             * 如果已有传递过来的选择，就使用该选择
                             */
                            if (!TextUtils.isEmpty(activity.treatment)) {
                                if (mAllSymptomListBeanData.getCode().equals(activity.treatment)) {
                                    mAllSymptomListBeanData.setChecked(true);
                                }
                            } else {
                                /**
                                 * 默认选择口服降糖药
                                 */
                                if (activity.ANTIDIABETIC_DRUG.equals(mAllSymptomListBeanData.getCode())) {
                                    mAllSymptomListBeanData.setChecked(true);
                                }
                            }
                        }
                        // Redraws the rows; getView records the position of each checked row it
                        // draws.
                        activity.mTreatmentChoiceAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * 初始化view
     */
    private void initView() {
        treamentChoiceGv = (ListView) findViewById(R.id.activity_treament_choice_selection);
        treamentNextTv = (TextView) findViewById(R.id.activity_treament_choice_selection_commit);


        mTreatmentChoiceAdapter = new TreatmentChoiceAdapter(context, therapies);
        treamentChoiceGv.setAdapter(mTreatmentChoiceAdapter);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // The activity itself handles the commit tap, through the onClick override below.
        treamentNextTv.setOnClickListener(this);
        treamentChoiceGv.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.activity_treament_choice_selection_commit) {
            // Stays empty when no row is checked, which leads to the non-insulin branch of each
            // diabetes-type case.
            String checkTreat = "";
            // If several rows were checked, the last one in list order wins.
            for (AllSymptomListBeanData item : therapies) {
                if (item.getChecked()) {
                    checkTreat = item.getCode();
                }
            }
            diagnosisCommitData.setTreatment(checkTreat);
            // Routing example: for diabetes type 3 or 4, code "3" goes to the prescription screen
            // and code "2" goes to the result screen. For any other type, code "3" goes to the
            // prescription screen and code "2" goes to the chronic complication screen.
            if (3 == diagnosisCommitData.getDiabetesType() || 4 == diagnosisCommitData.getDiabetesType()) {
                if (!checkTreat.equals(INSULIN) && !checkTreat.equals(INSULIN_HYMIC)) {
                    Intent intent = new Intent(this, DiagnosisResultActivity.class);
                    intent.putExtra("nextStepData", diagnosisCommitData);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, TreatmentPerscriptionActivity.class);
                    intent.putExtra("nextStepData", diagnosisCommitData);
                    startActivity(intent);
                }

            } else {
                if (checkTreat.equals(INSULIN) || checkTreat.equals(INSULIN_HYMIC)) {
                    Intent intent = new Intent(this, TreatmentPerscriptionActivity.class);
                    intent.putExtra("nextStepData", diagnosisCommitData);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ChronicComplicationActivity.class);
                    intent.putExtra("nextStepData", diagnosisCommitData);
                    startActivity(intent);
                }
            }
        }
        // The base class handler runs after this screen's own handling.
        super.onClick(v);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HealthTestEvent event) {
        // Any HealthTestEvent posted while this screen is registered closes it.
        finish();
    }

    /**
     * item的点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position of the last checked row drawn by getView, or -1 if none has been drawn yet.
        // All rows are unchecked before the tapped row is checked.
        int preSelectPosition = mTreatmentChoiceAdapter.getCurrentCheckPosition();
        // Tapping the row that was last drawn as checked does nothing.
        if (preSelectPosition != position) {
            for (AllSymptomListBeanData item : therapies) {
                item.setChecked(false);
            }
            therapies.get(position).setChecked(true);
            mTreatmentChoiceAdapter.notifyDataSetChanged();

        }
    }

    /**
     * ListView的适配器
     */
    private class TreatmentChoiceAdapter extends BaseAdapter {

        private Context context;
        private List<AllSymptomListBeanData> list;
        /**
         * Only getView writes this, and it never resets it to -1, so an unchecked row keeps its
         * index here until another checked row is drawn.
         */
        private int currentCheckPosition = -1;

        TreatmentChoiceAdapter(Context ctx, List<AllSymptomListBeanData> list) {
            context = ctx;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public AllSymptomListBeanData getItem(int i) {
            return list.get(i);
        }

        public int getCurrentCheckPosition() {
            return currentCheckPosition;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, so the tag read next is empty and a holder is
            // built and attached each time.
            View v = LayoutInflater.from(context).inflate(R.layout.treament_choice_item_v2, viewGroup, false);
            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.avatarImg = (ImageView) v.findViewById(R.id.item_treament_avatar);
                holder.titleTv = (TextView) v.findViewById(R.id.item_treament_title);
                holder.contentTv = (TextView) v.findViewById(R.id.item_treament_content);
                holder.checkbox = (ImageView) v.findViewById(R.id.item_treament_checkBox);
                v.setTag(holder);
            }
            AllSymptomListBeanData item = list.get(i);
            // Drawing a checked row records its position for onItemClick and shows the chosen
            // checkbox image.
            if (Boolean.valueOf(item.getChecked())) {
                currentCheckPosition = i;
                holder.checkbox.setImageResource(R.drawable.checkbox_choice);
            } else {
                holder.checkbox.setImageResource(R.drawable.checkbox_nochoice);
            }
            holder.titleTv.setText(item.getName());

            if (!TextUtils.isEmpty(item.getImgUrl())) {
                // The item's image path is appended to a fixed host and loaded with corner radius
                // 10, using app_defalut_new as the placeholder.
                OpenActionUtil.loadImageRounded(TreatmentChoiceActivity.this, "http://static.health-app.example" + item.getImgUrl(), holder.avatarImg, 10,R.drawable.app_defalut_new);
            } else {
                holder.avatarImg.setImageResource(R.drawable.app_defalut_new);
            }

            return v;
        }

        private class ViewHolder {
            private ImageView avatarImg;
            private TextView titleTv;
            private TextView contentTv;
            private ImageView checkbox;
        }
    }
}
