/*
 * Wraps a list of TeachKnowledgeData items; the list is stored as given and stays null until
 * setList is called.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.List;

public class TeachKnowledgeDataGW extends BaseModel {


    private List<TeachKnowledgeData> list;

    public List<TeachKnowledgeData> getList() {
        return list;
    }

    public void setList(List<TeachKnowledgeData> list) {
        this.list = list;
    }
}
