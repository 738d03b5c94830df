package com.welletix.tools;

import com.welletix.jkysbase.ViewUtil;

/**
 * The double-tap guard under the name that the login screens use; see {@link ViewUtil}.
 */
public class viewUtils {
    public static boolean singleClick() {
        return ViewUtil.singleClick();
    }
}
