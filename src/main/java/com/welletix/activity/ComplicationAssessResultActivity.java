/*
 * Shows the complication risk assessment result passed in the "result" intent extra. When
 * getHasRisk() is 1, the list shows one row per risk with its detail, a de-duplicated list of
 * check items from all its options and its advice, and rows with a URL open it in
 * EasyWebViewActivity. Otherwise the first no-risk advice goes into the header and the rest fill
 * the list. The header TextView is added before the adapter is set, and a consult button opens
 * FindDoctorActivity.
 */
package com.welletix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welletix.data.ComplicationAssessResultResult;
import com.welletix.data.ComplicationRisk;
import com.ixrelor.area_patient.area_clinic.FindDoctorActivity;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ComplicationAssessResultActivity extends BaseActivity {
    TextView headerView;
    ListView listView;

    RequestQueue requestQueue;
    KeyValueDBService dbService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("评估结果");
        setMainContentView(R.layout.activity_complication_assess_result);
        // The queue is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        dbService = KeyValueDBService.getInstance(context);
        listView = (ListView) findViewById(R.id.listView);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The extra is required: result is dereferenced below without a null check.
        ComplicationAssessResultResult result =
                (ComplicationAssessResultResult) getIntent().getSerializableExtra("result");

        headerView = (TextView) inflater.inflate(R.layout.list_head_complication_result_risk,
                listView, false);
        BaseAdapter adapter;
        // Any value other than 1 takes the no-risk branch.
        if (result.getHasRisk() == 1) {
            List<ComplicationRisk> li = result.getRiskList();
            adapter = new RiskAdapter(li);
            headerView.setText("您可能存在以下风险：");
        } else {
            List<String> li = result.getNoRiskAdviseList();
            adapter = new NoRiskAdapter(li);
            // With an empty advice list the header keeps its inflated text; index 0, when present,
            // is shown here and skipped by NoRiskAdapter.
            if (li != null && !li.isEmpty()) {
                headerView.setText(li.get(0));
            }
        }
        // Added before setAdapter, an order that older ListView versions require for header views.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        //挂诊点击
        findViewById(R.id.consultView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ComplicationAssessResultActivity.this,
                        FindDoctorActivity.class));
            }
        });

        LogUtil.addLog(context, "page-complication-risk-result");
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's pending work before the activity is torn down.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Flattens each ComplicationRisk into display strings once, in the constructor, so getView
     * only binds text.
     */
    class RiskAdapter extends BaseAdapter {
        class RiskItem {
            String title;
            String detail;
            String url;
            String advise;
            String itemsText;
        }

        List<RiskItem> items = new ArrayList<>();

        /**
         * li and each risk's option and item lists must be non-null, since they are iterated
         * directly.
         */
        public RiskAdapter(List<ComplicationRisk> li) {
            for (ComplicationRisk risk : li) {
                RiskItem show = new RiskItem();
                show.detail = risk.getDetail();
                show.title = risk.getName();
                show.advise = risk.getAdvise();
                show.url = risk.getUrl();
                StringBuffer buffer = new StringBuffer();
                // The set drops items repeated across options; HashSet iteration order is
                // unspecified, so the joined text may list items in any order.
                Set<String> itemSet = new HashSet<>();
                for (ComplicationRisk.Option option : risk.getOptionList()) {
                    for (String item : option.getItemList()) {
                        itemSet.add(item);
                    }
                }
                for (String item : itemSet) {
                    buffer.append(item);
                    buffer.append("、");
                }
                // Each item is followed by one "、", so deleting the last char removes the trailing
                // separator: {A, B} gives "A、B、" and then "A、B". An empty set skips the delete.
                if (!TextUtils.isEmpty(buffer.toString())) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                show.itemsText = buffer.toString();
                items.add(show);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; stable ids are not used.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RiskItem show = items.get(position);
            ViewHolder holder;
            // Child views are inflated and cached only for a new row; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) ComplicationAssessResultActivity.this.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listitem_complication_assess_result, parent, false);
                holder = new ViewHolder();
                holder.clickView = convertView.findViewById(R.id.clickView);
                holder.urlView = (ImageView) convertView.findViewById(R.id.urlView);
                holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
                holder.detailView = (TextView) convertView.findViewById(R.id.detailView);
                holder.inspectAdviseView = (TextView) convertView.findViewById(R.id.inspectAdviseView);
                holder.nutriAdviseView = (TextView) convertView.findViewById(R.id.nutriAdviseView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(show.title);
            holder.detailView.setText(show.detail);
            holder.inspectAdviseView.setText(show.itemsText);
            holder.nutriAdviseView.setText(show.advise);
            // The URL rides on the view's tag so the click handler reads the value of the row
            // currently bound, even after recycling.
            holder.clickView.setTag(show.url);
            if (show.url == null || show.url.isEmpty()) {
                // INVISIBLE keeps the icon's space, so the row layout does not shift.
                holder.urlView.setVisibility(View.INVISIBLE);
            } else {
                holder.urlView.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind; it captures this row's show for the page title.
            holder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag();
                    // Rows without a URL ignore clicks.
                    if (url == null || url.isEmpty()) {
                        return;
                    }
                    Intent intent = new Intent(ComplicationAssessResultActivity.this, EasyWebViewActivity.class);
                    intent.putExtra("pageToUrl", url);
                    intent.putExtra("title", show.title);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            View clickView;
            ImageView urlView;
            TextView nameView;
            TextView detailView;
            TextView inspectAdviseView;//检查提醒
            TextView nutriAdviseView;//营养建议
        }
    }

    /**
     * Shows every no-risk advice after the first, which the activity puts in the header.
     */
    class NoRiskAdapter extends BaseAdapter {
        List<String> advises = new ArrayList<>();

        public NoRiskAdapter(List<String> li) {
            // With zero or one entry the list stays empty; otherwise subList is a view over li
            // from index 1, so three advices give two rows. li must not be null.
            if (li.size() > 1) {
                advises = li.subList(1, li.size());
            }
        }

        @Override
        public int getCount() {
            return advises.size();
        }

        @Override
        public Object getItem(int position) {
            return advises.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String advise = advises.get(position);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) ComplicationAssessResultActivity.this.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listitem_complication_assess_result_norisk, parent, false);
            }
            // The no-risk row layout's root must be a TextView for this cast.
            TextView textView = (TextView) convertView;
            textView.setText(advise);
            return convertView;
        }
    }

}
