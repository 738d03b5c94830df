/*
 * Maps diabetes type codes to Chinese labels and tells whether a code is pregnancy related, using
 * fixed tables in code rather than any lookup.
 */
package com.welletix.jkyscommon;

/**
 * 这个类暂时读取的是静态数据
 */
public class MedicalServiceUtils {
    /**
     * 确定是否为妊娠相关类型
     *
     * @param subDepartmentCode 糖尿病类型代码
     * @return 是否为妊娠相关类型
     */
    public static boolean isGestationType(String subDepartmentCode) {
        // Codes arrive here as strings, so "3" matches but " 3" or "03" fall to default; null is
        // treated as not pregnancy related.
        if (subDepartmentCode == null) {
            return false;
        }
        switch (subDepartmentCode) {
            case "3":
            case "6":
            case "7":
            case "8":
            case "9": {
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * 根据code获取对应的糖尿病字符
     *
     * @param typeCode -1=无，0=未确诊不清楚，1=1型糖尿病，2=2型糖尿病，3=妊娠型糖尿病，4=其他类型糖尿病，5=非糖尿病
     *                 6=预防妊娠糖尿病，7=糖耐待测，8=妊娠非糖，9=糖尿病合并妊娠
     * @return 对应的类型描述
     */
    public static String getDiabeteTypeStringByCode(int typeCode) {
        switch (typeCode) {
            case -1:
                return "无";
            case 0:
                return "未确诊，不清楚";
            case 1:
                return "1型糖尿病";
            case 2:
                return "2型糖尿病";
            case 3:
                return "妊娠型糖尿病";
            case 4:
                return "其他类型糖尿病";
            case 5:
                return "非糖尿病";
            case 6:
                return "预防妊娠糖尿病";
            case 7:
                return "糖耐待测";
            case 8:
                return "妊娠非糖";
            case 9:
                return "糖尿病合并妊娠";
            // Any code outside -1 to 9 yields the same label as -1, so callers cannot tell an
            // unknown code from "无" by the result.
            default:
                return "无";
        }
    }
}
