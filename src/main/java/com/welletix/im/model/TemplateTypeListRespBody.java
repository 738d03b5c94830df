/*
 * Response body built on BaseModel that carries a list of TemplateType entries, each with a long
 * id, a name and an int sortNum. @Expose on every field lets a Gson instance that maps only
 * exposed fields still read and write all of them.
 */
package com.welletix.im.model;

import com.google.gson.annotations.Expose;
import com.welletix.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class TemplateTypeListRespBody extends BaseModel {

    @Expose
    private List<TemplateType> list;

    public List<TemplateType> getList() {
        return list;
    }

    public void setList(List<TemplateType> list) {
        this.list = list;
    }

    /**
     * Entries are kept in the list in the order they were set; sortNum is only stored here, and
     * nothing in this class orders by it.
     */
    public static class TemplateType implements Serializable {
        @Expose
        private long id;
        @Expose
        private String name;
        @Expose
        private int sortNum;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSortNum() {
            return sortNum;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSortNum(int sortNum) {
            this.sortNum = sortNum;
        }
    }
}
