/*
 * Custom Android view that plots per-day averages of SugarData readings as two coloured
 * dot-and-line series over 1 to 30 days, on a grid of dashed level lines. The constructor or
 * setType stores readings, thresholds and end time, and resetLever turns the thresholds into the
 * level list. onLayout or setType then runs refreshData, which sizes the vertical scale, picks
 * column spacing and dates in switchData, averages readings per day into two groups in
 * getDataValue, and counts low, normal and high readings in sendData before invalidating. onDraw
 * only reads the arrays and pixel sizes those steps leave in fields, and sendData reports its
 * results to the two listeners.
 */
package com.ixrelor.area_patient.area_sugar.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.welletix.imappend.R;
import com.ixrelor.util.Const;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.util.SugarDataUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import android.text.TextUtils;

public class SugarGraphViewNew extends View {

    /**
     * Resource ids, not colour values; the draw methods resolve them through
     * getResources().getColor on each draw.
     */
    private int mCanHouAvgColor = R.color.blue;
    private int mKongFuAvgColor = com.welletix.jkysim.R.color.red;

    /**
     * Pixel gap between neighbouring day slots, set in switchData; drawData places slot i at
     * CELL_X * i, and in type 0 the seven label columns are CELL_X wide.
     */
    private float CELL_X;
    /**
     * Used only to place date labels; equals CELL_X except in type 0, where it is the full width.
     */
    private float UNIT_X;
    /**
     * Number of level lines; resetLever keeps it equal to mValues.length, 3 or 4.
     */
    private int Y_COUNT = 4;

    /**
     * Hold the sum, then the mean, of every reading in the list for each group; filled by
     * getDataValue.
     */
    private float allKongFuAvgValue = 0f;
    private float allCanHouAvgValue = 0f;

    /**
     * Counts set by sendData; times_lower is never assigned here and stays 0.
     */
    private int times_lower = 0;
    private int times_high = 0;
    private int times_normal = 0;
    private int times_low = 0;
    /**
     * Group averages with one decimal, or "0.0" when the group sum is zero.
     */
    private String allKongFuAvgValueStr = "";
    private String allCanHouAvgValueStr = "";

    private boolean mInit = false;

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * With #.0, a mean of 6.1333 is shown as 6.1.
     */
    DecimalFormat mDecimalFormat = new DecimalFormat("#.0");

    private Path mLinePath = new Path();

    private String[] bottomStr = new String[]{"空腹", "早餐后", "午餐前", "午餐后", "晚餐前",
            "晚餐后", "睡前"};

    /**
     * Level values from the top of the chart down; mValues[0] is the value drawn at y = 0.
     * resetLever in the constructor replaces these defaults before any drawing.
     */
    private float[] mValues = {33.3f, 10f, 7f, 4.4f};

    /**
     * One average per day slot, slot 0 at the left edge; 0 marks a slot without readings, which
     * drawData skips.
     */
    private float[] kongFuAvgValue;
    private float[] canHouAvgValue;

    /**
     * Pixel y of the zero line, mHeight minus PADDING_BOTTOM; the strip below holds the labels.
     */
    private int mBottom;
    /**
     * mWidth is the layout width minus 9 px, so the last slot at x = mWidth leaves a 9 px right
     * margin matching the 9 px left inset.
     */
    private int mWidth, mHeight;
    /**
     * Set only through setMeasureDimens; onMeasure reports them as they are, so they default to 0
     * x 0.
     */
    private int mMeasureW, mMeasureH;
    private int PADDING_BOTTOM;

    private float afterHighValue;/** 餐后高值 */
    private float beforeHighValue;/** 餐前高值 */
    private float lowLine;/** 低值线 */
    private int mDataDays;/** 几天的数据  */
    /**
     * Only the constructor sets this, so setType keeps the same end day.
     */
    private long mEndTime;/** 结束时间 */
    private List<SugarData> datas;

    /**
     * Pixel y of each level in mValues, rebuilt by refreshData.
     */
    private List<Float> dash_Y;

    boolean mTouchDown = false;
    float mTouchDownX = 0;

    private Context mContext;

    private int type;

    private Paint mPaintPoint;
    private Paint paint_line_axis;
    private Paint mPaintTextUnit;
    private Paint mPaintBottomTextUnit;
    private Paint paint_text_date;
    private Paint paint_line_health;
    private Paint paint_line_hypoglycemia;
    private Path dashPath;
    private Paint paint_line_dash;
    private Paint paint_line_data;

    private List<SugarData> dataKongFuAvg;
    private List<SugarData> dataCanHouAvg;
    //current type days data
    private List<SugarData> datas_current;
    /**
     * Number of day slots for the current type: 1, 3, 7, 14 or 30.
     */
    private int dayCount;
    /**
     * Entry i is averaged into, and labelled at, position size - 1 - i, so the last entry is the
     * leftmost.
     */
    private List<String> dateStr;
    /**
     * Pixels per unit of value, chosen so mValues[0] reaches the top edge.
     */
    private float CELL_Y;

    private SugarDataUtil.OnDataChangeListener listener;
    /**
     * sendData calls this without a null check, so it must be set before the first layout or
     * setType.
     */
    private SugarAvgDataListener sugarAvgDataListener;

    public SugarGraphViewNew(Context context, AttributeSet attrs, List<SugarData> data, long endTime, int dataDays, int type,
                             float lowLine, float afterHighValue, float beforeHighValue, float maxSugarData) {
        // Thresholds are stored before resetLever, which needs them to build the levels; pixel
        // sizes wait for onLayout.
        super(context, attrs);
        mContext = context;
        // A 40 dp strip under the plot; date labels sit 15 dp below mBottom inside it.
        PADDING_BOTTOM = Const.dp2px(context, 40);
        this.type = type;
        this.datas = data;
        this.mEndTime = endTime;
        this.mDataDays = dataDays;
        this.lowLine = lowLine;
        this.beforeHighValue = beforeHighValue;
        this.afterHighValue = afterHighValue;
        resetLever(maxSugarData);
        //初始化数据
        mPaintPoint = new Paint();
        mPaintPoint.setStrokeWidth(Const.dp2px(context, 10f));
        mPaintPoint.setAntiAlias(true);
        paint_line_axis = new Paint(Paint.DITHER_FLAG);
        paint_line_axis.setColor(getResources().getColor(com.welletix.jkysim.R.color.divider_gray));
        paint_line_axis.setStrokeWidth(Const.dp2px(context, 1f));
        paint_line_axis.setTextSize(Const.dp2px(context, 14f));
        paint_line_axis.setAntiAlias(true);

        mPaintTextUnit = new Paint();
        mPaintTextUnit.setColor(getResources().getColor(com.welletix.jkysim.R.color.text_gray));
        mPaintTextUnit.setTextSize(Const.dp2px(context, 14));
        mPaintTextUnit.setAntiAlias(true);

        mPaintBottomTextUnit = new Paint();
        mPaintBottomTextUnit.setColor(getResources().getColor(com.welletix.jkysim.R.color.text_gray));
        mPaintBottomTextUnit.setTextSize(Const.dp2px(context, 8));
        mPaintBottomTextUnit.setAntiAlias(true);

        paint_text_date = new Paint();
        paint_text_date.setColor(getResources().getColor(R.color.blue));
        paint_text_date.setTextSize(Const.dp2px(context, 13));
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
        paint_line_dash.setColor(Color.parseColor("#a9a9a9"));
        // Dashes of 5 px on and 5 px off, starting 1 px into the pattern.
        PathEffect effect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paint_line_dash.setPathEffect(effect);

        paint_line_data = new Paint();
        paint_line_data.setAntiAlias(true);
        paint_line_data.setStrokeWidth(Const.dp2px(context, 1));
        paint_line_data.setStyle(Paint.Style.STROKE);
    }

    public int getPADDING_BOTTOM() {
        return PADDING_BOTTOM;
    }

    /**
     * mBottom and CELL_Y keep their old values until refreshData runs again through onLayout or
     * setType.
     */
    public void setPADDING_BOTTOM(int pADDING_BOTTOM) {
        PADDING_BOTTOM = pADDING_BOTTOM;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes and data are recomputed only here or in setType, so a plain redraw reuses the last
        // results.
        if (changed || mWidth < 0 || mHeight < 0) {
            this.mWidth = right - left - 9;
            this.mHeight = bottom - top;
            refreshData();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size from super is replaced by the mMeasureW x mMeasureH pair from setMeasureDimens.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == 3) {
            setMeasuredDimension(mMeasureW, mMeasureH);
        } else {
            setMeasuredDimension(mMeasureW, mMeasureH);
        }

    }

    /**
     * Takes effect on the next measure pass.
     */
    public void setMeasureDimens(int w, int h) {
        this.mMeasureW = w;
        this.mMeasureH = h;

    }

    /**
     * Example: mHeight 440 px and PADDING_BOTTOM 40 px give mBottom 400; with mValues[0] = 20,
     * CELL_Y is 20 px per unit, so a level of 10 sits at y = 200. switchData then recalculates all
     * averages and counts before the redraw.
     */
    private void refreshData() {
        // 初始化
        this.mBottom = mHeight - PADDING_BOTTOM;
        CELL_Y = (mHeight - PADDING_BOTTOM) / mValues[0];

        dash_Y = new ArrayList<>();

        for (int i = 0; i < Y_COUNT; i++) {
            dash_Y.add(changeValue2Axis(mValues[i]));
        }
        switchData();
        invalidate();
    }

    /**
     * Replaces thresholds and readings together, rebuilds the levels and refreshes with the
     * current mWidth and mHeight; requestLayout lets measure and layout run again.
     */
    public void setType(int type, List<SugarData> lsd, float lowLine, float afterHighValue, float beforeHighValue,
                        float maxSugarData) {

        this.lowLine = lowLine;
        this.beforeHighValue = beforeHighValue;
        this.afterHighValue = afterHighValue;
        resetLever(maxSugarData);
        this.datas = lsd;
        this.type = type;
        refreshData();
        requestLayout();
    }

    /**
     * Changes only the day range; readings, thresholds and levels stay as they were.
     */
    public void setType(int type) {
        this.type = type;
        refreshData();
        requestLayout();
    }

    /**
     * 初始化表的层级
     *
     * @param maxSugarData 最大值
     */
    private void resetLever(float maxSugarData) {
        // The top level is maxSugarData only when it exceeds afterHighValue; otherwise it is
        // dropped and three levels remain. Example: thresholds 10, 7 and 4.4 with max 15 give {15,
        // 10, 7, 4.4}; with max 9 they give {10, 7, 4.4}.
        if (afterHighValue >= maxSugarData) {
            mValues = new float[]{afterHighValue, beforeHighValue, lowLine};
        } else {
            mValues = new float[]{maxSugarData, afterHighValue, beforeHighValue, lowLine};
        }

        this.Y_COUNT = mValues.length;
    }

    /**
     * Dividing the width by dayCount - 1 puts the first slot at x = 0 and the last at mWidth; 7
     * days on 600 px give 100 px steps. A type outside 0 to 4 keeps the previous spacing and
     * dates.
     */
    private void switchData() {
        switch (type) {
            case 0:
                // Type 0 shows one day: seven label columns, while its single average slot is
                // drawn at the left inset.
                CELL_X = mWidth / (float) 7;
                UNIT_X = mWidth / (float) 1;
                dayCount = 1;
                dateStr = SugarDataUtil.getRecentDateStr(mEndTime, 1);
                break;
            case 1:
                CELL_X = mWidth / (float) 2;
                UNIT_X = mWidth / (float) 2;
                dayCount = 3;
                dateStr = SugarDataUtil.getRecentDateStr(mEndTime, 3);
                break;
            case 2:
                CELL_X = mWidth / (float) 6;
                UNIT_X = mWidth / (float) 6;
                dayCount = 7;
                dateStr = SugarDataUtil.getRecentDateStr(mEndTime, 7);
                break;
            case 3:
                CELL_X = mWidth / (float) 13;
                UNIT_X = mWidth / (float) 13;
                dayCount = 14;
                dateStr = SugarDataUtil.getRecentDateStr(mEndTime, 14);
                break;
            case 4:
                CELL_X = mWidth / (float) 29;
                UNIT_X = mWidth / (float) 29;
                dayCount = 30;
                dateStr = SugarDataUtil.getRecentDateStr(mEndTime, 30);
                break;

        }

        // size() is never negative, so this runs on the whole list every time.
        if (datas.size() >= 0) {
            datas_current = datas;
            getDataValue(datas, dayCount);
            sendData();
        }
    }

    /**
     * Each dateStr entry i is matched against every reading and summed into slot days - 1 - i, so
     * dateStr must not hold more entries than days.
     */
    private void getDataValue(List<SugarData> sugarDatas, int days) {
        kongFuAvgValue = new float[days];
        canHouAvgValue = new float[days];

        float value;
        String date = "";
        String dateStrValue = "";

        int[] kongFuDaysCount = new int[days];
        int[] canHouDaysCount = new int[days];

        allKongFuAvgValue = 0;
        allCanHouAvgValue = 0;

        // Counts of readings, not of days, used to divide the overall sums.
        int allKfDay = 0;
        int allCHDay = 0;

        if (sugarDatas == null)
            return;


        for (int i = 0; i < dateStr.size(); i++) {
            dateStrValue = dateStr.get(i);

            for (SugarData s : sugarDatas) {
                value = s.getValue();
                date = s.getDay();

                // When TextUtils.isEmpty holds for the stored day, the day is rebuilt from the collect time as
                // yyyy-MM-dd and written back into the SugarData, so later passes see it.
                if (TextUtils.isEmpty((CharSequence) date)) {
                    try {
                        // On failure the stack trace is printed and date keeps its earlier value.
                        date = simpleDateFormat.format(s.getCollectTime());
                        s.setDay(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Overall sums are taken on the first pass only, so each reading counts once,
                // including readings outside the shown dates.
                if (i == 0) {
                    // Timings 1, 2, 4, 6 and 8 form the kongFu group and 3, 5 and 7 the canHou
                    // group; any other timing joins neither.
                    if (i == 0 && (s.getCollectTiming() == 2 || s.getCollectTiming() == 1 || s.getCollectTiming() == 4 || s.getCollectTiming() == 6 || s.getCollectTiming() == 8)) {
                        allKongFuAvgValue += value;
                        allKfDay = allKfDay + 1;
                    } else if (i == 0 && (s.getCollectTiming() == 3 || s.getCollectTiming() == 5 || s.getCollectTiming() == 7)) {
                        allCanHouAvgValue += value;
                        allCHDay = allCHDay + 1;
                    }
                }


                // contains lets a stored day with extra text after the date still match.
                if (date == null || !date.contains(dateStrValue.trim()))
                    continue;

                if (s.getCollectTiming() == 2 || s.getCollectTiming() == 1 || s.getCollectTiming() == 4 || s.getCollectTiming() == 6 || s.getCollectTiming() == 8) {
                    // Example: with 7 days, entry 0 goes to slot 6 and entry 6 to slot 0.
                    kongFuDaysCount[kongFuAvgValue.length - i - 1]++;
                    kongFuAvgValue[kongFuAvgValue.length - i - 1] += value;
                } else if (s.getCollectTiming() == 3 || s.getCollectTiming() == 5 || s.getCollectTiming() == 7) {
                    canHouDaysCount[canHouAvgValue.length - i - 1]++;
                    canHouAvgValue[canHouAvgValue.length - i - 1] += value;
                }
            }
        }

        // A slot with no readings stays 0 instead of dividing by zero; readings of 5.0 and 7.0 on
        // one day give 6.0.
        for (int i = 0; i < days; i++) {
            if (kongFuDaysCount[i] > 0) {
                kongFuAvgValue[i] = kongFuAvgValue[i] / kongFuDaysCount[i];
            }
            if (canHouDaysCount[i] > 0) {
                canHouAvgValue[i] = canHouAvgValue[i] / canHouDaysCount[i];
            }
        }

        // A zero sum is treated as no readings; otherwise 18.4 over 3 readings gives 6.1333, shown
        // as 6.1.
        if (allKongFuAvgValue != 0) {
            allKongFuAvgValue = allKongFuAvgValue / (float) allKfDay;
            allKongFuAvgValueStr = mDecimalFormat.format(allKongFuAvgValue);
        } else {
            allKongFuAvgValueStr = "0.0";
        }

        if (allCanHouAvgValue != 0) {
            allCanHouAvgValue = allCanHouAvgValue / (float) allCHDay;
            allCanHouAvgValueStr = mDecimalFormat.format(allCanHouAvgValue);
        } else {
            allCanHouAvgValueStr = "0.0";
        }
    }

    /**
     * Classifies every non-null reading in the list, not only the shown days: below lowLine is
     * low, below the per-reading high line from getHighLineValue is normal, the rest high. A value
     * equal to lowLine counts as normal; one equal to the high line counts as high.
     */
    private void sendData() {
        double highest = 0;
        double lowest = 0;

        times_low = 0;
        times_normal = 0;
        times_high = 0;
        if (datas_current.size() > 0) {
            SugarData sugarData;
            for (int i = 0; i < datas_current.size(); i++) {
                sugarData = datas_current.get(i);
                if (sugarData != null) {
                    double highLine = SugarDataUtil.getHighLineValue(mContext, sugarData);
                    double value = sugarData.getValue();
                    if (value < this.lowLine) {
                        times_low++;
                    } else if (value < highLine) {
                        times_normal++;
                    } else {
                        times_high++;
                    }
                }
            }
        }

        // highest and lowest stay 0 here.
        if (listener != null) {
            listener.OnDataChange(highest, lowest,
                    times_lower, times_high, times_normal, times_low);
        }

        // Runs on every refresh, so counts and averages come from the same pass.
        sugarAvgDataListener.setAvgData(times_low, times_normal, times_high, allKongFuAvgValueStr, allCanHouAvgValueStr);
    }


    public void setSugarAvgDataListener(SugarAvgDataListener sugarAvgDataListener) {
        this.sugarAvgDataListener = sugarAvgDataListener;
    }

    public interface SugarAvgDataListener {
        void setAvgData(int times_low, int times_normal, int times_high, String allKongFuAvgValueStr, String allCanHouAvgValueStr);
    }


    /**
     * Painted in order: level lines, labels with vertical dashes, the canHou series, then the
     * kongFu series on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDash_Y(canvas);
        drawText_XandDash_X(canvas);
        drawCanHouLine(canvas);
        drawKongFuLine(canvas);
    }


    private void drawKongFuLine(Canvas canvas) {
        // Both paints are shared with drawCanHouLine, so each series sets its colour first.
        mPaintPoint.setColor(getResources().getColor(mKongFuAvgColor));
        paint_line_data.setColor(getResources().getColor(mKongFuAvgColor));
        drawData(canvas, kongFuAvgValue);
    }

    private void drawCanHouLine(Canvas canvas) {
        mPaintPoint.setColor(getResources().getColor(mCanHouAvgColor));
        paint_line_data.setColor(getResources().getColor(mCanHouAvgColor));
        drawData(canvas, canHouAvgValue);
    }

    /**
     * 划线-日期
     */
    private void drawText_XandDash_X(Canvas canvas) {
        if (dateStr != null) {
            // dashPath is shared with drawDash_Y, whose path is already drawn, so it is cleared
            // here.
            dashPath.reset();
            if (type == 0) {
                // Each label sits just left of its column's dash. Example: 700 px gives 100 px
                // columns, label 0 at x 66.7 with its dash at 100, and the last label at 658.3
                // before the dash at 700.
                for (int i = 0; i < bottomStr.length; i++) {

                    String bottom = bottomStr[i];
                    dashPath.moveTo(CELL_X * (i + 1), 0);
                    dashPath.lineTo(CELL_X * (i + 1), mBottom);

                    if (i < bottomStr.length - 1) {
                        canvas.drawText(bottom, CELL_X * (i + 2 / (float) 3), (float) (mBottom + dp2px(15)), mPaintBottomTextUnit);
                    } else {
                        canvas.drawText(bottom, CELL_X * (i + 7 / (float) 12), (float) (mBottom + dp2px(15)), mPaintBottomTextUnit);
                    }
                }
                String date = dateStr.get(0);
                canvas.drawText(date, 0, (float) (mBottom + dp2px(15)), paint_text_date);
            } else {
                // Position i shows entry size - 1 - i, matching the slot order in getDataValue.
                for (int i = 0; i < dateStr.size(); i++) {
                    String date = dateStr.get(dateStr.size() - 1 - i);

                    // Vertical dashes mark the left inset, the middle and the right edge.
                    if (i == dateStr.size() / 2) {
                        dashPath.moveTo(mWidth / 2, 0);
                        dashPath.lineTo(mWidth / 2, mBottom);
                    } else if (i == dateStr.size() - 1) {
                        dashPath.moveTo(mWidth, 0);
                        dashPath.lineTo(mWidth, mBottom);
                    } else if (i == 0) {
                        dashPath.moveTo((float) 9, 0);
                        dashPath.lineTo((float) 9, mBottom);
                    }

                    // Labels appear only at the first, (size - 1) / 2 and last positions.
                    if (i == 0 || i == (dateStr.size() - 1) / 2 || i == dateStr.size() - 1) {
                        // Right-end labels (position 13 of 14, 2 of 3, 29 of 30) start 33 dp left
                        // of their slot.
                        if (i == 13 || (i == 2 && i == dateStr.size() - 1)) {
                            canvas.drawText(date.replace("-", "/"), UNIT_X * i - (float) dp2px(33), (float) (mBottom + dp2px(15)), paint_text_date);
                        } else if (i == 29) {
                            canvas.drawText(date.replace("-", "/"), UNIT_X * i - (float) dp2px(33), (float) (mBottom + dp2px(15)), paint_text_date);
                        } else if (i == 0) {
                            canvas.drawText(date.replace("-", "/"), UNIT_X * i, (float) (mBottom + dp2px(15)), paint_text_date);
                        } else if (i == 6) {
                            canvas.drawText(date.replace("-", "/"), UNIT_X * ((7 == dateStr.size() ? 6 : 7)) - (float) dp2px(33), (float) (mBottom + dp2px(15)), paint_text_date);
                        } else if (i == 3) {
                            canvas.drawText(date.replace("-", "/"), UNIT_X * i - 55, (float) (mBottom + dp2px(15)), paint_text_date);
                        } else {
                            canvas.drawText(date.replace("-", "/"), mWidth / 2 - (float) dp2px(33) / (float) 2, (float) (mBottom + dp2px(15)), paint_text_date);
                        }
                    }
                }
            }
            canvas.drawPath(dashPath, paint_line_dash);
        }


    }

    /**
     * 画X轴的虚线
     */
    private void drawDash_Y(Canvas canvas) {
        // Level lines run from the 9 px left inset to 9 px short of getWidth().
        dashPath.reset();

        paint_line_dash.setColor(Color.parseColor("#a9a9a9"));

        for (int i = 0; i < dash_Y.size(); i++) {
            dashPath.moveTo((float) 9, dash_Y.get(i));
            dashPath.lineTo(getWidth() - 9, dash_Y.get(i));
        }

        // Value 0 maps to mBottom, the base line of the plot.
        float zeroAxis = changeValue2Axis(0);
        canvas.drawLine((float) 9, zeroAxis, getWidth() - 9, zeroAxis, paint_line_dash);
        canvas.drawPath(dashPath, paint_line_dash);
    }

    /**
     * 画曲线
     */
    private void drawData(Canvas canvas, float[] drawDatas) {
        if (drawDatas == null || drawDatas.length < 1) {
            return;
        }
        mLinePath.reset();

        float oldX = 0;
        float oldY = 0;
        boolean needMoveTo = true;

        for (int i = 0; i < drawDatas.length; i++) {

            float data = drawDatas[i];
            // Non-positive averages mark days without readings; the line joins the nearest plotted
            // neighbours across the gap.
            if (data > 0) {

                float Y = changeValue2Axis(data);
                float X = CELL_X * (i);
                // Slot 0 moves to x 9 to match the grid's left inset.
                if (X == 0) {
                    X = X + 9;
                }
                // The first plotted point only starts the line; each later point draws a segment
                // from the previous one.
                if (needMoveTo) {
                    oldX = X;
                    oldY = Y;
                    needMoveTo = false;
                } else {
                    canvas.drawLine(oldX, oldY, X, Y, paint_line_data);
                    oldX = X;
                    oldY = Y;
                }

                // Dots are drawn after their segment so they sit on top.
                canvas.drawCircle(X, Y, Const.dp2px(mContext, 3), mPaintPoint);
            }
        }

        canvas.drawPath(mLinePath, paint_line_data);

    }

    /**
     * @param value value->y
     * @return y 坐标
     */
    private float changeValue2Axis(double value) {
        // 0 maps to mBottom and mValues[0] to 0; larger values fall above the top edge. Example:
        // CELL_Y 20 and mBottom 400 put 6.1 at y 278.
        return (float) (-(CELL_Y * value) + mBottom);
    }

    /**
     * dp 转像素
     *
     * @param dpValue dp
     * @return 像素
     */
    private double dp2px(double dpValue) {
        return Const.dp2px(mContext, dpValue);
    }


    public void setOnDataChangeListener(SugarDataUtil.OnDataChangeListener l) {
        this.listener = l;
    }

    public int getTimes_high() {
        return times_high;
    }

    /**
     * Values set here are replaced by the next refresh.
     */
    public void setTimes_high(int times_high) {
        this.times_high = times_high;
    }

    public int getTimes_normal() {
        return times_normal;
    }

    public void setTimes_normal(int times_normal) {
        this.times_normal = times_normal;
    }

    public int getTimes_low() {
        return times_low;
    }

    public void setTimes_low(int times_low) {
        this.times_low = times_low;
    }

    public String getAllKongFuAvgValueStr() {
        return allKongFuAvgValueStr;
    }

    public void setAllKongFuAvgValueStr(String allKongFuAvgValueStr) {
        this.allKongFuAvgValueStr = allKongFuAvgValueStr;
    }

    public String getAllCanHouAvgValueStr() {
        return allCanHouAvgValueStr;
    }

    public void setAllCanHouAvgValueStr(String allCanHouAvgValueStr) {
        this.allCanHouAvgValueStr = allCanHouAvgValueStr;
    }
}
