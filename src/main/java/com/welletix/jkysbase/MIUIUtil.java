/*
 * Reads the version name through the hidden SystemProperties class and reports whether the number
 * after the leading V is 6 or more.
 */
package com.welletix.jkysbase;

import java.lang.reflect.Method;

/**
 * Tells MIUI 6 and later apart by its system property.
 */
public class MIUIUtil {
    public static boolean isMIUIV6() {
        String name = getSystemProperty("ro.miui.ui.version.name");
        if (name == null || !name.startsWith("V")) {
            return false;
        }
        try {
            // For example, V12 gives 12 and true, and V5 gives false; a name like V6.5 fails to
            // parse and gives false.
            return Integer.parseInt(name.substring(1)) >= 6;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String v = (String) get.invoke(null, key);
            // An empty value, like any reflection failure, becomes null.
            return v == null || v.isEmpty() ? null : v;
        } catch (Throwable e) {
            return null;
        }
    }
}
