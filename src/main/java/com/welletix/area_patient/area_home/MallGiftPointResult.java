/*
 * Holds a list of mall gift entries in an ActionBase response. Each entry is a plain bean whose
 * fields are filled through setters and read through getters. Nothing is validated or derived
 * anywhere in the file.
 */
package com.welletix.area_patient.area_home;

import com.welletix.model.ActionBase;

import java.io.Serializable;
import java.util.List;

public class MallGiftPointResult extends ActionBase {
    /**
     * Stays null until setData is called, so readers must check before iterating. The list is
     * stored and returned as given, not copied.
     */
    private List<MallGiftPointData> data;

    public List<MallGiftPointData> getData() {
        return data;
    }

    public void setData(List<MallGiftPointData> data) {
        this.data = data;
    }

    /**
     * Implements Serializable so an entry can go into a Bundle or Intent extra. It declares no
     * serialVersionUID, so the runtime computes one from the class shape, and any field change
     * makes older serialized forms unreadable.
     */
    public static class MallGiftPointData implements Serializable {
        private long id;
        private String intro;
        private List<String> labels;
        private String mainImg;
        private String name;
        private long origPrice;
        private long realPrice;

        public long getId() {
            return id;
        }

        public String getIntro() {
            return intro;
        }

        public List<String> getLabels() {
            return labels;
        }

        public String getMainImg() {
            return mainImg;
        }

        public String getName() {
            return name;
        }

        public long getOrigPrice() {
            return origPrice;
        }

        public long getRealPrice() {
            return realPrice;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }

        public void setMainImg(String mainImg) {
            this.mainImg = mainImg;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrigPrice(long origPrice) {
            this.origPrice = origPrice;
        }

        public void setRealPrice(long realPrice) {
            this.realPrice = realPrice;
        }
    }
}
