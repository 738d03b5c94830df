/*
 * Draws a blood-sugar chart. It shades a healthy band and a hypoglycaemia band, draws a dashed
 * grid and x-axis labels, and plots readings as dots coloured by range and joined by gradient
 * lines. The constructor stores the full list and builds the paints. onLayout records the size and
 * calls refreshData, which sets the vertical scale and the tick positions. switchData then picks
 * the day window and x spacing for the type. sendData reports counts to the listener, and
 * invalidate leads to onDraw. onMeasure uses the size pushed in through setMeasureDimens.
 */
package com.dorsafen.area_sugar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.medical_service.R;
import com.dorsafen.model.SugarData;
import com.dorsafen.tool.SugarDataUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 血糖：单日信息显示view及坐标轴设定
 */
public class SugarGraphView extends View {
    private Context mContext;
    /**
     * Fixed thresholds for the shaded bands and for point colours in drawData: at or below 3.9 is
     * hypoglycaemia, below 4.4 is low and above 10.0 is high.
     */
    private double mMinHealthValue = 4.4;
    private double mMaxHealthValue = 10.0;
    private double mHypoglycemiaValue = 3.9;
    /**
     * CELL_X is the step between data slots, CELL_Y the height of one tick band and UNIT_X the
     * width of one date column; refreshData and switchData set them from the laid-out size.
     */
    private float CELL_X;
    private float CELL_Y;
    private float UNIT_X;
    private int PADDING_BOTTOM;
    private int mMeasureW;
    private int mMeasureH;
    /**
     * The y of the value-axis zero line: the height minus PADDING_BOTTOM, which leaves room for
     * the labels below it.
     */
    private int mBottom;
    /**
     * For type 3 this holds half the view's width (see onLayout).
     */
    private int mWidth;
    private int mHeight;
    private int Y_COUNT = 9;
    private boolean mInit = false;
    DecimalFormat mDecimalFormat = new DecimalFormat("#.00");
    private Paint mPaintPoint;
    private Paint paint_line_axis;
    private Paint mPaintTextUnit;
    private Paint mPaintBottomTextUnit;
    private Paint paint_text_date;
    private Paint paint_line_health;
    private Paint paint_line_hypoglycemia;
    private Paint paint_line_dash;
    private Paint paint_line_data;
    private Path mLinePath = new Path();
    private Path dashPath;
    private SugarDataUtil.OnDataChangeListener listener;
    private List<Float> dash_Y;
    /**
     * datas_current is the slice of datas shown for the current type; null entries keep their x
     * slot but draw nothing.
     */
    private List<SugarData> datas;
    private List<SugarData> datas_current;
    private List<String> dateStr;
    private double lowLine;
    private int type;

    private long mEndTime;
    private int mDataDays;
    private String[] bottomStr = {
            "空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"
    };
    /**
     * Tick values from top to bottom, one dashed grid line each; Y_COUNT is read as the count of
     * entries to use.
     */
    private float[] mValues = {40.0f, 15.0f, 11.0f, 8.0f, 7.0f, 6.0f, 5.0f, 4.0f, 2.5f};
    boolean mTouchDown = false;
    float mTouchDownX = 0;
    private int mHighColor = getResources().getColor(R.color.text_red);
    private int mNormalColor = getResources().getColor(R.color.text_blue);
    private int mLowColor = getResources().getColor(R.color.text_yellow);
    private int mHypoglycemiaColor = getResources().getColor(R.color.text_purple);

    public SugarGraphView(Context context, AttributeSet attrs, List<SugarData> datas_current, long endTime, int
            dataDays, int type) {
        super(context, attrs);
        mContext = context;
        PADDING_BOTTOM = DeviceUtil.dp2px(40);
        this.type = type;
        // Only the full list is kept here; switchData chooses the slice later.
        this.datas = datas_current;
        mEndTime = endTime;
        mDataDays = dataDays;
        mPaintPoint = new Paint();
        mPaintPoint.setStrokeWidth(DeviceUtil.dp2px(10));
        mPaintPoint.setAntiAlias(true);
        paint_line_axis = new Paint(Paint.DITHER_FLAG);
        paint_line_axis.setColor(getResources().getColor(R.color.divider_gray));
        paint_line_axis.setStrokeWidth(DeviceUtil.dp2px(1));
        paint_line_axis.setTextSize(DeviceUtil.dp2px(14));
        paint_line_axis.setAntiAlias(true);
        mPaintTextUnit = new Paint();
        mPaintTextUnit.setColor(getResources().getColor(R.color.text_gray));
        mPaintTextUnit.setTextSize(DeviceUtil.dp2px(14));
        mPaintTextUnit.setAntiAlias(true);
        mPaintBottomTextUnit = new Paint();
        mPaintBottomTextUnit.setColor(getResources().getColor(R.color.text_gray));
        mPaintBottomTextUnit.setTextSize(DeviceUtil.dp2px(8));
        mPaintBottomTextUnit.setAntiAlias(true);
        paint_text_date = new Paint();
        paint_text_date.setColor(getResources().getColor(R.color.blue));
        paint_text_date.setTextSize(DeviceUtil.dp2px(9));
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
        // Dashes 5px long with 5px gaps.
        paint_line_dash.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
        paint_line_data = new Paint();
        paint_line_data.setAntiAlias(true);
        paint_line_data.setStrokeWidth(DeviceUtil.dp2px(1));
        paint_line_data.setStyle(Paint.Style.STROKE);
        paint_line_data.setColor(getResources().getColor(R.color.blue));
    }

    /**
     * 数据值转y坐标值
     */
    private float changeValue2Axis(double value) {
        // Maps a reading onto a non-linear scale. Each gap between adjacent mValues ticks gets one
        // CELL_Y, except 0–2.5, which gets half, so 40 sits 8.5 cells above mBottom, at y 0. For
        // example, with mBottom 340, CELL_Y 40 and value 9.5: -(1.5/3)*40 - 200 - 20 + 340 = 100.
        // Negative values and anything from 40 up take the last branch, which pins them to the
        // top.
        float lineY = CELL_Y / 2.0f;
        double axis = 0;
        if (value >= 0 && value <= 2.5) {
            axis = (-value / 2.5) * CELL_Y / 2 + mBottom;
        } else if (value > 2.5 && value < 4) {
            axis = (-(value - 2.5) / 1.5) * CELL_Y - lineY + mBottom;
        } else if (value >= 4 && value < 5) {
            axis = (-(value - 4)) * CELL_Y - (1 * CELL_Y) - lineY + mBottom;
        } else if (value >= 5 && value < 6) {
            axis = (-(value - 5)) * CELL_Y - (2 * CELL_Y) - lineY + mBottom;
        } else if (value >= 6 && value < 7) {
            axis = (-(value - 6)) * CELL_Y - (3 * CELL_Y) - lineY + mBottom;
        } else if (value >= 7 && value < 8) {
            axis = (-(value - 7)) * CELL_Y - (4 * CELL_Y) - lineY + mBottom;
        } else if (value >= 8 && value < 11) {
            axis = (-(value - 8) / 3) * CELL_Y - (5 * CELL_Y) - lineY + mBottom;
        } else if (value >= 11 && value < 15) {
            axis = (-(value - 11) / 4) * CELL_Y - (6 * CELL_Y) - lineY + mBottom;
        } else if (value >= 15 && value < 40) {
            axis = (-(value - 15) / 25) * CELL_Y - (7 * CELL_Y) - lineY + mBottom;
        } else {
            return -1 * CELL_Y - (7 * CELL_Y) - lineY + mBottom;
        }
        return (float) (axis);
    }

    private double dp2px(final double dpVal) {
        return DeviceUtil.dp2px(dpVal);
    }

    /**
     * Fills the 4.4–10.0 healthy band and the 0–3.9 hypoglycaemia band, draws a dashed line at
     * value 0 and one dashed horizontal line per tick.
     */
    private void drawDash_Y(Canvas canvas) {
        canvas.drawRect(0, changeValue2Axis(mMaxHealthValue), getWidth(), changeValue2Axis(mMinHealthValue),
                paint_line_health);
        // dashPath is shared with drawText_XandDash_X, so it is cleared before the horizontal
        // lines are added.
        dashPath.reset();
        for (int i = 0; i < dash_Y.size(); i++) {
            dashPath.moveTo(0, dash_Y.get(i));
            dashPath.lineTo(getWidth(), dash_Y.get(i));
        }
        float y = changeValue2Axis(0);
        canvas.drawLine(0, y, getWidth(), y, paint_line_dash);
        canvas.drawRect(0, changeValue2Axis(mHypoglycemiaValue), getWidth(), changeValue2Axis(0),
                paint_line_hypoglycemia);
        // Stroked after both rectangles so the bands do not cover the grid.
        canvas.drawPath(dashPath, paint_line_dash);
    }

    /**
     * Places each non-null entry at x = CELL_X * index, so null slots leave horizontal gaps. Each
     * dot is joined to the previous drawn dot, even across nulls.
     */
    private void drawData(Canvas canvas) {
        if (datas_current == null || datas_current.size() < 1) {
            return;
        }
        mLinePath.reset();
        float lastX = 0;
        float lastY = 0;
        boolean isfirst = true;
        int lastColor = 0;
        for (int i = 0; i < datas_current.size(); i++) {
            if (datas_current.get(i) != null) {
                double seekValue = datas_current.get(i).getValue();
                float y = changeValue2Axis(seekValue);
                float x = CELL_X * i;
                int color;
                // Hypoglycaemia is tested first because 3.9 is also below the 4.4 low limit. For
                // example, 3.5 gets the hypoglycaemia colour, 4.0 low, 10.0 normal and 10.1 high.
                if (seekValue <= mHypoglycemiaValue) {
                    color = mHypoglycemiaColor;
                    mPaintPoint.setColor(color);
                } else if (seekValue > mMaxHealthValue) {
                    color = mHighColor;
                    mPaintPoint.setColor(color);
                } else if (seekValue < mMinHealthValue) {
                    color = mLowColor;
                    mPaintPoint.setColor(color);
                } else {
                    color = mNormalColor;
                    mPaintPoint.setColor(color);
                }
                if (isfirst) {
                    isfirst = false;
                } else {
                    // Each segment needs its own shader, because the gradient runs between its two
                    // end points, from the previous dot's colour to this one's.
                    LinearGradient lg = new LinearGradient(lastX, lastY, x, y, lastColor, color,
                            Shader.TileMode.MIRROR);
                    paint_line_data.setShader(lg);
                    canvas.drawLine(lastX, lastY, x, y, paint_line_data);
                }
                canvas.drawCircle(x, y, DeviceUtil.dp2px(3), mPaintPoint);
                lastX = x;
                lastY = y;
                lastColor = color;
            }
        }
        canvas.drawPath(mLinePath, paint_line_data);
    }

    /**
     * Draws the x labels and vertical dashed dividers. Type 0 splits one day into the seven
     * bottomStr slots and puts the date at x 0. Other types give each UNIT_X column one date, read
     * from the end of dateStr, so its last element lands in the leftmost column.
     */
    private void drawText_XandDash_X(Canvas canvas) {
        // dateStr stays null until switchData has run with data, so nothing is drawn before that.
        if (dateStr == null) {
            return;
        }
        dashPath.reset();
        if (type == 0) {
            for (int i = 0; i < bottomStr.length; i++) {
                String unitStr = bottomStr[i];
                dashPath.moveTo(CELL_X * (i + 1), 0);
                dashPath.lineTo(CELL_X * (i + 1), mBottom);

                if (i < bottomStr.length - 1) {
                    // Labels start two thirds into their column, the last one earlier at 0.583,
                    // with the baseline 15dp below mBottom inside the bottom padding.
                    canvas.drawText(unitStr, CELL_X * (i + 0.66666667f), (float) (mBottom + dp2px(15)),
                            mPaintBottomTextUnit);
                } else {
                    canvas.drawText(unitStr, CELL_X * (i + 0.5833333f), (float) (mBottom + dp2px(15)),
                            mPaintBottomTextUnit);
                }

            }
            canvas.drawText(dateStr.get(0), 0, (float) (mBottom + dp2px(15)), paint_text_date);
        } else {
            for (int i = 0; i < dateStr.size(); i++) {
                String tempStr = dateStr.get(dateStr.size() - 1 - i);
                dashPath.moveTo(UNIT_X * (i + 1), 0);
                dashPath.lineTo(UNIT_X * (i + 1), mBottom);
                canvas.drawText(tempStr, UNIT_X * i, (float) (mBottom + dp2px(15)), paint_text_date);
            }
        }

        canvas.drawPath(dashPath, paint_line_dash);
    }

    /**
     * Needs mWidth and mHeight set first. Nine ticks with the lowest band at half height give 8.5
     * cells, so a height of 440 with padding 100 gives mBottom 340 and CELL_Y 40.
     */
    private void refreshData() {
        // 刻度间距
        CELL_Y = (float) ((mHeight - PADDING_BOTTOM) / (9 - 0.5));
        // 底部间距
        mBottom = mHeight - PADDING_BOTTOM;
        // The tick positions depend on the CELL_Y and mBottom just computed, so they must be built
        // after them.
        dash_Y = new ArrayList<>();
        for (int i = 0; i < Y_COUNT; i++) {
            dash_Y.add(changeValue2Axis(mValues[i]));
        }
        // switchData also sends fresh counts to the listener before the redraw.
        switchData();
        invalidate();
    }

    /**
     * Sorts non-null readings into hypoglycaemia, low, normal or high and reports them as max,
     * min, O, H, N, L. Unlike drawData, the low and high limits come per reading from
     * SugarDataUtil.
     */
    private void sendData() {
        double maxX = 0;
        double minX = 0;
        int O = 0;
        int H = 0;
        int N = 0;
        int L = 0;
        for (int i = 0; i < datas_current.size(); i++) {
            SugarData data = datas_current.get(i);
            if (data != null) {
                double highLine = SugarDataUtil.getHighLineValue(mContext, data);
                lowLine = SugarDataUtil.getLowLineValue(mContext, data);
                double seekValue = data.getValue();
                maxX = Math.max(maxX, seekValue);
                // minX starts at 0, so the first reading met while it is still 0 seeds it;
                // readings 6.2 and 5.1 give a min of 5.1, not 0.
                if (minX == 0) {
                    minX = seekValue;
                }
                minX = Math.min(minX, seekValue);
                if (seekValue <= mHypoglycemiaValue) {// 低血糖
                    O++;
                } else if (seekValue < lowLine) {// 低
                    L++;
                } else if (seekValue < highLine) {// 正常
                    N++;
                } else {// 高
                    H++;
                }
            }
        }
        if (listener != null) {
            listener.OnDataChange(maxX, minX, O, H, N, L);
        }
    }

    /**
     * Type 0 shows one day in 7 slots, type 1 three days in 24, and type 2 seven days in 56. An
     * empty list returns early, leaving datas_current and dateStr unset and the listener uncalled.
     */
    private void switchData() {
        if (datas.size() < 1) {
            return;
        }
        switch (type) {
            case 0:
                CELL_X = mWidth / 7f;
                UNIT_X = mWidth / 1f;
                datas_current = SugarDataUtil.getSomeDayData(datas, mDataDays - 1, mDataDays);
                dateStr = SugarDataUtil.getRecentDateStr(mEndTime, 1);
                break;
            case 1:
                CELL_X = mWidth / 24f;
                UNIT_X = mWidth / 3f;
                datas_current = SugarDataUtil.getSomeDayData(datas, mDataDays - 3, mDataDays);
                dateStr = SugarDataUtil.getRecentDateStr(mEndTime, 3);
                break;
            case 2:
                CELL_X = mWidth / 56f;
                UNIT_X = mWidth / 7f;
                datas_current = SugarDataUtil.getSomeDayData(datas, mDataDays - 7, mDataDays);
                dateStr = SugarDataUtil.getRecentDateStr(mEndTime, 7);
                break;
            case 3:
                // Here mWidth is half the view, so a 720px view gives mWidth 360 and CELL_X about
                // 6.43; 112 steps then span the full 720px, with fourteen date columns of about
                // 51.4px.
                CELL_X = mWidth / 56f;
                UNIT_X = mWidth / 7f;
                datas_current = SugarDataUtil.getSomeDayData(datas, mDataDays - 14, mDataDays);
                dateStr = SugarDataUtil.getRecentDateStr(mEndTime, 14);
                break;
        }
        sendData();
    }

    public int getPADDING_BOTTOM() {
        return PADDING_BOTTOM;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bands and horizontal grid first, then labels and dividers, then data on top.
        drawDash_Y(canvas);
        drawText_XandDash_X(canvas);
        drawData(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputes only on a bounds change; mWidth and mHeight start at 0.
        if (changed || mWidth < 0 || mHeight < 0) {
            mWidth = right - left;
            mHeight = bottom - top;
            // onMeasure doubled the width for type 3, so halving restores the width passed in
            // through setMeasureDimens, which switchData divides into 56 slots.
            if (type == 3) {
                mWidth = mWidth / 2;
            }
            refreshData();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size from setMeasureDimens replaces super's result, doubled for type 3; before it is
        // set, both values are 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == 3) {
            setMeasuredDimension(mMeasureW * 2, mMeasureH);
        } else {
            setMeasuredDimension(mMeasureW, mMeasureH);
        }
    }

    /**
     * Called by SugarHorizontalScrollView with its own size; it takes effect on the next measure
     * pass.
     */
    public void setMeasureDimens(int w, int h) {
        mMeasureW = w;
        mMeasureH = h;
    }

    public void setOnDataChangeListener(SugarDataUtil.OnDataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Read by the next refreshData for mBottom and CELL_Y.
     */
    public void setPADDING_BOTTOM(int padding) {
        PADDING_BOTTOM = padding;
    }

    public void setType(int type) {
        // refreshData runs with the last laid-out size. requestLayout then lets onMeasure and
        // onLayout apply this type's width rule.
        this.type = type;
        refreshData();
        this.requestLayout();
    }
}
