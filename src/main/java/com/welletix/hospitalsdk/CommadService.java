/*
 * Builds byte command frames for the meter by asking the native TD4CommadGenerate.Commad for a
 * frame of a given numeric type. The two indexed builders write a record index into such a frame
 * and add the index bytes into byte 7.
 */
package com.welletix.hospitalsdk;

/**
 * 数据封装
 * 指令，命令生成
 */

public class CommadService {

    public static byte[] getStartCommad() {
        return TD4CommadGenerate.Commad(84);
    }

    public static byte[] getDeviceInfo() {
        return TD4CommadGenerate.Commad(36);
    }

    public static byte[] getStorageNum() {
        return TD4CommadGenerate.Commad(43);
    }

    public static byte[] getSugarValue() {
        return TD4CommadGenerate.Commad(38);
    }

    public static byte[] getSnDataHalfUP() {
        return TD4CommadGenerate.Commad(40);
    }

    public static byte[] getSnDataHalfDOWN() {
        return TD4CommadGenerate.Commad(39);
    }

    public static byte[] closeDeviceCommand() {
        return TD4CommadGenerate.Commad(80);
    }


    /**
     * Writes the index little-endian, the low byte into byte 2 and the high byte into byte 3, and
     * adds both into byte 7 modulo 256. For example, index 300 gives sh 1 and sl 44, so byte 7
     * grows by 45. Indexes above 65535 lose their high bits, and the frame must be at least 8
     * bytes long.
     */
    public static byte[] getSugartimeOfIndex(int index) {
        byte[] res;
        res = getrecordDatatime();
        byte sh = (byte) (index / 256);
        byte sl = (byte) (index % 256);
        res[3] = sh;
        res[2] = sl;
        res[7] = (byte) ((res[7] + sh + sl) % 256);
        return res;
    }

    /**
     * Uses the same index layout as getSugartimeOfIndex, applied to the frame that getSugarValue
     * returns.
     */
    public static byte[] getSugarValueOfIndex(int index) {
        byte[] res;
        res = TD4CommadGenerate.Commad(38);
        byte sh = (byte) (index / 256);
        byte sl = (byte) (index % 256);
        res[3] = sh;
        res[2] = sl;
        res[7] = (byte) ((res[7] + sh + sl) % 256);
        return res;
    }

    public static byte[] getrecordDatatime() {
        return TD4CommadGenerate.Commad(37);
    }
}
