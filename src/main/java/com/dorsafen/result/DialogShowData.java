/*
 * Wraps one boolean fixed at construction; there is no setter, so changing it takes a new
 * instance.
 */
package com.dorsafen.result;

import java.io.Serializable;

/**
 * 控制某个Dialog是否显示
 */

public class DialogShowData implements Serializable{

    private boolean isShow = false;

    public DialogShowData(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }

}
