/*
 * A response carrying a list of circle entries, each a Serializable with a numeric id, a display
 * name and an avatar string. The fixed serialVersionUID values keep serialized copies readable for
 * as long as the fields stay compatible.
 */
package com.welletix.model;

import java.io.Serializable;
import java.util.List;

/**
 * The social circles shown on the home page.
 */
public class CircleListAppIndexResult extends ActionBase {
    private static final long serialVersionUID = 1L;
    private List<CircleItemData> circleList;

    public List<CircleItemData> getCircleList() {
        return circleList;
    }

    public void setCircleList(List<CircleItemData> circleList) {
        this.circleList = circleList;
    }

    /**
     * A circle: its name and picture.
     */
    public static class CircleItemData implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * A long, so ids beyond the int range fit; it reads 0 until set.
         */
        private long id;
        private String showname;
        private String avatar;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getShowname() {
            return showname;
        }

        public void setShowname(String showname) {
            this.showname = showname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
