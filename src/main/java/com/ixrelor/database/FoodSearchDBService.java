/*
 * Keeps search words as key/value rows in the _food_search table and lists them back. insert
 * deletes any rows with the same key before adding, so the entry comes back under a new
 * autoincrement _id. put instead keeps the existing row and rewrites it with update when the key
 * is present. findValue returns the value column of every row, and the no-argument delete clears
 * the table.
 */
package com.ixrelor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixrelor.database.SQLiteHelper.FOODSEARCH_Columns;
import com.ixrelor.database.SQLiteHelper.TABLE;

import java.util.ArrayList;
import java.util.List;

public class FoodSearchDBService {

    private SQLiteHelper mSqLiteHelper;
    private static Context mContext;
    private static FoodSearchDBService sInstance;

    public FoodSearchDBService(Context context) {
        mContext = context.getApplicationContext();
        mSqLiteHelper = SQLiteHelper.getInstance(mContext);
    }

    public static synchronized FoodSearchDBService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FoodSearchDBService(context);
        }
        return sInstance;
    }

    public static synchronized FoodSearchDBService getNewInstance(Context context) {
        // The constructor replaces this with the application context, so the passed context is
        // only held until then.
        mContext = context;
        sInstance = new FoodSearchDBService(mContext);
        System.out.println(sInstance);
        return sInstance;
    }


    public void insert(String key, String value) {
        ContentValues values = new ContentValues();

        values.put(FOODSEARCH_Columns.KEY_NAME, key);
        values.put(FOODSEARCH_Columns.VALUE, value);
        // Deleting first means exactly one row has the key after the insert, even if duplicates
        // existed.
        boolean exist = findValueByKey(key);
        if (exist) {
            delete(key);
        }
        mSqLiteHelper.getWritableDatabase().insert(TABLE.TB_FOODSEARCHWORD, null, values);
    }


    public void put(String key, String value){
        // Errors from insert or update are printed, not thrown.
        try {
            boolean exist = findValueByKey(key);
            if (!exist) {
                insert(key,value);
            } else {
                update(key,value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delete(String key) {
        // String.valueOf turns a null key into the text null, so only rows stored under that text
        // are removed.
        mSqLiteHelper.getWritableDatabase().delete(TABLE.TB_FOODSEARCHWORD, FOODSEARCH_Columns.KEY_NAME + "=?", new String[] {String.valueOf(key)});
    }

    public List<String> findValue() {
        List<String> waitingUploodPhotos = new ArrayList<String>();
        try {
            String querySql = "select * from " + TABLE.TB_FOODSEARCHWORD;
            Cursor cursor = mSqLiteHelper.getReadableDatabase().rawQuery(querySql, null);
            // Each row adds its value column; no rows, or an error, gives an empty list.
            while (cursor.moveToNext()) {
                waitingUploodPhotos.add(cursor.getString(cursor.getColumnIndex(FOODSEARCH_Columns.VALUE)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return waitingUploodPhotos;
    }

    /**
     * 判断是否存在对应的值
     *
     * @param key
     * @return
     */
    public boolean findValueByKey(String key) {
        String querySql = null;
        Cursor cursor = null;
        boolean exist = false;
        try {
            querySql = "select * from " + TABLE.TB_FOODSEARCHWORD + " where " + FOODSEARCH_Columns.KEY_NAME + "=?";
            cursor = mSqLiteHelper.getReadableDatabase().rawQuery(querySql, new String[]{key});
            // True when any row has the key; errors are printed and leave it false.
            exist = cursor.moveToNext();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }

    public void update(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(FOODSEARCH_Columns.KEY_NAME, key);
        values.put(FOODSEARCH_Columns.VALUE, value);
        // Every row under the key gets the new value, and the key column is written back
        // unchanged.
        mSqLiteHelper.getWritableDatabase().update(TABLE.TB_FOODSEARCHWORD, values, FOODSEARCH_Columns.KEY_NAME + "=?", new String[] {String.valueOf(key)});
    }

    // 删除所有的搜索记录
    public void delete() {
        mSqLiteHelper.getWritableDatabase().delete(TABLE.TB_FOODSEARCHWORD, null, null);
    }

}
