package com.dorsafen.fragment;

import com.dorsafen.model.SugarListDataV2;

/**
 * Posted when a record was added, updated (updateBean) or deleted (deleteid). The list reloads
 * from page 1 on each of them.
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
