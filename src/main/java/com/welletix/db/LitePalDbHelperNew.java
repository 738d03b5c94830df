/*
 * Picks which LitePal database the app works against. If a database file named "ptdb.db" already
 * exists in the app's database directory, that database is opened at schema version 12; otherwise
 * the "im" database is opened at version 18. Both branches register the same eight model classes
 * as tables, so only the name and version differ. Any exception is logged under the IMTAG_DB tag
 * and swallowed, so callers get no signal that the switch failed.
 */
package com.welletix.db;

import android.content.Context;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.TempChatMessage;
import com.welletix.im.model.UserInfo;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkyslog.model.LogInfo;
import com.welletix.open.model.KeyValue;
import com.welletix.sailerxwalkview.dbservice.LanvavioSQLData;
import com.welletix.sailerxwalkview.dbservice.LanvavioSocialSQLData;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

import java.io.File;


public class LitePalDbHelperNew {
    public static void dbSet(Context context) {
        try {
            // getDatabasePath only resolves the path and creates nothing, so exists() reports
            // whether this older file is already on the device.
            File ptdbFile=context.getDatabasePath("ptdb.db");
            if (ptdbFile.exists()){
                // LitePal compares this version with the one stored on the device to decide on a
                // schema upgrade, so it must rise whenever the class list changes.
                LitePalDB litePalDBl = new LitePalDB("ptdb", 12);
                litePalDBl.addClassName(ChatMessage.class.getName());
                litePalDBl.addClassName(TempChatMessage.class.getName());
                litePalDBl.addClassName(ChatGroup.class.getName());
                litePalDBl.addClassName(KeyValue.class.getName());
                litePalDBl.addClassName(LogInfo.class.getName());
                litePalDBl.addClassName(UserInfo.class.getName());
                litePalDBl.addClassName(LanvavioSQLData.class.getName());
                litePalDBl.addClassName(LanvavioSocialSQLData.class.getName());
                // From here on, LitePal operations in the process go to this database.
                LitePal.use(litePalDBl);
            }else {
                LitePalDB litePalDB = new LitePalDB("im", 18);
                litePalDB.addClassName(ChatMessage.class.getName());
                litePalDB.addClassName(TempChatMessage.class.getName());
                litePalDB.addClassName(ChatGroup.class.getName());
                litePalDB.addClassName(KeyValue.class.getName());
                litePalDB.addClassName(LogInfo.class.getName());
                litePalDB.addClassName(UserInfo.class.getName());
                litePalDB.addClassName(LanvavioSQLData.class.getName());
                litePalDB.addClassName(LanvavioSocialSQLData.class.getName());
                LitePal.use(litePalDB);
            }
        }catch (Exception e){
            JkysLog.e("IMTAG_DB","异常");
            e.printStackTrace();
        }
    }
}
