/*
 * Base record for its subclasses, such as BloodFatDLdata: record id, user id, record time, add
 * time, update time and a remark, all exposed through plain accessors. It implements Serializable
 * with a fixed serialVersionUID.
 */
package com.dorsafen.result;

import java.io.Serializable;

public class BaseMedicalInfoDLData implements Serializable {
    /**
     * Fixed, so stored or sent instances stay readable after code changes that keep the field
     * layout compatible; changing it makes data serialized earlier fail to load.
     */
    private static final long serialVersionUID = -2891352970702240537L;
    //	id: 记录id
    private int id;
    //	uid: 用户id
    private int uid;
    //	record_at: 记录时间
    private long record_at;
    //	add_time: 记录添加时间
    private long add_time;
    //	upd_time: 记录更新时间
    private long upd_time;
    //	remark: 备注
    private String remark;

    /**
     * 记录添加时间
     * @return
     */
    public long getAdd_time() {
        return add_time;
    }

    /**
     * 记录id
     * @return
     */
    public int getId() {
        return id;
    }

    /**
     * 记录时间
     * @return
     */
    public long getRecord_at() {
        return record_at;
    }

    /**
     * 备注
     * @return
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 用户id
     * @return
     */
    public int getUid() {
        return uid;
    }

    /**
     * 记录更新时间
     * @return
     */
    public long getUpd_time() {
        return upd_time;
    }





    /**
     * Setters store values as given, and the three time fields are longs that read 0 when never
     * set.
     */
    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRecord_at(long record_at) {
        this.record_at = record_at;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpd_time(long upd_time) {
        this.upd_time = upd_time;
    }
}
