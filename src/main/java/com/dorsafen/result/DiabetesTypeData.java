/*
 * Defines diabetes type codes as constants and builds choice entries, each pairing a drawable, a
 * label and a code. getDiabetesTypeDataList reads the parallel arrays index by index and returns
 * new, unchecked objects; the instance it is called on only supplies those arrays.
 */
package com.dorsafen.result;

import com.welletix.medical_service.R;

import java.util.ArrayList;

public class DiabetesTypeData {
    //相关业务返回的数字    无糖尿病则都为0
    public final static int UNKNOW = 0;
    /**
     * The codes do not follow list order: ENCYESIS is 3 and OTHER is 4, and the later constants
     * jump from 9 to 12. Compare by constant, not by position.
     */
    public final static int TYPE1 = 1;
    public final static int TYPE2 = 2;
    public final static int OTHER = 4;
    public final static int NONSUGAR = 5;
    public final static int ENCYESIS = 3;
    //孕产期筛选中需要使用到的内容
    public final static int PREVENTION_OF_GDM = 6;
    public final static int GLUCOSE_TOLERANCE = 7;
    public final static int NON_PREGNANT_SWEETS = 8;
    public final static int PREGESTATIONAL_DIABETES_MELLITUS = 9;
    public final static int DELIVER_AFTER_HALF_YEAR = 12;

    //是否被选中
    private boolean isChecked = false;
    private int resId;
    private String name;
    //相关业务返回的唯一数字，用来表示
    private int diabetesTypeNum;
    //获取全部的列表
    private int[] diabetesTypes = new int[] {R.drawable.style2,
            R.drawable.style1, R.drawable.other, R.drawable.nonsugar, R.drawable.encyesis};
    /**
     * Index i of diabetesNames, diabetesNumbers and diabetesTypes together make one entry, so
     * inserting into one array needs the same insert in the others.
     */
    private String[] diabetesNames = new String[]{"1型", "2型", "其他", "没有"};
    private int[] diabetesNumbers = new int[]{TYPE1, TYPE2, OTHER, NONSUGAR };
    public boolean getChecked() {
        return isChecked;
    }

    public int getDiabetesTypeNum() {
        return diabetesTypeNum;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDiabetesTypeNum(int diabetesTypeNum) {
        this.diabetesTypeNum = diabetesTypeNum;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<DiabetesTypeData> getDiabetesTypeDataList(boolean noSugar) {
        ArrayList<DiabetesTypeData> list = new ArrayList<>();
        for (int i = 0; i < diabetesNames.length; i++) {
            // With noSugar false the result holds four entries, with codes 1, 2, 4 and 5. With
            // noSugar true the NONSUGAR entry is skipped, leaving three.
            if (noSugar && (diabetesNumbers[i] == NONSUGAR)) continue;
            DiabetesTypeData diabetesTypeData = new DiabetesTypeData();
            diabetesTypeData.setResId(diabetesTypes[i]);
            diabetesTypeData.setName(diabetesNames[i]);
            diabetesTypeData.setDiabetesTypeNum(diabetesNumbers[i]);
            list.add(diabetesTypeData);
        }
        return list;
    }
}
