/*
 * Walks a view tree depth-first and gives each SwipeRefreshLayout it finds the same three spinner
 * colours, recursing through every ViewGroup on the way.
 */
package com.welletix.jkyswidgetactivity.util;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

public class BaseHelper {
    private static final int[] REFRESH_COLORS = {0xFF2196F3, 0xFF4CAF50, 0xFFFF9800};

    /**
     * Gives every pull-to-refresh layout in the view the app's spinner colours.
     */
    public static void initSwipeRefreshLayoutColor(View view) {
        if (view instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) view).setColorSchemeColors(REFRESH_COLORS);
        }
        // A SwipeRefreshLayout is itself a ViewGroup, so its children are searched too and nested
        // refresh layouts also get coloured.
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                initSwipeRefreshLayoutColor(g.getChildAt(i));
            }
        }
    }
}
