package com.ixrelor.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar text colour of the older screens (dark text on light bars, white on dark).
 */
public class MIUIUtil {

    /** Whether the phone runs MIUI 6 or later, whose status bar text colour can be set. */
    public static boolean isMIUIV6() {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            String name = (String) props.getMethod("get", String.class, String.class).invoke(null, "ro.miui.ui.version.name", "");
            if (name != null && name.startsWith("V")) {
                return Integer.parseInt(name.substring(1)) >= 6;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static void setBarBlackText(Activity activity) {
        setLightBar(activity, true);
    }

    public static void setBarWihiteText(Activity activity) {
        setLightBar(activity, false);
    }

    private static void setLightBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
