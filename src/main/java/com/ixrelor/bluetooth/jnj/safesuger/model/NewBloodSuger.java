/*
 * Pairs a BloodSuger record with a changeColor flag; the class maps to the same bs_table as
 * BloodSuger but declares no columns of its own. Its accessors only read and write the two fields,
 * and nothing here sets changeColor from the record's values.
 */
package com.ixrelor.bluetooth.jnj.safesuger.model;

import com.ixrelor.bluetooth.activeandroid.Sqlable;
import com.ixrelor.bluetooth.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "bs_table")
public class NewBloodSuger extends Sqlable implements Serializable{
    private boolean changeColor;
    private BloodSuger bloodSuger;

    /**
     * @return 返回changeColor属性值
     */
    public boolean isChangeColor() {
        return changeColor;
    }

    /**
     * @param changeColor 要设置的 changeColor
     */
    public void setChangeColor(boolean changeColor) {
        this.changeColor = changeColor;
    }

    /**
     * @return 返回bloodSuger属性值
     */
    public BloodSuger getBloodSuger() {
        return bloodSuger;
    }

    /**
     * @param bloodSuger 要设置的 bloodSuger
     */
    public void setBloodSuger(BloodSuger bloodSuger) {
        this.bloodSuger = bloodSuger;
    }

}
