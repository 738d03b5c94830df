package com.ixrelor.titans.widget.sortindex;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders list rows (maps) by their "letters" entry, A to Z, with "#" (no letter) last.
 */
public class PinyinComparator implements Comparator<Map<String, Object>> {
    @Override
    public int compare(Map<String, Object> o1, Map<String, Object> o2) {
        String l1 = String.valueOf(o1.get("letters"));
        String l2 = String.valueOf(o2.get("letters"));
        if (l1.equals(l2)) {
            return 0;
        }
        if ("#".equals(l1)) {
            return 1;
        }
        if ("#".equals(l2)) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
