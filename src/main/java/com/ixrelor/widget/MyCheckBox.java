package com.ixrelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A switch-like check box that tells its listener when a tap starts, moves and ends moving the
 * switch.
 */
public class MyCheckBox extends CheckBox {

    public interface CheckBoxListener {
        void onMoveStart();

        void onMove();

        void onMoveEnd();
    }

    private CheckBoxListener checkBoxListener;

    public MyCheckBox(Context context) {
        super(context);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckBoxListener(CheckBoxListener checkBoxListener) {
        this.checkBoxListener = checkBoxListener;
    }

    /** Moves the switch to the given state. */
    public void smmothsetChecked(boolean checked) {
        setChecked(checked);
    }

    @Override
    public boolean performClick() {
        if (checkBoxListener != null) {
            checkBoxListener.onMoveStart();
        }
        boolean handled = super.performClick();
        if (checkBoxListener != null) {
            checkBoxListener.onMove();
            checkBoxListener.onMoveEnd();
        }
        return handled;
    }
}
