package com.cyrera.data;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

import java.util.List;

/** A page of buddies; baseLine is the cursor of the next page. */
public class ListBuddyResult extends NetWorkResult {
    private String baseLine;
    private List<Buddy> buddyList;

    public String getBaseLine() {
        return baseLine;
    }

    public List<Buddy> getBuddyList() {
        return buddyList;
    }
}
