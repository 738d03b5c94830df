/*
 * star builds a CountDownTimer that ticks once a second and writes the label plus the seconds left
 * through TextView's own setText, so the ticks never change the saved label. When the timer
 * finishes, it restores the label alone and runs the end action. Detaching from the window or
 * calling cancel stops the timer.
 */
package com.welletix.jkyswidget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text (e.g. "跳过") followed by the seconds left; runs the end action when the time is up.
 */
public class CountdownView extends TextView {
    private long time;
    private CharSequence label;
    private Action endAction;
    private CountDownTimer timer;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (timer == null) {
            // Only text set while no countdown runs becomes the label. A null text is kept as an
            // empty label.
            label = text == null ? "" : text;
        }
        super.setText(text, type);
    }

    /** Length of the countdown in milliseconds. */
    public void setTime(long millis) {
        this.time = millis;
    }

    public void setEndAction(Action action) {
        this.endAction = action;
    }

    public void star() {
        // Stops any earlier countdown, so only one timer writes the text.
        cancel();
        final CharSequence base = label == null ? "" : label;
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 4200 ms left shows 5, and 1000 ms shows 1.
                CountdownView.super.setText(base + " " + ((millisUntilFinished + 999) / 1000), BufferType.NORMAL);
            }

            @Override
            public void onFinish() {
                // Cleared before the action runs, so the action may set new label text or start
                // another countdown.
                timer = null;
                CountdownView.super.setText(base, BufferType.NORMAL);
                if (endAction != null) {
                    endAction.onAction();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }
}
