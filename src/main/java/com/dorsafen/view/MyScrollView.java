package com.dorsafen.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scrolling page of the sugar week table.
 */
public class MyScrollView extends ListenableScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
