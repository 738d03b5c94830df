/*
 * Wraps a list of TrilogyEvaluateData items; the list is stored by reference and stays null until
 * it is set.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.List;

public class TrilogyEvaluateDataGW extends BaseModel {

    private List<TrilogyEvaluateData> list;

    public List<TrilogyEvaluateData> getList() {
        return list;
    }

    public void setList(List<TrilogyEvaluateData> list) {
        this.list = list;
    }
}
