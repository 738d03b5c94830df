/*
 * Holds the report id, the cid and the target page taken from a push message, plus a local integer
 * id and an optional nested Data value. The PushData constructor is the only code here that fills
 * the fields from a message; everything else is plain getters and setters.
 */
package com.ixrelor.area_patient.entity;

import com.welletix.model.PushData;

import java.io.Serializable;

public class ReportReceiverData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int _id;

    private String rptId;

    private String cid;


    private String targetPage;

    private Data data;

    public ReportReceiverData() {

    }

    /**
     * Each field is read in its own try block, so a failure while reading one leaves that field
     * null while the others are still set. A null pushData leaves every field null. Appending ""
     * turns the ids into their text form.
     */
    public ReportReceiverData(PushData pushData) {
        if (pushData != null) {
            try {
                rptId = pushData.getData().getData().getRptId() + "";
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                cid = pushData.getData().getData().getConId() + "";
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                targetPage = pushData.getData().getTargetPage();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getRptId() {
        return rptId;
    }

    public void setRptId(String rptId) {
        this.rptId = rptId;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getTargetPage() {
        return targetPage;
    }

    public void setTargetPage(String targetPage) {
        this.targetPage = targetPage;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing ReportReceiverData. Its cid and
     * rptId are separate from the outer fields, and nothing here copies between the two.
     */
    class Data {
        String cid;
        String rptId;

        public String getRptId() {
            return rptId;
        }

        public void setRptId(String rptId) {
            this.rptId = rptId;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

    }


}
