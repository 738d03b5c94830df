/*
 * Stores report notification entries in the _redpoint table, each a cid and rptId pair under an
 * autoincrement _id. put simply inserts, so the same report can appear more than once. Entries are
 * read back as ReportReceiverData objects, looked up or removed by _id, removed by rptId, or
 * cleared all at once. One instance is shared, and getNewInstance replaces it with one on the
 * current helper.
 */
package com.ixrelor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welletix.area_patient.entity.ReportReceiverData;
import com.ixrelor.database.SQLiteHelper.RedPoint_Columns;
import com.ixrelor.database.SQLiteHelper.TABLE;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告通知红点的本地存储
 */
public class RedPointDBService {


    private SQLiteHelper mSqLiteHelper;

    public RedPointDBService(Context context) {
        mSqLiteHelper = SQLiteHelper.getInstance(context.getApplicationContext());
    }

    private static RedPointDBService sInstance;

    public static synchronized RedPointDBService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RedPointDBService(context);
        }
        return sInstance;
    }


    public static synchronized RedPointDBService getNewInstance(Context context) {
        sInstance = new RedPointDBService(context);
        return sInstance;
    }

    public void delete(String key) {
        // Removes every entry whose rptId equals the key, whatever its _id.
        mSqLiteHelper.getWritableDatabase().delete(TABLE.TB_REDPOINT, RedPoint_Columns.RPTID + "=? ", new String[]{String.valueOf(key)});
    }

    /**
     * 删除所有的红点缓存
     */
    public void deleteAll() {
        mSqLiteHelper.getWritableDatabase().delete(TABLE.TB_REDPOINT, null, null);
    }

    /**
     * 判断是否存在对应的值
     *
     * @param pushData
     * @return
     */
    public boolean find(ReportReceiverData pushData) {
        // The _id is joined into the SQL text and matched as a number; errors here are not caught
        // and reach the caller.
        String querySql = "select * from " + TABLE.TB_REDPOINT + " where " + RedPoint_Columns._ID + "=" + pushData.get_id();
        Cursor cursor = mSqLiteHelper.getReadableDatabase().rawQuery(querySql, null);
        boolean exist = cursor.moveToNext();
        cursor.close();
        return exist;
    }


    public List<ReportReceiverData> getReportReceiverDataList() {
        List<ReportReceiverData> dataList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String querySql = "select * from " + TABLE.TB_REDPOINT;
            cursor = mSqLiteHelper.getReadableDatabase().rawQuery(querySql, null);
            while (cursor.moveToNext()) {
                ReportReceiverData reportReceiverData = new ReportReceiverData();
                // Each row is rebuilt with all three columns, so the returned objects carry the
                // _id that delete(ReportReceiverData) needs.
                int _id = cursor.getInt(cursor.getColumnIndex(RedPoint_Columns._ID));
                String cid = cursor.getString(cursor.getColumnIndex(RedPoint_Columns.CID));
                String rptId = cursor.getString(cursor.getColumnIndex(RedPoint_Columns.RPTID));
                reportReceiverData.set_id(_id);
                reportReceiverData.setCid(cid);
                reportReceiverData.setRptId(rptId);
                dataList.add(reportReceiverData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor whether or not reading failed; after an error
            // the entries read so far are returned.
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    public long insert(ReportReceiverData reportReceiverData) {
        ContentValues values = new ContentValues();
        String cid = reportReceiverData.getCid();
        String rptId = reportReceiverData.getRptId();
        values.put(RedPoint_Columns.CID, cid);
        values.put(RedPoint_Columns.RPTID, rptId);
        // Returns the new row's _id, or -1 if SQLite rejects the insert; the _id of the passed
        // object is ignored.
        long id = mSqLiteHelper.getWritableDatabase().insert(TABLE.TB_REDPOINT, null, values);
        return id;
    }

    public void put(ReportReceiverData reportReceiverData) {
        // There is no existence check, so each call adds a new row.
        insert(reportReceiverData);
    }

    /**
     * 根据 id 删除每一个报告通知
     *
     * @param reportReceiverData
     */
    public void delete(ReportReceiverData reportReceiverData) {
        // Removes only the row with this _id, leaving other entries for the same report.
        mSqLiteHelper.getWritableDatabase().delete(TABLE.TB_REDPOINT, RedPoint_Columns._ID + "=? ", new String[]{String.valueOf(reportReceiverData.get_id())});
    }
}
