/*
 * Builds the list of diabetes-type options, each with a name, a number and a checked flag.
 */
package com.ixrelor.area_patient.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DiabetesTypeBaseInfo implements Serializable{
    String diabetesName;
    boolean Checked;
    int DiabeteNum;
    /**
     * The two arrays are parallel: index i pairs a name with its number, so they must keep the
     * same length and order.
     */
    private static String[] diabetesNames = {"1型", "2型",  "妊娠型", "其他","没有"};
    private static int[] diabetesNumbers = {1, 2, 3, 4,5};

    public String getDiabetesName() {
        return diabetesName;
    }

    public void setDiabetesName(String diabetesName) {
        this.diabetesName = diabetesName;
    }

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }

    public int getDiabeteNum() {
        return DiabeteNum;
    }

    public void setDiabeteNum(int diabeteNum) {
        DiabeteNum = diabeteNum;
    }

    /**
     * Returns a new list on each call. For sex 1 the 妊娠型 option is left out, giving four items
     * instead of five, and 2型 starts checked.
     */
    public static ArrayList<DiabetesTypeBaseInfo> getDiabetesType(int sex) {
        ArrayList<DiabetesTypeBaseInfo> baseTypes = new ArrayList<DiabetesTypeBaseInfo>();
        for(int i=0;i<diabetesNames.length;i++) {
            if(sex==1&&diabetesNames[i].equals("妊娠型")){//如果是男性，不显示妊娠型
                continue;
            }

            DiabetesTypeBaseInfo item = new DiabetesTypeBaseInfo();
            if(diabetesNames[i].equals("2型")){
                item.setChecked(true);
            }
            item.setDiabetesName(diabetesNames[i]);
            item.setDiabeteNum(diabetesNumbers[i]);
            baseTypes.add(item);
        }
        return baseTypes;
    }
}
