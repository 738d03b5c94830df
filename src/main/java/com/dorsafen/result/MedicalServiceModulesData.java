package com.dorsafen.result;

import java.io.Serializable;

/**
 * One item of the medical service grid: title, icon, identifier and where it leads.
 */
public class MedicalServiceModulesData implements Serializable {
    private String title;
    private String imagePath;
    private String identifier;
    private com.welletix.jkysinterface.model.resp.pt.RedirectData redirect;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getIdentifier() {
        return identifier;
    }

    public com.welletix.jkysinterface.model.resp.pt.RedirectData getRedirect() {
        return redirect;
    }
}
