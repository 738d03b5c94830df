/*
 * A ScrollView that forwards each scroll offset change, after the base class has handled it, to
 * one optional ScrollLinstener.
 */
package com.dorsafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ListenableScrollView extends ScrollView {

    private ScrollLinstener mScrollerListener;

    public ListenableScrollView(Context context) {
        super(context);
    }

    public ScrollLinstener getmScrollerListener() {
        return mScrollerListener;
    }

    @Override
    protected void onScrollChanged(final int x, final int y, final int oldx, final int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // The null check lets the view scroll normally before a listener is set; the setter
        // replaces any earlier listener rather than adding one.
        if (null != mScrollerListener) {
            mScrollerListener.onScrollChanged(x, y, oldx, oldy);
        }
    }

    public void setmScrollerListener(ScrollLinstener mScrollerListener) {
        this.mScrollerListener = mScrollerListener;
    }

    public ListenableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Gets the new and old horizontal and vertical scroll offsets in px.
     */
    public interface ScrollLinstener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }
}
