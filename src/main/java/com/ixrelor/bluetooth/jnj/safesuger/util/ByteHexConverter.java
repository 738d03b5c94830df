package com.ixrelor.bluetooth.jnj.safesuger.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Hex text of the meter's bytes, and the dates of its readings.
 */
public class ByteHexConverter {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** The bytes as hex digits, two a byte, such as "0A1F". */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
        }
        return sb.toString();
    }

    /** The bytes as hex digits separated by spaces, such as "0A 1F". */
    public static String toHexString(byte[] bytes) {
        String hex = toHex(bytes);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    /** A time in milliseconds (as text) as "yyyy-MM-dd HH:mm:ss"; other text is given back. */
    public static String formatDate(String millis) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(Long.parseLong(millis.trim())));
        } catch (RuntimeException e) {
            return millis;
        }
    }

    /** The date in the given format as milliseconds, 0 when it can't be read. */
    public static long parseDate(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }
}
