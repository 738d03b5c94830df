/*
 * Keeps readings in the _blue_sugar table through the shared SQLiteHelper, each with bthid, sid,
 * value, time and ctime columns. insertList adds rows in one transaction, find tests whether a sid
 * is already stored, and two list methods read rows back newest time first: one for a single
 * bthid, one for all. getInstance reuses a cached service, and getNewInstance replaces it.
 */
package com.ixrelor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welletix.data.BtSugarRelation;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSugarDBService {

    private SQLiteHelper mSqLiteHelper;
    private static BluetoothSugarDBService sInstance;

    /**
     * Static, so every constructor or getNewInstance call overwrites it for all instances.
     */
    private static Context mContext;

    public BluetoothSugarDBService(Context context) {
        mContext = context.getApplicationContext();
        this.mSqLiteHelper = SQLiteHelper.getInstance(mContext);
    }

    public static synchronized BluetoothSugarDBService getInstance(Context mContext) {
        if (sInstance == null) {
            sInstance = new BluetoothSugarDBService(mContext);
        }
        return sInstance;
    }

    public static synchronized BluetoothSugarDBService getNewInstance(Context mContext) {
        // The constructor then replaces this with the passed context's application context.
        BluetoothSugarDBService.mContext = mContext;
        sInstance = new BluetoothSugarDBService(mContext);
        System.out.println(sInstance);
        return sInstance;
    }


    /**
     * Returns false for a null record, when no row has its sid, or when the query throws. The
     * finally block closes the cursor even after the early return true.
     */
    public boolean find(BtSugarRelation record) {
        if (record != null) {
            String sql = "select * from _blue_sugar where sid=? ;";
            SQLiteDatabase db = mSqLiteHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(record.getsId())});
            try {
                if (cursor.moveToNext()) {
                    return true;
                }
            } catch (Exception e) {
                // 查询失败按未找到处理
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 根据血糖仪id获取血糖记录
     *
     * @param bthId //血糖仪id
     */
    public List<BtSugarRelation> getBtRecordList(String bthId) {
        List<BtSugarRelation> list = new ArrayList<BtSugarRelation>();
        // Orders by the time column, which insertList writes as text.
        String sql = "select * from _blue_sugar where bthid=? order by time desc;";
        SQLiteDatabase db = mSqLiteHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(bthId)});
        try {
            while (cursor.moveToNext()) {
                list.add(new BtSugarRelation(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return list;
    }

    public void insertList(List<BtSugarRelation> list) {
        SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
        String sql = "insert into _blue_sugar(bthid ,sid ,value ,time ,ctime)values(?,?,?,?,?)";
        SQLiteStatement stmt = db.compileStatement(sql);
        db.beginTransaction();
        try {
            // Inserts every record without calling find, so a repeated sid adds another row unless
            // the table rejects it. value and time are stored as their string forms. An exception,
            // such as a null btId, sid or collecting time given to bindString, is printed and
            // rolls back the whole batch.
            for (BtSugarRelation record : list) {
                stmt.bindString(1, record.getBtId());
                stmt.bindString(2, record.getsId());
                stmt.bindString(3, record.getValue() + "");
                stmt.bindString(4, record.getTime() + "");
                stmt.bindString(5, record.getCollectingTime());
                stmt.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            stmt.close();
        }
    }

    /**
     * 获取全部血糖记录
     */
    public List<BtSugarRelation> getBtRecordList() {
        List<BtSugarRelation> list = new ArrayList<BtSugarRelation>();
        // Returns readings for all bthid values together, newest time first.
        String sql = "select * from _blue_sugar  order by time desc;";
        SQLiteDatabase db = mSqLiteHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                list.add(new BtSugarRelation(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return list;
    }
}
