package com.cyrera.data;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

import java.util.List;

/** The top posts that the home page shows. */
public class TrumpHomeSocialData extends NetWorkResult {
    private List<Dynamic> dynamicList;

    public List<Dynamic> getDynamicList() {
        return dynamicList;
    }
}
