package com.cyrera.data;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

import java.util.List;

/** A page of posts; baseLine is the cursor of the next page. */
public class ListDynamicResult extends NetWorkResult {
    private String baseLine;
    private List<Dynamic> dynamicList;

    public String getBaseLine() {
        return baseLine;
    }

    public List<Dynamic> getDynamicList() {
        return dynamicList;
    }
}
