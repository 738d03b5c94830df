/*
 * Wrapper, extending BasePOJO, that carries one set of glucose limits: low and high bounds for pre
 * and post readings, held as doubles. MineAPI.uploadTarget sends the nested GlucoseLimits object
 * under the key glucose-limits.
 */
package com.ixrelor.area_patient.area_mine;

import com.ixrelor.base.BasePOJO;

import java.io.Serializable;

public class GlucoseLimitsPOJO extends BasePOJO {


    private static final long serialVersionUID = -7828087438392112589L;

    /**
     * This field has no SerializedName annotation, so Gson would map it to the key glucose_limits;
     * GlucoseLimitsPOJOResult reads glucose-limits instead.
     */
    private GlucoseLimits glucose_limits;

    public GlucoseLimits getGlucose_limits() {
        return glucose_limits;
    }

    public void setGlucose_limits(GlucoseLimits glucose_limits) {
        this.glucose_limits = glucose_limits;
    }

    /**
     * Serializable so it can be serialized along with the enclosing object; any bound left unset
     * stays 0.0.
     */
    public static class GlucoseLimits implements Serializable{

        private static final long serialVersionUID = 4882554887409216861L;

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
