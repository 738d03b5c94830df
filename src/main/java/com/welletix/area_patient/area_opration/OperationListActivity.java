/*
 * Shows the list of operation types from the server and opens OperationDetailActivity for the row
 * the user taps. onCreate sets up the ListView and, if the device is online, asks OperationAPI for
 * the list. The reply arrives in onOpertationResult, which binds it through OperationListAdapter.
 * Tapping a row passes that row's name and code as Intent extras.
 */
package com.welletix.area_patient.area_opration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.model.ActionBase;
import com.welletix.model.OperationListItemPOJO;
import com.welletix.model.OperationListResult;

import java.util.ArrayList;

public class OperationListActivity extends BaseSetMainContentViewActivity implements OperationAPI.OnOperationResultListener {
    OperationAPI operationAPI;

    final String OPREATIONKEY = "operation_key";

    ListView lvOperations;
    /**
     * Starts empty and is replaced whole by the server's list on each reply.
     */
    ArrayList<OperationListItemPOJO> operationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_operations_list);
        operationAPI = new OperationAPI(this);
        setTitle("手术情况");
        lvOperations = (ListView) findViewById(R.id.listView);
        operationList = new ArrayList<OperationListItemPOJO>();
        // The click listener is set before the network check, so it is in place even when the
        // early return below leaves the list unbound.
        lvOperations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OperationListItemPOJO item = (OperationListItemPOJO) lvOperations.getAdapter().getItem(position);
                Intent intent = new Intent(OperationListActivity.this, OperationDetailActivity.class);
                intent.putExtra("operation_name", item.getName());
                // The code is sent as a String, and OperationDetailActivity reads it back with
                // Integer.parseInt. Both extra keys must match the ones it reads.
                intent.putExtra("operation_ID", "" + item.getCode());
                startActivity(intent);
            }
        });
        // Offline, no request is made and the list stays empty; this screen offers no retry.
        if (!NetworkUtil.isNetworkAvailable()) {
            Toast("网络异常，请稍后再试");
            return;
        }
        operationAPI.QueryOperation();
        showLoadDialog();
    }

    @Override
    public void onOperationResultError() {
        hideLoadDialog();
        Toast("连接错误请重试");
    }

    @Override
    public void onOpertationResult(ActionBase actionBase) {
        hideLoadDialog();
        // Only a list reply is bound; any other result just closes the loading dialog.
        if (actionBase instanceof OperationListResult) {
            OperationListResult response = (OperationListResult) actionBase;
            operationList = (ArrayList<OperationListItemPOJO>) response.getOperationTypeList();
            // A new adapter is created on each reply, replacing any rows shown before.
            ArrayAdapter<OperationListItemPOJO> adapter = new OperationListAdapter(this, R.layout.operation_list_item, operationList);
            lvOperations.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows each operation type's name in the shared row layout. Taps are handled by the
     * ListView's item listener, not by the row views.
     */
    class OperationListAdapter extends ArrayAdapter<OperationListItemPOJO> {

        public OperationListAdapter(Context context, int textViewResourceId, ArrayList<OperationListItemPOJO> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Same ViewHolder reuse as the detail screen: inflation and view lookups happen only
            // for new rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.operation_list_item, parent, false);
                holder = new ViewHolder();
                holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rel_get_detail);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_operation_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OperationListItemPOJO item = getItem(position);
            holder.tv.setText(item.getName());
            return convertView;
        }

        class ViewHolder {
            RelativeLayout relativeLayout;
            TextView tv;


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so coming back from the detail screen records another visit.
        LogController.insertLog("page-surgery");
    }
}
