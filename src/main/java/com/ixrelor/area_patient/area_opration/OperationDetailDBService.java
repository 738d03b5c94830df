/*
 * Caches one row per operation in the _operation_detal table, so the detail screen can show an
 * operation offline. put chooses insert or update by first asking hasOperationIDDetail. insert,
 * update and put all skip a detail whose operationTime is not above 0, so no such detail is
 * written. Rows keep the date as decimal text and the visit list as Gson JSON, and
 * findOperationByID turns both back into an OperationDetailPOJOResult. The instance is reached
 * through getInstance, which builds it on first use.
 */
package com.ixrelor.area_patient.area_opration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrelor.database.SQLiteHelper;

import java.util.List;

public class OperationDetailDBService {

    /**
     * Static and reassigned by every construction, so it holds the application context of the most
     * recent one.
     */
    private static Context mContext;
    private Gson GSON;
    private SQLiteHelper mSqLiteHelper;
    private static OperationDetailDBService sInstance;

    public OperationDetailDBService(Context context) {
        mContext = context.getApplicationContext();
        mSqLiteHelper = SQLiteHelper.getInstance(mContext);
        GSON = new Gson();
    }

    /**
     * Builds the shared instance lazily; the context passed to any later call is ignored.
     */
    public static synchronized OperationDetailDBService getInstance(
            Context context) {
        if (sInstance == null) {
            sInstance = new OperationDetailDBService(context);
        }
        return sInstance;
    }

    /**
     * 获取新的 OperationDetailDBService 实例
     *
     * @param context 上下文
     */
    public static synchronized OperationDetailDBService getNewInstance(Context context) {
        mContext = context;
        // Replaces the shared instance, so later getInstance calls return this one.
        sInstance = new OperationDetailDBService(context);
        System.out.println(sInstance);
        return sInstance;
    }


    /**
     * delet all the operation info with the operationID
     */
    public void delete(String operationID) {
        mSqLiteHelper.getWritableDatabase().delete("_operation_detal",
                "operation_id" + "=?",
                new String[]{String.valueOf(operationID)});
    }

    /**
     * find the stored detail of the operation, null if there is none
     */
    public OperationDetailPOJOResult findOperationByID(String operationID) {

        OperationDetailPOJOResult operationDetailPOJOResult = null;
        String sql;
        try {
            sql = "select * from " + "_operation_detal" + " where " + "operation_id" + "=?";
            // Only the first matching row is read; if one ID has several rows, the rest are
            // ignored.
            Cursor cursor = mSqLiteHelper.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(operationID)});
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            } else {
                operationDetailPOJOResult = new OperationDetailPOJOResult();
                operationDetailPOJOResult.setName(cursor.getString(cursor.getColumnIndex("operation_name")));
                operationDetailPOJOResult.setOperationID(cursor.getString(cursor.getColumnIndex("operation_id")));
                // visit_list holds the Gson JSON written by insert or update and is read back as a
                // list of VisitTimePOJO.
                operationDetailPOJOResult.setReturnVisitTimeList((List<VisitTimePOJO>) GSON.fromJson(cursor
                        .getString(cursor.getColumnIndex("visit_list")), new TypeToken<List<VisitTimePOJO>>() {
                }.getType()));
                // operation_date is stored as text; a missing or non-numeric value makes parseLong
                // throw, and the catch below then returns null.
                operationDetailPOJOResult.setOperationTime(Long.parseLong((cursor
                        .getString(cursor.getColumnIndex("operation_date")))));
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            operationDetailPOJOResult = null;
        }
        return operationDetailPOJOResult;
    }

    /**
     * True when at least one row has this ID; any database error reports false, which leads put to
     * insert.
     */
    public boolean hasOperationIDDetail(String code) {
        try {
            String sql = "select * from " + "_operation_detal" + " where " + "operation_id" + "=?";
            Cursor cursor = mSqLiteHelper.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(code)});
            if (!cursor.moveToFirst()) {
                cursor.close();
                return false;
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void insert(OperationDetailPOJOResult operationDetailPOJOResult) {
        // A detail with no operation date (0 or less) is skipped, so no row is made for it.
        if (operationDetailPOJOResult.getOperationTime() > 0) {
            ContentValues cv = new ContentValues();
            cv.put("operation_id", operationDetailPOJOResult.getOperationID());
            cv.put("operation_name", operationDetailPOJOResult.getName());
            // Joining with "" stores the epoch milliseconds as decimal text, which
            // findOperationByID reads back with parseLong.
            cv.put("operation_date", "" + operationDetailPOJOResult.getOperationTime());
            cv.put("visit_list", GSON.toJson(operationDetailPOJOResult.getReturnVisitTimeList()));
            mSqLiteHelper.getWritableDatabase().insert("_operation_detal", null, cv);
        }
    }

    /**
     * update the stored detail of the operation
     */
    public void update(OperationDetailPOJOResult operationDetailPOJOResult) {
        if (operationDetailPOJOResult.getOperationTime() > 0) {
            ContentValues cv = new ContentValues();
            cv.put("operation_id", operationDetailPOJOResult.getOperationID());
            cv.put("operation_name", operationDetailPOJOResult.getName());
            cv.put("operation_date", "" + operationDetailPOJOResult.getOperationTime());
            cv.put("visit_list", GSON.toJson(operationDetailPOJOResult.getReturnVisitTimeList()));
            mSqLiteHelper.getWritableDatabase().update("_operation_detal", cv, "operation_id" + "=?",
                    new String[]{String.valueOf(operationDetailPOJOResult.getOperationID())});

        }
    }


    /**
     * Removes every cached row, where delete(String) removes only one operation's rows.
     */
    public void delete() {
        mSqLiteHelper.getWritableDatabase().delete("_operation_detal", null,
                null);
    }

    /**
     * Insert or update keyed by operationID, so the ID must be set first, as the detail screen
     * does before each call. Exceptions are printed and dropped, so a caching error does not reach
     * the caller.
     */
    public void put(OperationDetailPOJOResult operationDetailPOJOResult) {
        try {
            if (operationDetailPOJOResult.getOperationTime() > 0) {
                if (!hasOperationIDDetail(operationDetailPOJOResult.getOperationID())) {
                    insert(operationDetailPOJOResult);
                } else {
                    update(operationDetailPOJOResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
