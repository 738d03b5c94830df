package com.dorsafen.result;

import java.io.Serializable;

/**
 * The feedback on a saved weight: title, tips, message and an icon number (1 low ...).
 */
public class WeightToastData implements Serializable {
    private String title;
    private String tips;
    private String msg;
    private Integer iconNum;

    public String getTitle() {
        return title;
    }

    public String getTips() {
        return tips;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getIconNum() {
        return iconNum;
    }
}
