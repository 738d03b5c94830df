package com.welletix.common;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Signs a request text as the drug-scan service expects: DES (CBC, PKCS5 padding, the key as IV)
 * of the UTF-8 text, in Base64.
 */
public class DESHelper {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final byte[] key;

    public DESHelper(String key) {
        byte[] k = key.getBytes(UTF8);
        this.key = new byte[8];
        System.arraycopy(k, 0, this.key, 0, Math.min(8, k.length));
    }

    public String encryptStr(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(key));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
    }
}
