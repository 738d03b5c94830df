/*
 * Cycles a TextView through a list of tips. setTipList shows the first tip at once and schedules
 * the runnable next, which moves to the following tip, wraps round, and reschedules itself every
 * 3000 ms.
 */
package com.welletix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of the home page's task tips: shows the tips of setTipList in turn, the next every
 * three seconds while the view is attached.
 */
public class LooperView extends TextView {
    private static final long INTERVAL = 3000;
    private final List<String> tips = new ArrayList<>();
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With zero or one tip the chain stops without rescheduling; it starts again only from
            // setTipList or a new attach.
            if (tips.size() > 1) {
                current = (current + 1) % tips.size();
                setText(tips.get(current));
                postDelayed(this, INTERVAL);
            }
        }
    };

    public LooperView(Context context) {
        super(context);
    }

    public LooperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTipList(List<String> list) {
        // Removing any pending callback first keeps a single chain running, so repeated calls
        // don't speed up the rotation.
        removeCallbacks(next);
        tips.clear();
        if (list != null) {
            tips.addAll(list);
        }
        current = 0;
        setText(tips.isEmpty() ? "" : tips.get(0));
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
