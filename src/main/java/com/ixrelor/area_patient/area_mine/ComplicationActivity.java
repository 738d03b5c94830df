/*
 * Lists the complication options from the HealthOptionsPOJO.Content passed as "healthOption" and
 * lets each row toggle its option's selected flag. The flag is kept on the option objects
 * themselves, which ComplicationAdapter shares with the activity's complications list.
 */
package com.ixrelor.area_patient.area_mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.base.BaseActivity;

import java.util.List;

/**
 * 并发症
 */
public class ComplicationActivity extends BaseActivity  {
    private ListView listView;
    private ComplicationActivity.ComplicationAdapter adapter;
    /**
     * Public list of options; its entries carry the selection state that the rows change.
     */
    public List<HealthOptionsPOJO.valueContext> complications;
    private HealthOptionsPOJO.Content content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_current_symptom);
        setTitle("并发症");
        getRightView("确定").setOnClickListener(this);
        listView = (ListView) findViewById(R.id.current_symptom_listView);
        // Requires the "healthOption" extra, because getComplication is called on it directly.
        content = (HealthOptionsPOJO.Content) getIntent().getSerializableExtra("healthOption");
        complications =  content.getComplication();
        adapter = new ComplicationActivity.ComplicationAdapter(context, complications);
        listView.setAdapter(adapter);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right_tv:
            {
                break;
            }
        }
    }

    /**
     * Adapter over the option list; a null list gives zero rows.
     */
    class ComplicationAdapter extends BaseAdapter {
        private List<HealthOptionsPOJO.valueContext> items;
        private Context context;
        private LayoutInflater inflater;
        public ComplicationAdapter(Context context, List<HealthOptionsPOJO.valueContext> datas) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = datas;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a row's ItemHolder from its tag when the view is recycled, so the lookups by id
         * happen only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ComplicationActivity.ComplicationAdapter.ItemHolder holder;
            if (convertView == null) {
                holder = new ComplicationActivity.ComplicationAdapter.ItemHolder();
                convertView = inflater.inflate(R.layout.item_current_symptom, null);
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.tv_item);
                holder.selectorView = (TextView) convertView
                        .findViewById(R.id.tv_selector);

                convertView.setTag(holder);
            } else {
                holder = (ComplicationActivity.ComplicationAdapter.ItemHolder) convertView.getTag();
            }

            // Reads from complications rather than items; onCreate passes the same list to both,
            // so they hold the same entries.
            final HealthOptionsPOJO.valueContext s = complications.get(position);
            holder.contentView.setText(s.getContent());
            holder.selectorView.setSelected(s.isSelected());
            // A fresh listener is attached on every bind, so a recycled row always toggles the
            // option it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the flag on the shared option object, then mirrors it on the
                    // selector's selected state.
                    s.setSelected(!s.isSelected());
                    holder.selectorView.setSelected(s.isSelected());
                    if (!holder.selectorView.getText().equals("无")) {
                    }

                }
            });

            return convertView;
        }



        /**
         * Cached child views of one row.
         */
        class ItemHolder {
            TextView contentView;
            TextView selectorView;
        }
    }
}
