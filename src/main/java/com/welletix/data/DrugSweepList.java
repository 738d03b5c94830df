/*
 * Response whose sweepList holds DrugSweep entries, in addition to the fields it inherits from
 * ActionBase.
 */
package com.welletix.data;

import com.welletix.model.ActionBase;

import java.util.List;

public class DrugSweepList extends ActionBase {
    private List<DrugSweep> sweepList;

    public List<DrugSweep> getSweepList() {
        return sweepList;
    }

    public void setSweepList(List<DrugSweep> sweepList) {
        this.sweepList = sweepList;
    }
}
