/*
 * Draws a ring chart on a white background. Each slice is sized from a percentage, and each can
 * have a leader line and a text label. A white hole sits in the middle, and there is an optional
 * coloured outer ring. onLayout records the view size, and onDraw works out the centre and radius
 * from it. Slice i takes colour i and label i from fixed four-entry tables, so the percentage
 * array must hold at most four values. Changes made through the setters appear only at the next
 * draw, because none of them calls invalidate.
 */
package com.dorsafen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.daltevik.wentang.R;

import com.dorsafen.tool.CalcArcUtil;

public class PieChartView extends View {
    private int scrWidth, scrHeight;
    //默认数字
    private float[] arrPer = new float[]{18, 17, 20, 45};
    //颜色需要和"水果,蔬菜,主食,肉蛋"一一对应
    private final int[][] arrColorRgb = new int[][]{
            {0xFC, 0x6B, 0x53},
            {0xA5, 0xE1, 0x65},
            {0xDD, 0xAA, 0x73},
            {0xFC, 0xC3, 0x84}};
    //外层标记的三个颜色值
    private final String[] arrColorOutCir = {"#8885D92B", "#88F5A623", "#88FC6B53"};
    private final String[] arrStr = {"水果", "蔬菜", "主食", "肉蛋类"};

    private float density;

    private boolean isDes = true;//是否需要扇形图各自的标识字符串及线
    private boolean isOutCircle = true;//是否需要有多一圈外层标识

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        //获取设备像素密度
        density = getResources().getDisplayMetrics().density;
        // Both flags default to true when the attribute is absent, and also when attrs is null, as
        // it is for the one-argument constructor.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PieChartView);
        isDes = array.getBoolean(R.styleable.PieChartView_isDes, true);
        isOutCircle = array.getBoolean(R.styleable.PieChartView_isOutCircle, true);
        array.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        scrWidth = right - left;
        scrHeight = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        //圆心点
        float cirX = scrWidth / 2;
        // The division is done in integers before the value becomes a float, so a view 1081 px
        // wide gives cirX 540 and radius 270.
        float cirY = scrHeight / 2;
        //半径
        float radius = scrWidth / 4;
        //画饼图
        Paint paintArc = new Paint();
        //写字
        Paint paintLabel = new Paint();
        paintLabel.setColor(Color.parseColor("#333333"));
        paintLabel.setAntiAlias(true);// 设置去锯齿
        paintLabel.setStyle(Paint.Style.FILL);
        paintLabel.setStrokeWidth(6);
        paintLabel.setTextSize(15 * density);
        //线设置
        Paint paintLine = new Paint();
        paintLine.setColor(Color.parseColor("#999999"));
        paintLine.setStrokeWidth(2);
        paintLine.setAntiAlias(true);
        CalcArcUtil calc = new CalcArcUtil();
        float CurrPer = 0;
        float newRadius;
        int i;
        for (i = 0; i < arrPer.length; i++) { //循环对于数组内部点的画饼图赋值
            // Turns a percentage into a sweep angle rounded to two decimals: 18 gives 64.8 degrees
            // and 17 gives 61.2.
            float percentage = 360 * (arrPer[i] / 100f);
            percentage = Math.round(percentage * 100) / 100f;//保留两位小数
            //根据数字改变颜色值
            paintArc.setARGB(255, arrColorRgb[i][0], arrColorRgb[i][1], arrColorRgb[i][2]);
            paintArc.setAntiAlias(true); //去锯齿
            // Each slice's bounding box is centred on the point calc returns for distance
            // radius/40 along the slice's middle angle, not on the view centre, so the slices sit
            // slightly apart; for a radius of 270 that distance is 6.75 px.
            newRadius = radius / 40;
            //计算圆心点
            calc.CalcPointXY(cirX, cirY, newRadius, percentage / 2 + CurrPer);
            float arcLeft = calc.getPosX() - radius;
            float arcTop = calc.getPosY() - radius;
            float arcRight = calc.getPosX() + radius;
            float arcBottom = calc.getPosY() + radius;
            RectF arcRF = new RectF(arcLeft, arcTop, arcRight, arcBottom);
            //画饼图
            canvas.drawArc(arcRF, CurrPer, percentage, true, paintArc);
            if (isDes) {
                //计算线段点
                calc.CalcPointXY(cirX, cirY, radius, percentage / 2 + CurrPer);
                // The offset runs from the centre to calc's point at the full radius, and the
                // leader line runs from 1/16 to 1/4 of that offset beyond the point.
                float offsetX = calc.getPosX() - cirX;
                float offsetY = calc.getPosY() - cirY;
                float stopX = calc.getPosX() + offsetX / 4;
                float stopY = calc.getPosY() + offsetY / 4;
                //画连接线
                canvas.drawLine(calc.getPosX() + offsetX / 16, calc.getPosY() + offsetY / 16,
                        stopX, stopY, paintLine);

                //画标识说明文字
                if ((offsetX <= 0) && (offsetY < 0)) {
                    // The label is placed by quadrant, with y growing downward. Left-hand labels
                    // move left by half the offset, and the upper-right label starts at the x of
                    // the point at the full radius. The percentage is cut to an integer, so 17.6
                    // shows as 17%.
                    canvas.drawText(arrStr[i] + Integer.toString((int) arrPer[i]) + "%",
                            offsetX / 2 + stopX, stopY, paintLabel);
                } else if ((offsetX < 0) && (offsetY >= 0)) {
                    canvas.drawText(arrStr[i] + Integer.toString((int) arrPer[i]) + "%",
                            offsetX / 2 + stopX, stopY + offsetY / 8, paintLabel);
                } else if ((offsetX > 0) && (offsetY <= 0)) {
                    canvas.drawText(arrStr[i] + Integer.toString((int) arrPer[i]) + "%",
                            stopX - offsetX / 4, stopY, paintLabel);
                } else if ((offsetX >= 0) && (offsetY > 0)) {
                    canvas.drawText(arrStr[i] + Integer.toString((int) arrPer[i]) + "%",
                            stopX, stopY, paintLabel);
                }
            }
            //更新起始坐标
            CurrPer += percentage;
        }
        //画内层空心的白圈
        Paint paintCir = new Paint();
        paintCir.setColor(Color.parseColor("#ffffff"));
        paintCir.setAntiAlias(true);// 设置去锯齿
        // A white disc of half the radius covers the middle of the slices, which turns the pie
        // into a ring; for a radius of 270 the hole has a radius of 135.
        canvas.drawCircle(cirX, cirY, (float) (radius / 2.0), paintCir);
        if (isOutCircle) {
            //画外层浅色空心的圈
            i = (int) (Math.random() * 3.0);//随机生成数字
            // The colour index from 0 to 2 is chosen at random on every draw, so the outer ring
            // can change colour each time the view redraws.
            paintCir.setColor(Color.parseColor(arrColorOutCir[i]));
            paintCir.setStrokeWidth(4);
            paintCir.setStyle(Paint.Style.STROKE);
            // radius / 4 * 5 draws the ring at 1.25 times the slice radius, which is 337.5 px for
            // a radius of 270.
            canvas.drawCircle(cirX, cirY, radius / 4 * 5, paintCir);
        }
    }

    public void setDes(boolean des) {
        isDes = des;
    }

    public void setOutCircle(boolean outCircle) {
        isOutCircle = outCircle;
    }

    public void setArrPer(float[] arrPer) {
        // Keeps the caller's array itself rather than a copy, so later edits to that array also
        // show at the next draw.
        this.arrPer = arrPer;
    }
}
