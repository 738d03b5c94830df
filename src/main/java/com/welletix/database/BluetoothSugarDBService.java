/*
 * Stores and reads Bluetooth blood sugar records in the _blue_sugar table through the shared
 * SQLiteHelper. getInstance returns one cached service, while getNewInstance replaces the cached
 * one. insertList writes a batch in one transaction with a precompiled statement. find checks by
 * sid whether a record exists. The two getBtRecordList methods read rows for one bthid or for all
 * of them, newest time first.
 */
package com.welletix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welletix.data.BtSugarRelation;
import com.ixrelor.database.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSugarDBService {

    private static Context            mContext;

    private static BluetoothSugarDBService sInstance;

    private SQLiteHelper              mSqLiteHelper;

    public BluetoothSugarDBService(Context context) {
        // The static context is overwritten with the application context on every construction, so
        // it always reflects the latest instance.
        mContext = context.getApplicationContext();
        mSqLiteHelper = SQLiteHelper.getInstance(mContext);
    }

    public static synchronized BluetoothSugarDBService getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new BluetoothSugarDBService(context);
        }
        return sInstance;
    }

    public static synchronized BluetoothSugarDBService getNewInstance(Context context) {
        mContext = context;
        // The cached instance is replaced, so later getInstance calls return this new one.
        sInstance = new BluetoothSugarDBService(context);
        System.out.println(sInstance);
        return sInstance;
    }

    public void insertList(List<BtSugarRelation> records) {
        SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
        String sql = "insert into _blue_sugar"
                + "(bthid ,sid ,value ,time ,ctime)values(?,?,?,?,?)";
        SQLiteStatement stat = db.compileStatement(sql);
        // All rows commit together. If any bind or insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the whole batch, but the exception is only printed
        // and the caller is not told.
        db.beginTransaction();
        try {
            for (BtSugarRelation record : records) {
                stat.bindString(1, record.getBtId());
                stat.bindString(2, record.getsId());
                // The value and time are bound as their string forms.
                stat.bindString(3, "" + record.getValue());
                stat.bindString(4, "" + record.getTime());
                stat.bindString(5, record.getCollectingTime());
                stat.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            stat.close();
        }
    }

    public boolean find(BtSugarRelation btSugarRelation) {
        if (btSugarRelation != null) {
            // Only sid is matched, so any row with the same sid counts as found, whatever its
            // bthid.
            String sql = "select * from _blue_sugar where sid=?;";
            Cursor cursor = mSqLiteHelper.getReadableDatabase().rawQuery(sql,
                    new String[] { String.valueOf(btSugarRelation.getsId()) });
            try {
                if (cursor.moveToNext()) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // Read failures are rethrown unchecked instead of being reported as false; the
                // cursor is still closed by finally.
                throw new RuntimeException(e);
            } finally {
                cursor.close();
            }

        }
        // A null record returns false without querying.
        return false;
    }

    public List<BtSugarRelation> getBtRecordList(String btId) {
        List<BtSugarRelation> data = new ArrayList<BtSugarRelation>();
        String sql = "select * from _blue_sugar where bthid=? order by time desc;";
        Cursor cursor = mSqLiteHelper.getReadableDatabase().rawQuery(sql,
                new String[] { String.valueOf(btId) });
        try {
            while (cursor.moveToNext()) {
                // Each row is mapped through BtSugarRelation's cursor constructor; if a row fails,
                // the rows read so far are returned.
                data.add(new BtSugarRelation(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return data;
    }

    public List<BtSugarRelation> getBtRecordList() {
        List<BtSugarRelation> data = new ArrayList<BtSugarRelation>();
        // With no bthid filter, all records are returned, newest time first, and an error returns
        // a partial list.
        String sql = "select * from _blue_sugar  order by time desc;";
        Cursor cursor = mSqLiteHelper.getReadableDatabase().rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                data.add(new BtSugarRelation(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return data;
    }

}
