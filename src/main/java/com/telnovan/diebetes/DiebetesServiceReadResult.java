/*
 * Serializable value object describing one meter read for its callers. It records whether the read
 * finished or failed, the exception on failure, the device serial, the last status, record counts,
 * and the records as a list of string-keyed maps. It holds no logic: every field is read and
 * written through plain accessors. isFinished and isError start as false.
 */
package com.telnovan.diebetes;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DiebetesServiceReadResult implements Serializable {
    private boolean isFinished = false;
    /**
     * A plain int count, kept separately from the AtomicInteger in readingNum.
     */
    private int countNum;
    private String diemetesDeviceSn;
    private DiebetesPlusStatus status;
    private boolean isError = false;
    /**
     * Set alongside isError. Neither setter updates the other, so callers must keep the two
     * consistent.
     */
    private DiebetesPlusException diebetesPlusException;
    /**
     * Stored by reference: setReadingNum keeps the caller's AtomicInteger, so later increments on
     * it show through getReadingNum.
     */
    private AtomicInteger readingNum;
    /**
     * Each record is a map from field name to string value. The setter stores the given list
     * without copying it.
     */
    private List<Map<String, String>> resultJson;

    public int getCountNum() {
        return countNum;
    }

    public DiebetesPlusException getDiebetesPlusException() {
        return diebetesPlusException;
    }

    public String getDiemetesDeviceSn() {
        return diemetesDeviceSn;
    }

    public AtomicInteger getReadingNum() {
        return readingNum;
    }

    public List<Map<String, String>> getResultJson() {
        return resultJson;
    }

    public DiebetesPlusStatus getStatus() {
        return status;
    }

    public boolean isError() {
        return isError;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

    public void setDiebetesPlusException(DiebetesPlusException diebetesPlusException) {
        this.diebetesPlusException = diebetesPlusException;
    }

    public void setDiemetesDeviceSn(String diemetesDeviceSn) {
        this.diemetesDeviceSn = diemetesDeviceSn;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public void setReadingNum(AtomicInteger readingNum) {
        this.readingNum = readingNum;
    }

    public void setResultJson(List<Map<String, String>> resultJson) {
        this.resultJson = resultJson;
    }

    public void setStatus(DiebetesPlusStatus status) {
        this.status = status;
    }
}
