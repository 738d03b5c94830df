/*
 * Stores glucose readings in the local "_sugar" SQLite table and tracks each row's sync state: 0
 * waiting to upload, 3 uploading, 1 sent, 2 waiting to be deleted, 6 waiting to be patched. Writes
 * go through insertList, which updates rows whose keyCode already exists and inserts the rest.
 * Reads return SugarData built from cursors, and most of them leave out state 2 rows. One shared
 * instance, reached through getInstance or getNewInstance, holds the SQLiteHelper that every
 * method uses, along with the number and day formatters that shape stored values.
 */
package com.ixrelor.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welletix.jkysbase.JkysLog;
import com.welletix.model.SvrCbsl;
import com.dorsafen.model.SugarData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.util.TextUtils;

public class SugarDBService {

    /**
     * Shared instance. Both static factories create and return it under the class lock.
     */
    private static SugarDBService sInstance;
    private SQLiteHelper mSqLiteHelper;
    /**
     * 已更新
     */
    public static final int UPDATED     = 1;
    /**
     * 待更新
     */
    public static final int NEED_UPDATE = 0;
    /**
     * 待删除
     */
    public static final int DEL         = 2;
    /**
     * 上传中
     */
    public static final int UPDATING    = 3;
    /**
     * 待修补
     */
    public static final int NEED_PATCH = 6;

    /**
     * Stored "data" is this one-decimal text: 5.56 becomes "5.6" and 0.04 becomes "0.0".
     * findSugarinSugarControl matches on text made the same way, so both sides must keep this
     * pattern.
     */
    private DecimalFormat fnum = new DecimalFormat("##0.0");

    /**
     * Builds the yyyy-MM-dd "day" value when a reading has none usable. SimpleDateFormat is not
     * thread-safe, and this instance is shared by every caller of insertList.
     */
    @SuppressLint("SimpleDateFormat")
	SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("yyyy-MM-dd");
    
    public SugarDBService(Context c) {
        this.mSqLiteHelper = SQLiteHelper.getInstance(c.getApplicationContext());
    }

    /**
     * Lazily creates the single instance from the first context it is given. Later calls ignore
     * their context argument.
     */
    public static synchronized SugarDBService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SugarDBService(context);
        }
        return sInstance;
    }

    /**
     * Like getInstance, but an existing instance has its helper looked up again from the new
     * context's application context.
     */
    public static synchronized SugarDBService getNewInstance(Context context){
        if(sInstance == null){
            sInstance = new SugarDBService(context);
        }else{
            sInstance.mSqLiteHelper = SQLiteHelper.getInstance(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Overwrites every listed column of the rows whose keyCode matches. svrId and brand are left
     * untouched, and nothing happens when no row matches.
     */
    private void updateByKeycode(SugarData sugarData){
        ContentValues cv = new ContentValues();
        cv.put("state",sugarData.getState());
        // A null day is stored as an empty string, not as SQL NULL.
        if(sugarData.getDay() == null){
            cv.put("day", "");
        }else{
            cv.put("day",sugarData.getDay());
        }
        cv.put("data",fnum.format(sugarData.getValue()));
        String tmpStr = "" + sugarData.getCollectTime();
        // 10位为秒级时间戳,转换为毫秒
        if(tmpStr.length() == 10){
            cv.put("time","" + sugarData.getCollectTime() * 1000L);
        }else{
            cv.put("time",tmpStr);
        }
        cv.put("type",sugarData.getCollectTiming());
        cv.put("save_time", sugarData.getLclTime());
        cv.put("collectMethod",sugarData.getCollectMethod());
        cv.put("mac", sugarData.getMac());
        cv.put("sn",sugarData.getSn());
        cv.put("origin_time", sugarData.getDataTime());
        cv.put("keyCode",sugarData.getKeyCode());
        SQLiteDatabase sd = mSqLiteHelper.getWritableDatabase();
        sd.update("_sugar", cv, "keyCode=?  ", new String[]{String.valueOf(sugarData.getKeyCode())});
    }

    /**
     * Deletes every row with this key code. A null or empty key is ignored, and SQL errors are
     * only printed.
     */
    public void deleteByKeyCode(String keyCode)
    {
        if (TextUtils.isEmpty(keyCode)) return;
        SQLiteDatabase sd = mSqLiteHelper.getWritableDatabase();
        try {
            sd.execSQL("delete from _sugar where keyCode= ?;", new Object[]{keyCode});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the rows for each key code in one transaction and skips null entries. Any error
     * rolls back all the deletes and is only printed.
     */
    public void deleteByKeyCodes(List<String> kcs){
        if(kcs == null || kcs.size() <= 0) return;
        SQLiteDatabase sd = mSqLiteHelper.getWritableDatabase();
        try {
            sd.beginTransaction();
            for(String kc:kcs){
                if(kc == null) continue;
                sd.execSQL("delete from _sugar where keyCode= ?;", new Object[]{kc});
            }
            sd.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            sd.endTransaction();
        }
    }

    /**
     * Deletes by local row id (_id) rather than by key code, with all rows in one transaction that
     * is rolled back on any error.
     */
    public void deleteListBySugars(List<SugarData> sds){
        if(sds == null || sds.size() <= 0)
            return;
        SQLiteDatabase sd = mSqLiteHelper.getWritableDatabase();
        try{
            sd.beginTransaction();
            for(SugarData sugar : sds){
                sd.execSQL("delete from _sugar where _id= " + sugar.getLclId()+";");
            }
            sd.setTransactionSuccessful();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            sd.endTransaction();
        }

    }

    /**
     * True when at least one row has the reading's key code. insertList uses it to choose between
     * update and insert.
     */
    public boolean find(SugarData sugarData){
        String sql = "select * from _sugar where keyCode=?;";
        SQLiteDatabase sd = mSqLiteHelper.getReadableDatabase();
        Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(sugarData.getKeyCode())});
        boolean ret = false;
        while (cursor.moveToNext()) {
            ret = true;
            break;
        }
        cursor.close();
        return ret;
    }

    /**
     * Looks for a saved row with the same formatted value, the same timing type and a time in the
     * 24 hours from the reading's collect time, ignoring state 2. For collect time T the window is
     * T inclusive to T + 86400000 exclusive. The newest save_time wins, and null means no match.
     */
    public SugarData findSugarinSugarControl(SugarData sugarData) {
        String sql = "select * from _sugar where " +
                "data = ? and " +
                "time >= " + sugarData.getCollectTime() + " and " +
                "time < " + (sugarData.getCollectTime() + 24 * 60 * 60 * 1000L) + " and " +
                "type = " + sugarData.getCollectTiming() + " and " +
                "state <> 2 order by save_time Desc";
        SQLiteDatabase sd = mSqLiteHelper.getReadableDatabase();
        Cursor cursor = sd.rawQuery(sql, new String[]{fnum.format(sugarData.getValue())});
        if (cursor.moveToFirst()) {
            SugarData sugar = new SugarData(cursor);
            cursor.close();
            return sugar;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns the state of the last row the cursor yields for this key code, or NEED_UPDATE (0)
     * when there is none.
     */
    public int getSugarState(SugarData sugarData){
        List<SugarData> sugars = new ArrayList<SugarData>();
        String sql = "select * from _sugar where keyCode = ?";
        SQLiteDatabase sd = mSqLiteHelper.getReadableDatabase();
        Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(sugarData.getKeyCode())});
        int state = NEED_UPDATE;
        while (cursor.moveToNext()) {
            state = cursor.getInt(cursor.getColumnIndex("state"));
        }
        cursor.close();

        return state;
    }

    /** Marks the readings as sent (state 1). */
    public void upadteStateBySugars(List<SugarData> sugars) {
        if (sugars != null) {
            upadteState(sugars, UPDATED);
        }
    }

    /** Saves one reading, replacing the one with the same key code. */
    public void insert(SugarData sugarData) {
        insertList(Collections.singletonList(sugarData));
    }

    /** Writes the reading's changes over the row with its key code. */
    public void update(SugarData sugarData) {
        updateByKeycode(sugarData);
    }

    /** Keeps the readings the server sent, as sent (state 1), replacing the rows with their key codes. */
    public void insertListBySvrId(List<SugarData> sugarDatas) {
        if (sugarDatas == null) {
            return;
        }
        for (SugarData sugarData : sugarDatas) {
            sugarData.setState(UPDATED);
        }
        insertList(sugarDatas);
    }

    /**
     * Saves a batch in one transaction. A reading with a null or empty day is skipped. A reading
     * whose key code already exists is updated in place; any other is inserted. Any exception,
     * including one from a null list, rolls back the batch and is only printed.
     */
    public void insertList(List<SugarData> sugarDatas) {
        SQLiteDatabase sd = mSqLiteHelper.getWritableDatabase();
        sd.beginTransaction();
        try {
            // Compiled once and re-bound for each new reading. Bindings left over from the
            // previous reading are overwritten because all 13 slots are set each time.
            SQLiteStatement statement = sd.compileStatement("insert into _sugar"
                    + "(state,data,time,type,save_time,svrId,collectMethod,mac,sn,day,keyCode,brand,origin_time)"
                    + " values(?,?,?,?,?,?,?,?,?,?,?,?,?)");
            for (SugarData sugarData : sugarDatas) {
                if(sugarData.getDay() == null || sugarData.getDay().equals("")){
                    continue;
                }
                if(find(sugarData)){
                    updateByKeycode(sugarData);
                    continue;
                }
                statement.bindLong(1,sugarData.getState());
                statement.bindString(2, fnum.format(sugarData.getValue()));
                // Time is bound as given here, without the ten-digit check that updateByKeycode
                // applies.
                statement.bindLong(3,sugarData.getCollectTime());
                statement.bindLong(4,sugarData.getCollectTiming());
                statement.bindLong(5,sugarData.getLclTime());
                statement.bindLong(6,sugarData.getSvrId());
                statement.bindLong(7,sugarData.getCollectMethod());
                //防空异常
                String mac = sugarData.getMac();
                String sn = sugarData.getSn();
                // A null sn is bound as an empty string. A null mac, in contrast, is stored as SQL
                // NULL.
                if(sn == null){
                    sn = "";
                }
                if (mac == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, mac);
                }
                statement.bindString(9, sn);
                // Only a day of the literal text "null" can reach the first branch, because null
                // and empty days were skipped above. It is then replaced by the collect time
                // formatted as yyyy-MM-dd.
                if(sugarData.getDay() == null || sugarData.getDay().equals("") || sugarData.getDay().equals("null")){
                    statement.bindString(10, simpleDateFormatDay.format(new Date(sugarData.getCollectTime())));
                }else{
                    statement.bindString(10,sugarData.getDay());
                }

                // Concatenating with "" turns a null key code, brand or data time into the text
                // "null" instead of failing the bind.
                statement.bindString(11, sugarData.getKeyCode() + "");
                statement.bindString(12,sugarData.getBrand() + "");
                statement.bindString(13,sugarData.getDataTime() + "");
                statement.executeInsert();
            }
            sd.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            sd.endTransaction();
        }
    }

    /**
     * 展示从lastDay往前days天以来的血糖值
     */
    public List<SugarData> show(long lastDay,int days) {

        List<SugarData> sugars = new ArrayList<SugarData>();
        String sql = "select * from _sugar where time > " + (lastDay - days*24L*3600L*1000L) + " and "
                + "state <> 2 "
                + "order by time ASC ,type ASC";
        JkysLog.d("", "reverseShow : sql=" + sql);
        SQLiteDatabase sd = mSqLiteHelper.getReadableDatabase();
        Cursor cursor = sd.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            SugarData sugar = new SugarData(cursor);
            sugars.add(sugar);
        }
        cursor.close();

        return sugars;
    }

    /**
     * Every non-deleted reading with a collect method other than 1, newest first, with ties
     * ordered by timing type.
     */
    public List<SugarData> showAllNOTBLE(){
        List<SugarData> sugars = new ArrayList<SugarData>();
        String sql = "select * from _sugar"
                + " where state <> 2 and collectMethod <> 1 order by time desc, type asc;";
        JkysLog.d("", "reverseShow : sql=" + sql);
        SQLiteDatabase sd = mSqLiteHelper.getWritableDatabase();
        Cursor cursor = sd.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            SugarData sugar = new SugarData(cursor);
            sugars.add(sugar);
        }
        cursor.close();
        return sugars;
    }

    /**
     * 根据页码和每页数量,对结果进行分页
     * @param pageNo
     *            页码
     * @param pageSize
     *            每页数量
     */
    public List<SugarData> showData(int pageNo, int pageSize) {

        List<SugarData> sugars = new ArrayList<SugarData>();
        SQLiteDatabase sd = mSqLiteHelper.getWritableDatabase();
        Cursor cursor = sd.rawQuery(
                "select * from _sugar where state <> 2 order by time desc, type asc,save_time desc  limit ?,?",
                new String[]{String.valueOf((pageNo - 1) * pageSize), String.valueOf(pageSize)});
        while (cursor.moveToNext()) {
            SugarData sugar = new SugarData(cursor);
            sugars.add(sugar);
        }
        cursor.close();
        return sugars;
    }

    /**
     * 展示所有需要删除的数据的keycode集合
     */
    public List<String> showNeedDeleteKeycode(){
        List<String> keyCodes = new ArrayList<String>();
        String sql = "select distinct keyCode from _sugar where state = "
                + DEL;
        SQLiteDatabase sd = mSqLiteHelper.getReadableDatabase();
        Cursor cursor = sd.rawQuery(sql, null);
        try{
            String keyCode;
            int index = cursor.getColumnIndex("keyCode");
            while (cursor.moveToNext()) {
                keyCode = cursor.getString(index);
                keyCodes.add(keyCode);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        cursor.close();
        return keyCodes;
    }

    /**
     * Rows waiting to be patched (state 6), in no set order.
     */
    public List<SugarData> showNeedToPatch(){
        List<SugarData> sugars = new ArrayList<SugarData>();
        String sql = "select * from _sugar where state = "
                + NEED_PATCH;
        SQLiteDatabase sd = mSqLiteHelper.getReadableDatabase();
        Cursor cursor = sd.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            SugarData sugar = new SugarData(cursor);
            sugars.add(sugar);
        }
        cursor.close();
        return sugars;
    }

    /**
     * Every row in state 0, whatever the mac argument. On any database error this returns null
     * instead of a list, so callers must check for null.
     */
    public List<SugarData> showNeedToUpdate(String mac) {
        try {
            List<SugarData> sugars = new ArrayList<SugarData>();
            // state = 0 待上传 1已上传 ；2待删除；3上传中
            String sql = "select * from _sugar where state = "
                    + NEED_UPDATE;
            SQLiteDatabase sd = mSqLiteHelper.getReadableDatabase();
            Cursor cursor = null;
            cursor = sd.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                SugarData sugar = new SugarData(cursor);
                sugars.add(sugar);
            }
            cursor.close();
            return sugars;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Collect method 1 rows that are neither sent nor deleted, so states 0, 3 and 6 are all
     * returned.
     */
    public List<SugarData> showNeedToUpdateBLE(){

        List<SugarData> sugars = new ArrayList<SugarData>();
        // state = 0 待上传 1已上传 ；2待删除；3上传中
        String sql = "select * from _sugar where state <> "
                + UPDATED +" and state <> "+DEL +" and "+"collectMethod = 1";
        SQLiteDatabase sqliteDatabase = mSqLiteHelper.getReadableDatabase();
        Cursor cursor = sqliteDatabase.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            SugarData sugar = new SugarData(cursor);
            sugars.add(sugar);
        }
        cursor.close();
        return sugars;


    }

    /**
     * String.valueOf turns a null mac into the text "null". Rows stored with a NULL mac therefore
     * never match.
     */
    public List<SugarData> showNeedToUpdateForMac(String mac){
        List<SugarData> sugars = new ArrayList<SugarData>();
        // state = 0 待上传 1已上传 ；2待删除；3上传中
        String sql = "select * from _sugar where state = "
                + NEED_UPDATE +" and mac = ?";
        SQLiteDatabase sd = mSqLiteHelper.getReadableDatabase();
        Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(mac)});
        while (cursor.moveToNext()) {
            SugarData sugar = new SugarData(cursor);
            sugars.add(sugar);
        }
        cursor.close();
        return sugars;
    }

    /**
     * Rows in state 3. On any error this returns null instead of a list.
     */
    public List<SugarData> showUpdatingData(String mac){
        try {
            List<SugarData> sugars = new ArrayList<SugarData>();
            // state = 0 待上传 1已上传 ；2待删除；3上传中
            String sql = "select * from _sugar where state = "
                    + UPDATING;
            SQLiteDatabase sd = mSqLiteHelper.getWritableDatabase();
            Cursor cursor = sd.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                SugarData sugar = new SugarData(cursor);
                sugars.add(sugar);
            }
            cursor.close();
            return sugars;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Applies server acknowledgements in one transaction. A null list returns before
     * setTransactionSuccessful, so the transaction ends without writing anything.
     */
    public void upadteState(List<SvrCbsl> svrCbsls) {
        SQLiteDatabase sd = mSqLiteHelper.getWritableDatabase();
        try {
            sd.beginTransaction();
            if (svrCbsls == null) {
                return;
            }
            for (int i = 0; i < svrCbsls.size(); i++) {
                SvrCbsl svrCbsl = null;
                try {
                    // Reads each entry by index; a failed read is printed and the entry is
                    // skipped, not treated as an error for the batch.
                    svrCbsl = svrCbsls.get(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (svrCbsl != null) {
                    // Keyed by local _id: the row receives its server id and is marked UPDATED in
                    // the same statement. Any failure rolls back the whole list and is printed.
                    sd.execSQL("update _sugar set svrId = ? ,state = 1 where _id = ? ", new Object[]{
                            svrCbsl.getSvrId(), svrCbsl.getLclId()});
                }
            }
            sd.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sd.endTransaction();
        }
    }

    /**
     * Both bounds are inclusive, unlike show(long, int). Deleted rows are left out and results are
     * ordered by time, then timing type.
     */
    public List<SugarData> show(long lastDay1, long lastDay2) {

        List<SugarData> sugars = new ArrayList<SugarData>();
        String sql = "select * from _sugar where time >= " + lastDay1 + " and " + "time <= " + lastDay2 + " and "
                + "state <> 2 "
                + "order by time ASC ,type ASC";
        SQLiteDatabase sd = mSqLiteHelper.getReadableDatabase();
        Cursor cursor = sd.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            SugarData sugar = new SugarData(cursor);
            sugars.add(sugar);
        }
        cursor.close();
        return sugars;
    }

    /**
     * Sets state s on every row matching each reading's key code, in one transaction. A null list
     * or any SQL error ends the transaction without success, so no row changes. Null entries are
     * skipped.
     */
    public void upadteState(List<SugarData> sugars,int s) {

        String sql = "update _sugar set state = " + s + " where keyCode = ? ";
        SQLiteDatabase sd = mSqLiteHelper.getWritableDatabase();
        try {
            sd.beginTransaction();
            if (sugars == null) {
                return;
            }
            for (int i = 0; i < sugars.size(); i++) {
                SugarData sugarData = null;
                try {
                    sugarData = sugars.get(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sugarData != null) {
                    sd.execSQL(sql, new Object[]{sugarData.getKeyCode()});
                }
            }
            sd.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sd.endTransaction();
        }
    }

    /**
     * Single-reading form of the list version. A null reading ends the transaction unchanged, and
     * an error leaves the state as it was.
     */
    public void upadteState(SugarData sugarData,int s) {

        String sql = "update _sugar set state = " + s + " where keyCode = ? ";
        SQLiteDatabase sd = mSqLiteHelper.getWritableDatabase();
        try {
            sd.beginTransaction();
            if (sugarData == null) {
                return;
            }
            sd.execSQL(sql, new Object[]{sugarData.getKeyCode()});
            sd.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sd.endTransaction();
        }
    }
}
