/*
 * Validates an identity card number in three steps: its shape by length, a strictly parsed birth
 * date that is not in the future, and, for the 18-character form, a check character picked by the
 * weighted digit sum modulo 11.
 */
package com.welletix.jkysbase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a resident identity card number: 15 digits, or 17 digits and a check character, with a
 * real birth date and (for 18 characters) the right check character.
 */
public class IdCardVerifyTools {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean checkIDNo(String idNo) throws ParseException {
        if (idNo == null) {
            return false;
        }
        String id = idNo.trim().toUpperCase();
        String birth;
        if (id.length() == 15) {
            if (!id.matches("\\d{15}")) {
                return false;
            }
            // The 15-digit form carries only a two-digit year, so the century 19 is put in front.
            birth = "19" + id.substring(6, 12);
        } else if (id.length() == 18) {
            if (!id.matches("\\d{17}[\\dX]")) {
                return false;
            }
            birth = id.substring(6, 14);
        } else {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing makes an impossible date such as month 13 throw ParseException to the
        // caller instead of rolling over.
        f.setLenient(false);
        Date date = f.parse(birth);
        if (date.after(new Date())) {
            return false;
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            // The remainder is 0 to 10, so it always indexes one of the eleven check characters.
            return CHECK_CODES[sum % 11] == id.charAt(17);
        }
        return true;
    }
}
