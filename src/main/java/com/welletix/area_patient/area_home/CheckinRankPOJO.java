/*
 * The ranking sits one level down: checkinRankMap wraps the data list, and each Data entry holds
 * its values with getters only. No field has an initializer, so a getter returns null, or 0 for
 * number, for a value never set.
 */
package com.welletix.area_patient.area_home;

import com.welletix.model.ActionBase;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of api/sysconf/1.0/sysconf_checkinRank: the sign-in coin ranking, best first (avatar url,
 * name and coins of each user).
 */
public class CheckinRankPOJO extends ActionBase {
    private static final long serialVersionUID = 1L;

    private CheckinRankMap checkinRankMap;

    public CheckinRankMap getCheckinRankMap() {
        return checkinRankMap;
    }

    public static class CheckinRankMap implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<Data> data;

        public List<Data> getData() {
            return data;
        }
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;
        private String name;
        private int number;

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public int getNumber() {
            return number;
        }
    }
}
