/*
 * Shows a list of symptom lists as an expandable list: each inner list is one group, drawn only as
 * a blank strip 10 dp high, and each element is a child row bound from AllSymptomListBeanData. The
 * adapter keeps the caller's outer list rather than a copy, so a change to an item's checked flag
 * shows once the screen calls notifyDataSetChanged. Positions index straight into the lists, so
 * the group and child counts match the lists' sizes at the moment they are asked.
 */
package com.dorsafen.activity.diagnose;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.medical_service.R;
import com.dorsafen.result.AllSymptomListBeanData;

import java.util.List;

/**
 * The symptom groups of the health test: each group is a thin divider, each child a symptom row with its name,
 * its description and a check mark that shows whether it is chosen (the screen toggles it on a child click).
 */
public class SymptomChoiceAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * The outer index is the group position and the inner index the child position; neither list
     * may be null once the view asks for rows, since their sizes are read directly.
     */
    private final List<List<AllSymptomListBeanData>> symptoms;

    public SymptomChoiceAdapter(Context context, List<List<AllSymptomListBeanData>> symptoms) {
        this.context = context;
        this.symptoms = symptoms;
    }

    @Override
    public int getGroupCount() {
        return symptoms.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return symptoms.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return symptoms.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return symptoms.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * An id is only the position within its group, so two groups share ids; hasStableIds returns
     * false so the list does not rely on them.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The strip carries no data, so a recycled view is returned unchanged; its height converts
        // 10 dp to pixels, e.g. 20 px at density 2.0, cut to an int.
        if (convertView == null) {
            convertView = new View(context);
            int height = (int) (10 * context.getResources().getDisplayMetrics().density);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_complication, parent, false);
        }
        // Every field is set on each call, not just on inflation, because a recycled row still
        // shows the previous symptom. A null or empty description hides its line with GONE so the
        // row closes up.
        AllSymptomListBeanData bean = symptoms.get(groupPosition).get(childPosition);
        TextView contentTv = (TextView) convertView.findViewById(R.id.item_choice_complication_content);
        TextView contentDetailTv = (TextView) convertView.findViewById(R.id.item_choice_complication_content_detail);
        ImageView checkbox = (ImageView) convertView.findViewById(R.id.item_choice_complication_check);
        contentTv.setText(bean.getName());
        contentDetailTv.setText(bean.getDesc());
        contentDetailTv.setVisibility(TextUtils.isEmpty(bean.getDesc()) ? View.GONE : View.VISIBLE);
        checkbox.setImageResource(bean.getChecked() ? R.drawable.checkbox_true : R.drawable.checkbox_false);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
