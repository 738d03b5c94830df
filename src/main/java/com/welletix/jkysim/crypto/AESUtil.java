package com.welletix.jkysim.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The IM socket's frame encryption: AES (ECB, PKCS5 padding) under the 16 character key the
 * server's Security-Guid gives, frames carried as Base64 text.
 */
public class AESUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Encrypts a frame; on failure the plain text is sent as it is. */
    public static String EncryptIM(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }

    /** Decrypts a frame; text that is not an encrypted frame is handed back unchanged. */
    public static String DecryptIM(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), UTF8);
        } catch (Exception e) {
            return text;
        }
    }
}
