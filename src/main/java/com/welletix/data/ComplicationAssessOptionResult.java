/*
 * The option list stays null until set, so readers must handle a missing list.
 */
package com.welletix.data;

import com.ixrelor.base.BasePOJO;

import java.util.List;

/**
 * 类说明 并发症自查选项结果
 *
 */
public class ComplicationAssessOptionResult extends BasePOJO{
    
    private List<ComplicationAssessOption> optionList;

    public List<ComplicationAssessOption> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<ComplicationAssessOption> optionList) {
        this.optionList = optionList;
    }
    
}
