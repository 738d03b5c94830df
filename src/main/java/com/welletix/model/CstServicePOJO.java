/*
 * A response with a welcome text and a list of agents. Each agent is a nested Serializable with a
 * string uid, a name and an avatar, so the whole answer can travel in an Intent or Bundle.
 */
package com.welletix.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer listing the customer-service agents that are on line, with the welcome text.
 */
public class CstServicePOJO extends ActionBase {
    private static final long serialVersionUID = 1L;
    private String welcome;
    /**
     * Null rather than empty when the response has no list, so check it before iterating.
     */
    private List<CstService> cstServices;

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public List<CstService> getCstServices() {
        return cstServices;
    }

    public void setCstServices(List<CstService> cstServices) {
        this.cstServices = cstServices;
    }

    /**
     * An agent of the customer service.
     */
    public static class CstService implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The uid is a string here, unlike the numeric ids in the other models, so compare it with
         * equals.
         */
        private String uid;
        private String name;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
