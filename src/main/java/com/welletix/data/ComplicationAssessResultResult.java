/*
 * Serializable result of a complication assessment: an int risk flag, a list of risks, and a list
 * of advice strings for the no-risk case. Both lists stay null until set, and the flag is 0.
 */
package com.welletix.data;

import com.ixrelor.base.BasePOJO;

import java.io.Serializable;
import java.util.List;

public class ComplicationAssessResultResult extends BasePOJO implements Serializable{
    
    /**
     * A fixed serialVersionUID lets already serialized data still deserialize after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = -5037267118411554842L;

    private int hasRisk;
    
    private List<ComplicationRisk> riskList;
    
    private List<String> noRiskAdviseList;

    public int getHasRisk() {
        return hasRisk;
    }

    public void setHasRisk(int hasRisk) {
        this.hasRisk = hasRisk;
    }

    public List<ComplicationRisk> getRiskList() {
        return riskList;
    }

    public void setRiskList(List<ComplicationRisk> riskList) {
        this.riskList = riskList;
    }

    public List<String> getNoRiskAdviseList() {
        return noRiskAdviseList;
    }

    public void setNoRiskAdviseList(List<String> noRiskAdviseList) {
        this.noRiskAdviseList = noRiskAdviseList;
    }



    
}
