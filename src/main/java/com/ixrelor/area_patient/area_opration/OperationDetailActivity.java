/*
 * Shows one operation's date and lets the user pick and save a new one; return-visit dates are
 * listed only for names containing the text checked in onCreate. Online, onCreate asks the gateway
 * through OperationAPI, and onOpertationResult caches the reply in OperationDetailDBService and
 * binds it. Offline, or when the reply code is not 2000, the cached row is bound instead. The
 * picker reports through OnTimeGot, which refuses dates after timeLine, and the save button sends
 * a date only when it differs from the one last loaded.
 */
package com.ixrelor.area_patient.area_opration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.model.ActionBase;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.util.Utils;
import com.ixrelor.widget.wheel.SelectTimeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class OperationDetailActivity extends BaseSetMainContentViewActivity implements OperationAPI.OnOperationResultListener, SelectTimeView.OnTimeGotListener {
    String operationname;
    String operationID;
    View relVisitTime;
    ListView lvVisitTimes;
    TextView tvTime;
    SelectTimeView selecttime;
    OperationAPI operationAPI;
    View relDatetime;
    View placeHolder;
    /**
     * Latest date the picker accepts, in epoch ms. It starts one day before the device clock and
     * becomes one day before the server's systemTime once the detail arrives.
     */
    Long timeLine;
    private Toast mToast;
    private SimpleDateFormat dateFormat;
    /**
     * Operation date from the last successful reply, formatted like tvTime, so the save button can
     * tell whether the user changed anything.
     */
    String operationTimeInsurvice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_operation_detail);
        // Subtracts 86,400,000 ms, so a start on day D gives a limit on day D-1.
        timeLine = Const.getCurrentTime() - 1000 * 60 * 60 * 24l;
        Intent i = getIntent();
        operationname = i.getStringExtra("operation_name");
        operationID = i.getStringExtra("operation_ID");
        setTitle(operationname);

        relVisitTime = findViewById(R.id.line_visittime);
        lvVisitTimes = (ListView) findViewById(R.id.listView);
        getRightView("保存").setOnClickListener(this);

        // The visit-time row starts hidden for other operations; bindOperationDetail2View applies
        // the same name test again once data arrives.
        if (!operationname.contains("减重手术"))
            relVisitTime.setVisibility(View.INVISIBLE);
        // 手术时间选择
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        tvTime = (TextView) findViewById(R.id.tv_time);
        selecttime = new SelectTimeView(this,
                dateFormat.format(Const.getCurrentTime()));
        placeHolder = findViewById(R.id.select_time_showpos);
        selecttime.setOnTimeGotListener(this);
        selecttime.setDefaultString(tvTime.getText().toString());
        relDatetime = findViewById(R.id.rel_operation_date);
        relDatetime.setOnClickListener(this);

        operationAPI = new OperationAPI(this);
        // The list screen sends the numeric code as text, so parseInt restores it; a non-numeric
        // extra would throw here.
        if (Utils.haveInternet(context)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("code", Integer.parseInt(operationID));
            map.put("name", operationname);
            operationAPI.QueryOperationDetail(map, this);
            showLoadDialog();
        } else {
            Toast("请检查网络连接");
            OperationDetailPOJOResult operationDetailPOJOResult = OperationDetailDBService.getInstance(context).findOperationByID(operationID);
            if (operationDetailPOJOResult != null)
                bindOperationDetail2View(operationDetailPOJOResult);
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
     * Binds a reply or a cached row. The visit row shows only for a non-empty list and a matching
     * name. The picker starts on the stored date, or on timeLine when that date is 0 or less.
     */
    private void bindOperationDetail2View(OperationDetailPOJOResult operationDetailPOJOResult) {
        List<VisitTimePOJO> visittimes = operationDetailPOJOResult.getReturnVisitTimeList();

        if (visittimes == null || visittimes.size() == 0 || !operationname.contains("减重手术"))
            relVisitTime.setVisibility(View.INVISIBLE);
        else
            relVisitTime.setVisibility(View.VISIBLE);

        if (operationDetailPOJOResult.getOperationTime() > 0) {
            tvTime.setText(dateFormat.format(operationDetailPOJOResult
                    .getOperationTime()));
            selecttime.setTime2View(operationDetailPOJOResult.getOperationTime());
        } else
            selecttime.setTime2View(timeLine);

        VisitTimeAdapter adapter = new VisitTimeAdapter(context, R.layout.operation_list_item,
                visittimes != null ? visittimes : new ArrayList<VisitTimePOJO>());
        lvVisitTimes.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOpertationResult(ActionBase result) {
        hideLoadDialog();

        // Any code other than 2000 counts as a server failure and falls back to the cached row, as
        // the offline path does.
        if (result.getCode() != 2000) {
            Toast("服务器提交了一个问题，正在修复中");
            OperationDetailPOJOResult operationDetailPOJOResult = OperationDetailDBService.getInstance(context).findOperationByID(operationID);
            if (operationDetailPOJOResult != null)
                bindOperationDetail2View(operationDetailPOJOResult);
            return;
        }
        if (result.getAction().equals("operation-time-list")) {
            OperationDetailPOJOResult operationDetailPOJOResult = (OperationDetailPOJOResult) result;
            operationDetailPOJOResult.setOperationID(operationID);
            // The limit now follows the server clock instead of the device clock set in onCreate.
            timeLine = operationDetailPOJOResult.getSystemTime() - 1000 * 60 * 60 * 24L;
            selecttime.setTime2View(timeLine);
            OperationDetailDBService.getInstance(context).put(operationDetailPOJOResult);

            // With no date on the server (0), this holds the epoch day, which a picked date
            // matches only if that same day is chosen.
            operationTimeInsurvice = dateFormat.format(operationDetailPOJOResult
                    .getOperationTime());
            bindOperationDetail2View(operationDetailPOJOResult);
        }
        if (result.getAction().equals("operation-time-save")) {
            // The saved result is cached under this screen's operationID before the screen closes.
            OperationDetailPOJOResult operationDetailPOJOResult = (OperationDetailPOJOResult) result;
            operationTimeInsurvice = dateFormat.format(operationDetailPOJOResult
                    .getOperationTime());
            operationDetailPOJOResult.setOperationID(operationID);
            OperationDetailDBService.getInstance(context).put(operationDetailPOJOResult);
            bindOperationDetail2View(operationDetailPOJOResult);
            Toast("保存成功");
            finish();
        }
    }

    @Override
    public void onOperationResultError() {
        hideLoadDialog();
        Toast("连接错误请重试");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rel_operation_date:
                // On opening the picker, an empty tvTime is first filled with timeLine's day, so
                // the wheels start on the latest allowed date.
                selecttime.setDefaultString(tvTime.getText().toString());
                selecttime.show(placeHolder);
                if (tvTime.getText().toString().isEmpty()) {
                    tvTime.setText(dateFormat.format(timeLine));
                }
                selecttime.setTime2View(tvTime.getText().toString(), true, true);
                break;
            case com.welletix.sociallib.R.id.btn_right_tv:
                OperationDetailPOJOResult operationDetailPOJO = new OperationDetailPOJOResult();
                String operationtime = tvTime.getText().toString();

                if (!Utils.haveInternet(context)) {
                    Toast("保存失败，请检查网络条件");
                    return;
                } else if (operationtime.isEmpty()) {
                    Toast("保存失败，手术时间不能为空");
                    return;
                }

                // An unchanged date reports success and closes without a request, since the last
                // reply already held this value.
                if (operationTimeInsurvice != null && operationTimeInsurvice.equals(tvTime.getText().toString())) {
                    Toast("保存成功");
                    finish();
                    return;
                }

                HashMap<String, Object> map = new HashMap<>();
                map.put("code", Integer.parseInt(operationID));
                try {
                    // yyyy-MM-dd parses to local midnight, so the saved time is the start of the
                    // chosen day in epoch ms.
                    map.put("operationTime", dateFormat.parse(tvTime.getText().toString()).getTime());
                    map.put("name", operationname);
                } catch (ParseException e) {
                    Toast("error in string to ");
                    return;
                }
                operationAPI.SaveOperationTime(map, context);
                showLoadDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public void OnTimeGot(String time) {
        // Formatting and then parsing drops the time of day, so whole days are compared. With
        // timeLine on day D-1, picking D-1 passes and picking D is refused.
        String timelinestr = dateFormat.format(timeLine);
        Date dateLine;
        try {
            dateLine = dateFormat.parse(timelinestr);
            Date timeSelect = dateFormat.parse(time);
            if (timeSelect.getTime() > dateLine.getTime()) {
                // The previous toast is cancelled, so quick wheel moves show one message instead
                // of a queue.
                if (mToast != null) {
                    mToast.cancel();
                }
                if (selecttime.isShowing()) {
                    mToast = Toast.makeText(getApplicationContext(), "手术时间应该在今天之前",
                            Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                    selecttime.setTime2View(timelinestr, true, true);
                }
            } else {
                if (selecttime.isShowing()) {
                    tvTime.setText(time);
                }
            }
        } catch (ParseException e) {
            // A date the format cannot read is shown as given instead of being refused.
            if (selecttime.isShowing()) {
                tvTime.setText(time);
            }
        }
    }

    /**
     * Lists the return-visit dates in the operation row layout, with its settings icon hidden and
     * each time shown through the activity's yyyy-MM-dd format.
     */
    class VisitTimeAdapter extends ArrayAdapter<VisitTimePOJO> {
        public VisitTimeAdapter(Context context, int resource,
                                List<VisitTimePOJO> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            if (v == null) {
                v = LayoutInflater.from(context).inflate(
                        R.layout.operation_list_item, parent, false);
                holder = new ViewHolder();
                holder.tv = (TextView) v.findViewById(R.id.tv_operation_name);
                v.findViewById(R.id.img_setting_record).setVisibility(View.INVISIBLE);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            holder.tv.setText(dateFormat.format(getItem(position).getTime()));

            return v;
        }

        class ViewHolder {
            TextView tv;

        }
    }

}
