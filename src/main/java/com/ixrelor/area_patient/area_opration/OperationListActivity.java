/*
 * Lists the operation types and opens OperationDetailActivity for the one tapped. Online, onCreate
 * asks OperationAPI for the list, and onOpertationResult shows it and stores it as Gson JSON in
 * CasheDBService under OPREATIONKEY. Offline, that stored JSON is shown instead, and with nothing
 * stored the list stays empty. The detail screen receives the item's name, plus its code as text,
 * which it parses back into a number.
 */
package com.ixrelor.area_patient.area_opration;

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

import com.google.gson.reflect.TypeToken;
import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkyslog.LogController;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.database.CasheDBService;
import com.ixrelor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class OperationListActivity extends BaseSetMainContentViewActivity implements OperationAPI.OnOperationResultListener {
    ListView lvOperations;
    OperationAPI operationAPI;
    ArrayList<OperationListItemPOJO> operationList;
    /**
     * Cache key shared by the write in onOpertationResult and the offline read in onCreate.
     */
    final String OPREATIONKEY = "operation_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_operations_list);
        operationAPI = new OperationAPI(this);

        setTitle("手术情况");
        lvOperations = (ListView) findViewById(R.id.listView);
        operationList = new ArrayList<>();
        lvOperations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OperationListItemPOJO operationListItemPOJO = (OperationListItemPOJO) lvOperations
                        .getAdapter().getItem(position);
                Intent i = new Intent(OperationListActivity.this, OperationDetailActivity.class);
                i.putExtra("operation_name", operationListItemPOJO.getName());
                // The code goes out as a String; OperationDetailActivity parses it with
                // Integer.parseInt and also uses the text as its cache key.
                i.putExtra("operation_ID", operationListItemPOJO.getCode() + "");
                startActivity(i);
            }
        });

        if (!Utils.haveInternet(context)) {
            Toast(Const.NET_CHECK_SHOW);
            String jsonOperationList = CasheDBService
                    .getInstance(context).findValue(OPREATIONKEY);
            // A missing value and an empty string both count as no cache.
            if (jsonOperationList != null && !jsonOperationList.isEmpty()) {

                operationList = GSON.fromJson(
                        CasheDBService.getInstance(context).findValue(OPREATIONKEY),
                        new TypeToken<ArrayList<OperationListItemPOJO>>() {
                        }.getType());

                OperationListAdapter adapter = new OperationListAdapter(context, R.layout.operation_list_item, operationList);

                lvOperations.setAdapter(adapter);
            }

        } else {
            operationAPI.QueryOperation(new HashMap<String, Object>(), context);
            showLoadDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page visit each time the screen comes to the front, not only when it is created.
        LogController.insertLog("page-surgery");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onOpertationResult(ActionBase result) {
        hideLoadDialog();

        // Only list replies are handled, since this screen starts no other request.
        if (result.getAction().equals("operation-list")) {
            OperationListResult operationListResult = (OperationListResult) result;
            // The cast needs getOperationTypeList to return an ArrayList, because
            // OperationListAdapter takes one.
            operationList = (ArrayList<OperationListItemPOJO>) operationListResult.getOperationTypeList();
            OperationListAdapter adapter = new OperationListAdapter(this, R.layout.operation_list_item, operationList);
            // Replacing the cache after every successful load keeps the offline view at the last
            // list seen.
            CasheDBService.getInstance(context)
                    .put(OPREATIONKEY, GSON.toJson(operationList));
            lvOperations.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOperationResultError() {
        hideLoadDialog();
        Toast("连接错误请重试");
    }

    /**
     * Shows each operation type's name in the shared row layout, reusing rows through ViewHolder.
     */
    class OperationListAdapter extends ArrayAdapter<OperationListItemPOJO> {
        public OperationListAdapter(Context context, int resource, ArrayList<OperationListItemPOJO> itemPOJOs) {
            super(context, resource, itemPOJOs);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            // A null convertView means a new row is inflated and its views are stored in the tag;
            // a recycled row gets them back from the tag.
            if (convertView == null) {
                v = LayoutInflater.from(context).inflate(R.layout.operation_list_item, parent, false);
                holder = new ViewHolder();
                holder.relativeLayout = (RelativeLayout) v.findViewById(R.id.rel_get_detail);
                holder.tv = (TextView) v.findViewById(R.id.tv_operation_name);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            holder.tv.setText(getItem(position).getName());

            return v;
        }

        class ViewHolder {
            RelativeLayout relativeLayout;
            TextView tv;
        }
    }

}
