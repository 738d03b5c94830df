/*
 * Serializable wrapper around a list of ReceipeData entries; the list is stored as given and stays
 * null until the setter is called.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

/**
 * 菜单数据
 */
public class DietChoiceData implements Serializable {
    private List<ReceipeData> receipeRespList;
    public List<ReceipeData> getReceipeRespList() {
        return receipeRespList;
    }
    public void setReceipeRespList(List<ReceipeData> receipeRespList) {
        this.receipeRespList = receipeRespList;
    }
}
