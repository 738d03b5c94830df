/*
 * Wraps the ranking rows as one list of SportsRankData, kept by reference and null until setList
 * is called.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.List;

/**
 * @description:运动排行榜
 */

public class SportsRankDataGW  extends BaseModel {

    private List<SportsRankData> list;

    public List<SportsRankData> getList() {
        return list;
    }

    public void setList(List<SportsRankData> list) {
        this.list = list;
    }

}
