package com.welletix.jkysbase;

import android.content.Context;

public class Utilities {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2sp(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (dpValue * density / scaled + 0.5f);
    }
}
