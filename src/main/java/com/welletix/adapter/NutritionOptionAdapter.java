/*
 * Each option's selected flag is the only store of its tick. getView draws from it and the check
 * boxes write back to it, so getOptions returns the list with the user's choices. A sub-item is
 * also an Option and is bound the same way, but only one level of sub-items is drawn. setOptions
 * swaps the list and redraws, and a null list shows no rows.
 */
package com.welletix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.daltevik.wentang.R;

import com.welletix.activity.nutrition.NutritionAssessOptionPOJO;

import java.util.List;

/**
 * The symptoms of the nutrition assessment: one check box per option, with its sub-items as check
 * boxes below it. A tick is kept on the option and reported to the handler (message 1).
 */
public class NutritionOptionAdapter extends BaseAdapter {
    private final Context context;
    private final Handler handler;
    private List<NutritionAssessOptionPOJO.Option> options;

    public NutritionOptionAdapter(Context context, List<NutritionAssessOptionPOJO.Option> options, Handler handler) {
        this.context = context;
        this.options = options;
        this.handler = handler;
    }

    public List<NutritionAssessOptionPOJO.Option> getOptions() {
        return options;
    }

    public void setOptions(List<NutritionAssessOptionPOJO.Option> options) {
        this.options = options;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public NutritionAssessOptionPOJO.Option getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nutrition_option, parent, false);
        }
        NutritionAssessOptionPOJO.Option option = getItem(position);
        bind((CheckBox) convertView.findViewById(R.id.cb_nutrition_option), option);
        LinearLayout itemsLayout = (LinearLayout) convertView.findViewById(R.id.ll_nutrition_option_items);
        // Sub-item boxes are built anew on every bind after removeAllViews, so a recycled row
        // never keeps the previous option's sub-items.
        itemsLayout.removeAllViews();
        if (option.getItemList() != null) {
            for (NutritionAssessOptionPOJO.Option item : option.getItemList()) {
                CheckBox box = new CheckBox(context);
                bind(box, item);
                itemsLayout.addView(box);
            }
        }
        return convertView;
    }

    private void bind(CheckBox box, final NutritionAssessOptionPOJO.Option option) {
        // The old listener is cleared before setChecked. Otherwise, setting the tick on a recycled
        // box would fire the listener bound to the previous option, writing its flag and sending a
        // message for a change the user did not make.
        box.setOnCheckedChangeListener(null);
        box.setText(option.getName());
        box.setChecked(option.isSelected());
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                option.setSelected(isChecked);
                if (handler != null) {
                    // The message carries no data, so which option changed is not passed on; the
                    // flag on the option is the only record.
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }
}
