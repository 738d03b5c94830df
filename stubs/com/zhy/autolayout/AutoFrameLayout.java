// Stand-in for zhy AutoLayout (com.zhy.autolayout), written for this project: a plain FrameLayout (sizes are
// taken as written, not scaled from a design size).
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoFrameLayout extends FrameLayout {
    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
