package com.qualavel.api;

import java.util.Date;
import java.util.List;

/**
 * Answers of one meter session. capFail codes: -1 link lost, -2 no protocol matched the meter, -4 a reply that
 * could not be parsed.
 */
public interface BSCapListener {
    void connectSuccess();

    void capFail(int code);

    /** The readings of the meter. */
    void getRecord(List<BSModel> records);

    /** The meter's clock. */
    void getTime(Date date);

    void getTimezone(int timezone);

    void setTimeSuccess();

    void deleteSuccess();

    /** A text from the meter: its maker's name after judgeMeter, "hold" while records are being read. */
    void getSoftware(String software);

    /** The meter's model; the listener starts the capture for it. */
    void getModelNumber(String meter);

    void getFirmware(String code);

    void getHardware(String code);
}
