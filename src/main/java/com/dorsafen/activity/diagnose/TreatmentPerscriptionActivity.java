/*
 * Shows a single-choice list of insulin methods fetched through MedicalApiManager, then sends the
 * user to the result screen or the chronic complication screen. onCreate builds the list and its
 * adapter, wires the listeners and reads the optional DiagnosisCommitData passed as
 * "nextStepData". It then requests the "insulin_methods" category. When the result arrives,
 * MedicalListenerImpl appends the items to the list the adapter shares, pre-checks either the
 * passed insulin method code or code "1", and refreshes the list. Row taps move the checked flag
 * using the position the adapter last recorded. The commit tap stores the checked code in
 * DiagnosisCommitData and routes the user by diabetes type.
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
 * 治疗方案
 */

public class TreatmentPerscriptionActivity extends BaseSetMainContentViewActivity implements AdapterView.OnItemClickListener {

    private ListView mSListView;
    private TextView mCommitBtn;
    private DiagnosisCommitData diagnosisCommitData;
    private ChronicComplicationAdapter mChronicComplicationAdapter;
    /**
     * Same list instance that the adapter reads, filled only by the success callback.
     */
    private List<AllSymptomListBeanData> insulin_methods = new ArrayList<AllSymptomListBeanData>();
    /**
     * Code pre-checked when no insulin method was passed in.
     */
    private String BASIC_TREAMENT = "1";
    /**
     * Insulin method code taken from the incoming data; it stays null when no data was passed,
     * which selects the BASIC_TREAMENT default.
     */
    private String insulinSchemeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_treament_perscription);
        // initView creates the adapter before getData starts the request, because the response
        // handler refreshes that adapter.
        initView();
        initEvent();
        getData();
        // Lets onEventMainThread receive HealthTestEvent until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The dialog is hidden by both the success callback and the error callback.
        showLoadDialog();

        //获取传递过来的数据
        diagnosisCommitData = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");
        // A missing extra is tolerated here; onClick creates an empty DiagnosisCommitData in that
        // case.
        if (diagnosisCommitData != null) {
            insulinSchemeCode = diagnosisCommitData.getInsulinMethods();
        }

        List<String> selectedParam = new ArrayList<>();
        selectedParam.add("insulin_methods");
        MedicalApiManager.getInstance().getSelectedSymptons(new MedicalListenerImpl(this), selectedParam);

    }
    /**
     * Holds the activity weakly, so a slow response does not keep it alive; if the activity has
     * been collected, the callbacks do nothing.
     */
    static class MedicalListenerImpl implements GWResponseListener {
        private WeakReference<TreatmentPerscriptionActivity> activityWR;

        public MedicalListenerImpl(TreatmentPerscriptionActivity activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable result, String message, int lowerCode, int upperCode) {
            // Errors only dismiss the dialog, so the list stays empty.
            if (activityWR != null && activityWR.get() != null) {
                TreatmentPerscriptionActivity activity = activityWR.get();
                activity.hideLoadDialog();
            }
        }

        @Override
        public void successResult(Serializable result, String message, int lowerCode, int upperCode) {
            if (activityWR != null && activityWR.get() != null) {
                TreatmentPerscriptionActivity activity = activityWR.get();
                activity.hideLoadDialog();
                AllSymptomListData allSymptomList = (AllSymptomListData) result;
                if (allSymptomList != null) {
                    if (allSymptomList.getInsulin_methods() != null) {
                        activity.insulin_methods.addAll(allSymptomList.getInsulin_methods());

                        // Example: with insulinSchemeCode "2", only the item with code "2" is
                        // checked; with a null or empty code, the item with code "1" is checked.
                        // If no item matches, none is checked.
                        for (AllSymptomListBeanData mAllSymptomListBeanData : activity.insulin_methods) {
                            /**
                             * 如果已有传递过来的选择，就使用该选择
                             */
                            if (!TextUtils.isEmpty(activity.insulinSchemeCode)) {
                                if (mAllSymptomListBeanData.getCode().equals(activity.insulinSchemeCode)) {
                                    mAllSymptomListBeanData.setChecked(true);
                                }
                            } else {
                                /**
                                 * 默认选择基础方案
                                 */
                                if (activity.BASIC_TREAMENT.equals(mAllSymptomListBeanData.getCode())) {
                                    mAllSymptomListBeanData.setChecked(true);
                                }
                            }

                        }
                        // The redraw lets getView record which position is checked, which
                        // onItemClick relies on.
                        activity.mChronicComplicationAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 初始化view
     */
    private void initView() {

        setTitle("健康测试");
        mCommitBtn = (TextView) findViewById(R.id.activity_treament_perscription_selection_commit);
        mSListView = (ListView) findViewById(R.id.activity_treament_perscription_selection_SclistView);
        TextView tabTv = (TextView) findViewById(R.id.activity_treament_perscription_selection_tab);
        // Sets the heading above the list from a string resource.
        tabTv.setText(getString(R.string.treament_title));
        // The adapter shares insulin_methods by reference and keeps only the application context
        // of the activity it is given.
        mChronicComplicationAdapter = new ChronicComplicationAdapter(this, insulin_methods);
        mSListView.setAdapter(mChronicComplicationAdapter);

    }
    /**
     * 初始化事件
     */
    private void initEvent() {
        // The commit tap is handled by this activity's onClick.
        mCommitBtn.setOnClickListener(this);
        mSListView.setOnItemClickListener(this);

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_treament_perscription_selection_commit) {
            // Stays empty if nothing is checked; if several rows are checked, the last one in list
            // order wins.
            String checkTreat = "";
            for (AllSymptomListBeanData item : insulin_methods) {
                if (item.getChecked()) {
                    checkTreat = item.getCode();
                }
            }
            // Creates a fresh DiagnosisCommitData when none was passed in, so the chosen method
            // can still be forwarded.
            if (diagnosisCommitData == null) {
                diagnosisCommitData = new DiagnosisCommitData();
            }
            diagnosisCommitData.setInsulinMethods(checkTreat);
            // Diabetes type 3 or 4 goes straight to the result screen; every other type goes to
            // the chronic complication screen, carrying the same DiagnosisCommitData.
            if (3 == diagnosisCommitData.getDiabetesType() || 4 == diagnosisCommitData.getDiabetesType()) {
                Intent intent = new Intent(this, DiagnosisResultActivity.class);
                intent.putExtra("nextStepData", diagnosisCommitData);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ChronicComplicationActivity.class);
                intent.putExtra("nextStepData", diagnosisCommitData);
                startActivity(intent);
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
        // Posting HealthTestEvent closes this screen while it is registered.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position of the last checked row drawn by getView, or -1 before any checked row has been
        // drawn.
        int preSelectPosition = mChronicComplicationAdapter.getCurrentCheckPosition();
        if (preSelectPosition != position) {
            // Only the remembered row is unchecked, so this relies on getView having drawn the
            // previous choice; -1 means there is nothing to clear.
            if (preSelectPosition != -1) {
                insulin_methods.get(preSelectPosition).setChecked(false);
            }
            insulin_methods.get(position).setChecked(true);
            mChronicComplicationAdapter.notifyDataSetChanged();

        }
    }

    /**
     * ListView的适配器
     */
    class ChronicComplicationAdapter extends BaseAdapter implements View.OnClickListener {

        private Context context;
        /**
         * Only getView updates this, and it never resets it, so it keeps the last checked position
         * drawn.
         */
        private int currentCheckPosition = -1;
        private List<AllSymptomListBeanData> insulin_methods;

        public ChronicComplicationAdapter(Context context, List<AllSymptomListBeanData> data) {
            // The application context is kept and used to inflate rows.
            this.context = context.getApplicationContext();
            this.insulin_methods = data;
        }

        @Override
        public int getCount() {
            return insulin_methods.size();
        }

        @Override
        public Object getItem(int position) {
            return insulin_methods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getCurrentCheckPosition() {
            return currentCheckPosition;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated each time, so the tag read next is empty and a fresh holder is
            // built and attached.
            View currentView = LayoutInflater.from(context).inflate(R.layout.item_treament, parent, false);
            ViewHolder holder = (ViewHolder) currentView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.avatarImg = (ImageView) currentView.findViewById(R.id.item_treament_avatar);
                holder.titleTv = (TextView) currentView.findViewById(R.id.item_treament_title);
                holder.contentTv = (TextView) currentView.findViewById(R.id.item_treament_content);
                holder.checkbox = (ImageView) currentView.findViewById(R.id.item_treament_checkBox);
                currentView.setTag(holder);
            }

            // 数据更新
            AllSymptomListBeanData currentData = insulin_methods.get(position);
            // 将 position 设置为标签绑定到 checkbox
            holder.checkbox.setTag(Integer.valueOf(position));
            // Records the position of a checked row for the tap handlers and shows the chosen
            // checkbox image.
            if (currentData.getChecked()) {
                currentCheckPosition = position;
                holder.checkbox.setImageResource(R.drawable.checkbox_choice);
            } else {
                holder.checkbox.setImageResource(R.drawable.checkbox_nochoice);
            }
            holder.titleTv.setText(currentData.getName());
            // Unlike the therapy list, each row here also shows the item's description text.
            holder.contentTv.setText(currentData.getDesc());
            if (!TextUtils.isEmpty(currentData.getImgUrl())) {
                // Relative image paths are appended to a fixed host and loaded with corner radius
                // 10; an empty path shows the default drawable.
                OpenActionUtil.loadImageRounded(TreatmentPerscriptionActivity.this, "http://static.health-app.example" + currentData.getImgUrl(), holder.avatarImg, 10,R.drawable.app_defalut_new);
            } else {
                holder.avatarImg.setImageResource(R.drawable.app_defalut_new);
            }
            return currentView;
        }

        @Override
        public void onClick(View v) {
            // Reads the position that getView stored as the checkbox's tag.
            Integer position = (Integer)v.getTag();
            int preSelectPosition = mChronicComplicationAdapter.getCurrentCheckPosition();
            // The tag is unboxed to compare with the recorded position; a tap on the
            // already-checked row changes nothing.
            if (preSelectPosition != position) {
                if (preSelectPosition != -1) {
                    insulin_methods.get(preSelectPosition).setChecked(false);
                }
                // Moves the single checked flag the same way onItemClick does, then redraws so
                // getView records the new position.
                insulin_methods.get(position).setChecked(true);
                mChronicComplicationAdapter.notifyDataSetChanged();

            }
        }

        private class ViewHolder {
            private ImageView avatarImg;
            private TextView titleTv;
            private TextView contentTv;
            private ImageView checkbox;
        }
    }
}
