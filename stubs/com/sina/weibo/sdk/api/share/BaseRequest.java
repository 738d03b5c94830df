// Stand-in for the Weibo SDK (com.sina.weibo.sdk), written for this project.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
