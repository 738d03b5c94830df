package com.welletix.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar under the name that the older screens use; see {@link com.welletix.jkyswidget.CustomToolbar}.
 */
public class CustomToolbar extends com.welletix.jkyswidget.CustomToolbar {
    public CustomToolbar(Context context) {
        super(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
