/*
 * Shows one operation's date and its return-visit times, lets the user pick a new date, and saves
 * it. onCreate reads the name and ID from the Intent. It then either asks the server for the
 * detail or, when offline, loads a cached copy from OperationDetailDBService; both routes end in
 * bindOperationDetail2View. Server replies arrive in onOpertationResult, which caches them and,
 * after a save, closes the screen. timeLine, one day before now, is the latest date the picker
 * accepts, and operationTimeInsurvice holds the last date known to the server.
 */
package com.welletix.area_patient.area_opration;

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

import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.model.ActionBase;
import com.welletix.model.OperationDetailPOJOResult;
import com.welletix.model.VisitTimePOJO;
import com.ixrelor.database.OperationDetailDBService;
import com.ixrelor.widget.wheel.SelectTimeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OperationDetailActivity extends BaseSetMainContentViewActivity implements SelectTimeView.OnTimeGotListener, OperationAPI.OnOperationResultListener {
    View relVisitTime;
    SelectTimeView selecttime;
    TextView tvTime;
    ListView lvVisitTimes;
    View relDatetime;
    View placeHolder;
    OperationAPI operationAPI;
    /**
     * In milliseconds; set in onCreate from the device clock and replaced by the server's system
     * time minus 86,400,000 ms when a detail reply arrives.
     */
    Long timeLine; //记录昨日
    private SimpleDateFormat dateFormat;
    private Toast mToast;
    String operationname;
    String operationID;
    /**
     * The server's operation date as yyyy-MM-dd text. It stays null until a detail or save reply
     * arrives, so before then the unchanged-date shortcut on save never applies.
     */
    String operationTimeInsurvice;

    /**
     * Fills the screen from a detail object, taken either from the server or from the local cache.
     * The visit section is shown only when the list is non-empty and the name contains the
     * substring checked in onCreate; INVISIBLE keeps its layout space. A null list is bound as an
     * empty list, so old rows are cleared.
     */
    private void bindOperationDetail2View(OperationDetailPOJOResult detailPOJOResult) {
        List<VisitTimePOJO> visitTimePOJOList = detailPOJOResult.getReturnVisitTimeList();
        if (visitTimePOJOList == null || visitTimePOJOList.size() == 0 || !operationname.contains("减重手术")) {
            relVisitTime.setVisibility(View.INVISIBLE);   //隐藏复查时间
        } else {
            relVisitTime.setVisibility(View.VISIBLE);
        }

        // An operation time of zero or less means none has been saved yet, so the wheel starts at
        // timeLine and tvTime is left unchanged.
        if (detailPOJOResult.getOperationTime() > 0) {//手术创建过后
            tvTime.setText(dateFormat.format(detailPOJOResult.getOperationTime()));
            selecttime.setTime2View(detailPOJOResult.getOperationTime());//手术时间
        } else { //手术创建前
            selecttime.setTime2View(timeLine);
        }


        ArrayAdapter<VisitTimePOJO> adapter = new VisitTimeAdapter(context, R.layout.operation_list_item, visitTimePOJOList != null ? visitTimePOJOList : new ArrayList<VisitTimePOJO>());
        lvVisitTimes.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Both dates go through the yyyy-MM-dd format and back, so they compare as local midnights and
     * only whole days count. With timeLine on day D-1, a pick of D-1 or earlier is accepted, while
     * a pick of D is rejected and the wheel is reset to D-1. The label changes only while the
     * picker is showing.
     */
    @Override
    public void OnTimeGot(String timeString) {
        final String todaytime = dateFormat.format(timeLine);

        try {
            long currentTime = dateFormat.parse(todaytime).getTime();
            long selectTime = dateFormat.parse(timeString).getTime();
            if (selectTime > currentTime) {   //选择的时间比当前的时间还晚 则设置当前的时间
                // Cancelling the previous toast keeps repeated scrolling past the limit from
                // queueing a stack of warnings.
                if (mToast != null) {
                    mToast.cancel();
                }
                if (selecttime.isShowing()) {
                    mToast = Toast.makeText(getApplicationContext(), "手术时间应该在今天之前", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                    selecttime.setTime2View(todaytime, true, true);
                }
            } else {
                if (selecttime.isShowing()) {
                    tvTime.setText(timeString);
                }
            }

        } catch (ParseException e) {
            // Picker text that cannot be parsed skips the date check and is written to the label
            // as it is.
            if (selecttime.isShowing()) {
                tvTime.setText(timeString);
            }
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rel_operation_date:
                // The picker opens on the label's current text. An empty label is first filled
                // with yesterday's date so that the next call has a valid date to sync the wheel
                // to.
                selecttime.setDefaultString(tvTime.getText().toString());
                selecttime.show(placeHolder);
                String defaultString = tvTime.getText().toString();
                if (defaultString.isEmpty())
                    tvTime.setText(dateFormat.format(timeLine));
                selecttime.setTime2View(tvTime.getText().toString(), true, true);
                break;

            case R.id.btn_right_tv:
                OperationDetailPOJOResult result;
                result = new OperationDetailPOJOResult();
                String insuranceString = tvTime.getText().toString();
                // Checks run in this order: network, empty date, unchanged date. An unchanged date
                // shows the success toast and closes the screen without sending any request.
                if (!NetworkUtil.isNetworkAvailable()) {
                    Toast("保存失败，请检查网络条件");
                    return;
                }
                if (insuranceString.isEmpty()) {
                    Toast("保存失败，手术时间不能为空");
                    return;
                }
                if (operationTimeInsurvice != null && operationTimeInsurvice.equals(tvTime.getText().toString())) {
                    Toast("保存成功");
                    finish();
                    return;
                }


                Map<String, Object> params = new HashMap<>();
                // operationID must be numeric text; otherwise parseInt throws
                // NumberFormatException here.
                params.put("code", Integer.parseInt(operationID));
                try {
                    // Sent as the millisecond value of local midnight on the chosen day.
                    params.put("operationTime", dateFormat.parse(tvTime.getText().toString()).getTime());
                    params.put("name", operationname);
                } catch (ParseException e) {
                    Toast("error in string to ");
                    return;
                }
                operationAPI.SaveOperationTime(params);
                // The dialog is closed by whichever of onOpertationResult or
                // onOperationResultError the save reply triggers.
                showLoadDialog();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_operation_detail);
        // Subtracting 24*60*60*1000 = 86,400,000 ms gives this same moment yesterday.
        timeLine = TimeUtil.getCurrentTime() - 24 * 60 * 60 * 1000;
        Intent intent = getIntent();
        operationname = intent.getStringExtra("operation_name");
        operationID = intent.getStringExtra("operation_ID");
        setTitle(operationname);
        relVisitTime = findViewById(R.id.line_visittime);
        lvVisitTimes = (ListView) findViewById(R.id.listView);
        getRightView("保存").setOnClickListener(this);
        // Hidden before any data arrives; bindOperationDetail2View decides again once a detail is
        // bound.
        if (!operationname.contains("减重手术"))
            relVisitTime.setVisibility(View.INVISIBLE);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        //选时间
        tvTime = (TextView) findViewById(R.id.tv_time);
        selecttime = new SelectTimeView(this, dateFormat.format(TimeUtil.getCurrentTime()));
        placeHolder = findViewById(R.id.select_time_showpos);
        selecttime.setOnTimeGotListener(this);
        selecttime.setDefaultString(tvTime.getText().toString());
        relDatetime = findViewById(R.id.rel_operation_date);
        relDatetime.setOnClickListener(this);
        //end of select time
        operationAPI = new OperationAPI(this);
        if (NetworkUtil.isNetworkAvailable()) {   //如果网络状态良好 则直接请求网络数据
            Map<String, Object> params = new HashMap<>();
            params.put("code", Integer.parseInt(operationID));
            params.put("name", operationname);
            operationAPI.QueryOperationDetail(params);
            showLoadDialog();
        } else {
            Toast("请检查网络连接");

            // Offline, a cached detail for this ID is shown if one exists; otherwise the screen
            // stays empty apart from the toast.
            OperationDetailDBService dbService = OperationDetailDBService.getInstance(context);
            OperationDetailPOJOResult result1 = dbService.findOperationByID(operationID);
            if (result1 != null) {
                bindOperationDetail2View(result1);
            }

        }

    }

    @Override
    public void onOperationResultError() {
        hideLoadDialog();
        Toast("连接错误请重试");
    }

    @Override
    public void onOpertationResult(ActionBase actionBase) {
        hideLoadDialog();
        // A reply with any other code falls back to the cached detail, the same as the offline
        // path in onCreate.
        if (actionBase.getCode() != 2000) {   //actionbase 里面的code 不等于2000 说明服务器处理返回json字段异常的问题
            Toast("服务器提交了一个问题，正在修复中");   //仍然查询本地的数据
            OperationDetailPOJOResult result;
            OperationDetailDBService dbService = OperationDetailDBService.getInstance(context);
            result = dbService.findOperationByID(operationID);
            if (result == null) {
                return;
            }
            bindOperationDetail2View(result);
        } else {
            // Routed on the action tag set by OperationAPI; a reply with any other tag is ignored
            // apart from closing the dialog.
            if (actionBase.getAction().equals("operation-time-list")) {
                OperationDetailPOJOResult mResponsePOJO = (OperationDetailPOJOResult) actionBase;

                mResponsePOJO.setOperationID(operationID);

                // The server's clock replaces the device clock as the picker's limit, again one
                // day back.
                timeLine = mResponsePOJO.getSystemTime() - 24 * 60 * 60 * 1000;
                selecttime.setTime2View(timeLine);
                OperationDetailDBService dbService = OperationDetailDBService.getInstance(context);
                dbService.put(mResponsePOJO);

                operationTimeInsurvice = dateFormat.format(mResponsePOJO.getOperationTime());

                bindOperationDetail2View(mResponsePOJO);
            } else if (actionBase.getAction().equals("operation-time-save")) {
                // A save reply is handled like a detail reply: it is remembered, cached under this
                // ID and bound. Then the screen closes.
                OperationDetailPOJOResult result = (OperationDetailPOJOResult) actionBase;
                operationTimeInsurvice = dateFormat.format(result.getOperationTime());
                result.setOperationID(operationID);
                OperationDetailDBService dbService = OperationDetailDBService.getInstance(context);
                dbService.put(result);
                bindOperationDetail2View(result);
                Toast("保存成功");
                finish();
            }
        }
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
     * Shows each return-visit time as yyyy-MM-dd text using the activity's dateFormat. The row
     * layout is shared with the operation list, and its image view is hidden here.
     */
    class VisitTimeAdapter extends ArrayAdapter<VisitTimePOJO> {

        public VisitTimeAdapter(Context context, int textViewResourceId, List<VisitTimePOJO> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then reused. The ViewHolder stored as the tag saves a
            // findViewById on each later bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.operation_list_item, parent, false);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv_operation_name);
                View gotoImg = convertView.findViewById(R.id.img_setting_record);
                gotoImg.setVisibility(View.INVISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            VisitTimePOJO item = getItem(position);
            holder.tv.setText(dateFormat.format(item.getTime()));
            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }
}
