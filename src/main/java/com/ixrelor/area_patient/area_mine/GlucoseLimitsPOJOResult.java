/*
 * Has the same shape as GlucoseLimitsPOJO, but its limits field is bound by Gson to the JSON key
 * glucose-limits, which is the key MineAPI.uploadTarget writes. Its nested class is a separate
 * type from GlucoseLimitsPOJO.GlucoseLimits, so values move between the two field by field, not by
 * assignment.
 */
package com.ixrelor.area_patient.area_mine;

import com.google.gson.annotations.SerializedName;
import com.ixrelor.base.BasePOJO;

import java.io.Serializable;

public class GlucoseLimitsPOJOResult extends BasePOJO {


    private static final long serialVersionUID = -7828087438392112589L;

    /**
     * Gson reads and writes this key, so the Java field name plays no part in the JSON.
     */
    @SerializedName("glucose-limits")
    private GlucoseLimits glucose_limits;

    public GlucoseLimits getGlucose_limits() {
        return glucose_limits;
    }

    public void setGlucose_limits(GlucoseLimits glucose_limits) {
        this.glucose_limits = glucose_limits;
    }

    public static class GlucoseLimits implements Serializable{

        private static final long serialVersionUID = 4882554887409216861L;

        /**
         * These are primitive doubles, so a bound missing from the JSON stays 0.0 rather than
         * null.
         */
        private double preLow;

        private double postLow;

        private double preHigh;

        private double postHigh;

        public double getPreLow() {
            return preLow;
        }

        public void setPreLow(double preLow) {
            this.preLow = preLow;
        }

        public double getPostLow() {
            return postLow;
        }

        public void setPostLow(double postLow) {
            this.postLow = postLow;
        }

        public double getPreHigh() {
            return preHigh;
        }

        public void setPreHigh(double preHigh) {
            this.preHigh = preHigh;
        }

        public double getPostHigh() {
            return postHigh;
        }

        public void setPostHigh(double postHigh) {
            this.postHigh = postHigh;
        }
    }
}
