package com.dorsafen.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid that shows all its rows inside a scrolling page (it does not scroll by itself).
 */
public class UnScrollGridView extends ScrollGridview {

    public UnScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
