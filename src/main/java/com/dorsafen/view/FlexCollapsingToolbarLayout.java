/*
 * Overrides the collapsing toolbar's scrim decision and bases it on screen positions. After each
 * layout it looks up the back-arrow container and the title text and fixes a 30dp threshold once.
 * Whenever the base class asks to show or hide the scrims, that value is replaced by whether the
 * title has moved above the arrow's top plus the threshold.
 */
package com.dorsafen.view;

import android.content.Context;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;
import android.view.View;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.medical_service.R;

public class FlexCollapsingToolbarLayout extends CollapsingToolbarLayout
{
    public FlexCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public FlexCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean lastshowed = false;
    private View backArrow;
    private View text;
    private int scrollThreshold = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Looked up on every layout; both stay null until the layout holds those ids, and
        // setScrimsShown then keeps the caller's value.
        backArrow = findViewById(R.id.rl_diet_back);
        text = findViewById(R.id.tv_foodtitle_text);

        if (scrollThreshold == 0) {
            scrollThreshold = DeviceUtil.dp2px(30);
        }
    }

    @Override
    public void setScrimsShown(boolean shown) {
        if (backArrow != null && text != null) {
            int[] backarrowpoints = new int[2];
            int[] textpoints = new int[2];

            backArrow.getLocationOnScreen(backarrowpoints);
            text.getLocationOnScreen(textpoints);

            // Example: arrow top at 100px and a 90px threshold (30dp at 3x density) show the
            // scrims once the title's top is above 190px.
            shown = (textpoints[1] < (backarrowpoints[1] + scrollThreshold));
        }

        super.setScrimsShown(shown);
    }
}
