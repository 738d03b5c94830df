/*
 * Serializable bean for one reminder. The no-argument constructor leaves every field at its
 * default, and the full constructor sets all eight fields at once, storing the time list and the
 * drug by reference.
 */
package com.welletix.jkysinterface.model.resp.pt;

import java.io.Serializable;
import java.util.List;

/**
 * A reminder as the reminder service sends and takes it: its ids, kind, repeat days, times, drug,
 * note and whether it is on.
 */
public class Alarm implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Two ids are kept apart, an int id and a long _id, and nothing in this class derives one from
     * the other.
     */
    private int id;
    private long _id;
    private int type;
    /**
     * The repeat days are held as one String, and this class does not check its format.
     */
    private String repeat;
    /**
     * Times are held as a list of longs; the list passed in is stored as is, so later changes made
     * to it by the caller show here.
     */
    private List<Long> time;
    private Drug drug;
    private String note;
    /**
     * An int flag on which this class puts no range.
     */
    private int alarmStatus;

    public Alarm() {
    }

    public Alarm(int id, long _id, int type, String repeat, List<Long> time, Drug drug, String note, int alarmStatus) {
        this.id = id;
        this._id = _id;
        this.type = type;
        this.repeat = repeat;
        this.time = time;
        this.drug = drug;
        this.note = note;
        this.alarmStatus = alarmStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public List<Long> getTime() {
        return time;
    }

    public void setTime(List<Long> time) {
        this.time = time;
    }

    public Drug getDrug() {
        return drug;
    }

    public void setDrug(Drug drug) {
        this.drug = drug;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }
}
