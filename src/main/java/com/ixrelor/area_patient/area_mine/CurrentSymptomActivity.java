/*
 * Lets the user pick symptoms, complications or combined diseases from a
 * HealthOptionsPOJO.Content, chosen by the "type" extra, which onCreate rewrites to "0", "1" or
 * "2". The "content" extra holds the previous selection text used to preselect rows. sourceItems,
 * originalItems, currentItems and the adapter's items all start as the same list, so a tap changes
 * one set of option objects. Row 0 and the other rows are kept mutually exclusive, and a message
 * is then posted that refreshes the adapter. On confirm, saveSelection turns the selected options
 * into Diabetes entries, stores them on HealthFileActivity and on the passed Diabetes, and closes.
 */
package com.ixrelor.area_patient.area_mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.area_patient.area_mine.HealthOptionsPOJO.valueContext;
import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病症状
 */
public class CurrentSymptomActivity extends BaseActivity implements Handler.Callback{
    private ListView listView;
    private SymptomAdapter adapter;
    private List<HealthOptionsPOJO.valueContext> sourceItems;

    private HealthOptionsPOJO.Content content;
    private Diabetes diabetes;
    private List<HealthOptionsPOJO.valueContext> currentItems;
    /**
     * The list that saveSelection reads and that row taps update.
     */
    private List<valueContext> originalItems;
    private String preselected;
    /**
     * Created in onCreate with this activity as its callback, so messages posted by row clicks are
     * handled after the click returns.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_current_symptom);
        listView = (ListView) findViewById(R.id.current_symptom_listView);
        content = (HealthOptionsPOJO.Content) getIntent().getSerializableExtra("healthOption");
        diabetes = (Diabetes) getIntent().getSerializableExtra("diabetes");
        type = getIntent().getStringExtra("type");
        preselected = getIntent().getStringExtra("content");
        handler = new Handler(this);
        // An unrecognised type leaves sourceItems null, so the adapter shows no rows.
        if ("symptom".equals(type)) {
            setTitle("目前症状");
            type = "0";
            sourceItems = content.getSymptom();
        } else if ("complication".equals(type)) {
            type = "1";
            setTitle("并发症");
            sourceItems = content.getComplication();
        }else if("compdisease".equals(type)){
            type = "2";
            setTitle("合并疾病");
            sourceItems = content.getComplication2();
        }
        getRightView("确定").setOnClickListener(this);
            originalItems = sourceItems;
        currentItems = sourceItems;
        adapter = new SymptomAdapter(context, sourceItems,preselected);
        listView.setAdapter(adapter);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if  (v.getId() == R.id.btn_right_tv) {
            saveSelection();
        }
    }

    /**
     * Only options with isSelected set are copied. For type "0" each code is parsed with
     * Integer.valueOf, so symptom codes must be numeric strings. Types "1" and "2" keep the code
     * as text and differ only in which HealthFileActivity field and which Diabetes setter receive
     * the list.
     */
    private void saveSelection() {
        if (type.equals("0")) {
            List<Diabetes.Symptom> sl = new ArrayList<>();
            for (HealthOptionsPOJO.valueContext vc : originalItems) {
                if (vc.isSelected()) {
                    Diabetes.Symptom s = new Diabetes.Symptom();
                    s.setSymId(Integer.valueOf(vc.getCode()));
                    s.setSymName(vc.getContent());
                    sl.add(s);
                }
            }
            HealthFileActivity.symptomList = sl;
            diabetes.setSymptom(sl);

        } else if (type.equals("1")) {
            List<Diabetes.Complication> sl = new ArrayList<>();
            for (HealthOptionsPOJO.valueContext vc : originalItems) {
                if (vc.isSelected()) {
                    Diabetes.Complication s = new Diabetes.Complication();
                    s.setCode(vc.getCode());
                    s.setName(vc.getContent());
                    sl.add(s);
                }
            }
            HealthFileActivity.complicationList = sl;
            diabetes.setComplication(sl);
        } else if(type.equals("2")){

            List<Diabetes.Complication> sl = new ArrayList<>();
            for (HealthOptionsPOJO.valueContext vc : originalItems) {
                if (vc.isSelected()) {
                    Diabetes.Complication s = new Diabetes.Complication();
                    s.setCode(vc.getCode());
                    s.setName(vc.getContent());
                    sl.add(s);
                }
            }
            HealthFileActivity.complicationList2 = sl;
            diabetes.setComplication2List(sl);
        }
        // The updated Diabetes is published for every type, even when no branch matched.
        HealthFileActivity.diabetes = diabetes;

        finish();
    }

    @Override
    public void Toast(String str) {
        Toast.makeText(this,str,Toast.LENGTH_LONG).show();
    }

    /**
     * Messages 1 and 2 are handled the same way: the adapter is pointed at currentItems and
     * redrawn. Returning false lets the Handler also run its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        adapter.setItems(currentItems);
        return false;
    }

    /**
     * Holds the raw extra until onCreate maps it to "0", "1" or "2".
     */
    private String type = "";
    class SymptomAdapter extends BaseAdapter {
        private List<HealthOptionsPOJO.valueContext> items;
        private Context context;
        private LayoutInflater inflater;
        private String preselected;

        public SymptomAdapter(Context context, List<HealthOptionsPOJO.valueContext> datas, String content) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            applyInitialSelection(datas, content);
            preselected = content;
        }

        // Item 0 stands for "none"; the others are matched against the previous selection text
        private void applyInitialSelection(List<HealthOptionsPOJO.valueContext> datas, String content) {
            // items is assigned only for a non-empty list, so an empty one leaves items null and
            // getCount returns zero.
            if (datas != null && datas.size() > 0) {
                this.items = datas;
                if ("无".equals(content)) {
                    datas.get(0).setSelected(true);
                } else {

                    // Starts at index 1 because item 0 is selected only by the exact text "无".
                    // Example: content "A、B" selects each item whose text appears inside it, such
                    // as "A" or "B". Content of one character selects nothing.
                    for (int i = 1; i < datas.size(); i++) {
                        if ((content.length() > 1) && (!TextUtils.isEmpty(content)) && content.contains(datas.get(i).getContent())) {
                            datas.get(i).setSelected(true);
                        }
                    }
                }

            }
        }

        /**
         * Null or empty input is ignored, keeping the current rows.
         */
        public void setItems(List<valueContext> datas) {
            if (datas != null && datas.size() > 0) {
                this.items = datas;
                notifyDataSetChanged();
            }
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
         * Rows are recycled through ItemHolder tags. position is final so the click listener can
         * use it to address originalItems and row 0.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ItemHolder holder;
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = inflater.inflate(R.layout.item_current_symptom, null);
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.tv_item);
                holder.selectorView = (TextView) convertView
                        .findViewById(R.id.tv_selector);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            final HealthOptionsPOJO.valueContext s = items.get(position);
            holder.contentView.setText(s.getContent());
            holder.selectorView.setSelected(s.isSelected());
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    s.setSelected(!s.isSelected());
                    holder.selectorView.setSelected(s.isSelected());
                    // Writes the new flag back into originalItems at the same index; while both
                    // lists are the same object, this sets an entry onto itself.
                    valueContext t = originalItems.get(position);
                    t.setSelected(s.isSelected());
                    originalItems.set(position, t);
                    if (position == 0) {
                        // Selecting "none" clears every other item
                        for (int i = 0; i < items.size(); i++) {
                            valueContext s1 = items.get(i);
                            s1.setSelected(false);
                            currentItems.set(i, s1);
                        }
                        // Row 0 is reselected after the clearing loop, so tapping "none" always
                        // leaves it selected, even if it was selected before the tap.
                        s.setSelected(true);
                        currentItems.set(0, s);
                        // The refresh goes through the handler rather than calling
                        // notifyDataSetChanged inside the click.
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        // Any other tap deselects row 0, then points currentItems at originalItems
                        // before the refresh message.
                        valueContext t1 = originalItems.get(0);
                        t1.setSelected(false);
                        originalItems.set(0, t1);
                        currentItems = originalItems;
                        handler.obtainMessage(2).sendToTarget();
                    }

                }


            });
            return convertView;
        }
        class ItemHolder {
            TextView contentView;
            TextView selectorView;
        }
    }

}
