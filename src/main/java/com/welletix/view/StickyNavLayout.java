package com.welletix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dorsafen.view.StickyNavlayoutForToolbar;

/**
 * The recipe page's header that scrolls away above its tabs and pager: the sticky layout of the
 * medical service screens, with no toolbar below which to stop.
 */
public class StickyNavLayout extends StickyNavlayoutForToolbar {
    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
