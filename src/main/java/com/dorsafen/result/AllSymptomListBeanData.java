package com.dorsafen.result;

import java.io.Serializable;

/**
 * One selectable item of the diagnosis lists (symptom, complication, therapy, insulin method); checked is the
 * screen's selection state.
 */
public class AllSymptomListBeanData implements Serializable {
    private String code;
    private String name;
    private String desc;
    private String imgUrl;
    private boolean checked;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
