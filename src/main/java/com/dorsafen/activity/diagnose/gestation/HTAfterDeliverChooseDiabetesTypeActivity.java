/*
 * Lets the user pick one of three diabetes types after delivery, records the choice as a numeric
 * type code in the DiagnosisCommitData received under the "nextStepData" extra, and passes that
 * object on to DiagnosisResultActivity. onCreate runs initView, initData and initEvent in that
 * order. initData needs the ListView that initView finds, and the click handlers wired in
 * initEvent use the adapter and commit data that initData creates. The entries in datas share
 * their positions with dataArray and typeArray, so one row position indexes all three. The screen
 * is registered on EventBus while it is alive and finishes itself when a HealthTestEvent arrives.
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
import com.dorsafen.event.HealthTestEvent;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.result.HTNativeData;

import java.util.LinkedList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 分娩后选择糖尿病的类型
 */

public class HTAfterDeliverChooseDiabetesTypeActivity extends BaseSetMainContentViewActivity implements AdapterView.OnItemClickListener {

    private ListView lv;
    private HTAfterDeliverAdapter adapter;

    /**
     * Built in dataArray order by initData. Each entry's check flag drives that row's selected
     * look in the adapter, and after a row click only the tapped entry is checked.
     */
    private LinkedList<HTNativeData> datas = new LinkedList<>();

    private TextView next_step;

    private String[] dataArray = {"1型糖尿病", "2型糖尿病", "其他糖尿病"};

    /**
     * Row preselected on entry: initData checks it and stores its type code. With the values here,
     * the screen opens on the second label with type 2 already recorded, even if the user taps
     * nothing.
     */
    private final int indexDefault = 1;

    /**
     * Type code stored for each row, parallel to dataArray: position 0 gives 1, position 1 gives 2
     * and position 2 gives 4. Both arrays must keep the same length and order, because onItemClick
     * indexes this array with the list position.
     */
    private int[] typeArray = {1, 2, 4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.health_test));
        setMainContentView(R.layout.activity_htafter_deliver_choose_diabetes_type);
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
        // The previous step must supply this extra. setPostDiabetesType is called on it a few
        // lines below, so a missing extra ends in a NullPointerException there.
        diagnosisCommitData = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");
        for (int i = 0; i < dataArray.length; i++) {
            HTNativeData htNativeData = new HTNativeData();
            htNativeData.setName(dataArray[i]);
            datas.add(htNativeData);
        }
        datas.get(indexDefault).setCheck(true);
        diagnosisCommitData.setPostDiabetesType(typeArray[indexDefault]);
        // The adapter reads the activity's datas list directly, so later changes to the check
        // flags appear once notifyDataSetChanged is called.
        adapter = new HTAfterDeliverAdapter(HTAfterDeliverChooseDiabetesTypeActivity.this);
        lv.setAdapter(adapter);
    }

    private void initEvent() {
        // Registered here and unregistered in onDestroy, so the subscription lasts exactly as long
        // as the activity.
        EventBus.getDefault().register(HTAfterDeliverChooseDiabetesTypeActivity.this);
        lv.setOnItemClickListener(this);
        next_step.setOnClickListener(this);
    }


    class HTAfterDeliverAdapter extends BaseAdapter {

        private Context context;

        public HTAfterDeliverAdapter(Context contexta) {
            // Keeps the application context, which is used both for inflating rows and for looking
            // up the unselected text color.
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

            // Recycled rows are reused, and the ViewHolder stored as the view's tag avoids
            // repeating findViewById on every bind.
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
            // Background, icon visibility and text color are set in both branches, so a recycled
            // row never keeps the look of the item it showed before.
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
            // Treatment "3" is set before moving on, as HTPostpartumOGTTActivity also does on its
            // paths to the result screen. The same object, now carrying the chosen type, goes
            // forward under the same "nextStepData" key.
            diagnosisCommitData.setTreatment("3");
            Intent intent = new Intent(HTAfterDeliverChooseDiabetesTypeActivity.this, DiagnosisResultActivity.class);
            intent.putExtra("nextStepData", diagnosisCommitData);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Single selection: the tapped row is checked and every other row is cleared. Its type
        // code then replaces the one stored earlier; for example, tapping the third row stores 4.
        for (int i = 0; i < datas.size(); i++) {
            if (position == i) {
                datas.get(i).setCheck(true);
            } else {
                datas.get(i).setCheck(false);
            }
        }
        diagnosisCommitData.setPostDiabetesType(typeArray[position]);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(HTAfterDeliverChooseDiabetesTypeActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HealthTestEvent event) {
        // Any HealthTestEvent posted on the bus closes this screen on the main thread. The other
        // gestation steps here subscribe the same way, so one post closes each of them that is
        // still open.
        finish();
    }
}
