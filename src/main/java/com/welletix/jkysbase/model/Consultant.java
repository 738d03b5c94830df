/*
 * Serializable value object for one consultable doctor, filled and read through plain getters and
 * setters; the only logic is the derived specialties label built on demand from the stored text.
 */
package com.welletix.jkysbase.model;

import java.io.Serializable;
import java.util.List;

/**
 * A doctor that the user can consult.
 */
public class Consultant implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
     * fields below.
     */
    private static final long serialVersionUID = 1L;
    private long conId;
    private String name;
    private String avatar;
    private String jobTitle;
    private String hospital;
    private String department;
    private String specialties;
    private String resume;
    /**
     * Kept as an int, unlike the boolean flags further down; nothing in this class gives meaning
     * to its values.
     */
    private int canPrescribe;
    private int coin;
    private int price;
    /**
     * Stays null until set, and the getter hands out this same list, so a caller that changes it
     * changes this object.
     */
    private List<String> tags;
    private boolean active;
    private boolean dutyDoctor;
    private boolean privateConsultant;

    public long getConId() {
        return conId;
    }

    public void setConId(long conId) {
        this.conId = conId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getSpecialties() {
        return specialties;
    }

    public void setSpecialties(String specialties) {
        this.specialties = specialties;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public int getCanPrescribe() {
        return canPrescribe;
    }

    public void setCanPrescribe(int canPrescribe) {
        this.canPrescribe = canPrescribe;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDutyDoctor() {
        return dutyDoctor;
    }

    public void setDutyDoctor(boolean dutyDoctor) {
        this.dutyDoctor = dutyDoctor;
    }

    public boolean isPrivateConsultant() {
        return privateConsultant;
    }

    public void setPrivateConsultant(boolean privateConsultant) {
        this.privateConsultant = privateConsultant;
    }

    /** The specialties as the doctor list shows them. */
    public String getshowSpecialties() {
        // A null specialties yields an empty string, so the view shows nothing; any other value,
        // even an empty one, gets the fixed label prefix, e.g. "" gives the prefix alone.
        return specialties == null ? "" : "擅长：" + specialties;
    }
}
