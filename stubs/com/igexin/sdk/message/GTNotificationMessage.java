// Stand-in for the Getui push SDK (com.igexin.sdk), written for this project: a notification message.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {
    public GTNotificationMessage(String appid, String pkgName, String clientId) {
        super(appid, pkgName, clientId);
    }
}
