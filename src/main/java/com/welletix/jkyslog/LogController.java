/*
 * Records analytics events: page visits and activity resume-to-pause spans are timed through
 * single pending static records, and named events or ready records are stamped and stored. Every
 * public entry returns at once when LogGlobal reports logging is off. onPageStart or onResume must
 * come before the matching onPageEnd or onPause with the same tag. The end call computes the
 * elapsed time, serializes the feature map to JSON and hands the record to insertLog. insertLog
 * timestamps the record, starts location once on the main thread, and on one background thread
 * saves the record and uploads when asked or when enough rows are stored.
 */
package com.welletix.jkyslog;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkyslog.db.LogDBService;
import com.welletix.jkyslog.model.LogInfo;
import com.welletix.jkyslog.network.LogUpload;
import com.welletix.jkyslog.network.LogUploadCallback;
import com.welletix.jkyslog.util.HeaderUtil;
import com.welletix.jkyslog.util.LocationUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogController {
    public static LogUploadCallback logUploadCallback;
    /**
     * Only one page timing is pending at a time; a new onPageStart replaces an unfinished one, and
     * onPageEnd clears it whether or not the tag matched.
     */
    private static LogInfo pageLog;
    /**
     * Same single pending slot for the resume-to-pause span; each onResume replaces it.
     */
    private static LogInfo startUpLog;
    /**
     * One worker thread, so inserts and upload checks run one at a time in submission order.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Created lazily by startLocation; setting it back to null lets the next call create and start
     * a new one.
     */
    public static LocationUtil locationUtil;


    /**
     * Falls back to the text null for a null activity or an empty simple name, such as an
     * anonymous class's, so the tag is never empty.
     */
    private static String getTag(Activity activity) {
        if (activity == null) {
            return "null";
        }
        String tag = activity.getClass().getSimpleName();
        if (TextUtils.isEmpty(tag)) {
            tag = "null";
        }
        return tag;
    }

    private static String getTag(Fragment fragment) {
        if (fragment == null) {
            return "null";
        }
        String tag = fragment.getClass().getSimpleName();
        if (TextUtils.isEmpty(tag)) {
            tag = "null";
        }
        return tag;
    }

    /**
     * For an activity class MainActivity this builds page:MainActivity.
     */
    private static String getPageTag(Activity activity) {
        StringBuffer sb = new StringBuffer();
        sb.append("page").append(":").append(getTag(activity));
        return sb.toString();
    }


    /**
     * Builds page:MainActivity:HomeFragment, so the same fragment inside different activities gets
     * different tags.
     */
    private static String getPageTag(Activity activity, Fragment fragment) {
        StringBuffer sb = new StringBuffer();
        sb.append("page").append(":").append(getTag(activity) + ":").append(getTag(fragment));
        return sb.toString();
    }


    public static void onPageStart(final Activity activity) {
        if (!LogGlobal.isWork()) return;
        final String tag = getPageTag(activity);
        onPageStart(tag);
    }

    public static void onPageStart(final Activity activity, final Fragment fragment) {
        if (!LogGlobal.isWork()) return;
        final String tag = getPageTag(activity, fragment);
        onPageStart(tag);
    }

    /**
     * Starts a new pending page record holding the start time and tag; nothing is stored until the
     * matching onPageEnd.
     */
    public static void onPageStart(final String tag) {
        if (!LogGlobal.isWork()) return;
        pageLog = new LogInfo();
        pageLog.setEventName("pageDelay");
        HashMap<String, Object> feature = new HashMap<>();
        feature.put("startTime", System.currentTimeMillis());
        feature.put("tag", tag);

        pageLog.setFeature(feature);
    }


    public static void onPageEnd(final String tag) {
        if (!LogGlobal.isWork()) return;
        onPageEnd(tag, null);
    }

    public static void onPageEnd(Activity activity) {
        if (!LogGlobal.isWork()) return;
        final String tag = getPageTag(activity);
        onPageEnd(tag);
    }

    public static void onPageEnd(Activity activity, Fragment fragment) {
        if (!LogGlobal.isWork()) return;
        final String tag = getPageTag(activity, fragment);
        onPageEnd(tag);
    }

    public static void onPageEnd(Activity activity, HashMap<String, Object> map) {
        if (!LogGlobal.isWork()) return;
        final String tag = getPageTag(activity);
        onPageEnd(tag, map);
    }

    public static void onPageEnd(Activity activity, Fragment fragment, HashMap<String, Object> map) {
        if (!LogGlobal.isWork()) return;
        final String tag = getPageTag(activity, fragment);
        onPageEnd(tag, map);
    }

    /**
     * Completes the pending record only when its tag equals the given one. Extra params are merged
     * before the times are added, so endTime and pageTime always come from this call. Example:
     * start at 1000 and end at 4500 gives pageTime 3500. The pending record is cleared in every
     * case, so an end with another tag discards it.
     */
    public static void onPageEnd(final String tag, final HashMap<String, Object> paramMap) {
        if (!LogGlobal.isWork()) return;
        if (pageLog != null) {
            HashMap<String, Object> feature = pageLog.getFeature();
            if (feature != null && feature.get("tag").equals(tag)) {
                if (paramMap != null) {
                    feature.putAll(paramMap);
                }
                long now = System.currentTimeMillis();
                long startTime = (long) feature.get("startTime");
                feature.put("endTime", now);
                feature.put("pageTime", now - startTime);
                // The JSON string is what getLogList later parses back into the feature map.
                pageLog.setFeatureStr(GsonUtil.getGson().toJson(feature));
                insertLog(pageLog);
            }
        }
        pageLog = null;
    }


    /**
     * Replaces any pending startup record with one tagged by the activity's simple name and the
     * current time.
     */
    public static void onResume(final Activity activity) {
        if (!LogGlobal.isWork()) return;
        startUpLog = new LogInfo();
        startUpLog.setEventName("startUp");
        final String tag = getTag(activity);
        HashMap<String, Object> feature = new HashMap<>();
        feature.put("tag", tag);
        feature.put("startTime", System.currentTimeMillis());
        startUpLog.setFeature(feature);
    }


    /**
     * Mirrors onPageEnd without extra params, writing the span as startUpTime; a pause from
     * another activity discards the pending record.
     */
    public static void onPause(final Activity activity) {
        if (!LogGlobal.isWork()) return;
        if (startUpLog != null) {
            final String tag = getTag(activity);
            HashMap<String, Object> feature = startUpLog.getFeature();
            if (feature != null && feature.get("tag").equals(tag)) {
                long now = System.currentTimeMillis();
                long startTime = (long) feature.get("startTime");
                feature.put("endTime", now);
                feature.put("startUpTime", now - startTime);
                startUpLog.setFeatureStr(GsonUtil.getGson().toJson(feature));
                insertLog(startUpLog);
            }
        }
        startUpLog = null;
    }


    /**
     * Wraps a bare event name in a new record that waits for a batched upload.
     */
    public static void insertLog(final String event) {
        if (!LogGlobal.isWork()) return;
        LogInfo logInfo = new LogInfo();
        logInfo.setEventName(event);
        insertLog(logInfo, false);
    }

    public static void insertLog(final String event, final boolean isImmediatelyUpload) {
        if (!LogGlobal.isWork()) return;
        LogInfo logInfo = new LogInfo();
        logInfo.setEventName(event);
        insertLog(logInfo, isImmediatelyUpload);
    }

    public static void insertLog(final LogInfo logInfo) {
        if (!LogGlobal.isWork()) return;
        insertLog(logInfo, false);
    }

    /**
     * Location is started on the main thread, posted there when called from elsewhere, and before
     * the empty-name check, so even a dropped record starts it. The timestamp and synchronous
     * headers are set on the calling thread; the async headers, the insert and the upload check
     * run on the single worker.
     */
    public static void insertLog(final LogInfo logInfo, final boolean isImmediatelyUpload) {
        if (!LogGlobal.isWork()) return;
        if (isMainThread()) {
            startLocation();
        } else {
            ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                @Override
                public void run() {
                    startLocation();
                }
            });
        }
        if (TextUtils.isEmpty(logInfo.getEventName())) {
            return;
        }
        logInfo.setLogtime(System.currentTimeMillis());
        HeaderUtil.appendHeaderBySync(logInfo);

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                HeaderUtil.appendHeaderByAsync(logInfo);
                LogDBService.getInstance().insert(logInfo);
                if (NetworkUtil.isNetworkAvailable()) {
                    // Uploads only with a network, either at once when asked or when stored rows
                    // reach LogUpload.TRIGGER_LOG_COUNT; the count is read after the insert, so
                    // the new row is included.
                    if (isImmediatelyUpload || LogDBService.getInstance().getCount() >= LogUpload.TRIGGER_LOG_COUNT) {
                        LogUpload.getInstance().upload();
                    }
                }
            }
        });
    }

    /**
     * Creates and starts the location helper only while none exists; later calls do nothing.
     */
    public static void startLocation() {
        if (!LogGlobal.isWork()) return;
        if (locationUtil == null) {
            locationUtil = new LocationUtil();
            locationUtil.startLocation();

        }
    }

    /**
     * Compares the main looper with the calling thread's; a thread without a looper gets null and
     * so false.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
