package com.dorsafen.result;

import java.io.Serializable;

/**
 * A chosen high-risk factor or complication (its cid and title), as sent to the next diagnosis step.
 */
public class CommitHFSData implements Serializable {
    private int cid;
    private String title;

    public int getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public CommitHFSData(int cid, String title) {
        this.cid = cid;
        this.title = title;
    }
}
