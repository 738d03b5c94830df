/*
 * Stores and reads typed values in private SharedPreferences files, using the default file unless
 * a name is given. Writes pick the put method by the value's runtime type and commit with apply.
 * Reads go through getAll, so a value stored under one type can still be read as another; strings
 * are parsed, and a failed parse or an absent key gives the default. The Object overloads route a
 * boxed default to the matching typed reader.
 */
package com.welletix.jkysbase;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Key-value settings of the app, kept in one SharedPreferences file (or a named one).
 */
public class SpUtil {
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context, String fileName) {
        // The application context is used so that no activity is held; MODE_PRIVATE keeps the file
        // to this app.
        return context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void inputSP(Context context, String key, Object value) {
        inputSP(context, key, value, FILE_NAME);
    }

    /**
     * Stores the value by its type; any other object is stored as its string.
     */
    public static void inputSP(Context context, String key, Object value, String fileName) {
        SharedPreferences.Editor editor = sp(context, fileName).edit();
        // A null value removes the key, so a later read returns the default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // For example, a Double 1.5 is stored as the string 1.5, which the float reader later
            // parses back to 1.5f.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value.
        editor.apply();
    }

    public static String getSP(Context context, String key, String defValue) {
        return getSP(context, key, defValue, FILE_NAME);
    }

    public static String getSP(Context context, String key, String defValue, String fileName) {
        // Reading through getAll avoids the ClassCastException that getString would throw for a
        // non-string value; an int 5 comes back as the text 5.
        Object o = sp(context, fileName).getAll().get(key);
        return o == null ? defValue : o.toString();
    }

    public static boolean getSP(Context context, String key, boolean defValue) {
        return getSP(context, key, defValue, FILE_NAME);
    }

    public static boolean getSP(Context context, String key, boolean defValue, String fileName) {
        Object o = sp(context, fileName).getAll().get(key);
        if (o instanceof Boolean) return (Boolean) o;
        // A stored string counts as true only when it equals true, ignoring case; any other text
        // gives false, not the default.
        if (o instanceof String) return Boolean.parseBoolean((String) o);
        return defValue;
    }

    public static int getSP(Context context, String key, int defValue) {
        return getSP(context, key, defValue, FILE_NAME);
    }

    public static int getSP(Context context, String key, int defValue, String fileName) {
        Object o = sp(context, fileName).getAll().get(key);
        // Any stored number is narrowed: a float 2.7 gives 2, and a long beyond the int range
        // wraps.
        if (o instanceof Number) return ((Number) o).intValue();
        if (o instanceof String) {
            try {
                // For example, the text 12 parses to 12, while text such as abc gives the default.
                return Integer.parseInt((String) o);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static long getSP(Context context, String key, long defValue) {
        return getSP(context, key, defValue, FILE_NAME);
    }

    public static long getSP(Context context, String key, long defValue, String fileName) {
        Object o = sp(context, fileName).getAll().get(key);
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof String) {
            try {
                return Long.parseLong((String) o);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static float getSP(Context context, String key, float defValue) {
        return getSP(context, key, defValue, FILE_NAME);
    }

    /**
     * Reads a value of the default's type (String, Integer, Boolean, Float or Long).
     */
    public static Object getSP(Context context, String key, Object defValue) {
        return getSP(context, key, defValue, FILE_NAME);
    }

    public static Object getSP(Context context, String key, Object defValue, String fileName) {
        // A boxed default, such as an Integer variable, binds to this Object overload and is
        // passed on to the primitive reader.
        if (defValue instanceof Boolean) return getSP(context, key, (boolean) (Boolean) defValue, fileName);
        if (defValue instanceof Integer) return getSP(context, key, (int) (Integer) defValue, fileName);
        if (defValue instanceof Long) return getSP(context, key, (long) (Long) defValue, fileName);
        if (defValue instanceof Float) return getSP(context, key, (float) (Float) defValue, fileName);
        Object o = sp(context, fileName).getAll().get(key);
        // A String default makes any stored value come back as its text.
        if (defValue instanceof String) return o == null ? defValue : o.toString();
        // Any other default, null included, returns the raw stored object, such as a string set.
        return o == null ? defValue : o;
    }

    public static float getSP(Context context, String key, float defValue, String fileName) {
        Object o = sp(context, fileName).getAll().get(key);
        if (o instanceof Number) return ((Number) o).floatValue();
        if (o instanceof String) {
            try {
                return Float.parseFloat((String) o);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static void deleteByKey(Context context, String key) {
        deleteByKey(context, key, FILE_NAME);
    }

    public static void deleteByKey(Context context, String key, String fileName) {
        sp(context, fileName).edit().remove(key).apply();
    }

    /**
     * contains and clear act only on the default file.
     */
    public static boolean contains(Context context, String key) {
        return sp(context, FILE_NAME).contains(key);
    }

    public static void clear(Context context) {
        sp(context, FILE_NAME).edit().clear().apply();
    }
}
