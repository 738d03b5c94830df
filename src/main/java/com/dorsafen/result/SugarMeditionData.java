/*
 * Plain serializable holder for one reading: a float value, a long timestamp, a recommended flag
 * and the index i of the reading within its day.
 */
package com.dorsafen.result;

import java.io.Serializable;

public class SugarMeditionData implements Serializable {

    private boolean isRecommend;
    private float value;
    private long dateTS;
    private int i;  //用来标注自己是一天中的第几个数据



    public long getDateTS() {
        return dateTS;
    }

    public int getI() {
        return i;
    }

    public float getValue() {
        return value;

    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setDateTS(long dateTS) {
        this.dateTS = dateTS;
    }

    public void setI(int i) {
        this.i = i;
    }

    /**
     * The setter is named setIsRecommend while the getter is isRecommend(); both are backed by the
     * isRecommend field.
     */
    public void setIsRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
