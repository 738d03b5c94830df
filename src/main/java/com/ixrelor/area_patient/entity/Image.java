package com.ixrelor.area_patient.entity;

import android.database.Cursor;

import java.io.Serializable;

/**
 * A picture downloaded to the phone: its address, the file it is kept in, and its version.
 */
public class Image implements Serializable {
    private static final long serialVersionUID = 1L;

    private int _id;
    public String url;
    public String filePath;
    public String version;

    public Image() {
    }

    /** The picture of the current row of the "_image" table. */
    public Image(Cursor cursor) {
        _id = cursor.getInt(cursor.getColumnIndex("_id"));
        url = cursor.getString(cursor.getColumnIndex("url"));
        filePath = cursor.getString(cursor.getColumnIndex("filePath"));
        version = cursor.getString(cursor.getColumnIndex("version"));
    }

    public int get_id() {
        return _id;
    }

    public String getUrl() {
        return url;
    }
}
