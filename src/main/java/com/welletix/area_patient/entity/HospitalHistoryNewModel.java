/*
 * Holds one hospital stay's id, name, admission and discharge times in milliseconds, plus the
 * blood-sugar records loaded for it and the paging state used to load them. pageNo starts at 1 and
 * moves only through pagePlusPlus or setPageNo, and isEnd is a flag that this class only stores.
 * An outDay of 0 is treated as an unset discharge time. getOutDayNotZero replaces it with the
 * current clock time, and getOutDaytoText shows "--" for it.
 */
package com.welletix.area_patient.entity;

import com.welletix.model.BaseModel;
import com.dorsafen.model.SugarListDataV2;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class HospitalHistoryNewModel extends BaseModel {


    /**
     * 住院号
     */
    private int hospitalId;

    /**
     * 住院名
     */
    private String hospitalName;

    /**
     * 入院时间 毫秒
     */
    private long inDay;

    /**
     * 出院时间 毫秒
     */
    private long outDay;


    /**
     * 所有血糖信息
     */
    private List<SugarListDataV2.SugardataBean> sugarRecords;

    /**
     * 分页页号
     */
    private int pageNo = 1;

    /**
     * 是否记录已在最后
     */
    private boolean isEnd;


    public int getHospitalId() {
        return this.hospitalId;
    }

    public String getHospitalName() {
        return this.hospitalName;
    }

    public long getInDay() {
        return this.inDay;
    }

    public long getOutDay() {
        return this.outDay;
    }

    /**
     * Returns outDay, or the current time when outDay is 0, so a range that starts at inDay always
     * gets an end point. For example, outDay 0 read at clock time 1700000000000 returns
     * 1700000000000. Each call with outDay 0 reads the clock again, so two calls can differ.
     */
    public long getOutDayNotZero(){
        if(this.outDay==0){
            return new Date().getTime();
        }else {
            return this.outDay;
        }
    }

    /**
     * DateFormat.format accepts a Number as milliseconds, so the boxed long is formatted directly.
     * The formatter is only used when outDay is non-zero, so a 0 value returns "--" even if
     * formatter is null.
     */
    public String getOutDaytoText(DateFormat formatter){
        if (outDay == 0) {
            return "--";
        }else{
            return formatter.format(outDay);
        }
    }


    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setInDay(long inDayStr) {
        this.inDay = inDayStr;
    }

    public void setOutDay(long outDayStr) {
        this.outDay = outDayStr;
    }


    public int getPageNo() {
        return pageNo;
    }

    /**
     * Moves to the next page. No upper bound is checked, and isEnd is not consulted.
     */
    public void pagePlusPlus() {
        ++pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public List<SugarListDataV2.SugardataBean> getSugarRecords() {
        return sugarRecords;
    }

    public void setSugarRecords(List<SugarListDataV2.SugardataBean> sugarRecords) {
        this.sugarRecords = sugarRecords;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }
}
