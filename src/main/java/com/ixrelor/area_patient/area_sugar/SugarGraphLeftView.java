/*
 * Draws the fixed vertical value axis for the sugar chart. It shows nine labels from 2.5 to 40.0
 * right-aligned beside a dashed line. The scale is piecewise: equal cell steps cover uneven value
 * ranges, which gives the 4–8 band the most room. onLayout stores the size and derives the cell
 * height, which onDraw then uses to place each label.
 */
package com.ixrelor.area_patient.area_sugar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welletix.jkysbase.Const;
import com.welletix.jkysim.R;

import java.text.DecimalFormat;

public class SugarGraphLeftView extends View {

    private Context context;
    private int mWidth, mHeight;
    private Paint mPaintTextUnit, paint_line_dash;

    /**
     * Y_COUNT must equal the length of mValuesStr and mValues, both nine.
     */
    private int Y_COUNT = 9, PADDING_BOTTOM;
    private int mBottom;
    DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    private float CELL_Y;
    /**
     * Labels pair by index with mValues, ordered from top to bottom.
     */
    private String[] mValuesStr = {"40.0", "15.0", "11.0", "8.0", "7.0", "6.0", "5.0", "4.0", "2.5"};
    private float[] mValues = {40f, 15f, 11f, 8f, 7f, 6f, 5f, 4f, 2.5f};
    public SugarGraphLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
      this.PADDING_BOTTOM = Const.dp2px(context, 40);
        mPaintTextUnit = new Paint();
        mPaintTextUnit.setColor(this.getResources().getColor(R.color.text_gray));
        mPaintTextUnit.setTextSize(Const.dp2px(context,14));
        mPaintTextUnit.setAntiAlias(true);
        paint_line_dash = new Paint();
        paint_line_dash.setAntiAlias(true);
        paint_line_dash.setStyle(Paint.Style.STROKE);
        paint_line_dash.setColor(getResources().getColor(R.color.divider_gray));
        // Dashes 5 px on and 5 px off, with a phase of 1.
        PathEffect effect = new DashPathEffect(new float[]{5,5,5,5}, 1);
        paint_line_dash.setPathEffect(effect);
        String valueStr = mDecimalFormat.format(mValues[0]);
        float strWidth = mPaintTextUnit.measureText(valueStr);
        // The view's width is the width of "40.00", formatted from the largest value, plus 10 dp,
        // so every label fits left of the axis line.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (Const.dp2px(context, 10)+strWidth), ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
    }


    public int getPADDING_BOTTOM() {
        return PADDING_BOTTOM;
    }

    public void setPADDING_BOTTOM(int pADDING_BOTTOM) {
        this.PADDING_BOTTOM = pADDING_BOTTOM;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cell height is recomputed only when the bounds change, keeping it in step with the
        // current height.
        if (changed || mWidth < 0 || mHeight < 0) {
            mWidth = right - left;
            mHeight = bottom - top;
            refreshData();
        }
    }

    private void refreshData() {
        mBottom = mHeight - PADDING_BOTTOM;
        // Divides by 8.5 because 40 sits 8.5 cells above mBottom, which puts the top label 40 dp
        // below the view's top. For example, with 500 px height, 40 px padding and 40 dp = 80 px,
        // each cell is 380 / 8.5 ≈ 44.7 px.
        CELL_Y = (float) ((mHeight - PADDING_BOTTOM - Const.dp2px(context, 40))/8.5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText_Y(canvas);
    }

    private void drawText_Y(Canvas canvas) {
        for (int i = 0; i < Y_COUNT; i++) {
            String valueStr = mValuesStr[i];
            float strWidth = mPaintTextUnit.measureText(valueStr);
            // Labels end 5 dp left of the right edge, and each is baseline-aligned at its value's
            // axis position.
            canvas.drawText(valueStr, mWidth - strWidth - Const.dp2px(context,5), changeValue2Axis(mValues[i]), mPaintTextUnit);
        }
        // The dashed axis runs along the last pixel column, from a quarter cell above the 40.0
        // label down to mBottom.
        canvas.drawLine(mWidth - 1, changeValue2Axis(mValues[0]) - CELL_Y / 4, mWidth - 1, mBottom, paint_line_dash);
    }

    /**
     * 将数值转换成Y轴坐标
     */
    private float changeValue2Axis(double value) {
        // 2.5 sits half a cell above mBottom. The later boundaries 4, 5, 6, 7, 8, 11, 15 and 40
        // each sit one further cell up. For example, 9.5 gives mBottom − (0.5 + 5.5) cells =
        // mBottom − 6 cells.
        float Axis;
        if (value >= 0 && value <= 2.5) {
            Axis = (float) ((-value / 2.5 * CELL_Y) / 2.0 + mBottom);
        } else if (value > 2.5 && value < 4) {
            Axis = (float) ((-(value - 2.5) / 1.5 * CELL_Y) - CELL_Y / 2.0f + mBottom);

        } else if (value >= 4 && value < 5) {
            Axis = (float) ((-(value - 4) * CELL_Y) - CELL_Y * 1.0f - CELL_Y / 2.0f + mBottom);
        } else if (value >= 5 && value < 6) {
            Axis = (float) ((-(value - 5) * CELL_Y) - CELL_Y * 2.0f - CELL_Y / 2.0f + mBottom);
        }else if (value >= 6 && value < 7) {
            Axis = (float) ((-(value - 6) * CELL_Y) - CELL_Y * 3.0f - CELL_Y / 2.0f + mBottom);
        }else if (value >= 7 && value < 8) {
            Axis = (float) ((-(value - 7) * CELL_Y) - CELL_Y * 4.0f - CELL_Y / 2.0f + mBottom);
        }else if (value >= 8 && value < 11) {
            Axis = (float) ((-(value - 8) / 3.0 * CELL_Y) - CELL_Y * 5.0f - CELL_Y / 2.0F  + mBottom);
        }else if (value >= 11 && value < 15) {
            Axis = (float) ((-(value - 11) / 4.0 * CELL_Y) - CELL_Y * 6.0f - CELL_Y / 2.0F + mBottom);
        }else if (value >= 15 && value < 40) {
            Axis = (float) ((-(value - 15) / 25.0 * CELL_Y) - CELL_Y * 7.0f - CELL_Y / 2.0F + mBottom);
        } else {
            // Values at or above 40, and negative values, all land at the top position, 8.5 cells
            // above mBottom.
            Axis = (-1.0f * CELL_Y) - CELL_Y * 7.0f - CELL_Y / 2.0f + mBottom;
        }
        return Axis;
    }
}
