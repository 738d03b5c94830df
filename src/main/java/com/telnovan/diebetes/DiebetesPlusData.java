package com.telnovan.diebetes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One reading from a record line "r.value.yyMMdd.HHmmss" (value in hundredths of mmol/L, e.g. "r.123.170502.083000"
 * is 1.23 at 2017-05-02 08:30:00). A line of another shape leaves value 0 and time null.
 */
public class DiebetesPlusData {
    private int value;
    private Date time;

    public DiebetesPlusData(String message) {
        String[] parts = message.trim().split("\\.");
        if (parts.length == 4) {
            try {
                value = Integer.parseInt(parts[1]);
                time = new SimpleDateFormat("yyMMddHHmmss", Locale.US).parse(parts[2] + parts[3]);
            } catch (NumberFormatException | ParseException e) {
                value = 0;
                time = null;
            }
        }
    }

    public int getValue() {
        return value;
    }

    public Date getTime() {
        return time;
    }
}
