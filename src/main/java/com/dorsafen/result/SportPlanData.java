/*
 * Holds a weekly sport plan: one SportsTasksEntity with seven lists, one per weekday, each holding
 * that day's tasks. The seven element types are separate nested classes with the same five fields:
 * status, two image strings, a SportTypeEntity and the user's seconds. Because the types differ, a
 * list built for one day cannot go to another day's setter, and code that walks the whole week
 * must handle each type on its own. No list is created here, so each day stays null until set.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.List;

public class SportPlanData extends BaseModel {
    /**
     * The one task container; null until setSportsTasks is called, so a reader must check it
     * before reaching any day list.
     */
    private SportsTasksEntity sportsTasks;

    /**
     * Returns the stored container itself, so changing its day lists changes this plan.
     */
    public SportsTasksEntity getSportsTasks() {
        return sportsTasks;
    }

    public void setSportsTasks(SportsTasksEntity sportsTasks) {
        this.sportsTasks = sportsTasks;
    }

    /**
     * Groups the seven day lists. No list is derived from another, and the class holds no date, so
     * which calendar week a plan covers is not recorded here.
     */
    public static class SportsTasksEntity {
        /**
         * The fields are declared alphabetically, not in weekday order. Code that needs Monday
         * first must call the getters in that order itself.
         */
        private List<FRIDAYEntity> FRIDAY;
        private List<MONDAYEntity> MONDAY;
        private List<SATURDAYEntity> SATURDAY;
        private List<SUNDAYEntity> SUNDAY;
        private List<THURSDAYEntity> THURSDAY;
        private List<TUESDAYEntity> TUESDAY;
        private List<WEDNESDAYEntity> WEDNESDAY;

        /**
         * Returns the stored list itself; adding or removing tasks through it changes the plan
         * directly.
         */
        public List<FRIDAYEntity> getFRIDAY() {
            return FRIDAY;
        }

        /**
         * Stores the given list by reference with no copy or null check; passing null leaves
         * Friday without a list.
         */
        public void setFRIDAY(List<FRIDAYEntity> FRIDAY) {
            this.FRIDAY = FRIDAY;
        }

        public List<MONDAYEntity> getMONDAY() {
            return MONDAY;
        }

        public void setMONDAY(List<MONDAYEntity> MONDAY) {
            this.MONDAY = MONDAY;
        }

        public List<SATURDAYEntity> getSATURDAY() {
            return SATURDAY;
        }

        public void setSATURDAY(List<SATURDAYEntity> SATURDAY) {
            this.SATURDAY = SATURDAY;
        }

        public List<SUNDAYEntity> getSUNDAY() {
            return SUNDAY;
        }

        public void setSUNDAY(List<SUNDAYEntity> SUNDAY) {
            this.SUNDAY = SUNDAY;
        }

        public List<THURSDAYEntity> getTHURSDAY() {
            return THURSDAY;
        }

        public void setTHURSDAY(List<THURSDAYEntity> THURSDAY) {
            this.THURSDAY = THURSDAY;
        }

        public List<TUESDAYEntity> getTUESDAY() {
            return TUESDAY;
        }

        public void setTUESDAY(List<TUESDAYEntity> TUESDAY) {
            this.TUESDAY = TUESDAY;
        }

        public List<WEDNESDAYEntity> getWEDNESDAY() {
            return WEDNESDAY;
        }

        public void setWEDNESDAY(List<WEDNESDAYEntity> WEDNESDAY) {
            this.WEDNESDAY = WEDNESDAY;
        }

        /**
         * Friday task. Here the fields come before the accessors, while the other six day classes
         * declare them after; Java ignores member order, so all seven behave alike.
         */
        public static class FRIDAYEntity {
            private String imgBackground;
            private String imgUrl;
            /**
             * Stored as given; this class does not look inside the SportTypeEntity.
             */
            private SportTypeEntity sportType;

            /**
             * 0：运动计划中无此运动，做错了
             1：完成
             2：未完成
             3：跳过
             4：准备中
             */
            private int status;
            /**
             * An int, so an unset value reads 0, the same as a session of zero seconds.
             */
            private int userSportSeconds;

            /**
             * Returns the raw code. Nothing limits it to the five listed values, so any other int
             * passes straight through.
             */
            public int getStatus() {
                return status;
            }

            /**
             * Stores any int. For example, setStatus(7) keeps 7 with no error, and a switch over
             * the five listed codes will match none of its cases.
             */
            public void setStatus(int status) {
                this.status = status;
            }

            public String getImgBackground() {
                return imgBackground;
            }

            public void setImgBackground(String imgBackground) {
                this.imgBackground = imgBackground;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public SportTypeEntity getSportType() {
                return sportType;
            }

            public void setSportType(SportTypeEntity sportType) {
                this.sportType = sportType;
            }

            public int getUserSportSeconds() {
                return userSportSeconds;
            }

            public void setUserSportSeconds(int userSportSeconds) {
                this.userSportSeconds = userSportSeconds;
            }
        }

        /**
         * Monday task with the same fields and status codes as the Friday class but a distinct
         * type, so a FRIDAYEntity cannot be placed in the Monday list.
         */
        public static class MONDAYEntity {
            /**
             * 0：运动计划中无此运动，做错了
             1：完成
             2：未完成
             3：跳过
             4：准备中
             */
            private int status;

            public int getStatus() {
                // Same raw code as the other days; an unset task reads 0, which is also one of the
                // listed codes, so "never set" and "code 0" look the same.
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getImgBackground() {
                return imgBackground;
            }

            public void setImgBackground(String imgBackground) {
                this.imgBackground = imgBackground;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public SportTypeEntity getSportType() {
                return sportType;
            }

            public void setSportType(SportTypeEntity sportType) {
                this.sportType = sportType;
            }

            public int getUserSportSeconds() {
                return userSportSeconds;
            }

            public void setUserSportSeconds(int userSportSeconds) {
                this.userSportSeconds = userSportSeconds;
            }

            /**
             * Declared after the accessors; the position has no effect on behaviour or defaults.
             */
            private String imgBackground;
            private String imgUrl;

            private SportTypeEntity sportType;
            private int userSportSeconds;

        }

        /**
         * Saturday task that mirrors the other day classes field for field. A change to one day's
         * shape must be repeated in all seven to keep them interchangeable for readers.
         */
        public static class SATURDAYEntity {
            /**
             * 0：运动计划中无此运动，做错了
             1：完成
             2：未完成
             3：跳过
             4：准备中
             */
            private
            int status;

            public int getStatus() {
                // Returns the stored int unchanged, with no mapping to text.
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getImgBackground() {
                return imgBackground;
            }

            public void setImgBackground(String imgBackground) {
                this.imgBackground = imgBackground;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public SportTypeEntity getSportType() {
                return sportType;
            }

            public void setSportType(SportTypeEntity sportType) {
                this.sportType = sportType;
            }

            public int getUserSportSeconds() {
                return userSportSeconds;
            }

            public void setUserSportSeconds(int userSportSeconds) {
                this.userSportSeconds = userSportSeconds;
            }

            private String imgBackground;
            private String imgUrl;
            private SportTypeEntity sportType;
            private int userSportSeconds;


        }

        /**
         * Sunday task; an independent copy of the same shape with its own status field.
         */
        public static class SUNDAYEntity {
            /**
             * 0：运动计划中无此运动，做错了
             1：完成
             2：未完成
             3：跳过
             4：准备中
             */
            private int status;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * Both image strings are returned as stored; no default is filled in when they are
             * null.
             */
            public String getImgBackground() {
                return imgBackground;
            }

            public void setImgBackground(String imgBackground) {
                this.imgBackground = imgBackground;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public SportTypeEntity getSportType() {
                return sportType;
            }

            public void setSportType(SportTypeEntity sportType) {
                this.sportType = sportType;
            }

            public int getUserSportSeconds() {
                return userSportSeconds;
            }

            public void setUserSportSeconds(int userSportSeconds) {
                this.userSportSeconds = userSportSeconds;
            }

            private String imgBackground;
            private String imgUrl;
            private SportTypeEntity sportType;
            private int userSportSeconds;

        }

        /**
         * Thursday task; same layout and codes as the other days, kept in a separate type.
         */
        public static class THURSDAYEntity {
            /**
             * 0：运动计划中无此运动，做错了
             1：完成
             2：未完成
             3：跳过
             4：准备中
             */
            private int status;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getImgBackground() {
                return imgBackground;
            }

            public void setImgBackground(String imgBackground) {
                this.imgBackground = imgBackground;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public SportTypeEntity getSportType() {
                return sportType;
            }

            public void setSportType(SportTypeEntity sportType) {
                this.sportType = sportType;
            }

            /**
             * Returns the seconds as an int. Values beyond Integer.MAX_VALUE cannot be held here.
             */
            public int getUserSportSeconds() {
                return userSportSeconds;
            }

            public void setUserSportSeconds(int userSportSeconds) {
                this.userSportSeconds = userSportSeconds;
            }

            private String imgBackground;
            private String imgUrl;
            private SportTypeEntity sportType;
            private int userSportSeconds;

        }

        /**
         * Tuesday task; same five fields as the other days, and no field is shared between day
         * classes.
         */
        public static class TUESDAYEntity {
            /**
             * 0：运动计划中无此运动，做错了
             1：完成
             2：未完成
             3：跳过
             4：准备中
             */
            private int status;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getImgBackground() {
                return imgBackground;
            }

            public void setImgBackground(String imgBackground) {
                this.imgBackground = imgBackground;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public SportTypeEntity getSportType() {
                return sportType;
            }

            public void setSportType(SportTypeEntity sportType) {
                this.sportType = sportType;
            }

            public int getUserSportSeconds() {
                return userSportSeconds;
            }

            public void setUserSportSeconds(int userSportSeconds) {
                this.userSportSeconds = userSportSeconds;
            }

            private String imgBackground;
            private String imgUrl;
            private SportTypeEntity sportType;
            private int userSportSeconds;

        }

        /**
         * Wednesday task; completes the seven per-day types that the container keeps in separate
         * lists.
         */
        public static class WEDNESDAYEntity {
            /**
             * 0：运动计划中无此运动，做错了
             1：完成
             2：未完成
             3：跳过
             4：准备中
             */
            private int status;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getImgBackground() {
                return imgBackground;
            }

            public void setImgBackground(String imgBackground) {
                this.imgBackground = imgBackground;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public SportTypeEntity getSportType() {
                return sportType;
            }

            public void setSportType(SportTypeEntity sportType) {
                this.sportType = sportType;
            }

            public int getUserSportSeconds() {
                return userSportSeconds;
            }

            /**
             * Stores any int, including negatives; no range is enforced.
             */
            public void setUserSportSeconds(int userSportSeconds) {
                this.userSportSeconds = userSportSeconds;
            }

            private String imgBackground;
            private String imgUrl;
            private SportTypeEntity sportType;
            private int userSportSeconds;

        }
    }
}
