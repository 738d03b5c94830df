/*
 * Keeps Channel entries in their own SQLite file, each row holding the entry's Gson JSON beside a
 * separate needUpload column and an autoincrement _id. insert writes a row and copies the new _id
 * back onto the object. findAll rebuilds every entry from its JSON in insertion order, then takes
 * _id and needUpload from the columns, so the columns win over whatever the JSON holds.
 * setUploadState changes the state of every row at once, and delete removes one row by id. Each
 * public method is synchronized on the single instance, so calls from different threads run one at
 * a time.
 */
package com.ixrelor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.ixrelor.area_patient.entity.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The usage log entries waiting to be sent (one row per entry, kept as JSON), with their upload
 * state.
 */
public class ChannelDao extends SQLiteOpenHelper {
    private static final String TABLE = "channel";
    private static ChannelDao instance;
    private final Gson gson = new Gson();

    /**
     * Version 1 with no upgrade steps: onCreate runs only when channel.db does not exist yet.
     */
    private ChannelDao(Context context) {
        super(context, "channel.db", null, 1);
    }

    /**
     * The application context is kept so the single helper holds no activity.
     */
    public static synchronized ChannelDao getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // needUpload defaults to 0 when a row is written without it.
        db.execSQL("create table if not exists " + TABLE
                + "(_id integer primary key autoincrement, needUpload integer not null default 0, json text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insert(Channel channel) {
        ContentValues cv = new ContentValues();
        cv.put("needUpload", channel.getNeedUpload());
        // The JSON is made before set_id below, so it holds the id the object had before the
        // insert; findAll puts the real one back from the _id column.
        cv.put("json", gson.toJson(channel));
        // SQLiteDatabase.insert gives -1 when the row is not written, and that -1 then becomes the
        // entry's id.
        long id = getWritableDatabase().insert(TABLE, null, cv);
        channel.set_id((int) id);
    }

    public synchronized List<Channel> findAll() {
        List<Channel> list = new ArrayList<Channel>();
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id asc");
        try {
            while (c.moveToNext()) {
                Channel channel = gson.fromJson(c.getString(c.getColumnIndex("json")), Channel.class);
                channel.set_id(c.getInt(c.getColumnIndex("_id")));
                // The column is read after the JSON, so a needUpload changed by setUploadState
                // wins over the value saved at insert time.
                channel.setNeedUpload(c.getInt(c.getColumnIndex("needUpload")));
                list.add(channel);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Sets the upload state of every entry. */
    public synchronized void setUploadState(int state) {
        ContentValues cv = new ContentValues();
        cv.put("needUpload", state);
        // The null where clause matches every row in the table.
        getWritableDatabase().update(TABLE, cv, null, null);
    }

    public synchronized void delete(int id) {
        // An id that matches no row deletes nothing and raises no error.
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }
}
