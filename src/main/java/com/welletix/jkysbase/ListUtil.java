package com.welletix.jkysbase;

import java.util.Collections;
import java.util.List;

public class ListUtil {
    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Reverses the order of the list in place.
     */
    public static void replaceSort(List list) {
        if (list != null) {
            Collections.reverse(list);
        }
    }
}
