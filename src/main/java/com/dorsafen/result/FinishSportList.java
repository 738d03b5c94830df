/*
 * Holds finished-sport results: an optional alert and a list of groups, one per query date, each
 * with its own list of sport entries. Data nests from the top down: FinishSportList holds
 * ListEntity groups keyed by queryDate, and each group holds SportListEntity rows. All members are
 * plain fields with getters and setters and no checks, so a null alert or null lists reach callers
 * unchanged.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.List;

public class FinishSportList extends BaseModel {

    private SportAlert alert;
    private List<ListEntity> list;

    public SportAlert getAlert() {
        return alert;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setAlert(SportAlert alert) {
        this.alert = alert;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * Alert carried with the result. The alert field is a primitive boolean and defaults to false,
     * while memo and title default to null.
     */
    public static class SportAlert {

        private boolean alert;
        private String memo;
        private String title;

        public String getMemo() {
            return memo;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The boolean getter uses the is-prefix, so JavaBeans-style tools see the property as
         * alert.
         */
        public boolean isAlert() {
            return alert;
        }

        public void setAlert(boolean alert) {
            this.alert = alert;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class ListEntity {

        /**
         * queryDate is a primitive long, so an unset value reads as 0.
         */
        private long queryDate;
        private List<SportListEntity> sportList;

        public long getQueryDate() {
            return queryDate;
        }

        public List<SportListEntity> getSportList() {
            return sportList;
        }

        public void setQueryDate(long queryDate) {
            this.queryDate = queryDate;
        }

        public void setSportList(List<SportListEntity> sportList) {
            this.sportList = sportList;
        }

        /**
         * Nested inside ListEntity, so code outside refers to it as
         * FinishSportList.ListEntity.SportListEntity.
         */
        public static class SportListEntity {

                private long id;
                private long sportId;
                private String sportsName;
                /**
                 * userStep and userValidStep are Integer and can be null when absent. By contrast,
                 * userSportSeconds and calorieBurn are primitives and default to 0 and 0.0.
                 */
                private Integer userStep;
                private String sportImgUrl;
                private double calorieBurn;
                private int userSportSeconds;
                private Integer userValidStep;

            public double getCalorieBurn() {
                return calorieBurn;
            }

            public long getId() {
                return id;
            }

            public long getSportId() {
                return sportId;
            }

            public String getSportImgUrl() {
                return sportImgUrl;
            }

            public String getSportsName() {
                return sportsName;
            }

            public int getUserSportSeconds() {
                return userSportSeconds;
            }

            /**
             * Returns the boxed Integer; unboxing it into an int throws NullPointerException when
             * the value is null.
             */
            public Integer getUserStep() {
                return userStep;
            }

            public Integer getUserValidStep() {
                return userValidStep;
            }

            public void setCalorieBurn(double calorieBurn) {
                this.calorieBurn = calorieBurn;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setSportId(long sportId) {
                this.sportId = sportId;
            }

            public void setSportImgUrl(String sportImgUrl) {
                this.sportImgUrl = sportImgUrl;
            }

            public void setSportsName(String sportsName) {
                this.sportsName = sportsName;
            }

            public void setUserSportSeconds(int userSportSeconds) {
                this.userSportSeconds = userSportSeconds;
            }

            public void setUserStep(Integer userStep) {
                this.userStep = userStep;
            }

            public void setUserValidStep(Integer userValidStep) {
                this.userValidStep = userValidStep;
            }
        }
    }
}
