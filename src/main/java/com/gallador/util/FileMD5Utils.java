package com.gallador.util;

import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Digest of a stream as lower-case hex (the form of the shop's file lists); null when it can't be read.
 */
public class FileMD5Utils {

    public static String digest(InputStream is, String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = is.read(buffer)) != -1) {
                md.update(buffer, 0, count);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
