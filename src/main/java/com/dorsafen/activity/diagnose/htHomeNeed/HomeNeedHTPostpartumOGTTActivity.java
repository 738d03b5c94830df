/*
 * First step of a postpartum glucose-tolerance flow: the user picks one of three results, and the
 * confirm button branches on that choice. The selection is kept as check flags on HTNativeData
 * rows and recorded in a DiagnosisCommitData as postOgttTesting = position + 1. Result 1 forwards
 * the object to HomeNeedHighRiskModelChoiceActivity, and result 3 forwards it to
 * HomeNeedHTAfterDeliverChooseDiabetesTypeActivity, which adds a diabetes type before submitting.
 * Result 2 fills in a filter list and a fixed type and submits directly through MedicalApiManager.
 * Its MedicalListenerImpl hides the dialog and, on success, posts a completion event and closes
 * activities through PTTopActivity.
 */
package com.dorsafen.activity.diagnose.htHomeNeed;

import com.welletix.medical_service.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.event.IndexSubmitCompleteEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.result.HTNativeData;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 产后糖耐量检查
 */
public class HomeNeedHTPostpartumOGTTActivity extends BaseSetMainContentViewActivity implements
        AdapterView.OnItemClickListener{

    private ListView lv;
    private TextView next_step;
    private OGTTAdapter adapter;
    /**
     * One row per dataArray entry, in the same order, so list position p stands for result p + 1.
     */
    private LinkedList<HTNativeData> datas = new LinkedList<>();
    private DiagnosisCommitData diagnosisCommitData = new DiagnosisCommitData();
    private String[] dataArray = {"血糖恢复正常","糖调节受损","糖尿病"};
    private final int indexDefalut = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("产后糖耐量检查");
        setMainContentView(R.layout.activity_htpostpartum_ogtt);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        lv.setOnItemClickListener(this);
        next_step.setOnClickListener(this);
    }

    private void initData() {
        // Only row 0 starts checked, which matches the postOgttTesting value set after the loop.
        for (int i = 0; i < dataArray.length; i++) {
            HTNativeData data = new HTNativeData();
            
            if (i == 0) {
            	data.setCheck(true);
            }
            
            data.setName(dataArray[i]);
            datas.add(data);
        }
        adapter = new OGTTAdapter(this);
        lv.setAdapter(adapter);
        // Equals the preselected row's position plus one (0 + 1), so confirming without a tap
        // takes the first branch.
        diagnosisCommitData.setPostOgttTesting(1);
    }

    private void initView() {
        next_step = (TextView) findViewById(R.id.next_step);
        lv = (ListView) findViewById(R.id.lv);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.next_step) {
            // A null postOgttTesting becomes 0, which matches none of the branches, so the tap
            // then does nothing.
            int value = diagnosisCommitData.getPostOgttTesting() == null ? 0 : diagnosisCommitData.getPostOgttTesting();
            // 没得糖尿病
            if (value == 1) {
                // Passes the object on under "nextStepData" without submitting anything from this
                // screen.
                Intent intent = new Intent(HomeNeedHTPostpartumOGTTActivity.this,HomeNeedHighRiskModelChoiceActivity.class);
                intent.putExtra("nextStepData",diagnosisCommitData);
                startActivity(intent);
            }else if (value == 2){
                // 糖调节受损
            	ArrayList<String> listItem = new ArrayList<>();
            	// This filter list and the postDiabetesType of 5 are set only on this path, just
            	// before the submit. The loading dialog shown here is hidden by
            	// MedicalListenerImpl in both outcomes.
            	listItem.add("204");
            	diagnosisCommitData.setNative_highFilter(listItem);
            	diagnosisCommitData.setPostDiabetesType(5);
            	showLoadDialog();
                MedicalApiManager.commitBodyInfo(new MedicalListenerImpl(this), diagnosisCommitData);
                return;

            }else if (value == 3) {
            	// The diabetes-type screen reads this same "nextStepData" extra, keeps these
            	// values and adds postDiabetesType before its own submit.
            	Intent intent = new Intent(HomeNeedHTPostpartumOGTTActivity.this, HomeNeedHTAfterDeliverChooseDiabetesTypeActivity.class);
            	intent.putExtra("nextStepData",diagnosisCommitData);
            	startActivity(intent);
            }
        }

    }

    /**
     * item点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single selection: the tapped row is checked and every other row is cleared.
        for (int i = 0; i < datas.size(); i++) {
            if (position == i) {
                datas.get(i).setCheck(true);
            }else {
                datas.get(i).setCheck(false);
            }
        }
        // Tapping the third row (position 2) stores 3, which sends the user to the diabetes-type
        // screen on confirm.
        diagnosisCommitData.setPostOgttTesting(position + 1);
        // 刷新数据
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds the activity through a WeakReference and checks it in every callback. Only a success
     * on the body-data submit path posts IndexSubmitCompleteEvent and calls
     * PTTopActivity.finishAllExceptMainForPTActivity.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<HomeNeedHTPostpartumOGTTActivity> activityWR;

        public MedicalListenerImpl(HomeNeedHTPostpartumOGTTActivity activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable tag, String errorMsg, int reqApiNo, int errorCode) {
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoadDialog();
            }
        }

        @Override
        public void successResult(Serializable tag, String apiPath, int reqApiNo, int serverTime) {
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoadDialog();
                if (apiPath.equals("api/user/1.0/md_bodyDataSubmit")) {
                    // 发送数据提交完成事件
                    EventBus.getDefault().post(new IndexSubmitCompleteEvent());
                    PTTopActivity.finishAllExceptMainForPTActivity();
                }
            }
        }
    }

    /**
     * Inner adapter over the activity's datas list, so onItemClick can redraw the rows with
     * notifyDataSetChanged after updating the check flags.
     */
    class OGTTAdapter extends BaseAdapter{

        private Context context;

        public OGTTAdapter(Context context) {
            // Keeps the application context, so the adapter's field does not hold the activity.
            this.context = context.getApplicationContext();
        }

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
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ogtt_item_layout, parent,false);
            }
            // A recycled row carries its ViewHolder in its tag. A new row gets one built and
            // stored once, which avoids repeated findViewById calls.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.ogtt_img = (ImageView) convertView.findViewById(R.id.ogtt_img);
                holder.ogtt_tv = (TextView) convertView.findViewById(R.id.ogtt_tv);
                holder.ogtt_rl = (RelativeLayout) convertView.findViewById(R.id.ogtt_rl);
                convertView.setTag(holder);
            }
            HTNativeData data = datas.get(position);
            holder.ogtt_tv.setText(data.getName());
            // The row's check flag picks between the selected style (blue background, visible
            // image, white text) and the unselected style (gray background, invisible image, gray
            // text).
            if (data.isCheck()) {
                holder.ogtt_rl.setBackgroundResource(R.drawable.blue_retangle_select_bg);
                holder.ogtt_img.setVisibility(View.VISIBLE);
                holder.ogtt_tv.setTextColor(Color.WHITE);
            }else {
                holder.ogtt_rl.setBackgroundResource(R.drawable.gray_retangle_unselect_bg);
                holder.ogtt_img.setVisibility(View.INVISIBLE);
                holder.ogtt_tv.setTextColor(context.getResources().getColor(R.color.text_999999));
            }
            return convertView;
        }

        private class ViewHolder{
            private ImageView ogtt_img;
            private TextView ogtt_tv;
            private RelativeLayout ogtt_rl;
        }
    }
}
