// Stand-in for the Weibo SDK (com.sina.weibo.sdk), written for this project: the Weibo client's answer (0 = shared).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
