/*
 * Response model extending ActionBase. It carries a WechatTokenInfo result and a long
 * responseDataTime, with plain getters and setters.
 */
package com.dorreza.model;

import com.welletix.model.ActionBase;

public class WechatTokenPOJOResult extends ActionBase {
    private long responseDataTime;
    private WechatTokenInfo result;

    public long getResponseDataTime() {
        return responseDataTime;
    }

    public WechatTokenInfo getResult() {
        return result;
    }

    public void setResponseDataTime(long responseDataTime) {
        this.responseDataTime = responseDataTime;
    }

    public void setResult(WechatTokenInfo result) {
        this.result = result;
    }
}
