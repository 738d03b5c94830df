/*
 * Holds the three home page cards, each as its own nested bean held in a nullable field.
 * CookbookEntity and CourseEntity have the same six string fields: title, subtitle, two image
 * paths and a link type with its url. TaskEntity swaps the title and subtitle for one image path
 * and a list of tip strings. No logic runs here; getters return exactly what the setters stored.
 */
package com.welletix.model;

import java.io.Serializable;
import java.util.List;

/**
 * The home page's cards: the week's cookbook, the user's course and the open tasks.
 */
public class TaskAndRecommendData extends BaseModel {
    private static final long serialVersionUID = 1L;
    private CookbookEntity cookbook;
    private CourseEntity course;
    /**
     * Any of the three cards may be null when it was never set, so a caller that shows them must
     * check each one.
     */
    private TaskEntity task;

    public CookbookEntity getCookbook() {
        return cookbook;
    }

    public void setCookbook(CookbookEntity cookbook) {
        this.cookbook = cookbook;
    }

    public CourseEntity getCourse() {
        return course;
    }

    public void setCourse(CourseEntity course) {
        this.course = course;
    }

    public TaskEntity getTask() {
        return task;
    }

    public void setTask(TaskEntity task) {
        this.task = task;
    }

    /**
     * The cookbook card.
     */
    public static class CookbookEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        private String title;
        private String subTitle;
        /**
         * Two paths, a large one and a little one, are kept side by side; nothing here chooses
         * between them.
         */
        private String largeImgPath;
        private String littleImgPath;
        /**
         * linkType and linkUrl are stored independently, so a change to one does not update the
         * other.
         */
        private String linkType;
        private String linkUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getLargeImgPath() {
            return largeImgPath;
        }

        public void setLargeImgPath(String largeImgPath) {
            this.largeImgPath = largeImgPath;
        }

        public String getLittleImgPath() {
            return littleImgPath;
        }

        public void setLittleImgPath(String littleImgPath) {
            this.littleImgPath = littleImgPath;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    /**
     * The course card.
     */
    public static class CourseEntity implements Serializable {
        /**
         * Same fields as CookbookEntity but a separate class. A field added to one card is not
         * added to the other.
         */
        private static final long serialVersionUID = 1L;
        private String title;
        private String subTitle;
        private String largeImgPath;
        private String littleImgPath;
        private String linkType;
        private String linkUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getLargeImgPath() {
            return largeImgPath;
        }

        public void setLargeImgPath(String largeImgPath) {
            this.largeImgPath = largeImgPath;
        }

        public String getLittleImgPath() {
            return littleImgPath;
        }

        public void setLittleImgPath(String littleImgPath) {
            this.littleImgPath = littleImgPath;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    /**
     * The tasks card: the tips that scroll by.
     */
    public static class TaskEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        private String imgPath;
        /**
         * May be null or empty. The count of tips shown follows the list's size.
         */
        private List<String> tasks;
        private String linkType;
        private String linkUrl;

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        /**
         * Returns the stored list itself, not a copy, so a caller's edits show up in this object.
         */
        public List<String> getTasks() {
            return tasks;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list are
         * seen here too.
         */
        public void setTasks(List<String> tasks) {
            this.tasks = tasks;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }
}
