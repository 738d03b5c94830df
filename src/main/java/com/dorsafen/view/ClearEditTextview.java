/*
 * Keeps a clear icon in the right compound-drawable slot, shown only while the box has focus and
 * text and deletion is enabled; focus changes, text changes and setDeleteVisible each recompute it
 * through updateClearIcon, and a tap released over the icon empties the text.
 */
package com.dorsafen.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input box with a clear icon at its right end: the icon shows while the box has focus and
 * text, and a tap on it empties the box. setDeleteVisible(false) turns the icon off.
 */
public class ClearEditTextview extends EditText implements TextWatcher {
    private Drawable clearDrawable;
    private boolean deleteVisible = true;
    private boolean hasFocus;

    public ClearEditTextview(Context context) {
        this(context, null);
    }

    public ClearEditTextview(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A right drawable set in the layout becomes the icon; without one the platform clear icon
        // is used.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds form,
        // draws with the bounds already given.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(this);
        updateClearIcon();
    }

    public void setDeleteVisible(boolean visible) {
        deleteVisible = visible;
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean show = deleteVisible && hasFocus && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The release counts only between the start of the right total padding, which holds the
        // drawable, and the plain right padding, and only while the icon is shown, so a hidden
        // icon cannot clear text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        hasFocus = focused;
        updateClearIcon();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This also overrides TextView's own onTextChanged, which can run while the superclass
        // constructor sets text, before clearDrawable is assigned.
        if (clearDrawable != null) {
            updateClearIcon();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
