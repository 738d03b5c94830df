/*
 * URIs are matched against the authority of MyAlarm.Columns.CONTENT_URI, set up once in the static
 * block. where() turns a matched URI into the SQL selection used by query, update and delete,
 * while insert accepts only the table URI. The helper is created in onCreate, but the database
 * opens when a method first asks for a readable or writable one. Each write notifies the content
 * resolver, and query registers its cursor on the same URI, so observers see the change.
 */
package com.welletix.area_patient.area_mine.alarm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Holds the reminders behind MyAlarm.Columns.CONTENT_URI (content://cn.daltevik.wentang/dreamplusalarm)
 * in the database dreamplusalarms.db: the whole table, or one row by its _id.
 */
public class AlarmProvider extends ContentProvider {
    private static final String DATABASE_NAME = "dreamplusalarms.db";
    private static final String TABLE = "dreamplusalarm";
    private static final int ALARMS = 1;
    private static final int ALARMS_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = MyAlarm.Columns.CONTENT_URI.getAuthority();
        MATCHER.addURI(authority, TABLE, ALARMS);
        // '#' matches only a numeric path segment, so '.../dreamplusalarm/abc' matches nothing and
        // the methods that use where() throw.
        MATCHER.addURI(authority, TABLE + "/#", ALARMS_ID);
    }

    private SQLiteOpenHelper helper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER, minutes INTEGER, "
                    + "daysofweek INTEGER, alarmtime INTEGER, enabled INTEGER, vibrate INTEGER, message TEXT, alert TEXT, "
                    + "times INTEGER, interval INTEGER, type INTEGER, astarttime TEXT, aendtime TEXT, intervaltype INTEGER, "
                    + "memberid TEXT, alarmId INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    /** The selection, narrowed to the row that a ".../dreamplusalarm/<id>" uri names. */
    private static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case ALARMS:
                return selection;
            case ALARMS_ID:
                // For '.../dreamplusalarm/5' with the selection 'enabled=1', the result is '_id=5
                // AND (enabled=1)'. The brackets keep an OR in the caller's selection from
                // escaping the id test.
                String idClause = "_id=" + ContentUris.parseId(uri);
                return TextUtils.isEmpty(selection) ? idClause : idClause + " AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Any uri that is not a single row, including an unmatched one, gets the directory type.
        return MATCHER.match(uri) == ALARMS_ID ? "vnd.android.cursor.item/alarms" : "vnd.android.cursor.dir/alarms";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != ALARMS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        long rowId = helper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 when the row could not be written, and null then tells
        // the caller that no row was made.
        if (rowId < 0) {
            return null;
        }
        // The new row's uri is built from CONTENT_URI and the row id, e.g. row 7 gives
        // .../dreamplusalarm/7.
        Uri newUri = ContentUris.withAppendedId(MyAlarm.Columns.CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
        // Observers are notified even when no row matched and count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
