/*
 * Draws a ruler of ticks around a red centre line and changes an integer value in tenths as the
 * finger drags it. Every change goes through change, which clamps to 0 to 333, redraws and gives
 * the listener the value in tenths. Dragging adds up a pixel offset: each full gap of 8 dp moves
 * the value by one step, and the rest shifts the ticks so the ruler follows the finger between
 * steps.
 */
package com.ixrelor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ruler dragged sideways to pick a blood sugar value. The value is kept in tenths (56 is 5.6),
 * from 0 to 33.3; setValue takes the real value.
 */
public class TuneWheel extends View {
    public static final int MIN = 0;
    public static final int MAX = 333;

    public interface OnValueChangeListener extends com.ixrelor.widget.OnValueChangeListener {
    }

    /**
     * Starts at 50, which is 5.0.
     */
    private int value = 50;
    private com.ixrelor.widget.OnValueChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float gap;
    private float lastX;
    private float dragged;

    public TuneWheel(Context context) {
        this(context, null);
    }

    public TuneWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Tick spacing in pixels; one gap of dragging is one step of the value.
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnValueChangeListener(com.ixrelor.widget.OnValueChangeListener listener) {
        this.listener = listener;
    }

    /** The value in tenths. */
    public float getValue() {
        // Tenths as a float: 56 gives 56.0, not 5.6.
        return value;
    }

    /** Sets the real value, such as 6.1; the listener is told. */
    public void setValue(float realValue) {
        // For example 6.14 becomes 61.4, rounded to 61; 40 becomes 400 and is clamped to 333.
        change(Math.round(realValue * 10));
    }

    public void increase() {
        change(value + 1);
    }

    public void decrease() {
        change(value - 1);
    }

    public void setClickAdd() {
        increase();
    }

    public void setClickMinus() {
        decrease();
    }

    private void change(int newValue) {
        // The listener is told even when clamping leaves the value unchanged, as with increase at
        // 333.
        newValue = Math.max(MIN, Math.min(MAX, newValue));
        value = newValue;
        invalidate();
        if (listener != null) {
            listener.onValueChange(value);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 8 gaps of height, 64 dp, unless the parent's spec decides otherwise.
        int h = resolveSize((int) (gap * 8), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        int h = getHeight();
        // Number of ticks per side needed to fill half the width; 400 px wide with a 16 px gap
        // gives cx 200 and span 13.
        int span = (int) (cx / gap) + 1;
        paint.setColor(Color.DKGRAY);
        for (int i = -span; i <= span; i++) {
            int v = value + i;
            if (v < MIN || v > MAX) {
                continue;
            }
            // Subtracting the offset moves the ticks the way the finger went.
            float x = cx + i * gap - dragged;
            // Every 10 (a whole unit) gets a half-height tick and a label, every 5 a third, the
            // rest a fifth; the label is v / 10 in whole numbers.
            float len = v % 10 == 0 ? h / 2f : (v % 5 == 0 ? h / 3f : h / 5f);
            canvas.drawLine(x, 0, x, len, paint);
            if (v % 10 == 0) {
                canvas.drawText(String.valueOf(v / 10), x, h - paint.getTextSize() / 2, paint);
            }
        }
        paint.setColor(Color.RED);
        canvas.drawLine(cx, 0, cx, h * 0.6f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragged = 0;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the sideways drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left makes dragged grow and so raises the value.
                dragged += lastX - event.getX();
                lastX = event.getX();
                // With a 16 px gap, 35 px gives 2 steps and leaves 3 px; -20 px gives -1 step (the
                // cast truncates toward zero) and leaves -4 px.
                int steps = (int) (dragged / gap);
                if (steps != 0) {
                    dragged -= steps * gap;
                    change(value + steps);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The part of a step left over is dropped on release, so the ticks snap back onto
                // the value.
                dragged = 0;
                invalidate();
                break;
        }
        // Consuming every event, DOWN included, is what keeps the MOVE events coming.
        return true;
    }
}
