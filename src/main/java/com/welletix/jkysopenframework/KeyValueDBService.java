/*
 * Singleton key-value store built on LitePal's DataSupport. Most keys live as KeyValue rows in a
 * table. The keys uid, token and newToken go to shared preferences instead. Reads check
 * preferences first for those three keys and fall back to the table, while the string put method
 * writes them only to preferences. Exceptions are swallowed: find then returns null, and puts
 * simply leave the store unchanged.
 */
package com.welletix.jkysopenframework;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.open.model.KeyValue;

import java.util.List;

import org.litepal.crud.DataSupport;

public class KeyValueDBService {
    private static KeyValueDBService sInstance;

    public static synchronized KeyValueDBService getInstance(){
        if(sInstance == null){
            sInstance = new KeyValueDBService();
        }
        return sInstance;
    }

    /**
     * The context argument is ignored; this returns the same shared instance.
     */
    public static KeyValueDBService getInstance(android.content.Context context) {
        return getInstance();
    }

    /** The user's uid and tokens, kept in the preferences where the user info module keeps them. */
    private static boolean inSp(String key) {
        return "uid".equals(key) || "token".equals(key) || "newToken".equals(key);
    }

    public String findValue(String key) {
        return find(key);
    }

    /**
     * Removes only table rows; a uid or token held in preferences is not touched.
     */
    public void delete(String key) {
        DataSupport.deleteAll(KeyValue.class, "key = ?", key);
    }

    public String find(String key) {
        try {
            // If one of the three keys is not yet set in preferences, the table is still checked.
            if (inSp(key) && SpUtil.contains(BaseCommonUtil.context, key)) {
                return SpUtil.getSP(BaseCommonUtil.context, key, (String) null);
            }
            List<KeyValue> kvList = DataSupport.where("key = ?", key).find(KeyValue.class);
            if (kvList != null && kvList.size() > 0) {
                // When several rows share a key, only the first returned is used.
                return kvList.get(0).getValue();
            } else {
                return null;
            }
        }catch (Exception e){

        }
        // Any exception gives the same null result as a missing key.
        return null;
    }

    /**
     * Upsert: every row matching the key is updated with kv's fields, otherwise kv is inserted.
     * Unlike put(String, String), keys such as uid go into the table here, where find reads them
     * only if preferences lack them.
     */
    public synchronized void put(KeyValue kv) {
        try {
            List<KeyValue> kvList = DataSupport.where("key = ?", kv.getKey()).find(KeyValue.class);
            if (kvList != null && kvList.size() > 0) {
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

    public synchronized void put(String key, String value) {
        try {
            if (inSp(key)) {
                // The uid is stored as a Long, so "-1000" becomes -1000L; a non-numeric value
                // throws, the empty catch swallows it, and nothing is written.
                SpUtil.inputSP(BaseCommonUtil.context, key, "uid".equals(key) ? (Object) Long.valueOf(value) : value);
                return;
            }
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
     * (the uid and tokens go back to a visitor's)
     */
    public void delete() {
        try {
            // These three puts go to preferences, so they survive the table-wide deleteAll below.
            put("uid", "-1000");
            put("token", "anonymous");
            put("newToken", "anonymous");
            DataSupport.deleteAll(KeyValue.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
