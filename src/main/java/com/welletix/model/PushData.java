/*
 * Holds one push message as a three-level tree: PushData carries an id and an Info, Info carries
 * the message text, type, ids and target fields plus an InfoData, and InfoData carries two numeric
 * ids. All three levels are plain beans with no logic, so a field that is never set stays null for
 * strings and objects, or 0 for int and long. Each level is Serializable with its own fixed
 * serialVersionUID, so the whole tree is written and read back as one object.
 */
package com.welletix.model;

import java.io.Serializable;

/**
 * A push message as the push service delivers it.
 */
public class PushData implements Serializable {
    /**
     * Keep this at 1. Changing it makes instances serialized with the old value fail to read back.
     */
    private static final long serialVersionUID = 1L;
    private String _id;
    /**
     * getData here returns the Info level, while Info.getData returns the InfoData level. Either
     * can be null when absent, so callers check each step.
     */
    private Info data;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Info getData() {
        return data;
    }

    public void setData(Info data) {
        this.data = data;
    }

    /**
     * The message of a push.
     */
    public static class Info implements Serializable {
        private static final long serialVersionUID = 1L;
        private String content;
        private String msgType;
        private String objectId;
        private String pushId;
        private String targetPage;
        /**
         * An int, so an unset target type reads as 0.
         */
        private int targetType;
        private InfoData data;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getPushId() {
            return pushId;
        }

        public void setPushId(String pushId) {
            this.pushId = pushId;
        }

        public String getTargetPage() {
            return targetPage;
        }

        public void setTargetPage(String targetPage) {
            this.targetPage = targetPage;
        }

        public int getTargetType() {
            return targetType;
        }

        public void setTargetType(int targetType) {
            this.targetType = targetType;
        }

        public InfoData getData() {
            return data;
        }

        public void setData(InfoData data) {
            this.data = data;
        }

        /**
         * What the message refers to: a report and its consultation.
         */
        public static class InfoData implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * Both ids are long primitives that start at 0, so a missing id cannot be told apart
             * from an id of 0.
             */
            private long rptId;
            private long conId;

            public long getRptId() {
                return rptId;
            }

            public void setRptId(long rptId) {
                this.rptId = rptId;
            }

            public long getConId() {
                return conId;
            }

            public void setConId(long conId) {
                this.conId = conId;
            }
        }
    }
}
