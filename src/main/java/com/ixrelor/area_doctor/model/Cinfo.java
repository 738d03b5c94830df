/*
 * Holds one contact's data (cid, uid, name, avatar, initial, status, tags, sex, birthday) as a
 * Serializable object, built either empty or from the current row of a database Cursor. Tags are
 * kept as an int array. setTags parses the comma-separated text form that the cursor's tags column
 * holds, and getTagsString builds that text form back from the array.
 */
package com.ixrelor.area_doctor.model;

import android.database.Cursor;

import java.io.Serializable;

public class Cinfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int cid;

    private String uid;

    private String avatar;

    private String init;

    private String name;

    private int status;
    /**
     * 标签
     */
    private int[] tagIds;
    /**
     * 性别
     */
    private int sex;
    /**
     * 生日
     */
    private long bday;

    /**
     * The cursor must sit on a row with columns cid, init, avatar, name, status, tags, sex and
     * bday; uid is not read, so it stays null until setUid is called.
     */
    public Cinfo(Cursor cursor) {
        super();
        cid = cursor.getInt(cursor.getColumnIndex("cid"));
        init = cursor.getString(cursor.getColumnIndex("init"));
        avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        status = cursor.getInt(cursor.getColumnIndex("status"));
        setTags(cursor.getString(cursor.getColumnIndex("tags")));
        sex = cursor.getInt(cursor.getColumnIndex("sex"));
        bday = cursor.getLong(cursor.getColumnIndex("bday"));
    }

    public Cinfo() {
    }

    public int getCid() {
        return cid;
    }

    /**
     * @param uid the uid to set
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * @param cid the cid to set
     */
    public void setCid(int cid) {
        this.cid = cid;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it change this object's tags.
     */
    public int[] getTags() {
        return tagIds;
    }

    public void setTagIds(int[] tags) {
        this.tagIds = tags;
    }

    /**
     * With init null, the first character of name is used, e.g. name "Wang" gives "W"; name must
     * then be non-null and non-empty.
     */
    public String getInit() {
        if (this.init == null) {
            return "" + this.name.charAt(0);
        }
        return init;
    }

    /**
     * @param init the init to set
     */
    public void setInit(String init) {
        this.init = init;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * @param avatar the avatar to set
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Appends each id with a trailing comma and then strips the last one, e.g. {3, 7} becomes
     * "3,", then "3,7,", then "3,7". A null or empty array returns null.
     */
    public String getTagsString() {
        String strTags = null;
        if (tagIds != null && tagIds.length > 0) {
            for (int tagId : tagIds) {
                strTags = (strTags == null ? "" : strTags) + tagId + ",";
            }
            if (strTags.endsWith(",")) {
                strTags = strTags.substring(0, strTags.length() - 1);
            }
        }
        return strTags;
    }

    /**
     * Splits on commas and stores an empty piece as 0, e.g. "3,,7" gives {3, 0, 7}. String.split
     * drops trailing empty pieces, so "3,7," gives {3, 7}. A null argument sets tagIds to null,
     * and a non-numeric piece makes Integer.valueOf throw NumberFormatException.
     */
    public void setTags(String strTags) {
        int[] tagIds = null;
        if (strTags != null) {
            String[] tags = strTags.split(",");
            if (tags != null) {
                tagIds = new int[tags.length];
                // Starts at -1 and is incremented before use, so the first tag lands at index 0.
                int i = -1;
                for (String tag : tags) {
                    i++;
                    if (tag.isEmpty()) {
                        tag = "0";
                    }
                    tagIds[i] = Integer.valueOf(tag);
                }
            }
        }
        this.tagIds = tagIds;
    }

    /**
     * @return the sex
     */
    public int getSex() {
        return sex;
    }

    /**
     * @param sex the sex to set
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * @return the bday
     */
    public long getBday() {
        return bday;
    }

    /**
     * @param bday the bday to set
     */
    public void setBday(long bday) {
        this.bday = bday;
    }

}
