/*
 * Response entity on ActionBase that wraps one GlucoseLimits with four glucose bounds: preLow,
 * preHigh, post1High and postHigh. MineAPI.uploadTarget takes a GlucoseLimits and copies preLow,
 * preHigh and postHigh into its request body. It adds post1High only when
 * DiabeteSugarStateUtil.isshow11() is true.
 */
package com.welletix.area_patient.area_mine;

import com.welletix.model.ActionBase;

import java.io.Serializable;

/* 预设上限,下限返回的实体对象 */
public class GlucoseLimitsPOJO extends ActionBase {
    private static final long serialVersionUID = -7828087438392112589L;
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
         * Unset bounds stay at the primitive default 0.0, so uploadTarget sends 0.0 for them
         * rather than leaving them out.
         */
        private double preLow;
        private double preHigh;
        private double post1High;
        private double postHigh;

        public double getPost1High() {
            return post1High;
        }



        public void setPostHigh(double postHigh) {
            this.postHigh = postHigh;
        }

        public void setPreHigh(double preHigh) {
            this.preHigh = preHigh;
        }

        public void setPreLow(double preLow) {
            this.preLow = preLow;
        }

        public void setPost1High(double post1High) {
            this.post1High = post1High;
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
    }
}
