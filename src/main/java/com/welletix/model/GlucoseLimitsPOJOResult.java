/*
 * Wraps one set of four glucose bounds (pre and post, low and high) under the JSON key
 * "glucose-limits". The outer field is exposed and renamed for Gson. The nested GlucoseLimits
 * carries plain doubles with getters and setters and no checks.
 */
package com.welletix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GlucoseLimitsPOJOResult extends ActionBase {

    private static final long serialVersionUID = -7828087438392112589L;

    /**
     * Static nested class, so it needs no outer instance; nothing here keeps a low bound below its
     * high bound, and unset bounds read 0.0.
     */
    public static class GlucoseLimits implements Serializable {
        private static final long serialVersionUID = 4882554887409216861L;

        private double postHigh;

        private double postLow;

        private double preHigh;

        private double preLow;

        public double getPostHigh() {
            return postHigh;
        }

        public double getPostLow() {
            return postLow;
        }

        public double getPreHigh() {
            return preHigh;
        }

        public double getPreLow() {
            return preLow;
        }

        public void setPostHigh(double postHigh) {
            this.postHigh = postHigh;
        }

        public void setPostLow(double postLow) {
            this.postLow = postLow;
        }

        public void setPreHigh(double preHigh) {
            this.preHigh = preHigh;
        }

        public void setPreLow(double preLow) {
            this.preLow = preLow;
        }
    }

    @Expose
    @SerializedName("glucose-limits")
    private GlucoseLimits glucose_limits;

    public GlucoseLimits getGlucose_limits() {
        return glucose_limits;
    }

    public void setGlucose_limits(GlucoseLimits glucose_limits) {
        this.glucose_limits = glucose_limits;
    }
}
