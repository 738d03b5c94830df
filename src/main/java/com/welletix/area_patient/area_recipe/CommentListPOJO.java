/*
 * Serializable model of a comment list. It holds a list of messComment items, each with author,
 * text, a createdtime in seconds, ids of the commented object and of reply targets, and its own
 * list of messReply items. messReply has the same fields plus byreplycidunickname but no nested
 * list, so replies go only one level deep. Every member is a plain field with a getter and setter,
 * read by CommentListAdapter.
 */
package com.welletix.area_patient.area_recipe;

import com.welletix.model.ActionBase;

import java.io.Serializable;
import java.util.List;

public class CommentListPOJO extends ActionBase {
    /**
     * A fixed serialVersionUID keeps the stream id stable. Without it, Java computes one from the
     * class shape, and that value changes whenever members change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Top-level comments. The list is null until set, and CommentListAdapter treats null as an
     * empty list.
     */
    private List<messComment> messCommentList;

    /**
     * Returns the stored list itself, so changes made by the caller show up here.
     */
    public List<messComment> getMessCommentList() {
        return messCommentList;
    }

    public void setMessCommentList(List<messComment> messCommentList) {
        this.messCommentList = messCommentList;
    }

    /**
     * One top-level comment. It is Serializable so the whole tree, including its messReply list,
     * can be serialized together.
     */
    public static final class messComment implements Serializable {
        private static final long serialVersionUID = 1L;
        private String unickname;
        /**
         * Seconds since the epoch as an int; CommentListAdapter turns it into milliseconds with a
         * long multiply.
         */
        private int createdtime;
        /**
         * Like the other int fields, this is 0 until set and, unlike the String fields, can never
         * be null.
         */
        private int byreplycid;
        private String objecttype;
        private String byunickname2;
        private int byuid2;
        private int ctype;
        private String avatar;
        private int uid;
        /**
         * Copied into both activities' commentid when this comment is tapped in
         * CommentListAdapter.
         */
        private int id;
        private String content;
        private int byreplycid2;
        private int objectid;
        /**
         * Holds messReply items; CommentListAdapter hands this list to the nested reply adapter of
         * the row.
         */
        private List<messReply> messCommentList;

        public String getAvatar() {
            return avatar;
        }

        public int getByreplycid() {
            return byreplycid;
        }

        public int getByreplycid2() {
            return byreplycid2;
        }

        public int getByuid2() {
            return byuid2;
        }

        public String getByunickname2() {
            return byunickname2;
        }

        public String getContent() {
            return content;
        }

        public int getCreatedtime() {
            return createdtime;
        }

        public int getCtype() {
            return ctype;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns the stored reply list itself, not a copy.
         */
        public List<messReply> getMessCommentList() {
            return messCommentList;
        }

        public int getObjectid() {
            return objectid;
        }

        public String getObjecttype() {
            return objecttype;
        }

        public int getUid() {
            return uid;
        }

        public String getUnickname() {
            return unickname;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setByreplycid(int byreplycid) {
            this.byreplycid = byreplycid;
        }

        public void setByreplycid2(int byreplycid2) {
            this.byreplycid2 = byreplycid2;
        }

        public void setByuid2(int byuid2) {
            this.byuid2 = byuid2;
        }

        public void setByunickname2(String byunickname2) {
            this.byunickname2 = byunickname2;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreatedtime(int createdtime) {
            this.createdtime = createdtime;
        }

        public void setCtype(int ctype) {
            this.ctype = ctype;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMessCommentList(List<messReply> messCommentList) {
            this.messCommentList = messCommentList;
        }

        public void setObjectid(int objectid) {
            this.objectid = objectid;
        }

        public void setObjecttype(String objecttype) {
            this.objecttype = objecttype;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUnickname(String unickname) {
            this.unickname = unickname;
        }

        /**
         * One reply. It has the same fields as messComment plus byreplycidunickname, and no list
         * of its own, so replies cannot nest further.
         */
        public static final class messReply implements Serializable {
            private static final long serialVersionUID = 1L;

            private String unickname;
            private int createdtime;
            /**
             * Copied into the activities' commentid when this reply is tapped.
             */
            private int byreplycid;
            private String objecttype;
            /**
             * Fallback target name, which the reply adapter shows when byunickname2 is null.
             */
            private String byreplycidunickname;
            /**
             * First choice for the target name shown after 回复 in a reply row.
             */
            private String byunickname2;
            private int byuid2;
            private int ctype;
            private String avatar;
            private int uid;
            /**
             * Copied into the activities' commentid2 when this reply is tapped.
             */
            private int id;
            private String content;
            private int byreplycid2;
            private int objectid;

            public String getAvatar() {
                return avatar;
            }

            public int getByreplycid() {
                return byreplycid;
            }

            public int getByreplycid2() {
                return byreplycid2;
            }

            public String getByreplycidunickname() {
                return byreplycidunickname;
            }

            public int getByuid2() {
                return byuid2;
            }

            public String getByunickname2() {
                return byunickname2;
            }

            public String getContent() {
                return content;
            }

            public int getCreatedtime() {
                return createdtime;
            }

            public int getCtype() {
                return ctype;
            }

            public int getId() {
                return id;
            }

            public int getObjectid() {
                return objectid;
            }

            public String getObjecttype() {
                return objecttype;
            }

            public int getUid() {
                return uid;
            }

            public String getUnickname() {
                return unickname;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setByreplycid(int byreplycid) {
                this.byreplycid = byreplycid;
            }

            public void setByreplycid2(int byreplycid2) {
                this.byreplycid2 = byreplycid2;
            }

            public void setByreplycidunickname(String byreplycidunickname) {
                this.byreplycidunickname = byreplycidunickname;
            }

            public void setByuid2(int byuid2) {
                this.byuid2 = byuid2;
            }

            public void setByunickname2(String byunickname2) {
                this.byunickname2 = byunickname2;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCreatedtime(int createdtime) {
                this.createdtime = createdtime;
            }

            public void setCtype(int ctype) {
                this.ctype = ctype;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setObjectid(int objectid) {
                this.objectid = objectid;
            }

            public void setObjecttype(String objecttype) {
                this.objecttype = objecttype;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public void setUnickname(String unickname) {
                this.unickname = unickname;
            }
        }
    }

}
