/*
 * Holds today's tasks parsed from JSON: the outer object wraps a list of SportsTasksEntity, each
 * with the sport's name and image, its status, time, calories, steps and sport type.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

/**
 * Today's sport tasks (api/sport/1.0/md_sports_task); status 0 is a task done (shown 已完成), userSportSeconds its
 * minutes.
 */
public class SportTask implements Serializable {
    private List<SportsTasksEntity> sportsTasks;

    public List<SportsTasksEntity> getSportsTasks() {
        return sportsTasks;
    }

    public static class SportsTasksEntity implements Serializable {
        private String sportsName;
        private String sportImgUrl;
        /**
         * An int defaults to 0, so a task whose status key is missing reads as done.
         */
        private int status;
        private int userSportSeconds;
        private int calories;
        private double calorieBurn;
        /**
         * Steps are boxed, so they read null when a task has no step count, unlike calories, which
         * read 0.
         */
        private Integer userStep;
        private Integer userValidStep;
        private SportTypeEntity sportType;

        public String getSportsName() {
            return sportsName;
        }

        public String getSportImgUrl() {
            return sportImgUrl;
        }

        public int getStatus() {
            return status;
        }

        public int getUserSportSeconds() {
            return userSportSeconds;
        }

        public int getCalories() {
            return calories;
        }

        public double getCalorieBurn() {
            return calorieBurn;
        }

        public Integer getUserStep() {
            return userStep;
        }

        public Integer getUserValidStep() {
            return userValidStep;
        }

        public SportTypeEntity getSportType() {
            return sportType;
        }

        /**
         * Adds nothing to com.dorsafen.result.SportTypeEntity but shadows its name, so inside this
         * class SportTypeEntity means this nested type.
         */
        public static class SportTypeEntity extends com.dorsafen.result.SportTypeEntity {
        }
    }
}
