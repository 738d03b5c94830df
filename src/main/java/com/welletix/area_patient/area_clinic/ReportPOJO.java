/*
 * Holds one health guide report as returned by the report API: the guide content plus its id, a
 * second numeric id, a name and two timestamps. The preview screen reads it either from an intent
 * extra or from a server response.
 */
package com.welletix.area_patient.area_clinic;

import com.welletix.model.ActionBase;

public class ReportPOJO extends ActionBase {

    private static final long serialVersionUID = 653809851327881103L;

    /**
     * Carries the guide text and the grouped check suggestions that the preview screen shows.
     */
    private ReportPreview content;
    private int cid;
    private String cname;
    /**
     * Both times are raw long values, and nothing here fixes their unit or time zone.
     */
    private long createTime;
    private long dueTime;
    private int rptId;

    public ReportPreview getContent() {
        return content;
    }

    public int getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDueTime() {
        return dueTime;
    }

    public int getRptId() {
        return rptId;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setContent(ReportPreview content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDueTime(long dueTime) {
        this.dueTime = dueTime;
    }

    public void setRptId(int rptId) {
        this.rptId = rptId;
    }
}
