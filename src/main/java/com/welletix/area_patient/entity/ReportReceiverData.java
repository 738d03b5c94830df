/*
 * Holds a blood-sugar report push, either empty or filled from a PushData. That constructor fills
 * rptId, cid and targetPage in three separate try blocks. An exception in one field's getter chain
 * is printed and leaves that field null, and the other fields are still set. _id and the nested
 * data object are filled only through their setters.
 */
package com.welletix.area_patient.entity;

import com.welletix.model.PushData;

import java.io.Serializable;

/**
 * 血糖报告的推送 {"cid":"...","data":{"rptId":"..."},"targetPage":"jkys://home/sugarreport"}
 */

public class ReportReceiverData  implements Serializable {


    private static final long serialVersionUID = 1L;

    private int _id;
    private String cid;
    private Data data;

    public ReportReceiverData(){
    }

    public ReportReceiverData(PushData pushData){
        // A null pushData leaves every field at its default: null for the strings and 0 for _id.
        if (pushData==null){
            return;
        }
        try{
        // Concatenation turns the id into a String. Any exception thrown along the chained getters
        // is caught, so rptId stays null.
        this.rptId = pushData.getData().getData().getRptId() + "";}catch (Exception e){
            e.printStackTrace();
        }

        try{
        // The push's conId value is what ends up stored as cid.
        this.cid = pushData.getData().getData().getConId() + "";}catch (Exception e){
            e.printStackTrace();
        }

        try{
        this.targetPage = pushData.getData().getTargetPage();}catch (Exception e){
            e.printStackTrace();
        }
    }

    private String rptId;



    private String targetPage;

    public String getCid() {
        return cid;
    }

    public Data getData() {
        return data;
    }

    public String getRptId() {
        return rptId;
    }

    public String getTargetPage() {
        return targetPage;
    }

    public int get_id() {
        return _id;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setRptId(String rptId) {
        this.rptId = rptId;
    }

    public void setTargetPage(String targetPage) {
        this.targetPage = targetPage;
    }


    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Package-private non-static inner class, so a Data instance needs an enclosing
     * ReportReceiverData. Its cid and rptId are separate from the outer fields of the same names.
     */
    class Data {
        String cid;
        String rptId;

        public String getCid() {
            return cid;
        }

        public String getRptId() {
            return rptId;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setRptId(String rptId) {
            this.rptId = rptId;
        }
    }


}
