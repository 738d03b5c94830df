/*
 * Lazily created singleton that checks whether a string is exactly 11 digits beginning with 1.
 */
package com.welletix.jkysbase;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * 正则表达式：验证手机号
     */
    private static final String REGEX_MOBILE = "[1][0-9]{10}";

    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation only once, even across threads.
     */
    private static class SingletonHoler {
        private static final RegexUtils INSTANCE = new RegexUtils();
    }

    private RegexUtils() {
    }

    public static final RegexUtils getInstance(){
        return SingletonHoler.INSTANCE;
    }

    /**
     * 校验手机号
     *
     * @param mobile
     * @return 校验通过返回true，否则返回false
     */
    public boolean isCellPhone(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        // matches() needs the whole string to fit the pattern, so "12345678901" passes, while a
        // 12-digit string or one with a leading space fails.
        return Pattern.compile(REGEX_MOBILE).matcher(mobile).matches();
    }
}
