/*
 * Serializable pair of a check flag and a name. isCheck defaults to false, and its getter keeps
 * the is-prefix, so bean-style tools see the property as check.
 */
package com.dorsafen.result;

import java.io.Serializable;

public class HTNativeData implements Serializable {

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    private boolean isCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

}
