/*
 * Response entity on ActionBase carrying glucose limits as preLow, preHigh, postHigh and postLow.
 * It has postLow where GlucoseLimitsPOJO has post1High, and its wrapper field is bound to a
 * hyphenated JSON key.
 */
package com.welletix.area_patient.area_mine;

import com.google.gson.annotations.SerializedName;
import com.welletix.model.ActionBase;

import java.io.Serializable;

/* 预设上限,下限返回的实体对象 */
public class GlucoseLimitsPOJOResult extends ActionBase {
    private static final long serialVersionUID = -7828087438392112589L;
    /**
     * Gson reads and writes this field under "glucose-limits", a key that cannot be a Java
     * identifier; MineAPI.uploadTarget nests its request body under the same key.
     */
    @SerializedName("glucose-limits")
    private GlucoseLimits glucose_limits;

    public GlucoseLimits getGlucose_limits() {
        return glucose_limits;
    }

    public void setGlucose_limits(GlucoseLimits glucose_limits) {
        this.glucose_limits = glucose_limits;
    }

    public static class GlucoseLimits implements Serializable {
        private static final long serialVersionUID = 4882554887409216861L;
        /**
         * Primitive doubles: a bound missing from the JSON reads back as 0.0, not null.
         */
        private double postHigh;

        private double preHigh;

        private double preLow;

        private double postLow;

        public void setPostHigh(double postHigh) {
            this.postHigh = postHigh;
        }

        public void setPreHigh(double preHigh) {
            this.preHigh = preHigh;
        }

        public void setPreLow(double preLow) {
            this.preLow = preLow;
        }

        public void setPostLow(double postLow) {
            this.postLow = postLow;
        }

        public double getPostHigh() {
            return postHigh;
        }

        public double getPreHigh() {
            return preHigh;
        }

        public double getPreLow() {
            return preLow;
        }

        public double getPostLow() {
            return postLow;
        }

    }
}
