/*
 * Holds the data used to open a conversation after looking up a group: a group id, a proxy doctor
 * id, a target id and an Android Intent. Values are only stored and read back.
 */
package com.welletix.im.model;

import android.content.Intent;

import java.io.Serializable;

/**
 *
 * 类描述：查询与超级管理员医生建立连接  并立即跳转回话
 */
public class QueryGroupAndJumpModel implements Serializable{


    /**
     * imGroupId and proxyDoctorId are nullable Longs, so null means the value is absent. In
     * contrast, to is a long that defaults to 0.
     */
    private Long imGroupId;

    private Intent intent;


    private Long proxyDoctorId;

    private long to;

    public Long getImGroupId() {
        return imGroupId;
    }

    public Intent getIntent() {
        return intent;
    }

    public Long getProxyDoctorId() {
        return proxyDoctorId;
    }

    public long getTo() {
        return to;
    }

    public void setImGroupId(Long imGroupId) {
        this.imGroupId = imGroupId;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setProxyDoctorId(Long proxyDoctorId) {
        this.proxyDoctorId = proxyDoctorId;
    }

    public void setTo(long to) {
        this.to = to;
    }
}
