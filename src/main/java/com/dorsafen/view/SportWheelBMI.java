package com.dorsafen.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ruler of the sport editor: minutes of exercise, one tick a minute.
 */
public class SportWheelBMI extends TuneWheelBMI {

    public SportWheelBMI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
