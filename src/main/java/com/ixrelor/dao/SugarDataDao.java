package com.ixrelor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrelor.area_patient.area_sugar.SvrCbsl;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.database.SQLiteHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The blood sugar readings of the older screens, in the user's "_sugar" table (the table that
 * SugarDBService keeps for the newer screens). State 0: not yet sent, 1: sent, 2: deleted,
 * 5: the server found the readings not to be the user's.
 */
public class SugarDataDao {
    public static final int STATE_NEW = 0;
    public static final int STATE_SYNCED = 1;
    public static final int STATE_DELETED = 2;
    public static final int STATE_UNMATCHED = 5;
    private static final String TABLE = "_sugar";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static SugarDataDao instance;
    private final Context context;

    private SugarDataDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SugarDataDao getInstance(Context context) {
        if (instance == null) {
            instance = new SugarDataDao(context);
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return SQLiteHelper.getInstance(context).getWritableDatabase();
    }

    private List<SugarData> query(String where, String[] args, String order, String limit) {
        List<SugarData> list = new ArrayList<SugarData>();
        Cursor c = db().query(TABLE, null, where, args, null, null, order, limit);
        try {
            while (c.moveToNext()) {
                list.add(new SugarData(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Saves a new reading, not yet sent; gives it its local id. */
    public void save(SugarData data) {
        ContentValues cv = new ContentValues();
        long time = data.getCollectTime();
        cv.put("state", STATE_NEW);
        cv.put("data", String.format(Locale.US, "%.1f", data.getValue()));
        cv.put("time", time);
        cv.put("day", data.getDay() != null ? data.getDay()
                : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time)));
        cv.put("type", data.getCollectTiming());
        cv.put("save_time", data.getLclTime() > 0 ? data.getLclTime() : System.currentTimeMillis());
        cv.put("origin_time", data.getDataTime());
        cv.put("collectMethod", data.getCollectMethod());
        cv.put("mac", data.getMac());
        cv.put("sn", data.getSn());
        cv.put("keyCode", data.getKeyCode());
        cv.put("brand", data.getBrand());
        long id = db().insert(TABLE, null, cv);
        data.setLclId((int) id);
        data.setState(STATE_NEW);
    }

    public void saveSugarData(SugarData data) {
        save(data);
    }

    public void saveAll(List<SugarData> list) {
        for (SugarData data : list) {
            save(data);
        }
    }

    /** Keeps the readings the server sent, as sent, replacing the rows with their key codes. */
    public void insertListBySvrId(List<SugarData> list) {
        if (list == null) {
            return;
        }
        for (SugarData data : list) {
            if (data.getKeyCode() != null) {
                db().delete(TABLE, "keyCode = ?", new String[]{data.getKeyCode()});
            }
            save(data);
            ContentValues cv = new ContentValues();
            cv.put("state", STATE_SYNCED);
            cv.put("svrId", data.getSvrId());
            db().update(TABLE, cv, "_id = ?", new String[]{String.valueOf(data.getLclId())});
            data.setState(STATE_SYNCED);
        }
    }

    /** All readings, newest first. */
    public List<SugarData> getAll() {
        return query("state <> ?", new String[]{String.valueOf(STATE_DELETED)}, "time desc", null);
    }

    public List<SugarData> findAll() {
        return getAll();
    }

    /** The newest readings, at most count of them. */
    public List<SugarData> findLatest(int count) {
        return query("state <> ?", new String[]{String.valueOf(STATE_DELETED)}, "time desc", String.valueOf(count));
    }

    /** The readings of the days days up to endTime, oldest first. */
    public List<SugarData> show(long endTime, int days) {
        return show(endTime - days * DAY, endTime);
    }

    /** The readings taken from start to end, oldest first. */
    public List<SugarData> show(long start, long end) {
        return query("state <> ? and time >= ? and time <= ?",
                new String[]{String.valueOf(STATE_DELETED), String.valueOf(start), String.valueOf(end)}, "time asc", null);
    }

    /** The readings of the meter with that address (all when it is empty) not yet sent. */
    public List<SugarData> getUnsyncedData(String mac) {
        if (mac == null || mac.length() == 0) {
            return query("state = ?", new String[]{String.valueOf(STATE_NEW)}, "time asc", null);
        }
        return query("state = ? and mac = ?", new String[]{String.valueOf(STATE_NEW), mac}, "time asc", null);
    }

    /** Marks the readings the server acknowledged as sent, with their server ids. */
    public void updateSvrCbsl(List<SvrCbsl> svrCbsls) {
        if (svrCbsls == null) {
            return;
        }
        for (SvrCbsl s : svrCbsls) {
            ContentValues cv = new ContentValues();
            cv.put("state", STATE_SYNCED);
            cv.put("svrId", s.getSvrId());
            db().update(TABLE, cv, "_id = ?", new String[]{String.valueOf(s.getLclId())});
        }
    }

    public void markSynced(List<SugarData> list) {
        setState(list, STATE_SYNCED);
    }

    public void markUnmatched(List<SugarData> list) {
        setState(list, STATE_UNMATCHED);
    }

    private void setState(List<SugarData> list, int state) {
        if (list == null) {
            return;
        }
        for (SugarData data : list) {
            ContentValues cv = new ContentValues();
            cv.put("state", state);
            db().update(TABLE, cv, "_id = ?", new String[]{String.valueOf(data.getLclId())});
            data.setState(state);
        }
    }
}
