/*
 * getView inflates item_nutrition_list only when no recycled row is passed in, then fills it from
 * the item at that position. getCount returns zero for a null list, so no row asks getItem for an
 * item of it.
 */
package com.welletix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.nutrition.NutritionAssessIntroPOJO;

import java.util.List;

/**
 * The rows of a nutrition list (goals, principles or advice): a title and, when there is one, its
 * text. A null list shows nothing.
 */
public class NutritionListAdapter extends BaseAdapter {
    private final Context context;
    private final List<NutritionAssessIntroPOJO.Item> items;

    public NutritionListAdapter(Context context, List<NutritionAssessIntroPOJO.Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public NutritionAssessIntroPOJO.Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nutrition_list, parent, false);
        }
        NutritionAssessIntroPOJO.Item item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_nutrition_title)).setText(item.getTitle());
        TextView content = (TextView) convertView.findViewById(R.id.tv_nutrition_content);
        content.setText(item.getContent());
        // Visibility is set on every bind because rows are recycled: a row hidden for an empty
        // text would otherwise stay hidden for the next item. TextUtils.isEmpty treats null as
        // empty.
        content.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
