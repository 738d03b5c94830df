/*
 * Static format checks: one for an 11-digit number starting with 1, and one for a 6–20 character
 * password of letters and digits.
 */
package com.welletix.jkysbase;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolUtils {

    /**
     * 验证是否是手机号，依据是不是以1开头的11位数字
     * @param cellphone 待验证的内容
     * @return
     */
    public static boolean isCellphone(String cellphone) {

        Pattern p = Pattern.compile("1[0-9]{10}");
        Matcher m = p.matcher(cellphone);
        // There is no empty check here, so a null argument makes matcher throw
        // NullPointerException.
        return m.matches();

    }

    public static boolean isPassword(String password) {
        if (TextUtils.isEmpty(password)){
            return false;
        }
        // Example: "abc123" passes. A 5-character or 21-character string fails, and so does any
        // space or symbol.
        String parten = "^[0-9A-Za-z]{6,20}$";
        Pattern pattern = Pattern.compile(parten);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }
}
