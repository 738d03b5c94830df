/*
 * Static helpers that format floats to one decimal and convert between byte or int arrays, hex
 * strings and int values.
 */
package com.dorsafen.tool;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class CommUtils {

    /**
     * 将一个float转为字符串且保留一位小数点
     * 小数位为0时只显示整数，如 8、9，其他如 9.9、8.8
     * @param value
     * @return
     */
    @NonNull
    public static String Float2String(float value) {
        // Rounds half up and then drops a zero decimal. For 9.94: 99.4 + 0.5 = 99.9, truncated to
        // 99, remainder 9, giving "9.9". For 8.0: 80.5 becomes 80, remainder 0, giving "8".
        String strBlood = "";
        int value_int = (int) (value*10+0.5);
        int yu =  value_int%10;
        if(yu==0){
            strBlood = value_int/10+"";
        }else{
            strBlood = value_int/10+"."+yu;
        }
        return strBlood;
    }


    /**
     * byte数组转换为16进制显示
     **/
    public static String bytes2HexString(byte[] b) {
        // Builds lowercase hex, two characters per byte. A null array throws.
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" and not "ffffffff".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                // Pads single digits, so byte 10 gives "0a".
                hex = '0' + hex;
            }
            ret += hex;
        }
        return ret;
    }

    /**
     * int数组转换为16进制显示
     **/
    public static String bytes2HexString(int[] b) {
        return bytes2HexString(CommUtils.ints2bytes(b));
    }

    /**
     * int数组转为byte数组
     **/
    public static byte[] ints2bytes(int[] ints) {
        byte[] bytes = new byte[ints.length];
        for (int i = 0; i < ints.length; i++) {
            // Keeps only the low 8 bits: 0x1FF becomes 0xFF, and 256 becomes 0.
            bytes[i] = (byte) (ints[i] & 0x000000FF);
        }
        return bytes;
    }


    /**
     * 把16进制的字符串转换成10进制的数字
     * android测试，似乎如果只支持7个16进制的转换
     */
    public static int getIntFromHexString(String strHex) {
        // Null or empty input returns 0, the same as the input "0".
        if (TextUtils.isEmpty(strHex)) {
            return 0;
        }
        int valueBack = 0;
        try {
            // Positional sum, most significant digit first. For "1A": 1*16 + 10*1 = 26. Characters
            // that are not hex digits count as 0.
            for (int i = 0; i < strHex.length(); i++) {
                String substring = strHex.substring(i, i + 1);
                int value = changeStr2int(substring);
                double pow = Math.pow(16, strHex.length() - 1-i);
                // Each += narrows the double sum back to int. A sum past Integer.MAX_VALUE, such
                // as eight digits starting with 8 to F, is clamped there.
                valueBack += value * pow;
            }
        }catch(Exception e){
            e.printStackTrace();
            return 0;
        }
        return valueBack;
    }

    /**
     * 把16进制的数字编程对应的10进制
     **/
    public static int changeStr2int(String hex) {
        // toUpperCase makes lowercase digits match. Any other single character falls to the
        // default and yields 0.
        switch (hex.toUpperCase()) {
            case "0":
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":
                return Integer.parseInt(hex);
            case "A":
                return 10;
            case "B":
                return 11;
            case "C":
                return 12;
            case "D":
                return 13;
            case "E":
                return 14;
            case "F":
                return 15;
            default:
                break;
        }
        return 0;
    }
}
