package com.cyrera.data;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

/** The post as the server stored it. */
public class PublishDynamicResult extends NetWorkResult {
    private Dynamic dynamic;

    public Dynamic getDynamic() {
        return dynamic;
    }
}
