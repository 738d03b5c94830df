/*
 * ScrollView that consumes every touch it handles without scrolling, so drags never move it by
 * hand; scrolling through the ScrollView API still works.
 */
package com.welletix.jkysim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NoClickScrollView extends ScrollView {


    public NoClickScrollView(Context context) {
        super(context);
    }

    public NoClickScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoClickScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returning true claims the gesture, so the event is not passed back up to parent views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        /**
         * 消费所有触摸事件，不进行滚动
         */
        return true;
    }
}
