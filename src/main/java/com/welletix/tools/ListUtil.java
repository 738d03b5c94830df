/*
 * Static helpers for string lists: removing duplicates, reversing order, and testing for null or
 * empty.
 */
package com.welletix.tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ListUtil {


    public static List<String> removeDuplicate(List<String> list) {

        // The HashSet drops duplicates but not their order, so the result's order is unspecified;
        // a null list throws here.
        HashSet<String> set = new HashSet<>(list);

        List<String> mList = new ArrayList<>();

        mList.addAll(set);

        return mList;

    }

    public static List<String> replaceSort(List<String> list) {

        List<String> reversed = new ArrayList<>();

        if (!ListUtil.isListEmpty(list)) {

            // A one-element list is returned as the same instance, not a copy. A longer list
            // yields a new reversed list, e.g. [a, b, c] gives [c, b, a]. Null or empty input
            // gives a new empty list.
            if (list.size() == 1) {
                reversed = list;
            } else {
                // 倒序
                for (int i = list.size() - 1; i >= 0; i--) {
                    reversed.add(list.get(i));
                }
            }

        }

        return reversed;

    }


    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }


}
