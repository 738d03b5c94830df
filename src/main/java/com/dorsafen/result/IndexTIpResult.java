package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.List;

public class IndexTIpResult extends BaseModel {

    /**
     * Package-private field. Code in com.dorsafen.result can reach it without the accessors.
     */
    List<IndexTipData> tips;

    public List<IndexTipData> getTips() {
        return tips;
    }

    public void setTips(List<IndexTipData> tips) {
        this.tips = tips;
    }
}
