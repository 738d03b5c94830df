/*
 * Stores log records in the database through LitePal and reads them back oldest first. One lazily
 * created instance caches the row count, recounted only after an insert or delete marks it stale.
 * Reading back turns each stored JSON feature string into a map again.
 */
package com.welletix.jkyslog.db;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkyslog.model.LogInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LogDBService {
    /**
     * Cached row count, valid only while isNeedRefreshCount is false.
     */
    private int count;
    private boolean isNeedRefreshCount = true;

    private static LogDBService sInstance;

    public static synchronized LogDBService getInstance() {
        if (sInstance == null) {
            sInstance = new LogDBService();
        }
        return sInstance;
    }

    public synchronized void insert(LogInfo logInfo) {
        isNeedRefreshCount = true;
        logInfo.save();
    }

    /**
     * Deletes the inclusive id range; 5 to 9 removes at most five rows.
     */
    public synchronized void delete(int startId, int endId) {
        DataSupport.deleteAll(LogInfo.class, "id >= ? and id <= ?", String.valueOf(startId), String.valueOf(endId));
        isNeedRefreshCount = true;
    }

    public synchronized int getCount() {
        if (isNeedRefreshCount){
            count = DataSupport.count(LogInfo.class);
            isNeedRefreshCount = false;
        }
        return count;
    }

    /**
     * Returns at most limit records in ascending id order. A feature string that fails to parse
     * only prints its stack trace, and that record keeps its feature as loaded.
     */
    public List<LogInfo> getLogList(int limit) {
        List<LogInfo> logList = DataSupport.order("id asc").limit(limit).find(LogInfo.class);
        for (int i = 0; i < logList.size(); i++) {
            String featureStr = logList.get(i).getFeatureStr();
            if (!TextUtils.isEmpty(featureStr)) {
                try {
                    Type type = new TypeToken<HashMap<String, Object>>() {
                    }.getType();
                    HashMap<String, Object> map = GsonUtil.getGsonMapValueByObject().fromJson(featureStr, type);
                    logList.get(i).setFeature(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return logList;
    }
}
