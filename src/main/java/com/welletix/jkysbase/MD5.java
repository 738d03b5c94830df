/*
 * Hashes text with MD5 into a 32-character hex string, in lower or upper case.
 */
package com.welletix.jkysbase;

import java.security.MessageDigest;

public class MD5 {
    /**
     * Lower-case hex MD5 of the UTF-8 bytes of the text.
     */
    public static String getMD5Str(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff and padding to two digits keeps a byte such as 0x0a as 0a
                // rather than a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null input, gives the empty string.
            return "";
        }
    }

    public static String getMD5Upper(String str) {
        return getMD5Str(str).toUpperCase();
    }
}
