/*
 * Adapts the base wheel's scroll callbacks into a listener typed to this subclass, so handlers
 * receive a WheelViewIH without casting.
 */
package com.ixrelor.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of the address picker, whose scroll listener is told this wheel's own type.
 */
public class WheelViewIH extends WheelView {

    public interface OnWheelScrollListener {
        void onScrollingStarted(WheelViewIH wheel);

        void onScrollingFinished(WheelViewIH wheel);
    }

    public WheelViewIH(Context context) {
        super(context);
    }

    public WheelViewIH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers a base listener that forwards each start and finish to the given one, passing this
     * wheel rather than the callback's argument; the given listener is only used when a scroll
     * event arrives.
     */
    public void addScrollingListener(final OnWheelScrollListener listener) {
        addScrollingListener(new com.ixrelor.widget.wheel.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                listener.onScrollingStarted(WheelViewIH.this);
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                listener.onScrollingFinished(WheelViewIH.this);
            }
        });
    }
}
