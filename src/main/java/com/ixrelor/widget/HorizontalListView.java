package com.ixrelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A row of items that scrolls sideways; the ticker moves it by its x offset.
 */
public class HorizontalListView extends HorizontalScrollView {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scrolls to the x offset. */
    public void scrollTo(int x) {
        scrollTo(x, getScrollY());
    }
}
