/*
 * Declares a shared string key; interface fields are implicitly public, static and final.
 */
package com.welletix.tools;

public interface Action {

    static String WECHAT_TOKEN = "wechat-token";


}
