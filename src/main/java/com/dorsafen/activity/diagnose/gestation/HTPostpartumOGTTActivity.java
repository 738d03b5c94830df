/*
 * Asks for the result of the postpartum glucose tolerance test from four options and stores the
 * answer as a code from 1 to 4 in the DiagnosisCommitData received under "nextStepData". On next
 * step it branches on that code to choose the following screen. Code 1 (back to normal) goes to
 * HighRiskModelChoiceActivity, and code 3 (diabetes) goes to
 * HTAfterDeliverChooseDiabetesTypeActivity to pick a type. Codes 2 and 4 set the result fields
 * directly and end at DiagnosisResultActivity. The first option is preselected and stored as code
 * 1 during initData, so pressing next straight away follows the normal path, and the screen closes
 * on a HealthTestEvent.
 */
package com.dorsafen.activity.diagnose.gestation;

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

import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.activity.diagnose.DiagnosisResultActivity;
import com.dorsafen.activity.diagnose.HighRiskModelChoiceActivity;
import com.dorsafen.event.HealthTestEvent;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.result.HTNativeData;

import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 产后糖耐量测试
 */

public class HTPostpartumOGTTActivity extends BaseSetMainContentViewActivity implements AdapterView.OnItemClickListener {

    private ListView lv;
    private OGTTAdapter adapter;


    /**
     * One entry per label in dataArray, in the same order. The code stored for a row is its
     * position + 1, so the list order fixes the codes that the onClick branches test.
     */
    private LinkedList<HTNativeData> datas = new LinkedList<>();

    private TextView next_step;

    /**
     * Labels in code order: normal blood glucose (1), impaired glucose regulation (2), diabetes
     * (3), not tested (4). Adding or reordering entries changes the codes that onClick sees.
     */
    private String[] dataArray = {"血糖恢复正常", "糖调节受损", "糖尿病", "未检测"};

    private final int indexDefalut = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.health_test));
        setMainContentView(R.layout.activity_htpostpartum_ogtt);
        initView();
        initData();
        initEvent();
    }


    private void initView() {
        next_step = (TextView) findViewById(R.id.next_step);
        lv = (ListView) findViewById(R.id.lv);

    }


    private DiagnosisCommitData diagnosisCommitData;

    private void initData() {
        diagnosisCommitData = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");
        for (int i = 0; i < dataArray.length; i++) {
            HTNativeData htNativeData = new HTNativeData();

            // Preselects the first row to match the code 1 stored below, so the list and the data
            // agree before any tap.
            if (i == 0)
                htNativeData.setCheck(true);
            htNativeData.setName(dataArray[i]);
            datas.add(htNativeData);
        }
        adapter = new OGTTAdapter(HTPostpartumOGTTActivity.this);
        lv.setAdapter(adapter);
        // Without this, getPostOgttTesting could still be null, and onClick would treat it as 0
        // and do nothing until a row was tapped.
        diagnosisCommitData.setPostOgttTesting(1);

    }

    private void initEvent() {
        // Registered here and unregistered in onDestroy, so events are only received while the
        // activity exists.
        EventBus.getDefault().register(HTPostpartumOGTTActivity.this);
        lv.setOnItemClickListener(this);
        next_step.setOnClickListener(this);
    }


    class OGTTAdapter extends BaseAdapter {

        private Context context;

        public OGTTAdapter(Context contexta) {
            // The application context is used both to inflate rows and to look up the unselected
            // text color.
            context = contexta.getApplicationContext();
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

            // Recycled rows are reused, and the ViewHolder kept in the view's tag saves the
            // findViewById lookups on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ogtt_item_layout, parent, false);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.ogtt_img = (ImageView) convertView.findViewById(R.id.ogtt_img);
                holder.ogtt_tv = (TextView) convertView.findViewById(R.id.ogtt_tv);
                holder.ogtt_rl = (RelativeLayout) convertView.findViewById(R.id.ogtt_rl);
                convertView.setTag(holder);
            }

            HTNativeData hTNativeData = datas.get(position);
            holder.ogtt_tv.setText(hTNativeData.getName());
            // Every visual property is set in both branches, so a recycled row does not carry over
            // the selection look of its previous item.
            if (hTNativeData.isCheck()) {
                holder.ogtt_rl.setBackgroundResource(R.drawable.blue_retangle_select_bg);
                holder.ogtt_img.setVisibility(View.VISIBLE);
                holder.ogtt_tv.setTextColor(Color.WHITE);
            } else {
                holder.ogtt_rl.setBackgroundResource(R.drawable.gray_retangle_unselect_bg);
                holder.ogtt_img.setVisibility(View.INVISIBLE);
                holder.ogtt_tv.setTextColor(context.getResources().getColor(R.color.text_999999));
            }

            return convertView;
        }

        private class ViewHolder {
            private ImageView ogtt_img;
            private TextView ogtt_tv;
            private RelativeLayout ogtt_rl;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.next_step) {
            // A null code counts as 0, which matches none of the branches below, so the click then
            // does nothing.
            int postOgttTesting=0;
            if (diagnosisCommitData.getPostOgttTesting() == null) {
                postOgttTesting= 0;
            } else {
                postOgttTesting= diagnosisCommitData.getPostOgttTesting();
            }
            if (postOgttTesting== 1) {
                //血糖恢复
                Intent intent = new Intent(HTPostpartumOGTTActivity.this, HighRiskModelChoiceActivity.class);
                // Treatment is not set on this path; the object goes on to
                // HighRiskModelChoiceActivity as it is.
                intent.putExtra("nextStepData", diagnosisCommitData);
                startActivity(intent);
            } else if (postOgttTesting == 3) {
                //糖尿病，选择类型
                Intent intent = new Intent(HTPostpartumOGTTActivity.this, HTAfterDeliverChooseDiabetesTypeActivity.class);
                // The type screen then stores its own default type code and sets treatment "3"
                // itself before reaching the result screen.
                intent.putExtra("nextStepData", diagnosisCommitData);
                startActivity(intent);
            } else if (postOgttTesting == 2) {
                //糖调节受损，结束，path=204
                ArrayList<String> postNative_highFilter = new ArrayList<String>();
                // This path skips the type screen, so it fills everything the result screen
                // receives here: native_highFilter holding the single entry "204", diabetes type 5
                // and treatment "3".
                postNative_highFilter.add("204");
                diagnosisCommitData.setPostDiabetesType(5);
                diagnosisCommitData.setNative_highFilter(postNative_highFilter);
                diagnosisCommitData.setTreatment("3");
                Intent intent = new Intent(HTPostpartumOGTTActivity.this, DiagnosisResultActivity.class);
                intent.putExtra("nextStepData", diagnosisCommitData);
                startActivity(intent);
            } else if (postOgttTesting == 4) {
                //未检测 直接跳转到结果页
                diagnosisCommitData.setTreatment("3");
                // Only the treatment is set here; postDiabetesType and native_highFilter are left
                // as they were in the incoming object.
                Intent intent = new Intent(HTPostpartumOGTTActivity.this, DiagnosisResultActivity.class);
                intent.putExtra("nextStepData", diagnosisCommitData);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Single selection: only the tapped row stays checked. Its code is position + 1, so
        // tapping the last row, "not tested" at position 3, stores 4.
        for (int i = 0; i < datas.size(); i++) {
            if (position == i) {
                datas.get(i).setCheck(true);
            } else {
                datas.get(i).setCheck(false);
            }
        }
        diagnosisCommitData.setPostOgttTesting(position + 1);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(HTPostpartumOGTTActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HealthTestEvent event) {
        // Closes this step on any HealthTestEvent, handled on the main thread.
        finish();
    }
}
