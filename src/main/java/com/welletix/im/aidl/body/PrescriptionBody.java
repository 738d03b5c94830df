/*
 * Body for Prescription messages, selected by getBodyClass for that type. It holds the doctor and
 * the auditor as id and name pairs, the illness text, a status string, an order time, a medId and
 * the list of DrugDetail lines. All nine fields are @Expose and the class has no logic, so
 * consistency between them, such as an id matching its name, depends entirely on the sender.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 处方信息
 */
public class PrescriptionBody extends BaseBody {
    @Expose
    private long auditorId;
    @Expose
    private String auditorName;
    /**
     * Under Gson's default naming, the drug list appears as detailModelList in this body's JSON
     * but as items in DrugGuideBody's, though both hold DrugDetail elements.
     */
    @Expose
    private List<DrugDetail> detailModelList;
    @Expose
    private long doctorId;
    @Expose
    private String doctorName;
    @Expose
    private String illness;
    @Expose
    private long medId;
    /**
     * orderTime is a plain long with no unit stated here; as a primitive it reads 0 when absent.
     */
    @Expose
    private long orderTime;
    @Expose
    private String status;

    public long getAuditorId() {
        return auditorId;
    }

    public void setAuditorId(long auditorId) {
        this.auditorId = auditorId;
    }

    public String getAuditorName() {
        return auditorName;
    }

    public void setAuditorName(String auditorName) {
        this.auditorName = auditorName;
    }

    public List<DrugDetail> getDetailModelList() {
        return detailModelList;
    }

    public void setDetailModelList(List<DrugDetail> detailModelList) {
        this.detailModelList = detailModelList;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getIllness() {
        return illness;
    }

    public void setIllness(String illness) {
        this.illness = illness;
    }

    public long getMedId() {
        return medId;
    }

    public void setMedId(long medId) {
        this.medId = medId;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
