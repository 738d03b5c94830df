/*
 * Wraps a list of StatListEntity rows, stored and returned by reference and null until set.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.List;

public class SportsFinishStatData  extends BaseModel {

    private List<StatListEntity> statList;

    public List<StatListEntity> getStatList() {
        return statList;
    }

    public void setStatList(List<StatListEntity> statList) {
        this.statList = statList;
    }




}
