// Stand-in for the Weibo SDK (com.sina.weibo.sdk), written for this project.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String actionUrl;
    public String title;
    public String description;
}
