/*
 * Lays out a horizontal row: a SugarGraphLeftView, then a SugarHorizontalScrollView holding one
 * SugarGraphView built from readings padded by SugarDataUtil.addNull. The graph's range totals
 * arrive through OnDataChange and go on unchanged to this group's own listener. Type and bottom
 * padding are forwarded to the children.
 */
package com.ixrelor.area_patient.area_sugar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welletix.jkysbase.Const;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.util.SugarDataUtil;

import java.util.ArrayList;
import java.util.List;

public class SugarGraphViewGroup extends LinearLayout implements SugarDataUtil.OnDataChangeListener{
    private Context mContext;
    private SugarGraphLeftView mLeftView;
    private SugarHorizontalScrollView mScrollView;
    private SugarGraphView mGraphView;
    private List<SugarData> datas;
    private long mEndTime;
    private int mDataDays;
    private SugarDataUtil.OnDataChangeListener listener;

    public SugarGraphViewGroup(Context context, AttributeSet attrs) {
        // Defaults: no readings, current time, 14 days, type 1.
        this(context, attrs, new ArrayList<SugarData>(), Const.getCurrentTime(), 14, 1);
    }

    /**
     * The two-argument constructor builds the children through this one, with no readings.
     */
    public SugarGraphViewGroup(Context context, AttributeSet attrs,List<SugarData> sugarDatas, long endTime,int dataDays,int type) {
        super(context, attrs);
        this.mContext = context;
        mEndTime = endTime;
        mDataDays = dataDays;
        // 起始时间为两周前（14天的毫秒数）
        datas = SugarDataUtil.addNull(sugarDatas, dataDays, Const.getCurrentTime() - 1209600000L);

        mLeftView = new SugarGraphLeftView(mContext, null);
        this.addView(mLeftView);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(0, Const.dp2px(context, 40), Const.dp2px(context, 20), 0);
        this.setOrientation(LinearLayout.HORIZONTAL);

        mScrollView = new SugarHorizontalScrollView(mContext);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setLayoutParams(params);
        this.addView(mScrollView);

        mGraphView = new SugarGraphView(mContext, null, datas, mEndTime, mDataDays, type);
        mScrollView.setChild(mGraphView);
        mScrollView.addView(mGraphView);
        mGraphView.setType(type);
        // Attached after setType, so the totals from that first refresh reach no one; later layout
        // or setType refreshes deliver them.
        mGraphView.setOnDataChangeListener(this);
    }

    /**
     * Neither child redraws here; the graph applies the value at its next refresh.
     */
    public void setPaddingBottom(int paddingBottom) {
        mGraphView.setPADDING_BOTTOM(paddingBottom);
        mLeftView.setPADDING_BOTTOM(paddingBottom);
    }

    public void setType(int type){
        mGraphView.setType(type);
    }

    public void setOnDataChangeListener(SugarDataUtil.OnDataChangeListener listener){
        this.listener = listener;
    }

    @Override
    public void OnDataChange(double highest, double lowest, int times_lower, int times_high, int times_normal, int times_low) {
        if(listener != null){
            listener.OnDataChange(highest, lowest, times_lower, times_high, times_normal, times_low);
        }
    }
}
