/*
 * Plain serializable holder for one self-check option: code, name and group are set and read
 * through matching accessors with no checks, so any of them stays null until set.
 */
package com.welletix.data;

import java.io.Serializable;

/**
 * A symptom of the complication self-check, in its group.
 */
public class ComplicationAssessOption implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String name;
    private String group;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
