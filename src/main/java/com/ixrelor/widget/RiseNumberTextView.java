/*
 * Animates a float between two ends with a ValueAnimator and writes each frame into the text.
 * withNumber sets both ends and the number type, setDuration the length (1000 ms unless set), and
 * start runs the animation. Without withNumber, start animates 0 to 0. The end listener is called
 * from the last update frame.
 */
package com.ixrelor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A number that counts up from one value to another over the duration (whole numbers, or with
 * two decimals when the number type is FLOAT).
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {
    public static final int INT = 1;
    public static final int FLOAT = 2;

    public interface EndListener {
        void onEndFinish();
    }

    private float from;
    private float to;
    private int numberType = INT;
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RiseNumberTextView withNumber(float number, float lasten) {
        from = number;
        to = lasten;
        numberType = FLOAT;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int number, int lasten) {
        from = number;
        to = lasten;
        numberType = INT;
        return this;
    }

    public void setNumberType(int numberType) {
        this.numberType = numberType;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        endListener = callback;
    }

    private void show(float value) {
        // INT drops the fraction, so 12.7 shows "12"; Locale.US keeps the decimal point a dot in
        // FLOAT mode.
        setText(numberType == FLOAT ? String.format(Locale.US, "%.2f", value) : String.valueOf((int) value));
    }

    @Override
    public void start() {
        // Each call makes a new animator; nothing here cancels one that is already running.
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                show((Float) animation.getAnimatedValue());
                // At the last frame the exact target is written, so a float just below it, such as
                // 99.99 shown as "99" in INT mode, can't stay on screen.
                if (animation.getAnimatedFraction() >= 1f) {
                    show(to);
                    if (endListener != null) {
                        endListener.onEndFinish();
                    }
                }
            }
        });
        animator.start();
    }
}
