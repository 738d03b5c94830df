/*
 * Maps two chat kinds to fixed negative integer codes, read through getValue.
 */
package com.welletix.im.model;

public enum ChatType {

    VIDEO(-2),
    IMAGE_TEXT(-3);

    private final int val;

    ChatType(int val) {
        this.val = val;
    }

    public int getValue() {
        return val;
    }
}
