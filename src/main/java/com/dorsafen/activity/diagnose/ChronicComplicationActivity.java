/*
 * Shows a list of chronic complications fetched from the medical API and lets the user tick any
 * number of them, then passes the ticked codes onward in the shared DiagnosisCommitData. onCreate
 * builds the views and wires clicks, then getData reads the incoming "nextStepData" and starts the
 * request. MedicalListenerImpl fills chronicList and pre-ticks codes that were already in the
 * incoming data. The activity and its adapter share one chronicList instance, so toggling a bean
 * from the row or from its checkbox is seen by both. A HealthTestEvent on the EventBus finishes
 * the screen.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 风险评估-并发症筛查选择
 */
public class ChronicComplicationActivity extends BaseSetMainContentViewActivity implements AdapterView.OnItemClickListener {

    private TextView mCommitBtn;
    private ListView mSListView;


    /**
     * Owned by the activity and handed by reference to the adapter. It is appended to in
     * successResult and never cleared.
     */
    private List<AllSymptomListBeanData> chronicList = new ArrayList<>();//慢性并发症病症列表
    private ChronicComplicationAdapter mChronicComplicationAdapter;

    /**
     * Codes chosen earlier, taken from the incoming data, and null when there was none. It is read
     * only once, to pre-tick matching rows after the list arrives.
     */
    private List<String> chronicStrList;

    /*==========================传递数据=======================*/
    private DiagnosisCommitData diagnosisCommitData;

    /**
     * Must run after initView, since the response handler calls notifyDataSetChanged on the
     * adapter created there. The request asks only for the "complications" category, and either
     * callback hides the dialog shown here.
     */
    private void getData() {
        diagnosisCommitData = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");
        if (diagnosisCommitData != null) {
            chronicStrList = diagnosisCommitData.getChronicComplications();
        }
        showLoadDialog();
        List<String> type = new ArrayList<>();
        type.add("complications");
        MedicalApiManager.getInstance().getSelectedSymptons(new
                        MedicalListenerImpl(this),
                type);

    }

    private void initEvent() {
        // The activity itself is the click listener, and onClick checks the view id, so only the
        // commit button triggers navigation.
        mCommitBtn.setOnClickListener(this);
        mSListView.setOnItemClickListener(this);
    }

    private void initView() {
        mCommitBtn = (TextView) findViewById(R.id.activity_chronic_complication_selection_commit);
        mSListView = (ListView) findViewById(R.id.activity_chronic_complication_selection_SclistView);

        TextView tab = (TextView) findViewById(R.id.activity_chronic_complication_selection_tab);
        tab.setText(getString(R.string.chronic_title));


        // The adapter keeps this same list object, so later addAll calls in the listener show up
        // after notifyDataSetChanged without a new adapter.
        mChronicComplicationAdapter = new ChronicComplicationAdapter(this, chronicList);
        mSListView.setAdapter(mChronicComplicationAdapter);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_chronic_complication_selection_commit) {
            // Reuses the incoming data so that earlier answers travel on; a fresh object is made
            // only when the screen was opened without one.
            if (diagnosisCommitData == null) {
                diagnosisCommitData = new DiagnosisCommitData();
            }

            // Rebuilds the selection from the checked flags on each commit, so an empty list
            // replaces any earlier codes when nothing is ticked. Example: rows A, B and C with
            // only B ticked send a list holding B's code.
            List<String> list = new ArrayList<>();
            for (AllSymptomListBeanData data : chronicList) {
                if (data.getChecked())
                    list.add(data.getCode());
            }
            diagnosisCommitData.setChronicComplications(list);
            Intent intent = new Intent(ChronicComplicationActivity.this, SymptomChoiceActivity.class);
            intent.putExtra("nextStepData", diagnosisCommitData);
            startActivity(intent);
        }

        // Reached for every click, including after the commit branch, so the base class sees ids
        // this method does not handle.
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_chronic_complication);
        setTitle("健康测试");
        initView();
        initEvent();
        getData();

        // Registered after setup so that a HealthTestEvent posted later closes this screen; it is
        // unregistered in onDestroy.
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
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes chronicList directly, because the adapter reports exactly one row
        // per list entry.
        AllSymptomListBeanData data = chronicList.get(position);
        data.setChecked(!data.getChecked());
        mChronicComplicationAdapter.notifyDataSetChanged();

    }

    /**
     * Static and holding only a weak reference, so a pending request does not keep a finished
     * activity alive. Each callback returns early once the activity has been collected.
     */
    static class MedicalListenerImpl implements GWResponseListener {
        private WeakReference<ChronicComplicationActivity> activityWR;

        public MedicalListenerImpl(ChronicComplicationActivity activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable result, String urlPath, int statusCode, int requestCode) {
            if (activityWR == null || activityWR.get() == null)
                return;
            activityWR.get().hideLoadDialog();

        }

        @Override
        public void successResult(Serializable result, String urlPath, int statusCode, int requestCode) {
            if (activityWR == null || activityWR.get() == null)
                return;
            final ChronicComplicationActivity activity = activityWR.get();
            activity.hideLoadDialog();
            // Returns without touching the list when the response, its complications entry or its
            // chronic list is null or empty, which leaves the list empty once the dialog closes.
            AllSymptomListData data = (AllSymptomListData) result;
            if (data != null) {
                AllSymptomListData.ComplicationsEntity complications = data.getComplications();
                if (complications == null) {
                    return;
                }
                List<AllSymptomListBeanData> chronic = complications.getChronic();
                if (chronic == null || chronic.size() == 0)
                    return;
                activity.chronicList.addAll(chronic);
                // Pre-ticks rows whose code was in the incoming selection. Example: incoming [B]
                // with fetched rows A, B and C leaves only B ticked. Ticks are only ever set here,
                // never cleared.
                if (activity.chronicStrList != null && activity.chronicStrList.size() > 0) {
                    for (AllSymptomListBeanData bean : activity.chronicList) {
                        if (activity.chronicStrList.contains(bean.getCode())) {
                            bean.setChecked(true);
                        }
                    }
                }
                activity.mChronicComplicationAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * A non-static inner class, so getView can pass the enclosing activity to the image loader;
     * the application context is kept only for inflating rows.
     */
    class ChronicComplicationAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private List<AllSymptomListBeanData> chronicList;

        public ChronicComplicationAdapter(Context context, List<AllSymptomListBeanData> chronicList) {
            this.context = context.getApplicationContext();
            this.chronicList = chronicList;
        }

        @Override
        public int getCount() {
            return chronicList.size();
        }

        @Override
        public Object getItem(int position) {
            return chronicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_complication, parent, false);
            // The holder is looked up from the tag instead of being created alongside the inflate,
            // so a recycled row reuses its views and its checkbox listener.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.avatarImg = (ImageView) convertView.findViewById(R.id.item_choice_complication_avatar);
                holder.contentTv = (TextView) convertView.findViewById(R.id.item_choice_complication_content);
                holder.checkbox = (ImageView) convertView.findViewById(R.id.item_choice_complication_check);
                holder.contentDetailTv = (TextView) convertView.findViewById(R.id.item_choice_complication_content_detail);
                // The checkbox listener is set once per holder, and the bean it acts on is swapped
                // through the tag on every bind below.
                holder.checkbox.setOnClickListener(this);
                convertView.setTag(holder);
            }
            final AllSymptomListBeanData bean = chronicList.get(position);
            // This must be refreshed on every bind because recycled rows show different beans;
            // onClick reads it to know which bean to toggle.
            holder.checkbox.setTag(bean);
            if (bean.getChecked()) {
                holder.checkbox.setImageResource(R.drawable.checkbox_true);
            } else {
                holder.checkbox.setImageResource(R.drawable.checkbox_false);

            }
            // Rows without an image path fall back to the default drawable, so a recycled row does
            // not keep the previous row's picture.
            if (!TextUtils.isEmpty(bean.getImgUrl())) {
                OpenActionUtil.loadImageRounded(ChronicComplicationActivity.this,
                        "http://static.health-images.example" + bean.getImgUrl(),
                        holder.avatarImg, 10, R.drawable.app_defalut_new);
            } else {
                holder.avatarImg.setImageResource(R.drawable.app_defalut_new);
            }
            holder.contentTv.setText(bean.getName());
            holder.contentDetailTv.setText(bean.getDesc());
            return convertView;

        }

        @Override
        public void onClick(View v) {
            // Toggles the same flag that onItemClick toggles for a row tap, so both paths stay in
            // step.
            AllSymptomListBeanData bean = (AllSymptomListBeanData) v.getTag();
            bean.setChecked(!bean.getChecked());
            this.notifyDataSetChanged();

        }

        private class ViewHolder {
            private ImageView avatarImg;
            private TextView contentTv;
            private TextView contentDetailTv;
            private ImageView checkbox;

        }
    }
}
