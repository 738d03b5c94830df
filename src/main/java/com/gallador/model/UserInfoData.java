package com.gallador.model;

/**
 * The user info handed to a shop page after a login (the JSON of HandlerH5Utils.getUserInfo).
 */
public class UserInfoData {
    private long uid;
    private String uuid;
    private String envType;
    private String sn;
    private String appver;
    private String chr;
    private String token;
    private String activity;
    private String inApp;
}
