package com.welletix.jkysbase;

import android.view.KeyEvent;
import android.widget.EditText;

public class ViewUtil {
    private static final long SINGLE_CLICK_MILLIS = 800;
    private static final long FLEX_CLICK_MILLIS = 300;
    private static long lastClickTime;
    private static long lastFlexClickTime;

    /**
     * True when no click was let through in the last 800 ms (guards against double taps).
     */
    public static synchronized boolean singleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < SINGLE_CLICK_MILLIS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * True when no click was let through in the given number of milliseconds.
     */
    public static synchronized boolean singleClick(long millis) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < millis) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Like {@link #singleClick()} with a shorter guard time.
     */
    public static synchronized boolean singleClickFlex() {
        long now = System.currentTimeMillis();
        if (now - lastFlexClickTime < FLEX_CLICK_MILLIS) {
            return false;
        }
        lastFlexClickTime = now;
        return true;
    }

    /**
     * On the delete key with a selected range, deletes the range and reports the key as handled.
     */
    public static boolean deleteKey(int keyCode, EditText editText) {
        if (keyCode != KeyEvent.KEYCODE_DEL || editText == null) {
            return false;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start >= 0 && end > start) {
            editText.getText().delete(start, end);
            return true;
        }
        return false;
    }
}
