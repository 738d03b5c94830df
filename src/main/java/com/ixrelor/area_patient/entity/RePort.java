/*
 * Holds a single integer point value with its getter and setter.
 */
package com.ixrelor.area_patient.entity;

public class RePort {

    int point;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
