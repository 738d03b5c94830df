package com.dorsafen.result;

import java.io.Serializable;

/**
 * A chosen treatment plan item (its cid, title and icon), as sent to the next diagnosis step.
 */
public class CommitTPData implements Serializable {
    private int cid;
    private String title;
    private String iconURL;

    public int getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getIconURL() {
        return iconURL;
    }

    public CommitTPData(int cid, String title, String iconURL) {
        this.cid = cid;
        this.title = title;
        this.iconURL = iconURL;
    }
}
