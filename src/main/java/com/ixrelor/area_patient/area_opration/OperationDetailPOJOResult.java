/*
 * Reply model for one operation's dates, which OperationDetailDBService also rebuilds from its
 * cache; the action set on it lets listeners tell load and save replies apart.
 */
package com.ixrelor.area_patient.area_opration;

import com.welletix.jkysbase.model.ActionBase;

import java.util.List;

public class OperationDetailPOJOResult extends ActionBase {

    private static final long serialVersionUID = -5642352713828194373L;

    private String name;
    private List<VisitTimePOJO> returnVisitTimeList;
    /**
     * OperationDetailActivity sets this from its intent extra before each cache write; it is the
     * key of the cached row.
     */
    private String OperationID;
    /**
     * Operation date in epoch ms; 0 or less means none, and such a detail is not cached.
     */
    private long operationTime;
    /**
     * Server clock in epoch ms; the detail screen takes one day off it to get the latest date a
     * user may pick.
     */
    private long systemTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperationID() {
        return OperationID;
    }

    public void setOperationID(String operationID) {
        OperationID = operationID;
    }

    public long getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(long operationTime) {
        this.operationTime = operationTime;
    }

    public List<VisitTimePOJO> getReturnVisitTimeList() {
        return returnVisitTimeList;
    }

    public void setReturnVisitTimeList(List<VisitTimePOJO> returnVisitTimeList) {
        this.returnVisitTimeList = returnVisitTimeList;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }


}
