// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this project.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
