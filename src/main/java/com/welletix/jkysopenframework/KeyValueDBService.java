package com.welletix.jkysopenframework;

import com.welletix.open.model.KeyValue;

import java.util.List;

import org.litepal.crud.DataSupport;

public class KeyValueDBService {
    private static KeyValueDBService sInstance;

    /**
     * Lazy singleton. The method is synchronized so concurrent first calls still create only one
     * instance.
     */
    public static synchronized KeyValueDBService getInstance(){
        if(sInstance == null){
            sInstance = new KeyValueDBService();
        }
        return sInstance;
    }

    public static KeyValueDBService getInstance(android.content.Context context) {
        return getInstance();
    }

    public String findValue(String key) {
        return find(key);
    }

    public void delete(String key) {
        DataSupport.deleteAll(KeyValue.class, "key = ?", key);
    }

    /**
     * Returns the first matching row's value. Returns null when there is no row or when the query
     * throws.
     */
    public String find(String key) {
        try {
            List<KeyValue> kvList = DataSupport.where("key = ?", key).find(KeyValue.class);
            if (kvList != null && kvList.size() > 0) {
                return kvList.get(0).getValue();
            } else {
                return null;
            }
        }catch (Exception e){

        }
        return null;
    }

    /**
     * Synchronized so two puts on this instance can't both see "missing" and insert twice.
     * Failures are logged, not thrown.
     */
    public synchronized void put(KeyValue kv) {
        try {
            List<KeyValue> kvList = DataSupport.where("key = ?", kv.getKey()).find(KeyValue.class);
            if (kvList != null && kvList.size() > 0) {
                // Rewrites every row with this key, not just the first.
                kv.updateAll("key = ?", kv.getKey());
            } else {
                kv.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores each entry as put(KeyValue) does (the database migration carries old entries over). */
    public synchronized void putAll(List<KeyValue> kvList) {
        for (KeyValue kv : kvList) {
            put(kv);
        }
    }

    /**
     * Same as put(KeyValue), but failures are dropped silently.
     */
    public synchronized void put(String key, String value) {
        try {
            List<KeyValue> kvList = DataSupport.where("key = ?", key).find(KeyValue.class);
            KeyValue kv = new KeyValue();
            kv.setKey(key);
            kv.setValue(value);
            if (kvList != null && kvList.size() > 0) {
                kv.updateAll("key = ?", key);
            } else {
                kv.save();
            }
        } catch (Exception e) {

        }

    }



    /**
     * 删除KeyValue表中的所有数据
     */
    public void delete() {
        try {
            DataSupport.deleteAll(KeyValue.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
