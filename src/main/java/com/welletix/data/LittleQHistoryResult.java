/*
 * Response holding a list of LittleQ entries beside ActionBase's fields; the getter returns the
 * stored list itself.
 */
package com.welletix.data;

import com.welletix.model.ActionBase;

import java.util.List;

public class LittleQHistoryResult extends ActionBase {
    private List<LittleQ> littleQList;

    public List<LittleQ> getLittleQList() {
        return littleQList;
    }

    public void setLittleQList(List<LittleQ> littleQList) {
        this.littleQList = littleQList;
    }
}
