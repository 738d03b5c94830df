/*
 * Parses strings to int or long, returning 0 on null, non-numeric or out-of-range input, so 0 is
 * ambiguous.
 */
package com.dorsafen.tool;

public class DataConversionUtils {

    public static int string2Integer(String string) {
        int result = 0;
        try {
            result = Integer.valueOf(string);
        } catch (Exception e) {
        }
        return result;
    }

    public static long string2Long(String string) {
        long result = 0;
        try {
            result = Long.valueOf(string);
        } catch (Exception e) {
        }
        return result;
    }

}
