package com.example.yangxiaolong.commonlib.util;

/**
 * The date helpers under the name the diet screens use; see DateUtils.
 */
public class DateUtil extends DateUtils {
}
