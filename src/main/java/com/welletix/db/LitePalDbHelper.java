/*
 * Moves IM data out of an older LitePal database file named im.db into a database named ptdb, then
 * leaves LitePal pointed at ptdb. dbSet reads all ChatMessage, ChatGroup and KeyValue rows from
 * im.db into static lists while im.db is still the active database, switches LitePal to ptdb, and
 * calls dbTransfer. dbTransfer hands the cached lists to the message, group and key-value DB
 * services and deletes im.db. The static lists are the only state passed between the two steps, so
 * dbTransfer copies nothing unless dbSet filled them first. getAppVersionCode is a standalone
 * lookup.
 */
package com.welletix.db;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.SpUtil;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.welletix.jkyslog.model.LogInfo;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.open.model.KeyValue;

import java.io.File;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.LitePalDB;
import org.litepal.crud.DataSupport;

public class LitePalDbHelper {


    /**
     * Rows read from im.db by dbSet and held until dbTransfer writes them into ptdb; null when no
     * migration is pending.
     */
    private static List<ChatMessage> messageItemList = null;
    private static List<ChatGroup> sessionItemList = null;
    private static List<KeyValue> keyValueList = null;

    /**
     * 数据库设置
     */
    public static void dbSet(Context context) {
        // Read with true as the default value, so a first run attempts the migration; the flag is
        // cleared only when the active database turns out to be im.db, so any other database
        // leaves it set for later launches.
        boolean isImDbUpgrade = SpUtil.getSP(context, "is_im_db_upgrade", true);
        JkysLog.e("db_migration", "数据库迁移0");
        if (isImDbUpgrade) {
            JkysLog.e("db_migration", "数据库迁移1");
            if (LitePal.getDatabase() != null) {
                File dbFile = new File(LitePal.getDatabase().getPath());
                JkysLog.e("db_migration", "dbname=" + dbFile.getName());
                if (dbFile.getName().equals("im.db")) {
                    // These reads must happen before LitePal.use below, because after the switch
                    // findAll would query ptdb instead of im.db.
                    messageItemList = DataSupport.findAll(ChatMessage.class);
                    sessionItemList = DataSupport.findAll(ChatGroup.class);
                    keyValueList = DataSupport.findAll(KeyValue.class);
                    SpUtil.inputSP(context, "is_im_db_upgrade", false);
                    //如果im.db存储信息都被消耗，删除im.db
                    if ((keyValueList == null || keyValueList.size() == 0)
                            && (messageItemList == null || messageItemList.size() == 0)
                            && (sessionItemList == null || sessionItemList.size() == 0)) {
                        // Nothing needs carrying over, so im.db is removed here, and dbTransfer
                        // will find all three lists empty and return false.
                        LitePal.deleteDatabase("im.db");
                    }
                }
            }
        }
        // Version 1 of ptdb maps the four model classes registered below, and LitePal.use makes it
        // the database for later LitePal calls.
        LitePalDB litePalDB = new LitePalDB("ptdb", 1);
        litePalDB.addClassName(ChatMessage.class.getName());
        litePalDB.addClassName(ChatGroup.class.getName());
        litePalDB.addClassName(KeyValue.class.getName());
        litePalDB.addClassName(LogInfo.class.getName());

        LitePal.use(litePalDB);

        dbTransfer(context.getApplicationContext());
    }

    /**
     * 将老版本中存在的三个表中的数据存入新表，并删除老的表
     *
     * @param context
     */
    public static boolean dbTransfer(Context context) {

        //判断是否存在老表
        if ((keyValueList != null && keyValueList.size() > 0)
                || (messageItemList != null && messageItemList.size() > 0)
                || (sessionItemList != null && sessionItemList.size() > 0)) {
            if (keyValueList != null && keyValueList.size() > 0) {
                for (int i = 0; i < keyValueList.size(); i++) {
                    // Resetting the LitePal id makes each record count as unsaved, so it is stored
                    // as a new row in ptdb rather than keeping its im.db id.
                    keyValueList.get(i).assignBaseObjId(0);
                }
                KeyValueDBService.getInstance().putAll(keyValueList);
                JkysLog.e("db_migration", "数据库迁移keyValueList");
            }
            if (messageItemList != null && messageItemList.size() > 0) {

                JkysLog.e("db_migration", "数据库迁移messageItemList");
                for (int i = 0; i < messageItemList.size(); i++) {
                    messageItemList.get(i).assignBaseObjId(0);
                }
                ChatMessageDBService.getInstance().insertIfNotExisted(messageItemList);
            }
            if (sessionItemList != null && sessionItemList.size() > 0) {
                JkysLog.e("db_migration", "数据库迁移sessionItemList");
                for (int i = 0; i < sessionItemList.size(); i++) {
                    sessionItemList.get(i).assignBaseObjId(0);
                }
                ChatGroupDBService.getInstance().insert(sessionItemList);
            }

            // Clearing the lists before deleting im.db means a second call copies nothing and
            // returns false.
            messageItemList = null;
            sessionItemList = null;
            keyValueList = null;
            LitePal.deleteDatabase("im.db");
            return true;
        }
        return false;
    }


    /**
     * Returns the versionCode from this package's PackageInfo, or 0 if the lookup throws.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }
}
