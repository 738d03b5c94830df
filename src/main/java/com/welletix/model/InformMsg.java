/*
 * One message record with an id, title, text, icon address, add time, read status, a target with
 * its int type and a string argument. It is a plain Serializable rather than an ActionBase, so it
 * carries no response status.
 */
package com.welletix.model;

import java.io.Serializable;

/**
 * A message of the message centre; status 1 means read.
 */
public class InformMsg implements Serializable {
    private static final long serialVersionUID = 1L;
    private long informId;
    private String title;
    private String informText;
    private String iconUrl;
    private long addTime;
    /**
     * A boxed Byte, so it is null when never set, and unboxing it for a comparison without a check
     * throws.
     */
    private Byte status;
    private String target;
    private int targetType;
    /**
     * Kept as a raw string; readers that need its fields must parse it themselves.
     */
    private String informArg;

    public long getInformId() {
        return informId;
    }

    public void setInformId(long informId) {
        this.informId = informId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInformText() {
        return informText;
    }

    public void setInformText(String informText) {
        this.informText = informText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getInformArg() {
        return informArg;
    }

    public void setInformArg(String informArg) {
        this.informArg = informArg;
    }
}
