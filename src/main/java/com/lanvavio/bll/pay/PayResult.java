/*
 * Splits a raw payment answer into status, memo and result fields by key, and counts status 9000
 * as paid.
 */
package com.lanvavio.bll.pay;

import android.text.TextUtils;

/**
 * Result of one payment: Alipay answers "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {
    private int payType;
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(int payType, String rawResult) {
        this.payType = payType;
        // An empty or null answer leaves all three fields null, so isSuccess is false.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested before result, since it also starts with "result"; the
            // other order would overwrite result with null.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        // Takes the text between the key's "={" and the last "}"; e.g. "memo={ok}" gives "ok", and
        // a part with no closing brace gives null.
        int end = part.lastIndexOf("}");
        return part.startsWith(prefix) && end >= prefix.length() ? part.substring(prefix.length(), end) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /** Status 9000 is the only paid answer. */
    public boolean isSuccess() {
        return "9000".equals(resultStatus);
    }

    @Override
    public String toString() {
        return "payType=" + payType + ";resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
