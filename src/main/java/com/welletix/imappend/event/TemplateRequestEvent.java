/*
 * Event carrying a template type id; TemplateFragment reloads its list when the id equals its own.
 */
package com.welletix.imappend.event;

/**
 * 更新其他模版数据
 */
public class TemplateRequestEvent {
    int typeId;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
