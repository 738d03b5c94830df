/*
 * Draws the Y-axis labels of the sugar chart, one label per threshold and, when needed, one for
 * the largest reading. resetLever picks which values get labels from the thresholds and the
 * highest value; refreshData then turns the view height into a pixel scale where the first label
 * value sits 40dp below the top and zero sits PADDING_BOTTOM above the bottom. The constructor
 * sets everything up once, and resetValue repeats the label selection and scaling when the data
 * changes.
 */
package com.ixrelor.area_patient.area_sugar.graph;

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
import com.ixrelor.area_patient.entity.SugarData;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Desc : 血糖刻度视图
 * 
 */

public class SugarGraphLeftViewNew extends View {
	/**
	 * Always equal to mValues.length once resetLever has run.
	 */
	private int Y_COUNT = 4;
	/**
	 * Label values from top to bottom; the first entry also sets the scale in refreshData.
	 */
	private float[] mValues = { 33.3f, 10.0f, 7.0f, 4.4f };

	private int mHeight;
	private int mWidth;
	/**
	 * Pixels per unit of sugar value, set in refreshData.
	 */
	private float CELL_Y;

	private int PADDING_BOTTOM;
	private int mBottom;

	private float lowLine;
	private float beforeHighValue;
	private float afterHighValue;

	private Context context;
	DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

	/** 文字画笔 */
	private Paint mPaintTextUnit;

	/** 虚线画笔 */
	private Paint paint_line_dash;

	/**
	 * Changing the padding has no effect until refreshData runs again on the next layout change or
	 * resetValue.
	 */
	public int getPADDING_BOTTOM() {
		return PADDING_BOTTOM;
	}

	public void setPADDING_BOTTOM(int pADDING_BOTTOM) {
		PADDING_BOTTOM = pADDING_BOTTOM;
	}

	/**
	 * SugarGraphLeftView 刻度视图
	 */
	public SugarGraphLeftViewNew(Context context, AttributeSet attrs, float lowLine,
			float afterHighValue, float beforeHighValue, float maxData) {
		super(context, attrs);

		this.context = context;
		PADDING_BOTTOM = Const.dp2px(context, 40);

		this.lowLine = lowLine;
		this.beforeHighValue = beforeHighValue;
		this.afterHighValue = afterHighValue;

		resetLever(maxData);

		mPaintTextUnit = new Paint();
		mPaintTextUnit.setColor(getResources().getColor(R.color.text_gray));
		mPaintTextUnit.setTextSize(Const.dp2px(context, 14));
		mPaintTextUnit.setAntiAlias(true);

		paint_line_dash = new Paint();
		paint_line_dash.setAntiAlias(true);
		paint_line_dash.setStyle(Paint.Style.STROKE);
		paint_line_dash.setColor(getResources().getColor(R.color.divider_gray));
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		paint_line_dash.setPathEffect(effects);

		// The view width is fixed here from the first label value formatted with two decimals plus
		// 10dp, so the labels fit without measuring each one.
		String valueStr = mDecimalFormat.format(mValues[0]);
		float strWidth = mPaintTextUnit.measureText(valueStr);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (Const.dp2px(context, 10) + strWidth),
				ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The child layout is shifted 6px right, and the stored width is widened by the same 6px.
		super.onLayout(changed, left + 6, top, right, bottom);
		if (changed || mWidth < 0 || mHeight < 0) {
			mWidth = right - left + 6;
			mHeight = bottom - top;
			refreshData();
		}
	}

	private void refreshData() {
		mBottom = mHeight - PADDING_BOTTOM;

		// Maps mValues[0] to 40dp below the top. For example, height 600px, padding 120px and 40dp
		// equal to 120px leave 360px; with mValues[0] of 12 that gives 30px per unit, so 12 lands
		// at y 120 and 0 at y 480.
		CELL_Y = (mHeight - PADDING_BOTTOM - Const.dp2px(context, 40)) / mValues[0];
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawText_Y(canvas);
	}

	/**
	 * 绘制Y轴文字
	 */
	private void drawText_Y(Canvas canvas) {
		for (int i = 0; i < Y_COUNT; i++) {
			// 与前面的刻度值过于接近时跳过
			boolean shouldContinue = false;
			// A label within 0.3 of any earlier label is skipped; with values 7.2 and 7.0 in that
			// order, only 7.2 is drawn.
			for (int j = 0; j < i; j++) {
				if (Math.abs(mValues[i] - mValues[j]) < 0.3) {
					shouldContinue = true;
					break;
				}
			}
			if (shouldContinue) {
				continue;
			}
			String valueStr = mValues[i] + "";
			float strWidth = mPaintTextUnit.measureText(valueStr);
			// Labels are right-aligned 5dp from the right edge, with the baseline at the value's y
			// position.
			canvas.drawText(valueStr, mWidth - strWidth - Const.dp2px(context, 5),
					changeValue2Axis(mValues[i]), mPaintTextUnit);
		}
	}

	/**
	 * 将y实际值转为坐标
	 */
	private float changeValue2Axis(double y) {
		// Y grows downward on screen, so the scaled value is subtracted from the bottom line to
		// put larger values higher.
		float _y = (float) (-(CELL_Y * y) + mBottom);
		return _y;
	}

	public void resetValue(List<SugarData> lsd, float lowLine, float afterHighValue, float beforeHighValue,
			float maxSugarData) {
		this.lowLine = lowLine;
		this.beforeHighValue = beforeHighValue;
		this.afterHighValue = afterHighValue;
		resetLever(maxSugarData);
		refreshData();
	}

	/**
	 * When the after-meal maximum is at least the highest reading, the labels are {after, before,
	 * low}, for example {10, 7, 4.4} with a maximum of 8. Otherwise the highest reading is added
	 * on top: a maximum of 12 with before at 7 gives {12, 10, 7, 4.4}. When the maximum is within
	 * 0.4 of before, the after-meal label is dropped: after 7, before 7 and maximum 7.3 give {7.3,
	 * 7, 4.4}.
	 */
	private void resetLever(float maxSugarData) {
		if (afterHighValue>=maxSugarData) {
			mValues = new float[] { afterHighValue, beforeHighValue, lowLine };
		} else {
			if (maxSugarData - beforeHighValue > 0.4) {
				mValues = new float[] { maxSugarData, afterHighValue, beforeHighValue, lowLine };
			} else {
				mValues = new float[] { maxSugarData, beforeHighValue, lowLine };
			}
		}

		Y_COUNT = mValues.length;
	}

}
