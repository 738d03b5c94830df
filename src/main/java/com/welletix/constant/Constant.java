/*
 * Mutable static defaults: a page size of 20 and a file name.
 */
package com.welletix.constant;

public class Constant {
    public static int PER_PAGE_COUNT = 20;
    public static String FOOD_NAME_SEARCH_FILE = "searchfoodname";
}
