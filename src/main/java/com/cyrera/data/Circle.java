/*
 * Holds one circle's details as parsed from a server reply; it has only getters, so every value
 * stays as parsed.
 */
package com.cyrera.data;

import java.io.Serializable;

/** A social circle: its owner, its members' count, and joinFlag 1 when the user is a member. */
public class Circle implements Serializable {
    private String id;
    private String name;
    private String description;
    private String imgUrl;
    private String ownerId;
    private String ownerName;
    /**
     * userCount and joinFlag are ints, so they read 0 when the reply leaves them out.
     */
    private int userCount;
    private int joinFlag;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getJoinFlag() {
        return joinFlag;
    }
}
