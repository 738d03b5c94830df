package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.List;

/**
 * Wraps a single list of ExamData entries behind a plain getter and setter; the list may be null.
 */
public class ExamDataGW extends BaseModel {


    private List<ExamData> list;

    public List<ExamData> getList() {
        return list;
    }

    public void setList(List<ExamData> list) {
        this.list = list;
    }

}
