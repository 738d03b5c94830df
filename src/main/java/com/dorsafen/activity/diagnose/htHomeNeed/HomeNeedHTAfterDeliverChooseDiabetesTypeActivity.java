/*
 * Lets the user pick one of three diabetes types and submits the choice together with whatever
 * data the previous screen passed in. initData takes the DiagnosisCommitData from the
 * "nextStepData" extra, or starts a fresh one and retitles the screen. It then builds one
 * HTNativeData row per dataArray entry, preselects the second row and records its type code.
 * onItemClick keeps exactly one row checked and maps the tapped position through typeArray into
 * postDiabetesType. The confirm button submits the object through MedicalApiManager, and
 * MedicalListenerImpl hides the dialog and, on a successful body-data submit, posts a completion
 * event and closes activities through PTTopActivity.
 */
package com.dorsafen.activity.diagnose.htHomeNeed;

import com.welletix.medical_service.R;
import android.content.Context;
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
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 产后糖耐量复查
 */
public class HomeNeedHTAfterDeliverChooseDiabetesTypeActivity extends BaseSetMainContentViewActivity implements
        AdapterView.OnItemClickListener{

    private ListView lv;
    private TextView next_step;
    private HTAfterDeliverAdapter adapter;
    /**
     * Rows backing the adapter, in the same order as dataArray and typeArray, so a single list
     * position indexes all three.
     */
    private LinkedList<HTNativeData> datas = new LinkedList<>();
    private String[] dataArray = {"1型糖尿病","2型糖尿病","其他糖尿病"};
    /**
     * Preselects the second row, so typeArray[1] = 2 is recorded before any tap.
     */
    private final int indexDefault = 1;

    private DiagnosisCommitData diagnosisCommitData;
    /**
     * Position-to-code table: row 0 sends 1, row 1 sends 2 and row 2 sends 4.
     */
    private int[] typeArray = new int[]{1,2,4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("产后糖耐量检查");
        setMainContentView(R.layout.activity_htafter_deliver_choose_diabetes_type);
        // initView must run first, because initData and initEvent both use next_step and lv, which
        // it looks up.
        initView();
        initData();
        initEvent();
    }
    private void initEvent() {
        lv.setOnItemClickListener(this);
        next_step.setOnClickListener(this);
    }
    private void initData() {

        // The extra carries the object built on earlier screens, so the chosen type is added to
        // those values instead of replacing them.
        diagnosisCommitData = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");
        // Without the extra, the screen gets a different title and starts from an empty
        // DiagnosisCommitData.
        if (diagnosisCommitData == null) {
            setTitle("填写疾病类型");
            diagnosisCommitData = new DiagnosisCommitData();
        }

        next_step.setText("确认");
        for (int i = 0; i < dataArray.length; i++) {
            HTNativeData data = new HTNativeData();
            data.setName(dataArray[i]);
            datas.add(data);
        }
        // 默认选择
        datas.get(indexDefault).setCheck(true);
        // Recorded up front, so confirming without any tap still submits a type.
        diagnosisCommitData.setPostDiabetesType(typeArray[indexDefault]);
        adapter = new HTAfterDeliverAdapter(this);
        lv.setAdapter(adapter);
    }

    private void initView() {
        next_step = (TextView) findViewById(R.id.next_step);
        lv = (ListView) findViewById(R.id.lv);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.next_step) {
            // Submits the whole carried object, and MedicalListenerImpl decides what happens after
            // the response.
            MedicalApiManager.commitBodyInfo(new MedicalListenerImpl(this), diagnosisCommitData);
        }

    }

    /**
     * item点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single selection: the tapped row is checked and every other row is cleared. For example,
        // tapping position 2 leaves only the third row checked and sets postDiabetesType to
        // typeArray[2] = 4.
        for (int i = 0; i < datas.size(); i++) {
            if (position == i) {
                datas.get(i).setCheck(true);
            }else {
                datas.get(i).setCheck(false);
            }
        }
        diagnosisCommitData.setPostDiabetesType(typeArray[position]);
        // 刷新数据
        adapter.notifyDataSetChanged();
    }

    /**
     * Same weak-reference callback: a pending request does not keep the activity alive, and only a
     * success on the body-data path posts IndexSubmitCompleteEvent and closes activities.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<HomeNeedHTAfterDeliverChooseDiabetesTypeActivity> activityWR;

        public MedicalListenerImpl(HomeNeedHTAfterDeliverChooseDiabetesTypeActivity activity) {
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
     * Inner adapter that reads the activity's datas list directly. Changing the check flags and
     * calling notifyDataSetChanged is enough to redraw the rows.
     */
    class HTAfterDeliverAdapter extends BaseAdapter{

        private Context context;

        public HTAfterDeliverAdapter(Context context) {
            // Keeps the application context, so the adapter's own field holds no reference to the
            // activity.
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
            // A recycled row carries its ViewHolder in its tag. A freshly inflated row has none,
            // so a ViewHolder is built once and stored on it.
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
            // A checked row gets the blue background, a visible image and white text. An unchecked
            // row gets the gray background, an INVISIBLE image (which keeps its space in the
            // layout) and gray text.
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
