/*
 * Builds a horizontal row holding a left axis view and a SugarHorizontalScrollView that wraps a
 * SugarGraphView. First it pads the readings with null slots through SugarDataUtil.addNull over
 * the fourteen days ending at endTime. The graph reports its statistics to this group, which
 * forwards them to its own listener if one is set. The setters pass their values on to the child
 * views.
 */
package com.dorsafen.area_sugar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.TimeUtil;
import com.dorsafen.model.SugarData;
import com.dorsafen.tool.SugarDataUtil;
import com.dorsafen.tool.SugarDataUtil.OnDataChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖top单日数据定义
 */
public class SugarGraphViewGroup extends LinearLayout implements OnDataChangeListener {

    private Context mContext;
    private SugarGraphView mGraphView;
    private SugarGraphLeftView mLeftView;
    private SugarHorizontalScrollView mScrollView;
    private List<SugarData> datas;
    private long mEndTime;
    private int mDataDays;
    private OnDataChangeListener listener;

    public SugarGraphViewGroup(Context context, AttributeSet attrs) {
        // Defaults: empty data, current time as the end, 14 days and type 3.
        this(context, attrs, new ArrayList<SugarData>(), TimeUtil.getCurrentTime(), 14, 3);
    }

    @Override
    public void OnDataChange(double max, double min, int O, int H, int N, int L) {
        if (listener != null) {
            listener.OnDataChange(max, min, O, H, N, L);
        }
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置底部刻度间距
     */
    public void setPaddingBottom(int padding) {
        // Both views get the same bottom padding.
        mGraphView.setPADDING_BOTTOM(padding);
        mLeftView.setPADDING_BOTTOM(padding);
    }

    /**
     * 设置血糖图表显示类型
     */
    public void setType(int type) {
        mGraphView.setType(type);
    }

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param datas    代表所有数据
     * @param endTime  即显示信息的天，会影响x轴显示信息
     * @param dataDays 即所有数据中填充null的位置
     * @param type     图表显示类型
     */
    public SugarGraphViewGroup(Context context, AttributeSet attrs, List<SugarData> datas, long endTime, int dataDays,
                               int type) {
        super(context, attrs);
        mContext = context;
        mEndTime = endTime;
        mDataDays = dataDays;
        // 14 * 86400000L is fourteen days in milliseconds.
        this.datas = SugarDataUtil.addNull(datas, dataDays, endTime - 14 * 86400000L);

        mLeftView = new SugarGraphLeftView(mContext, null);
        this.addView(mLeftView);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT);
        // Insets the scroll view 40dp from the top and 20dp from the right.
        llp.setMargins(0, DeviceUtil.dp2px(40), DeviceUtil.dp2px(20), 0);
        this.setOrientation(LinearLayout.HORIZONTAL);
        mScrollView = new SugarHorizontalScrollView(mContext);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setLayoutParams(llp);
        this.addView(mScrollView);
        mGraphView = new SugarGraphView(mContext, null, this.datas, mEndTime, mDataDays, type);
        // Must come before layout, since the scroll view's onLayout pushes its size into this
        // child.
        mScrollView.setChild(mGraphView);
        mScrollView.addView(mGraphView);
        // The constructor already stored type; setType also recomputes and requests a layout.
        mGraphView.setType(type);
        mGraphView.setOnDataChangeListener(this);
    }
}
