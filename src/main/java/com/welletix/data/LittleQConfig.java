/*
 * Response holding a list of DiabatesType entries beside ActionBase's fields; the list stays null
 * until it is set.
 */
package com.welletix.data;

import com.welletix.model.ActionBase;

import java.util.List;

public class LittleQConfig extends ActionBase {
    private List<DiabatesType> diabatesTypeList;

    public List<DiabatesType> getDiabatesTypeList() {
        return diabatesTypeList;
    }

    public void setDiabatesTypeList(List<DiabatesType> diabatesTypeList) {
        this.diabatesTypeList = diabatesTypeList;
    }

}
