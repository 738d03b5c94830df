package com.welletix.im.model;

import com.google.gson.annotations.Expose;
import com.welletix.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Templates of one template type: list holds one entry per type asked for, each with its
 * templates. A template's type names its origin ("系统" system or "自定义" custom).
 */
public class TemplateListRespBody extends BaseModel {
    @Expose
    private List<TemplateType> list;

    public List<TemplateType> getList() {
        return list;
    }

    public static class TemplateType implements Serializable {
        @Expose
        private List<Template> templateList;

        public List<Template> getTemplateList() {
            return templateList;
        }
    }

    public static class Template implements Serializable {
        @Expose
        private long id;
        @Expose
        private String title;
        @Expose
        private String content;
        @Expose
        private String type;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
