// Stand-in for zhy AutoLayout (com.zhy.autolayout), written for this project: an Activity whose layouts get the
// Auto* containers in place of FrameLayout, LinearLayout and RelativeLayout.
package com.zhy.autolayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AutoLayoutActivity extends Activity {
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if ("FrameLayout".equals(name)) {
            return new AutoFrameLayout(context, attrs);
        }
        if ("LinearLayout".equals(name)) {
            return new AutoLinearLayout(context, attrs);
        }
        if ("RelativeLayout".equals(name)) {
            return new AutoRelativeLayout(context, attrs);
        }
        return super.onCreateView(name, context, attrs);
    }
}
