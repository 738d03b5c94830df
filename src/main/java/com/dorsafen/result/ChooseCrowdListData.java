/*
 * Wraps a single ArrayList of CrowdData named chooseCrowdList, which stays null until the setter
 * runs.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseCrowdListData implements Serializable {
    private ArrayList<CrowdData> chooseCrowdList;

    public ArrayList<CrowdData> getChooseCrowdList() {
        return chooseCrowdList;
    }

    public void setChooseCrowdList(ArrayList<CrowdData> chooseCrowdList) {
        this.chooseCrowdList = chooseCrowdList;
    }
}
