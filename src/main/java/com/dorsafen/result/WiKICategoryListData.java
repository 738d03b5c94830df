/*
 * Wraps an ArrayList of WikicategoryData entries, null until set, with a fixed serialVersionUID
 * for serialized compatibility.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.ArrayList;

public class WiKICategoryListData extends BaseModel {


    private static final long serialVersionUID = 8239293124129306461L;
    private ArrayList<WikicategoryData> entryClassList;

    public ArrayList<WikicategoryData> getEntryClassList() {
        return entryClassList;
    }

    public void setEntryClassList(ArrayList<WikicategoryData> entryClassList) {
        this.entryClassList = entryClassList;
    }
}
