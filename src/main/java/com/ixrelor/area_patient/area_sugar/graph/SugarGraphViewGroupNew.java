/*
 * Lays out the sugar chart as a fixed Y-axis view on the left and a horizontally scrolling graph
 * on the right, both given the same thresholds and highest reading so their scales match. The
 * thresholds come from SugarDataUtil and the highest reading from the record list; they are
 * computed in the constructor and again in each setType call. Data-change events from the graph
 * are passed on to an optional listener, and the count and average getters read straight from the
 * graph view.
 */
package com.ixrelor.area_patient.area_sugar.graph;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welletix.jkysbase.Const;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.util.SugarDataUtil;

import java.util.List;

/**
 * Desc : 血糖图表视图，包括刻度和图
 * 
 */
public class SugarGraphViewGroupNew extends LinearLayout implements SugarDataUtil.OnDataChangeListener {
    private Context mContext;

    private SugarGraphLeftViewNew mLeftView;
    private SugarHorizontalScrollViewNew mScrollView;
    private SugarGraphViewNew mGraphView;
    private long mEndTime;
    private int mDataDays;

    private List<SugarData> datas;

    private float lowLine;
    private float beforeHighValue;
    private float afterHighValue;

    /**
     * Creates no child views, so setType, setPaddingBottom and the getters need the other
     * constructor.
     */
    public SugarGraphViewGroupNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SugarGraphViewGroupNew(SugarGraphViewNew.SugarAvgDataListener sugarAvgDataListener, Context context,
            AttributeSet attrs, List<SugarData> sugarDatas, long endTime, int dataDays, int type) {
        super(context, attrs);
        mContext = context;
        mEndTime = endTime;
        mDataDays = dataDays;
        datas = sugarDatas;

        // The highest reading decides whether the axis gets an extra top label and how far the
        // scale stretches.
        float maxSugarData = getMaxSugarData(datas);
        lowLine = (float) SugarDataUtil.getLowestLine(context);
        beforeHighValue = (float) SugarDataUtil.getBeforeHighLineValue(context);
        afterHighValue = (float) SugarDataUtil.getAfterHighLineValue(context);

        mLeftView = new SugarGraphLeftViewNew(mContext, null, lowLine, afterHighValue,
                beforeHighValue, maxSugarData);
        addView(mLeftView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Leaves 30dp above and 20dp to the right of the scrolling graph.
        params.setMargins(0, Const.dp2px(context, 30), Const.dp2px(context, 20), 0);

        setOrientation(LinearLayout.HORIZONTAL);

        mScrollView = new SugarHorizontalScrollViewNew(mContext);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setLayoutParams(params);
        addView(mScrollView);
        mGraphView = new SugarGraphViewNew(mContext, null, datas, mEndTime, mDataDays, type,
                lowLine, afterHighValue, beforeHighValue, maxSugarData);
        mGraphView.setSugarAvgDataListener(sugarAvgDataListener);
        // The graph is both given to the scroll view through setChild and added to it as its child
        // view.
        mScrollView.setChild(mGraphView);
        mScrollView.addView(mGraphView);
        mGraphView.setType(type);
        // The group registers as the graph's data listener so it can pass events on through its
        // own listener.
        mGraphView.setOnDataChangeListener(this);
    }

    /**
     * Sets the same bottom padding on both views so their zero lines stay aligned.
     */
    public void setPaddingBottom(int paddingBottom) {
        mGraphView.setPADDING_BOTTOM(paddingBottom);
        mLeftView.setPADDING_BOTTOM(paddingBottom);
    }

    /**
     * Re-reads the thresholds on every call, so targets changed on another screen show up when the
     * window is switched.
     */
    public void setType(int type,List<SugarData> lsd){
        float maxSugarData = getMaxSugarData(lsd);
        lowLine = (float) SugarDataUtil.getLowestLine(mContext);
        beforeHighValue = (float) SugarDataUtil.getBeforeHighLineValue(mContext);
        afterHighValue = (float) SugarDataUtil.getAfterHighLineValue(mContext);


        // Both views get identical scale inputs; updating only one would misalign the labels and
        // the plotted points.
        mGraphView.setType(type, lsd, lowLine, afterHighValue, beforeHighValue, maxSugarData);
        mLeftView.resetValue(lsd, lowLine, afterHighValue, beforeHighValue, maxSugarData);
    }

    /**
     * Returns 0 for a null or empty list and skips null entries; since it starts at 0, a list with
     * only negative values also gives 0.
     */
    private float getMaxSugarData(List<SugarData> datas) {
        float maxData = 0f;
        if (datas != null) {
            for (SugarData sugarData : datas) {
                if (sugarData != null) {
                    if (sugarData.getValue() > maxData) {
                        maxData = sugarData.getValue();
                    }
                }
            }
        }
        return maxData;
    }

    private SugarDataUtil.OnDataChangeListener listener;

    public void setOnDataChangeListener(SugarDataUtil.OnDataChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void OnDataChange(double highest, double lowest, int times_lower, int times_high,
            int times_normal, int times_low) {
        // Events are dropped when no listener is set; the arguments are passed on in the order
        // they arrive.
        if (listener != null) {
            listener.OnDataChange(highest, lowest, times_lower, times_high, times_normal,
                    times_low);
        }
    }

    public int getTimes_high() {
        return mGraphView.getTimes_high();
    }

    public int getTimes_normal() {
        return mGraphView.getTimes_normal();
    }

    public int getTimes_low() {
        return mGraphView.getTimes_low();
    }

    public String getAllKongFuAvgValueStr() {
        return mGraphView.getAllKongFuAvgValueStr();
    }

    public String getAllCanHouAvgValueStr() {
        return mGraphView.getAllCanHouAvgValueStr();
    }
}
