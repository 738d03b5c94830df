package com.cyrera.data;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

import java.util.List;

/** The top posts that the home page shows. */
public class TrumpHomeSocialData extends NetWorkResult {
    private List<Dynamic> dynamicList;
    private String tip;

    /** True when the service answered with its success code. */
    public boolean isOk() {
        return "0000".equals(getReturnCode());
    }

    public String getTip() {
        return tip;
    }

    public List<Dynamic> getDynamicList() {
        return dynamicList;
    }
}
