/*
 * Wraps a single list of SimpleDynamicAllItem entries, kept by reference and null until set.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.List;

public class SimpleDynamicGW extends BaseModel {
    private List<SimpleDynamicAllItem> list;

    public List<SimpleDynamicAllItem> getList() {
        return list;
    }

    public void setList(List<SimpleDynamicAllItem> list) {
        this.list = list;
    }
}
