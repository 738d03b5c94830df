/*
 * Draws a blood sugar chart over one, three, seven or fourteen days, chosen by type 0 to 3. A
 * layout pass or setType runs refreshData. It sets the vertical scale from the height and rebuilds
 * the grid rows, then switchData picks the slice of readings, the date labels and the horizontal
 * scale. Finally sendData counts the readings by range and hands the totals to the listener.
 * onDraw paints bands, grid, labels and points from these cached fields. changeValue2Axis gives
 * every one of them the same value-to-pixel scale.
 */
package com.ixrelor.area_patient.area_sugar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ixrelor.util.Const;
import com.welletix.jkysim.R;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.util.SugarDataUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SugarGraphView extends View {
    private int mWidth;
    private int mHeight;
    /** y轴一个单位上下缩进区域（px） */
    private float CELL_Y;
    /** 底部一个单位上下缩进区域（px） */
    private float CELL_X;
    /**
     * Width of one day column: all of mWidth for type 0, a third for type 1, a seventh for types 2
     * and 3. Because type 3 halves mWidth, its fourteen columns fill the doubled view.
     */
    private float UNIT_X;
    /**
     * Size forced by onMeasure and set only through setMeasureDimens, so the view measures 0 by 0
     * until that is called.
     */
    private int mMeasureW, mMeasureH;
    private Paint mPaintPoint;
    private Paint paint_line_axis;
    private List<Float> dash_Y;
    private Paint mPaintTextUnit;
    private Paint mPaintBottomTextUnit;
    private double mMinHealthValue = 4.4;// 正常血糖范围下限
    private double mMaxHealthValue = 10.0;// 正常血糖范围上限
    private double mHypoglycemiaValue = 3.9;// 低血糖
    /**
     * Bounds the loop over mValues in refreshData, so it must not exceed that array's nine
     * entries.
     */
    private int Y_COUNT = 9;// y轴数量
    private boolean mInit = false;
    DecimalFormat mDecimalFormat = new DecimalFormat("#.00");
    private Path mLinePath = new Path();
    /** 空腹 早/午/晚餐前后 睡前 */
    private String[] bottomStr = {"空腹","早餐后","午餐前","午餐后","晚餐前","晚餐后","睡前"};
    /** 血糖轴底部高度 */
    private int mBottom;
    /** y轴血糖值 */
    private float[] mValues = { 40f, 15f, 11f, 8f, 7f, 6f, 5f, 4f, 2.5f };
    /** 数据 */
    private List<SugarData> datas;
    /**
     * Cut from datas by switchData; stays null until a refresh sees non-empty datas, and drawData
     * draws nothing while it is null or empty.
     */
    private List<SugarData> datas_current;
    /** 日期 */
    private List<String> dateStr;
    boolean mTouchDown = false;
    float mTouchDownX = 0;
    /**
     * 0 今日
     * 1 近三天
     * 2 近一周
     * 3 近两周
     * */
    private int type;
    /** 高血糖
     * 正常 蓝
     * 低血糖 黄
     * 低血糖 紫 */
    private int mHighColor = getResources().getColor(R.color.text_red);
    private int mNormalColor = getResources().getColor(R.color.text_blue);
    private int mLowColor = getResources().getColor(R.color.text_yellow);
    private int mHypoglycemiaColor = getResources().getColor(R.color.text_purple);
    private Context mContext;
    private int PADDING_BOTTOM;
    private long mEndTime;
    private int mDataDays;
    private Paint paint_text_date,paint_line_health,paint_line_hypoglycemia;
    private Path dashPath;
    private Paint paint_line_dash;
    private Paint paint_line_data;
    private SugarDataUtil.OnDataChangeListener listener;
    private double lowLine;

    public int getPADDING_BOTTOM() {
        return PADDING_BOTTOM;
    }

    /**
     * Only stores the value; the plot height changes at the next refreshData.
     */
    public void setPADDING_BOTTOM(int PADDING_BOTTOM) {
        this.PADDING_BOTTOM = PADDING_BOTTOM;
    }

    /**
     * Prepares paints and stores inputs only; scales, grid rows and the data slice stay unset
     * until setType or a layout pass runs refreshData.
     */
    public SugarGraphView(Context context, AttributeSet attrs, List<SugarData> sugarDatas, long endTime,
            int dataDays, int type) {
        super(context, attrs);
        this.mContext =context;
        PADDING_BOTTOM = Const.dp2px(this.getContext(), 40);
        this.type = type;
        datas = sugarDatas;
        mEndTime = endTime;
        mDataDays = dataDays;
        mPaintPoint = new Paint();
        mPaintPoint.setStrokeWidth(Const.dp2px(getContext(), 10));
        mPaintPoint.setAntiAlias(true);

        paint_line_axis = new Paint(Paint.DITHER_FLAG);
        paint_line_axis.setColor(getResources().getColor(R.color.divider_gray));
        paint_line_axis.setStrokeWidth(Const.dp2px(context,1));
        paint_line_axis.setTextSize(Const.dp2px(context,14));
        paint_line_axis.setAntiAlias(true);

        mPaintTextUnit = new Paint();
        mPaintTextUnit.setColor(getResources().getColor(R.color.text_gray));
        mPaintTextUnit.setTextSize(Const.dp2px(context,14));
        mPaintTextUnit.setAntiAlias(true);

        mPaintBottomTextUnit = new Paint();
        mPaintBottomTextUnit.setColor(getResources().getColor(R.color.text_gray));
        mPaintBottomTextUnit.setTextSize(Const.dp2px(context,8));
        mPaintBottomTextUnit.setAntiAlias(true);

        paint_text_date = new Paint();
        paint_text_date.setColor(getResources().getColor(com.welletix.imappend.R.color.blue));
        paint_text_date.setTextSize(Const.dp2px(context,9));
        paint_text_date.setAntiAlias(true);

        paint_line_health = new Paint();
        paint_line_health.setStyle(Paint.Style.FILL);
        paint_line_health.setColor(Color.parseColor("#dff3f6"));

        paint_line_hypoglycemia = new Paint();
        paint_line_health.setStyle(Paint.Style.FILL);
        paint_line_hypoglycemia.setColor(Color.parseColor("#e2e5f6"));

        dashPath = new Path();
        paint_line_dash = new Paint();
        paint_line_dash.setAntiAlias(true);
        paint_line_dash.setStyle(Paint.Style.STROKE);
        paint_line_dash.setColor(getResources().getColor(R.color.divider_gray));
        // 5 px dash, 5 px gap, pattern shifted by 1 px.
        PathEffect pe = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paint_line_dash.setPathEffect(pe);

        paint_line_data = new Paint();
        paint_line_data.setAntiAlias(true);
        paint_line_data.setStrokeWidth(Const.dp2px(context,1));
        paint_line_data.setStyle(Paint.Style.STROKE);
        paint_line_data.setColor(getResources().getColor(com.welletix.imappend.R.color.blue));

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 重新计算
        if (changed || mWidth < 0 || mHeight < 0) {
            mWidth = right - left;
            mHeight = bottom - top;
            if (type == 3) {//近两周
                mWidth = mWidth / 2;
            }

            refreshData();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super satisfies the measure contract before its result is replaced; doubling for type 3
        // keeps its fourteen columns at the seven-day spacing.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == 3) {//近两周
            setMeasuredDimension(mMeasureW * 2, mMeasureH);
        } else {
            setMeasuredDimension(mMeasureW, mMeasureH);
        }
    }

    public void setMeasureDimens(int w, int h) {
        this.mMeasureW = w;
        this.mMeasureH = h;
    }

    private void refreshData() {
        // The plot is 8.5 cells tall: half a cell for 0 to 2.5 and one cell for each of the eight
        // higher bands up to 40. Example: height 500 and padding 100 give mBottom 400 and CELL_Y
        // about 47.06.
        CELL_Y = (float) ((mHeight - PADDING_BOTTOM) / 8.5);
        mBottom = mHeight - PADDING_BOTTOM;
        dash_Y = new ArrayList<>();
        for (int i = 0; i < Y_COUNT; i++) {
            dash_Y.add(changeValue2Axis(mValues[i]));
        }
        switchData();
        invalidate();
    }

    public void setType(int type) {
        // refreshData applies at once when the size stays the same; when the width changes to or
        // from type 3, the remeasure makes onLayout see new bounds and refresh again.
        this.type = type;
        refreshData();
        requestLayout();
    }

    // 根据type获取数据
    private void switchData() {
        // With no readings the slice, labels and x scale keep their old values and the listener is
        // not called.
        if (datas.size() < 1) {
            return;
        }

        switch (type) {
            case 0:
                // One day is split into seven slots, one per bottomStr label; reading i sits at
                // CELL_X * i.
                CELL_X = mWidth / 7f;
                UNIT_X = mWidth / 1f;
                // Passes mDataDays minus the day count and mDataDays, e.g. 14 days gives 13 and 14
                // here.
                datas_current = SugarDataUtil.getSomeDayData(datas, mDataDays - 1, mDataDays);
                dateStr = SugarDataUtil.getRecentDateStr(mEndTime,1);
                break;
            case 1:
                // 24 slots over three columns gives 8 per column; types 2 and 3 also give 8 per
                // column (56 over seven).
                CELL_X = mWidth / 24f;
                UNIT_X = mWidth / 3f;
                datas_current = SugarDataUtil.getSomeDayData(datas, mDataDays - 3, mDataDays);
                dateStr = SugarDataUtil.getRecentDateStr(mEndTime,3);
                break;
            case 2:
                CELL_X = mWidth / 56f;
                UNIT_X = mWidth / 7f;
                datas_current = SugarDataUtil.getSomeDayData(datas, mDataDays - 7, mDataDays);
                dateStr = SugarDataUtil.getRecentDateStr(mEndTime,7);
                break;
            case 3:
                CELL_X = mWidth / 56f;
                UNIT_X = mWidth / 7f;
                datas_current = SugarDataUtil.getSomeDayData(datas, mDataDays - 14, mDataDays);
                dateStr = SugarDataUtil.getRecentDateStr(mEndTime,14);
                break;
        }

        sendData() ;
    }

    private void sendData() {
        // Both start at 0, so with no readings both report 0; lowest takes the first value while
        // still 0, keeping that start value out of the minimum.
        double highest = 0;
        double lowest = 0;
        // 低血糖 / 高 / 正常 / 低 的次数
        int times_lower = 0;
        int times_high = 0;
        int times_normal = 0;
        int times_low = 0;
        double value, highLine;

        for (int i = 0; i < datas_current.size(); i++) {
            SugarData entity = datas_current.get(i);
            if (entity != null) {
                // These lines come per reading, while drawData colours by the fixed 4.4 and 10.0,
                // so a point's colour and its count can differ.
                highLine = SugarDataUtil.getHighLineValue(mContext, entity);
                lowLine = SugarDataUtil.getLowLineValue(mContext, entity);
                value = entity.getValue();
                highest = Math.max(highest, value);
                if (lowest == 0) {
                    lowest = value;
                }
                lowest = Math.min(lowest, value);

                if (value <= mHypoglycemiaValue) {// 低血糖
                    ++times_lower;
                } else if (value < lowLine) {
                    ++times_low;
                } else if (value < highLine) {
                    ++times_normal;
                } else {
                    ++times_high;
                }
            }
        }
        if(listener != null){
            listener.OnDataChange(highest, lowest, times_lower, times_high, times_normal, times_low);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order sets layering: bands and grid, then labels and vertical dashes, then data. The
        // first two share dashPath, and each resets and strokes it before returning.
        drawDash_Y(canvas);// 虚线
        drawText_XandDash_X(canvas);//底部X轴刻度部分
        drawData(canvas);
    }

    /**X轴底部日期*/
    private void drawText_XandDash_X(Canvas canvas) {
        if (dateStr == null) {
            return;
        }

        dashPath.reset();
        // Each slot gets a dash at its right edge and a label starting two thirds in; the last
        // label starts at seven twelfths to stay inside the width.
        if (type == 0) {// 今日

            for (int i = 0; i < bottomStr.length; i++) {
                String unit = bottomStr[i];
                dashPath.moveTo(CELL_X * (i + 1), 0);
                dashPath.lineTo(CELL_X * (i + 1), mBottom);
                if (i < bottomStr.length - 1) {
                    canvas.drawText(unit, CELL_X * ((float) i + 2f / 3), (float) (mBottom + dp2px(15)),mPaintBottomTextUnit);
                } else {
                    canvas.drawText(unit, CELL_X * ((float) i + 7f / 12), (float) (mBottom + dp2px(15)), mPaintBottomTextUnit);
                }
            }

            String datestr = dateStr.get(0);
            canvas.drawText(datestr, 0, (float) (mBottom + dp2px(15)), paint_text_date);

        } else {
            for (int i = 0; i < dateStr.size(); i++) {
                // dateStr is read from its end, so its last entry fills the leftmost column; the
                // label sits at the column's left edge, the dash at its right, and baselines are
                // 15dp below mBottom.
                String datestr = dateStr.get(dateStr.size() - 1 - i);

                dashPath.moveTo(UNIT_X * (i + 1), 0);
                dashPath.lineTo(UNIT_X * (i + 1), mBottom);

                canvas.drawText(datestr, UNIT_X * i, (float) (mBottom + dp2px(15)),paint_text_date);
            }
        }
        canvas.drawPath(dashPath, paint_line_dash);
    }

    /** 绘制空心虚线 */
    private void drawDash_Y(Canvas canvas) {
        //正常区域
        canvas.drawRect(0, changeValue2Axis(mMaxHealthValue),getWidth(),changeValue2Axis(mMinHealthValue),paint_line_health);
        //画横向虚线
        dashPath.reset();
        // Uses getWidth rather than mWidth, so for type 3 the rows span the whole doubled view.
        for (int i = 0; i < dash_Y.size(); i++) {
            dashPath.moveTo(0, dash_Y.get(i));
            dashPath.lineTo(getWidth(), dash_Y.get(i));
        }
        //0轴零点虚线
        float zeroAxis = changeValue2Axis(0);
        // Value 0 maps to mBottom, so this line is the plot floor and the lower edge of the band
        // drawn next.
        canvas.drawLine(0,zeroAxis, getWidth(), zeroAxis,paint_line_dash);

        //低血糖区域
        canvas.drawRect(0, changeValue2Axis(mHypoglycemiaValue), getWidth(), changeValue2Axis(0), paint_line_hypoglycemia);

        canvas.drawPath(dashPath, paint_line_dash);
    }

    /**绘制血糖数据*/
    private void drawData(Canvas canvas) {
        if (datas_current == null || datas_current.size() < 1) {
            return;
        }

        mLinePath.reset();

        int currentColor, oldColor = 0;
        float Y, X, oldX = 0, oldY = 0;
        boolean needMoveTo = true;
        // x comes from the index, so a null entry leaves an empty slot, and the next reading links
        // back to the last drawn point through the kept oldX and oldY.
        for (int i = 0; i < datas_current.size(); i++) {
            SugarData entity = datas_current.get(i);
            if (entity != null) {

                double value = datas_current.get(i).getValue();

                // Colour checks run in order: at or below 3.9, above 10.0, below 4.4, else normal;
                // so 10.0 counts as normal here and 4.0 as low.
                Y = changeValue2Axis(value);
                X = CELL_X * i;

                // 颜色
                if (value <= mHypoglycemiaValue)// 低血糖 紫色
                {
                    currentColor = mHypoglycemiaColor;
                    mPaintPoint.setColor(mHypoglycemiaColor);
                } else if (value > mMaxHealthValue)// 高血糖区域 红色
                {
                    currentColor = mHighColor;
                    mPaintPoint.setColor(mHighColor);
                } else if (value < mMinHealthValue)// 低血糖 黄色
                {
                    currentColor = mLowColor;
                    mPaintPoint.setColor(mLowColor);
                } else// 正常 蓝色
                {
                    currentColor = mNormalColor;
                    mPaintPoint.setColor(mNormalColor);
                }

                // The first reading only records its point; each later one draws a segment whose
                // gradient runs from the previous point's colour to its own.
                if (needMoveTo) {
                    oldX = X;
                    oldY = Y;
                    needMoveTo = false;
                } else {
                    LinearGradient mRangeGradient = new LinearGradient(oldX, oldY, X, Y, oldColor, currentColor,
                            Shader.TileMode.MIRROR);
                    paint_line_data.setShader(mRangeGradient);
                    canvas.drawLine(oldX, oldY, X, Y, paint_line_data);

                    oldX = X;
                    oldY = Y;
                }

                // Kept for the next segment's starting colour.
                oldColor = currentColor;

                // 绘制血糖点
                canvas.drawCircle(X, Y, Const.dp2px(mContext, 3), mPaintPoint);
            }

        }
        // 绘制血糖线
        canvas.drawPath(mLinePath, paint_line_data);
    }

    /**
     * Piecewise linear and continuous: each band between mValues gets one cell (0 to 2.5 only
     * half). Example with CELL_Y 47.06 and mBottom 400: 9 gives 400 - (1/3 + 5.5) × 47.06 ≈ 125.5;
     * 40 and above give 0.
     */
    private float changeValue2Axis(double value) {
        float Axis;
        if (value >= 0 && value <= 2.5) {
            Axis = (float) (-value / 2.5 * CELL_Y / 2 + mBottom);
        } else if (value > 2.5 && value < 4) {//低血糖
            Axis = (float) (-(value - 2.5) / 1.5 * CELL_Y - CELL_Y / 2 + mBottom);
        } else if (value >= 4 && value < 5) {
            Axis = (float) (-(value - 4) * CELL_Y - CELL_Y * 1 - CELL_Y / 2 + mBottom);
        } else if (value >= 5 && value < 6) {
            Axis = (float) (-(value - 5) * CELL_Y - CELL_Y * 2 - CELL_Y / 2 + mBottom);
        } else if (value >= 6 && value < 7) {
            Axis = (float) (-(value - 6) * CELL_Y - CELL_Y * 3 - CELL_Y / 2 + mBottom);
        } else if (value >= 7 && value < 8) {
            Axis = (float) (-(value - 7) * CELL_Y - CELL_Y * 4 - CELL_Y / 2 + mBottom);
        } else if (value >= 8 && value < 11) {
            Axis = (float) (-(value - 8) / 3 * CELL_Y - CELL_Y * 5 - CELL_Y / 2 + mBottom);
        } else if (value >= 11 && value < 15) {
            Axis = (float) (-(value - 11) / 4 * CELL_Y - CELL_Y * 6 - CELL_Y / 2 + mBottom);
        } else if (value >= 15 && value < 40) {
            Axis = (float) (-(value - 15) / 25 * CELL_Y - CELL_Y * 7 - CELL_Y / 2 + mBottom);
        } else {
            Axis = -1 * CELL_Y - CELL_Y * 7 - CELL_Y / 2 + mBottom;
        }

        return Axis;
    }

    private double dp2px(double data) {
        return Const.dp2px(mContext, data);
    }

    /**
     * Must be set before a refresh to receive its totals; while null, sendData skips the callback.
     */
    public void setOnDataChangeListener(SugarDataUtil.OnDataChangeListener listener) {
        this.listener = listener;
    }
}
