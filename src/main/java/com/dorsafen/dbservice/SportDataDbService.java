/*
 * Caches sport session data in the "_sport_datas" SQLite table through one shared SQLiteHelper.
 * putData inserts a row, or updates it when a row with the same sport_uuid already exists.
 * getNewest and getAllCache read rows newest first by sport_time, and deleteByTime removes rows by
 * sport_time. Each public method opens its own database handle and closes it before returning.
 */
package com.dorsafen.dbservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorsafen.result.SportingSaveData;
import com.ixrelor.database.SQLiteHelper;

import java.util.ArrayList;

public class SportDataDbService {
    /**
     * volatile makes a fully built instance visible to other threads once the double-checked lock
     * in getInstance publishes it.
     */
    private static volatile SportDataDbService sInstance;
    /**
     * The constructor always overwrites this with the application context, so even after
     * getNewInstance stores the raw context, the field ends up holding the application context.
     */
    private static Context mContext;
    private SQLiteHelper mSqLiteHelper;

    private SportDataDbService(Context context) {
        mContext = context.getApplicationContext();
        mSqLiteHelper = SQLiteHelper.getInstance(mContext);
    }

    // Double Check Lock 线程安全。
    public static SportDataDbService getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SportDataDbService.class) {
                if (sInstance == null) {
                    sInstance = new SportDataDbService(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Unconditionally replaces the shared instance, so callers that kept the old reference go on
     * using it while getInstance returns the new one. It also prints the instance to standard
     * output.
     */
    public synchronized static SportDataDbService getNewInstance(Context context){
        mContext=context;
        sInstance=new SportDataDbService(context);
        System.out.println(sInstance);
        return sInstance;
    }

    public void deleteByTime(long time) {
        SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
        // Every row whose sport_time equals the argument is removed; the long is passed as text,
        // e.g. 1500 becomes "1500".
        db.delete("_sport_datas", "sport_time=?", new String[]{time + ""});
        db.close();
    }

    /**
     * Reached only from putData when no row has this uuid. When the type is null, sport_type is
     * stored as "STEP".
     */
    private void insertData(SportingSaveData sportingSaveData) {
        ContentValues values = new ContentValues();
        values.put("sport_planid", sportingSaveData.getSportPlanId());
        values.put("sport_seconds", sportingSaveData.getUserSportSeconds());
        values.put("sport_time", sportingSaveData.getSportTime());
        values.put("sport_uuid", sportingSaveData.getUuid());
        values.put("user_step", sportingSaveData.getUserStep());
        values.put("user_valid_step", sportingSaveData.getUserValidStep());
        values.put("sport_title", sportingSaveData.getTitle());
        values.put("sport_des", sportingSaveData.getDes());
        values.put("sport_icon", sportingSaveData.getImage());
        values.put("sport_target_time",sportingSaveData.getSportTargetTime());
        values.put("sport_target_step",sportingSaveData.getStepTarget());
        values.put("sport_target_heartrate",sportingSaveData.getHeartrateTarget());
        values.put("sport_type",sportingSaveData.getType()!=null?sportingSaveData.getType():"STEP");
        SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
        db.insert("_sport_datas", null, values);
        db.close();
    }

    /**
     * Refreshes only the three progress columns; title, targets, icon and type keep their
     * insert-time values. Every row with this uuid is updated.
     */
    private void update(SportingSaveData sportingSaveData) {
        ContentValues values = new ContentValues();
        values.put("sport_seconds", sportingSaveData.getUserSportSeconds());
        values.put("user_step", sportingSaveData.getUserStep());
        values.put("user_valid_step", sportingSaveData.getUserValidStep());
        SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
        db.update("_sport_datas", values, "sport_uuid=?", new String[]{sportingSaveData.getUuid()});
        db.close();
    }

    //保存时数据
    public void putData(SportingSaveData sportData) {
        // The lookup uses a readable handle, while insertData and update open and close their own
        // writable handles.
        SQLiteDatabase db = mSqLiteHelper.getReadableDatabase();

        Cursor cursor = db.query("_sport_datas", null, "sport_uuid= ?", new String[]{sportData.getUuid()}, null, null, null);
        // For example, calling putData twice with uuid "a" inserts a row the first time and
        // updates its seconds and steps the second time.
        if (cursor != null && cursor.getCount() > 0) {
            update(sportData);
        } else {
            insertData(sportData);
        }

        // db.close runs only if cursor.close throws, for example on a null cursor.
        try {
            cursor.close();
        } catch (Exception e) {
            db.close();
        }
    }

    //查询本地缓存的最新的运动数据
    public SportingSaveData getNewest() {
        SQLiteDatabase db = mSqLiteHelper.getReadableDatabase();
        // Only the first row is read, so the result is the entry with the largest sport_time; null
        // is returned when the table is empty.
        Cursor cursor = db.rawQuery("select * from _sport_datas order by sport_time desc", null);

        SportingSaveData mSportingSaveData = null;
        if (cursor != null && cursor.getCount() > 0) {
            // getCount above guarantees moveToFirst lands on a real row.
            cursor.moveToFirst();
            mSportingSaveData = new SportingSaveData();
            mSportingSaveData.setSportPlanId(cursor.getLong(cursor.getColumnIndex("sport_planid")));
            mSportingSaveData.setUserSportSeconds(cursor.getLong(cursor.getColumnIndex("sport_seconds")));
            mSportingSaveData.setSportTime(cursor.getLong(cursor.getColumnIndex("sport_time")));
            mSportingSaveData.setUserStep(cursor.getInt(cursor.getColumnIndex("user_step")));
            mSportingSaveData.setStepTarget(cursor.getInt(cursor.getColumnIndex("sport_target_step")));
            mSportingSaveData.setUserValidStep(cursor.getInt(cursor.getColumnIndex("user_valid_step")));
            mSportingSaveData.setTitle(cursor.getString(cursor.getColumnIndex("sport_title")));
            mSportingSaveData.setDes(cursor.getString(cursor.getColumnIndex("sport_des")));
            mSportingSaveData.setImage(cursor.getString(cursor.getColumnIndex("sport_icon")));
            mSportingSaveData.setSportTargetTime(cursor.getLong(cursor.getColumnIndex("sport_target_time")));
            mSportingSaveData.setHeartrateTarget(cursor.getInt(cursor.getColumnIndex("sport_target_heartrate")));
            mSportingSaveData.setType(cursor.getString(cursor.getColumnIndex("sport_type")));

            cursor.close();
            db.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return mSportingSaveData;
    }

    //获得所有的数据
    public ArrayList<SportingSaveData> getAllCache() {
        SQLiteDatabase db = mSqLiteHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from _sport_datas order by sport_time desc", null);

        ArrayList<SportingSaveData> list = null;
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<>();
            cursor.moveToFirst();
            // A do-while is used because moveToFirst has already positioned the cursor on the
            // first row, which must be read before moveToNext is called.
            do {
                SportingSaveData mSportingSaveData = new SportingSaveData();
                mSportingSaveData.setSportPlanId(cursor.getLong(cursor.getColumnIndex("sport_planid")));
                mSportingSaveData.setUserSportSeconds(cursor.getLong(cursor.getColumnIndex("sport_seconds")));
                mSportingSaveData.setSportTime(cursor.getLong(cursor.getColumnIndex("sport_time")));
                mSportingSaveData.setUserStep(cursor.getInt(cursor.getColumnIndex("user_step")));
                mSportingSaveData.setUserValidStep(cursor.getInt(cursor.getColumnIndex("user_valid_step")));
                mSportingSaveData.setTitle(cursor.getString(cursor.getColumnIndex("sport_title")));
                mSportingSaveData.setDes(cursor.getString(cursor.getColumnIndex("sport_des")));
                mSportingSaveData.setImage(cursor.getString(cursor.getColumnIndex("sport_icon")));
                mSportingSaveData.setStepTarget(cursor.getInt(cursor.getColumnIndex("sport_target_step")));
                mSportingSaveData.setHeartrateTarget(cursor.getInt(cursor.getColumnIndex("sport_target_heartrate")));
                mSportingSaveData.setSportTargetTime(cursor.getLong(cursor.getColumnIndex("sport_target_time")));
                mSportingSaveData.setType(cursor.getString(cursor.getColumnIndex("sport_type")));
                list.add(mSportingSaveData);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }
}
