/*
 * Holds the parsed answer about the user's doctor, with ActionBase as its parent; its fields have
 * getters only.
 */
package com.dorsafen.result;

import com.welletix.jkysbase.model.ActionBase;

/**
 * The user's doctor (api/medication/1.0/md_medical_my_doctor); privateConsultant tells whether it is a private one.
 */
public class MyDoctorResult extends ActionBase {
    private long id;
    private String name;
    private String title;
    private String avatar;
    /**
     * A boolean defaults to false, so an answer without this key reads as not a private
     * consultant.
     */
    private boolean privateConsultant;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isPrivateConsultant() {
        return privateConsultant;
    }
}
