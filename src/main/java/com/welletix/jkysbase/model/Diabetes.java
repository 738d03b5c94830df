/*
 * Serializable model of the diabetes part of a health file: one stored diabetes type plus static
 * nested value types for the option lists (glucose control, complications, drugs, exercise, diet,
 * sport rate, medication plan). The nested types share no state with the outer class or with each
 * other. Each is a separate Serializable with its own version id, so it can be created, stored or
 * passed on its own.
 */
package com.welletix.jkysbase.model;

import java.io.Serializable;

/**
 * The diabetes part of a user's health file, with the option lists of the system settings.
 */
public class Diabetes implements Serializable {
    /**
     * Fixed so serialized copies stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /** 0 none, 1 type 1, 2 type 2, others as the server lists them. */
    private int diabeteType;

    /**
     * An int field starts at 0, so an object whose type was never set reads as "none" under the
     * scheme above.
     */
    public int getDiabeteType() {
        return diabeteType;
    }

    public void setDiabeteType(int diabeteType) {
        this.diabeteType = diabeteType;
    }

    /** A degree of glucose control. */
    public static class GlucoseCtl implements Serializable {
        /**
         * Each nested type carries its own version id because Java serializes it as a class in its
         * own right.
         */
        private static final long serialVersionUID = 1L;
        /**
         * The code is the value matched against the server's list; the name is what the user sees.
         */
        private int code;
        private String name;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** A complication. */
    public static class Complication implements Serializable {
        private static final long serialVersionUID = 1L;
        private int code;
        private String name;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** A kind of drug treatment. */
    public static class Drug implements Serializable {
        private static final long serialVersionUID = 1L;
        private int code;
        private String name;
        /**
         * Unlike the other option types, a drug also carries a number of times and a float amount,
         * both 0 until set.
         */
        private int times;
        private float amount;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }
    }

    /** A kind of exercise. */
    public static class Exercise implements Serializable {
        private static final long serialVersionUID = 1L;
        private int code;
        private String name;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** A kind of diet. */
    public static class Diet implements Serializable {
        private static final long serialVersionUID = 1L;
        private int code;
        private String name;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** A rate of sport. */
    public static class SportsRate implements Serializable {
        /**
         * Same code/name shape as the other option types; the classes stay separate so each list
         * keeps its own type.
         */
        private static final long serialVersionUID = 1L;
        private int code;
        private String name;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** A drug of the user's medication plan. */
    public static class MedicationScheme implements Serializable {
        /**
         * Every field here is a String, number included, so any parsing into numbers is left to
         * the code that reads it; unlike the option types it has no code.
         */
        private static final long serialVersionUID = 1L;
        private String name;
        private String unitname;
        private String number;
        private String unit;
        private String time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUnitname() {
            return unitname;
        }

        public void setUnitname(String unitname) {
            this.unitname = unitname;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
