/*
 * Holds one parsed response as plain serializable objects: an int code, a message string and a
 * list of ResBean entries. Each ResBean carries its own string fields, an int attention count, a
 * list of attachment strings and a list of PostsBean entries. ResBean and PostsBean are static
 * nested classes, so each can be built and filled on its own without an enclosing instance. No
 * method checks or copies anything: setters store what they are given and getters hand back those
 * same objects, so a caller that alters a returned list alters the stored one.
 */
package com.welletix.app_model_library;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also walks res and every nested list, so it succeeds only if
 * the list implementations passed to the setters are serializable too. No serialVersionUID is
 * declared in any of the three classes, so the JVM derives one from each class's shape, and adding
 * or removing a field stops older serialized data from being read back.
 */
public class SocialIndexData implements Serializable {

    /**
     * Stays 0 until setCode is called, so a zero here cannot be told apart from a value that was
     * never set.
     */
    private int code;
    private String message;
    /**
     * Null until setRes runs; getRes then returns that null rather than an empty list, so callers
     * must check before iterating.
     */
    private List<ResBean> res;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ResBean> getRes() {
        return res;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRes(List<ResBean> res) {
        this.res = res;
    }

    public static class ResBean implements Serializable {

        private String author;
        private String avatar;
        private String subject;
        private String tid;
        private String fid;
        private String authorid;
        private String fname;
        private String role;
        /**
         * Primitive, so an instance that never had setAttention called reports 0.
         */
        private int attention;
        private List<String> attachments;
        private List<PostsBean> posts;

        public String getAuthor() {
            return author;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSubject() {
            return subject;
        }

        public String getTid() {
            return tid;
        }

        public String getFid() {
            return fid;
        }

        public String getAuthorid() {
            return authorid;
        }

        public String getFname() {
            return fname;
        }

        public String getRole() {
            return role;
        }

        public int getAttention() {
            return attention;
        }

        public List<String> getAttachments() {
            return attachments;
        }

        public List<PostsBean> getPosts() {
            return posts;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setAuthorid(String authorid) {
            this.authorid = authorid;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setAttention(int attention) {
            this.attention = attention;
        }

        public void setAttachments(List<String> attachments) {
            this.attachments = attachments;
        }

        public void setPosts(List<PostsBean> posts) {
            this.posts = posts;
        }

        /**
         * Carries its own tid, fid, author and avatar fields. Nothing in these classes ties them
         * to the values in the enclosing ResBean, so any matching is left to the code that fills
         * them.
         */
        public static class PostsBean implements Serializable {

            private String pid;
            private String tid;
            private String fid;
            private String message;
            private String authorid;
            private String author;
            private String avatar;
            private List<String> attachments;

            public String getPid() {
                return pid;
            }

            public String getTid() {
                return tid;
            }

            public String getFid() {
                return fid;
            }

            public String getMessage() {
                return message;
            }

            public String getAuthorid() {
                return authorid;
            }

            public String getAuthor() {
                return author;
            }

            public String getAvatar() {
                return avatar;
            }

            public List<String> getAttachments() {
                return attachments;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setTid(String tid) {
                this.tid = tid;
            }

            public void setFid(String fid) {
                this.fid = fid;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public void setAuthorid(String authorid) {
                this.authorid = authorid;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setAttachments(List<String> attachments) {
                this.attachments = attachments;
            }
        }
    }
}
