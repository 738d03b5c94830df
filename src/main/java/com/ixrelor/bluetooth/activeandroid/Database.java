package com.ixrelor.bluetooth.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the readings taken from the glucose meter ("bs_table": date, result, serial
 * number, description, period, reading id, type, whether it is synced, and the user).
 */
public class Database extends SQLiteOpenHelper {
    private static Database instance;

    private Database(Context context) {
        super(context, "bluetooth_sugar.db", null, 1);
    }

    static synchronized void open(Context context) {
        if (instance == null) {
            instance = new Database(context.getApplicationContext());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists bs_table(_id integer primary key autoincrement, dcdate text, "
                + "dcresult text, sn text, dcdesc text, dcperiod text, dcId text, m_type integer, isSync integer, username text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static SQLiteDatabase getReadableDb() {
        return instance.getReadableDatabase();
    }

    public static SQLiteDatabase getWritableDb() {
        return instance.getWritableDatabase();
    }
}
