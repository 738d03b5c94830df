package com.welletix.jkysbase;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ListUtil {
    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * The entries newest (last) first, each once: a repeated entry keeps the place of its latest
     * occurrence. E.g. [a, b, a, c] gives [c, a, b].
     */
    public static <T> List<T> replaceSort(List<T> list) {
        LinkedHashSet<T> set = new LinkedHashSet<>();
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                set.add(list.get(i));
            }
        }
        return new ArrayList<>(set);
    }
}
