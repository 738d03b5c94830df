/*
 * Draws the labels of a y-axis for sugar values on a stepped scale, in a narrow column beside a
 * graph. The constructor sets up the paints and fixes the width to fit the widest label. onLayout
 * stores the size and calls refreshData to compute the bottom line and cell height. onDraw then
 * places each label through changeValue2Axis.
 */
package com.dorsafen.area_sugar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.medical_service.R;

import java.text.DecimalFormat;

public class SugarGraphLeftView extends View {

    private Context context;

    private int mWidth;
    private int mHeight;
    private Paint mPaintTextUnit;
    private Paint paint_line_dash;

    private float CELL_Y;
    private int PADDING_BOTTOM;
    private int mBottom;

    private int Y_COUNT = 9;
    DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    /**
     * Labels and values are matched by index and run from top to bottom; Y_COUNT must not exceed
     * either array's length.
     */
    private String[] mValuesStr = {"40.0", "15.0", "11.0", "8.0", "7.0", "6.0", "5.0", "4.0", "2.5"};
    private float[] mValues = {40f, 15f, 11f, 8f, 7f,6f, 5f, 4f, 2.5f};

    public SugarGraphLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        PADDING_BOTTOM = DeviceUtil.dp2px(40);

        mPaintTextUnit = new Paint();
        mPaintTextUnit.setColor(getResources().getColor(R.color.text_gray));
        mPaintTextUnit.setTextSize(DeviceUtil.dp2px(14));
        mPaintTextUnit.setAntiAlias(true);

        paint_line_dash = new Paint();
        paint_line_dash.setAntiAlias(true);
        paint_line_dash.setStyle(Paint.Style.STROKE);
        paint_line_dash.setColor(getResources().getColor(R.color.divider_gray));
        // Alternating 5px dashes and 5px gaps, with the pattern started 1px in.
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paint_line_dash.setPathEffect(effects);

        // Width is measured on the two-decimal form of the largest value, so the column fits the
        // widest label plus 10dp of margin.
        float textWidth = mPaintTextUnit.measureText(mDecimalFormat.format(mValues[0]));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int)(textWidth + DeviceUtil.dp2px(10)), ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size and scale are only recomputed when the bounds change, so refreshData runs on the
        // first layout.
        if (changed || mWidth < 0 || mHeight < 0) {
            mWidth = right - left;
            mHeight = bottom - top;
            refreshData();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText_Y(canvas);
    }

    /**
     * 改变格式转换为纵坐标
     */
    private float changeValue2Axis(double value){
        // Maps a value to a pixel y by bands: 0 to 2.5 spans half a cell above mBottom, then each
        // band up to 15 gets one cell, and 15 to 40 gets a final cell. With mBottom 900 and CELL_Y
        // about 94.1, the value 10 falls in the 8 to 11 band: 900 - 2/3·94.1 - 5.5·94.1 gives
        // about 319.6.
        if (value >= 0 && value <= 2.5)
            return (float) (-value / 2.5 * CELL_Y / 2 + mBottom);
        else if (value > 2.5 && value < 4)
            return (float) (-(value - 2.5) / 1.5 * CELL_Y - CELL_Y / 2f + mBottom);
        else if (value >= 4 && value < 5)
            return (float) (-(value - 4) * CELL_Y - 1f * CELL_Y - CELL_Y / 2f + mBottom);
        else if (value >= 5 && value < 6)
            return (float) (-(value - 5) * CELL_Y - 2f * CELL_Y - CELL_Y / 2f + mBottom);
        else if (value >= 6 && value < 7)
            return (float) (-(value - 6) * CELL_Y - 3f * CELL_Y - CELL_Y / 2f + mBottom);
        else if (value >= 7 && value < 8)
            return (float) (-(value - 7) * CELL_Y - 4f * CELL_Y - CELL_Y / 2f + mBottom);
        else if (value >= 8 && value < 11)
            return (float) (-(value - 8) / 3 * CELL_Y - 5f * CELL_Y - CELL_Y / 2f + mBottom);
        else if (value >= 11 && value < 15)
            return (float) (-(value - 11) / 4 * CELL_Y - 6f * CELL_Y - CELL_Y / 2f + mBottom);
        else if (value >= 15 && value < 40)
            return (float) (-(value - 15) / 25 * CELL_Y - 7f * CELL_Y - CELL_Y / 2f + mBottom);

        // Values of 40 and above, and values below 0, all land 8.5 cells above mBottom.
        return -1f * CELL_Y - 7f * CELL_Y - CELL_Y / 2f + mBottom;
    }

    private void drawText_Y(Canvas canvas) {
        for (int i = 0; i < Y_COUNT; i++) {
            String text = mValuesStr[i];
            float text_width = mPaintTextUnit.measureText(text);

            canvas.drawText(text, mWidth - text_width - DeviceUtil.dp2px(5), changeValue2Axis(mValues[i]), mPaintTextUnit);
        }
        // Dashed axis line at the right edge, running from a quarter cell above the top label down
        // to mBottom.
        canvas.drawLine(mWidth - 1, changeValue2Axis(mValues[0]) - CELL_Y / 4f, mWidth - 1, mBottom, paint_line_dash);
    }

    private void refreshData() {
        mBottom = mHeight - PADDING_BOTTOM;
        // half a cell up to 2.5, then eight full cells up to 40
        CELL_Y = (float) ((mHeight - PADDING_BOTTOM - DeviceUtil.dp2px(40)) / 8.5d);
    }

    public int getPADDING_BOTTOM() {
        return PADDING_BOTTOM;
    }

    /**
     * mBottom and CELL_Y are not recomputed here; they only change on the next layout whose bounds
     * have changed.
     */
    public void setPADDING_BOTTOM(int PADDING_BOTTOM) {
        this.PADDING_BOTTOM = PADDING_BOTTOM;
    }
}
