/*
 * Caches operation details in the _operation_detal table, looked up by operation id. A detail is
 * flattened into four text columns: the id, the name, the operation time as a decimal string and
 * the return-visit list as Gson JSON. findOperationByID turns a row back into a detail. insert,
 * update and put all skip a detail whose operation time is zero or negative, and put chooses
 * update or insert from hasOperationIDDetail. Like the other services, it is a singleton that
 * getNewInstance rebuilds on the current helper.
 */
package com.ixrelor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welletix.model.OperationDetailPOJOResult;
import com.welletix.model.VisitTimePOJO;
import com.ixrelor.database.SQLiteHelper.OPERATION_Columns;
import com.ixrelor.database.SQLiteHelper.TABLE;

import java.util.List;

public class OperationDetailDBService {
    private SQLiteHelper mSqLiteHelper;
    private static Context mContext;
    private static OperationDetailDBService sInstance;
    /**
     * One Gson is used both to write the visit list and to read it back.
     */
    private Gson GSON;

    public OperationDetailDBService(Context context) {
        mContext = context.getApplicationContext();
        mSqLiteHelper = SQLiteHelper.getInstance(mContext);
        GSON = new Gson();
    }

    public static synchronized OperationDetailDBService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OperationDetailDBService(context);
        }
        return sInstance;
    }


    public static synchronized OperationDetailDBService getNewInstance(Context context) {
        // The constructor overwrites this with the application context.
        mContext = context;
        sInstance = new OperationDetailDBService(mContext);
        System.out.println(sInstance);
        return sInstance;
    }


    public void delete(String key) {
        // Removes every row with this operation id; String.valueOf makes a null id match only the
        // text null.
        mSqLiteHelper.getWritableDatabase().delete(TABLE.TB_OPERATIONDETALS, OPERATION_Columns.OPERATIONID + "=?", new String[]{String.valueOf(key)});
    }

    /**
     * 查询本地对应手术id的详情，根据手术id就取，不考虑过期的问题
     */
    public OperationDetailPOJOResult findOperationByID(String operationID) {
        Cursor cursor = null;
        try {
            String querySql = "select * from " + TABLE.TB_OPERATIONDETALS + " where " + OPERATION_Columns.OPERATIONID + "=?";
            cursor = mSqLiteHelper.getReadableDatabase().rawQuery(querySql, new String[]{operationID});
            // No row for the id gives null, the same result as a failed parse below.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            OperationDetailPOJOResult temp = new OperationDetailPOJOResult();
            temp.setName(cursor.getString(cursor.getColumnIndex(OPERATION_Columns.OPERATIONNAME)));
            temp.setOperationID(cursor.getString(cursor.getColumnIndex(OPERATION_Columns.OPERATIONID)));
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds a List of
            // VisitTimePOJO instead of untyped maps.
            temp.setReturnVisitTimeList(GSON.fromJson(cursor.getString(cursor.getColumnIndex(OPERATION_Columns.VISITLIST)), new TypeToken<List<VisitTimePOJO>>() {
            }.getType()));
            // The time is stored as text, so a value that is not a valid long throws here and the
            // method returns null.
            temp.setOperationTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(OPERATION_Columns.OPERATIONDATE))));
            cursor.close();
            return temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否存在对应的值
     *
     * @param key
     * @return
     */
    public boolean hasOperationIDDetail(String key) {
        String querySql = null;
        boolean exist = false;
        Cursor cursor = null;
        try {
            querySql = "select * from " + TABLE.TB_OPERATIONDETALS + " where " + OPERATION_Columns.OPERATIONID + "=?";
            cursor = mSqLiteHelper.getReadableDatabase().rawQuery(querySql, new String[]{key});
            // Errors are swallowed without printing and count as not found.
            exist = cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
        }
        return exist;
    }

    public void insert(OperationDetailPOJOResult pojoResult) {
        // A time of 0 or below writes nothing and gives the caller no signal.
        if (pojoResult.getOperationTime() <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(OPERATION_Columns.OPERATIONID, pojoResult.getOperationID());
        values.put(OPERATION_Columns.OPERATIONNAME, pojoResult.getName());
        // For a time of 12345 the column holds the text 12345.
        values.put(OPERATION_Columns.OPERATIONDATE, "" + pojoResult.getOperationTime());
        // The visit list is stored as its JSON text.
        values.put(OPERATION_Columns.VISITLIST, GSON.toJson(pojoResult.getReturnVisitTimeList()));
        mSqLiteHelper.getWritableDatabase().insert(TABLE.TB_OPERATIONDETALS, null, values);
    }


    public void put(OperationDetailPOJOResult pojoResult) {
        try {
            // insert and update repeat this time check, so they filter the same details when
            // called directly.
            if (pojoResult.getOperationTime() <= 0) {
                return;
            }
            boolean exist = hasOperationIDDetail(pojoResult.getOperationID());
            if (!exist) {
                insert(pojoResult);
            } else {
                // Update rewrites all rows with this id and keeps their _id values.
                update(pojoResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update(OperationDetailPOJOResult pojoResult) {
        if (pojoResult.getOperationTime() <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(OPERATION_Columns.OPERATIONID, pojoResult.getOperationID());
        values.put(OPERATION_Columns.OPERATIONNAME, pojoResult.getName());
        values.put(OPERATION_Columns.OPERATIONDATE, "" + pojoResult.getOperationTime());
        values.put(OPERATION_Columns.VISITLIST, GSON.toJson(pojoResult.getReturnVisitTimeList()));
        mSqLiteHelper.getWritableDatabase().update(TABLE.TB_OPERATIONDETALS, values, OPERATION_Columns.OPERATIONID + "=?", new String[]{String.valueOf(pojoResult.getOperationID())});
    }

    // 删除所有的手术详情
    public void delete() {
        // Clears every cached operation detail.
        mSqLiteHelper.getWritableDatabase().delete(TABLE.TB_OPERATIONDETALS, null, null);
    }


}
