package com.dorsafen.fragment;

import com.dorsafen.model.SugarListDataV2;

/**
 * A null updateBean with deleteid 0 or less makes the list reload from page 1. Anything else
 * re-requests the current page.
 */
public class SugarDataChangeEvent {
    private long deleteid = 0;
    private SugarListDataV2.SugardataBean updateBean;

    public long getDeleteid() {
        return deleteid;
    }

    public SugarListDataV2.SugardataBean getUpdateBean() {
        return updateBean;
    }

    public void setDeleteid(long deleteid) {
        this.deleteid = deleteid;
    }

    public void setUpdateBean(SugarListDataV2.SugardataBean updateBean) {
        this.updateBean = updateBean;
    }
}
