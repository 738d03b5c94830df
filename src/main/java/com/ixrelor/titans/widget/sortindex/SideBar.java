/*
 * Draws the 27 index letters evenly over the view's height and maps touches to them. onTouchEvent
 * turns the finger's y into a letter index, stores it in chosen, and fills in the listener and the
 * dialog view. onDraw then paints that letter highlighted until the finger lifts.
 */
package com.ixrelor.titans.widget.sortindex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside a sorted list: touching or sliding over a letter (A to Z, #) tells the
 * listener, and the dialog view shows the letter while the finger is down.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /** Told the letter under the finger; implement either method. */
    public interface SideBarListener {
        /**
         * Because this calls onLetterSelected by default, a listener can override only that
         * method; overriding this one replaces the call.
         */
        default void onTouchingLetterChanged(String letter) {
            onLetterSelected(letter);
        }

        default void onLetterSelected(String letter) {
        }
    }

    private SideBarListener listener;
    private TextView dialogView;
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSideBarListener(SideBarListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView dialogView) {
        this.dialogView = dialogView;
    }

    public void setDialogView(TextView dialogView) {
        this.dialogView = dialogView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal cell, and its baseline sits a fifth of a cell above the cell's
        // bottom. For example, a 540 px view gives 20 px cells and puts A's baseline at y 16.
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.max(cell * 0.7f, 1f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.BLUE : Color.DKGRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // E.g. height 540, y 45: 45/540*27 = 2.25, cast to 2, so C. A y slightly above the top
        // still casts to 0 (A); a zero height gives -1 and chooses nothing.
        int index = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (dialogView != null) {
                dialogView.setVisibility(View.INVISIBLE);
            }
        } else if (index >= 0 && index < LETTERS.length && index != chosen) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (dialogView != null) {
                dialogView.setText(LETTERS[index]);
                dialogView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
