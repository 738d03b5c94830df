/*
 * Feeds an expandable list whose groups are weeks and whose children are the sport plans of each
 * week. Two parallel lists are held: group i is weekDatasList[i] and its children are
 * weekSportPlanDataList[i], so both lists must have the same length and order. Group rows and
 * child rows are both greyed when the week reports isOutOfToday. Child rows draw a timeline marker
 * that differs for the first item. Ids are plain positions, and no child reports itself
 * selectable.
 */
package com.dorsafen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.medical_service.R;
import com.dorsafen.result.SportTypeEntity;
import com.dorsafen.result.WeekData;
import com.dorsafen.result.WeekSportPlanData;

import java.util.ArrayList;

public class ExercisesPlanAdapter extends BaseExpandableListAdapter {
    /**
     * The outer index is the group position and the inner index is the child position within that
     * week.
     */
    private ArrayList<ArrayList<WeekSportPlanData>> weekSportPlanDataList;
    /**
     * Holds one entry per group, so its size is the group count.
     */
    private ArrayList<WeekData> weekDatasList;
    private Context context;
    private LayoutInflater mInflater;

    public ExercisesPlanAdapter(Context context,ArrayList<ArrayList<WeekSportPlanData>> weekSportPlanDataList,ArrayList<WeekData> weekDatasList){
        this.context=context;
        this.weekSportPlanDataList=weekSportPlanDataList;
        this.weekDatasList=weekDatasList;
        this.mInflater= LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return weekSportPlanDataList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolderView childHolderView;
        if(convertView==null){
            childHolderView= new ChildHolderView();
            // The row is inflated with no parent, so layout params on the layout file's root
            // element are not applied, unlike the group rows.
            convertView= mInflater.inflate(R.layout.sport_plan_child_view, null);
            childHolderView.circle_line_vw=convertView.findViewById(R.id.circle_line_vw);
            childHolderView.line_vw=convertView.findViewById(R.id.line_vw);
            childHolderView.sport_plan_icon_tv=(ImageView)convertView.findViewById(R.id.sport_plan_icon_tv);
            childHolderView.sport_plan_name=(TextView)convertView.findViewById(R.id.sport_plan_name);
            childHolderView.sport_time=(TextView)convertView.findViewById(R.id.sport_time);
            convertView.setTag(childHolderView);
        }else{
            childHolderView=(ChildHolderView) convertView.getTag();
        }
        // The colour is set on every bind, in both branches, so a recycled row never keeps the
        // grey of another week.
        if(weekDatasList.get(groupPosition).isOutOfToday()) {
            childHolderView.sport_plan_name.setTextColor(Color.parseColor("#999999"));
        }else{
            childHolderView.sport_plan_name.setTextColor(Color.parseColor("#333333"));
        }
        WeekSportPlanData weekSportPlanData= weekSportPlanDataList.get(groupPosition).get(childPosition);
        SportTypeEntity sportTypeEntity=weekSportPlanData.getSportType();
        // The first child of a group shows the circle marker and hides the plain line, and later
        // children do the reverse. Together they draw the start of each week's timeline.
        if(childPosition==0){
            childHolderView.circle_line_vw.setVisibility(View.VISIBLE);
            childHolderView.line_vw.setVisibility(View.GONE);
        }else{
            childHolderView.circle_line_vw.setVisibility(View.GONE);
            childHolderView.line_vw.setVisibility(View.VISIBLE);
        }
        // Image loading uses the current top activity from BaseTopActivity rather than the stored
        // context. An empty path sets the default icon, so a recycled row drops its previous
        // image.
        if(!TextUtils.isEmpty(sportTypeEntity.getImgUrl())){
            OpenActionUtil.loadImage(BaseTopActivity.getTopActivity(), "http://static.images.example" + sportTypeEntity.getImgUrl(), childHolderView.sport_plan_icon_tv, R.drawable.app_defalut_new);
        }else{
            childHolderView.sport_plan_icon_tv.setImageResource(R.drawable.app_defalut_new);
        }
        childHolderView.sport_plan_name.setText(sportTypeEntity.getSportsName());
        // The value of getUserSportSeconds is shown unchanged, followed by the suffix "分钟". No
        // unit conversion happens here.
        childHolderView.sport_time.setText(weekSportPlanData.getUserSportSeconds()+"分钟");
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return weekSportPlanDataList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return weekDatasList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return weekDatasList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentHolderView parentHolderView;
        if(convertView==null){
            parentHolderView= new ParentHolderView();
            convertView= mInflater.inflate(R.layout.sport_plan_group_item, parent,false);
            parentHolderView.week_num_tv=(TextView) convertView.findViewById(R.id.week_num_tv);
            convertView.setTag(parentHolderView);
        }else{
            parentHolderView=(ParentHolderView) convertView.getTag();
        }
        WeekData weekData = weekDatasList.get(groupPosition);
        parentHolderView.week_num_tv.setText(weekData.getWeek());
        // Uses the same grey-or-dark rule as the child rows, so a past week's header matches its
        // entries.
        if(weekData.isOutOfToday()) {
            parentHolderView.week_num_tv.setTextColor(Color.parseColor("#999999"));
        }else{
            parentHolderView.week_num_tv.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves as not selectable, so the list does not treat child rows as
        // selectable items.
        return false;
    }

    class ParentHolderView{
        TextView week_num_tv;
    }

    class ChildHolderView{
        TextView sport_plan_name, sport_time;
        View circle_line_vw;
        View line_vw;
        ImageView sport_plan_icon_tv;
    }
}
