package com.dorsafen.result;

import com.welletix.jkysbase.model.ActionBase;

/**
 * The server's feedback on a saved blood sugar value (api/bloodsugar/1.0/md_sugars_sugarvalue): the record id, a status
 * (0 normal, other values high or low) and the texts shown for it.
 */
public class BloodFeedBackResult extends ActionBase {
    private long id;
    private int status;
    private String title;
    private String subTitle;
    private String tips;
    private String cause;
    private String treat;
    private String teach;

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTips() {
        return tips;
    }

    public String getCause() {
        return cause;
    }

    public String getTreat() {
        return treat;
    }

    public String getTeach() {
        return teach;
    }
}
