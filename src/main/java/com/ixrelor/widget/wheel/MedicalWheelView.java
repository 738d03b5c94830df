package com.ixrelor.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A wheel of the medication screens, whose current item's colour can be changed (to show it as
 * not chosen yet).
 */
public class MedicalWheelView extends WheelView {

    public MedicalWheelView(Context context) {
        super(context);
    }

    public MedicalWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void changeSelectTextColor(int color) {
        currentPaint.setColor(color);
        invalidate();
    }
}
