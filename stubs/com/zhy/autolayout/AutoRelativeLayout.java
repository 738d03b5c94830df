// Stand-in for zhy AutoLayout (com.zhy.autolayout), written for this project: a plain RelativeLayout (sizes are
// taken as written, not scaled from a design size).
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {
    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
