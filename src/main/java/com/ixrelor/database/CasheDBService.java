/*
 * Reads and writes string values by key in the _cashe table, using the SQLiteHelper captured at
 * construction. findValue and put both call findValueByKey first. findValue runs its value query
 * only once a row is known to exist, and put picks update or insert from the same check, so a key
 * written only through put keeps at most one row. One instance is shared, and getNewInstance swaps
 * it for one built on the current helper.
 */
package com.ixrelor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrelor.database.SQLiteHelper.CASHE_Columns;
import com.ixrelor.database.SQLiteHelper.TABLE;

/**
 * Lookups and writes over the _cashe table. SQLiteHelper.getNewInstance rebuilds this object
 * through getNewInstance, so it follows the signed-in user's database.
 */
public class CasheDBService {

    private SQLiteHelper mSqLiteHelper;
    private static Context mContext;
    private static CasheDBService sInstance;

    private CasheDBService(Context context) {
        // The application context is kept, so the static field never holds an Activity.
        mContext = context.getApplicationContext();
        // The helper is captured once, so after SQLiteHelper.getNewInstance this object only
        // follows the new file if getNewInstance below is also called.
        mSqLiteHelper = SQLiteHelper.getInstance(context);
    }

    public static synchronized CasheDBService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CasheDBService(context);
        }
        return sInstance;
    }

    public static synchronized CasheDBService getNewInstance(Context context) {
        sInstance = new CasheDBService(context);
        return sInstance;
    }

    /**
     * 通过key找到对应的value
     * @param key
     * @return
     */
    public String findValue(String key){
        String querySql = null;
        String value = null;
        Cursor cursor = null;
        try {
            // When no row has the key, this returns null without a second query; any database
            // error is printed and also gives null.
            boolean exist =  findValueByKey(key);
            if (exist){
                querySql = "select * from " + TABLE.TB_CASHE + " where " + CASHE_Columns.KEY_NAME + "=?";
                cursor = mSqLiteHelper.getReadableDatabase().rawQuery(querySql, new String[]{key});
                // If several rows share the key, the first row the cursor returns supplies the
                // value.
                if (cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex(CASHE_Columns.VALUE));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 判断是否存在对应的值
     * @param key
     * @return
     */
    public boolean findValueByKey(String key)  {
        boolean exist = false;
        String querySql = null;
        Cursor cursor = null;
        try {
            querySql = "select * from " + TABLE.TB_CASHE + " where " + CASHE_Columns.KEY_NAME + "=?";
            cursor = mSqLiteHelper.getReadableDatabase().rawQuery(querySql, new String[]{key});
            // True when at least one row matches; an error leaves it false.
            exist = cursor.moveToNext();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }

    /** Keeps the value under the key, replacing the one kept before. */
    public void put(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put(CASHE_Columns.KEY_NAME, key);
        cv.put(CASHE_Columns.VALUE, value);
        SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
        // Update rewrites every row holding the key; insert adds a fresh row with a new _id.
        if (findValueByKey(key)) {
            db.update(TABLE.TB_CASHE, cv, CASHE_Columns.KEY_NAME + "=?", new String[]{key});
        } else {
            db.insert(TABLE.TB_CASHE, null, cv);
        }
    }

    /** Forgets the value kept under the key. */
    public void delete(String key) {
        // Removes every row with this key; a missing key changes nothing.
        mSqLiteHelper.getWritableDatabase().delete(TABLE.TB_CASHE, CASHE_Columns.KEY_NAME + "=?", new String[]{key});
    }
}
