/*
 * Opens one SQLite file per user, named dr.db_ plus the user value, at schema version 33, and
 * defines the table names, columns and create/drop SQL the services use. getInstance builds the
 * helper lazily from BaseCommonUtil.getUid. getNewInstance closes the current helper, opens the
 * new user's file and then rebuilds the service singletons; this order matters because each
 * service constructor calls getInstance. onCreate drops and recreates some tables and creates the
 * rest only if missing, and onUpgrade migrates _sugar before calling onCreate again.
 */
package com.ixrelor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysopenframework.KeyValueDBService;

public class SQLiteHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "dr.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older file is
     * opened.
     */
    private static int DB_VERSON = 33;
    /**
     * Holds the context last passed to getNewInstance.
     */
    private static Context mContext;
    private static SQLiteHelper sInstance;


    public SQLiteHelper(Context context, String dbName) {
        // For dbName 42 the file is dr.db_42; a null dbName opens dr.db_-1000 instead.
        super(context, new StringBuilder().append(DB_NAME).append("_").append(dbName == null ? "-1000" : dbName)
                .toString(), null, DB_VERSON);
        Log.e("sugarDB is", dbName);
    }

    public static synchronized SQLiteHelper getInstance(Context context) {
        if (sInstance == null) {
            // String.valueOf turns the uid into text; the helper built here is reused until
            // getNewInstance replaces it.
            String username = String.valueOf(BaseCommonUtil.getUid());
            sInstance = new SQLiteHelper(context.getApplicationContext(), username);
        }
        return sInstance;
    }

    /**
     * Replaces the shared helper before rebuilding the services, because their constructors call
     * getInstance and must see the new helper. The previous helper is closed here.
     */
    public static synchronized SQLiteHelper getNewInstance(Context context, String username) {
        mContext = context;
        if (sInstance != null) {
            // Closing the old helper releases its open database before the new file is used.
            sInstance.close();
        }
        sInstance = new SQLiteHelper(mContext, username);
        System.out.println(sInstance);

        //替换新库下对应的单例库
        //--------------------全部单例化------------------------//
        KeyValueDBService.getInstance();//单例
        // Each service shown captures the helper in its constructor, so a service left out of this
        // list would keep the closed helper.
        CasheDBService.getNewInstance(context);
        FoodSearchDBService.getNewInstance(context);
        SugarDBService.getNewInstance(context);
        AlarmDBService.getNewInstance(context);
        BlueToothDBService.getNewInstance(context);
        BluetoothSugarDBService.getNewInstance(context);
        RedPointDBService.getNewInstance(context);
        OperationDetailDBService.getNewInstance(context);
        // Services from other packages are rebuilt the same way, through their own getNewInstance.
        com.ixrelor.area_patient.area_opration.OperationDetailDBService.getNewInstance(context);
        com.welletix.database.BluetoothSugarDBService.getNewInstance(context);
        com.dorsafen.dbservice.SportDataDbService.getNewInstance(context);
        //--------------------全部单例化------------------------//
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because these tables are dropped before being created, they lose their rows every time
        // onCreate runs, including at the end of every upgrade.
        db.execSQL(VALUE_Columns.DROP_SQL);
        db.execSQL(CASHE_Columns.DROP_SQL);
        db.execSQL(FOODSEARCH_Columns.DROP_SQL);
        db.execSQL(ALARM_Columns.DROP_SQL);
        db.execSQL(RedPoint_Columns.DROP_SQL);
        db.execSQL(VALUE_Columns.CREAT_SQL);
        db.execSQL(CASHE_Columns.CREAT_SQL);
        db.execSQL(FOODSEARCH_Columns.CREAT_SQL);
        // The _sugar, bluetooth, operation and _pinfo tables are only created if missing, so their
        // rows survive the onCreate call that ends an upgrade.
        db.execSQL("create table if not exists _sugar( _id integer primary key autoincrement,state integer not null default 0 ,day text ,sn text ,time timestamp ,save_time timestamp ,origin_time varchar ,type integer not null default 0 ,mac text ,keyCode text ,svrId integer not null default 0 ,collectMethod integer not null default 1 ,brand text,data varchar not null default 0  )");
        db.execSQL(ALARM_Columns.CREAT_SQL);
        db.execSQL(BlueTooth_Columns.CREAT_SQL);
        db.execSQL(RedPoint_Columns.CREAT_SQL);
        db.execSQL(BlueToothDetail_Columns.CREAT_SQL);
        db.execSQL(OPERATION_Columns.CREAT_SQL);
        // The sports table is dropped and recreated like the first group, so its rows are cleared
        // too.
        db.execSQL(Sports_Columns.DROP_SQL);
        db.execSQL(Sports_Columns.CREAT_SQL);
        // The doctor's patients (PinfoDBService).
        db.execSQL("create table if not exists _pinfo( _id integer primary key autoincrement,cid integer not null default 0 ,init text ,avatar text ,name text ,status integer not null default 0 ,tagids text ,sex integer not null default 0 ,bday text )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change reaches onCreate at the end; only the _sugar and bluetooth steps
        // depend on oldVersion.
        if (oldVersion != newVersion) {
            // From version 24 or below, _sugar is rebuilt; from 25 to 32 only the brand column is
            // added. For example, oldVersion 30 skips this branch, adds brand, then runs onCreate.
            if (oldVersion <= 24) {
                // 重建血糖表并迁移旧数据
                db.execSQL("alter table _sugar rename to _sugar_temp");
                db.execSQL("create table if not exists _sugar( _id integer primary key autoincrement,state integer not null default 0 ,day text ,sn text ,time timestamp ,save_time timestamp ,origin_time varchar ,type integer not null default 0 ,mac text ,keyCode text ,svrId integer not null default 0 ,collectMethod integer not null default 1 ,brand text,data varchar not null default 0  )");
                // keyCode and brand are left out of the copy, so migrated rows get null in both.
                db.execSQL("insert into _sugar(state ,day  ,sn ,time ,save_time ,origin_time ,type ,mac  ,svrId  ,collectMethod ,data )select  state ,day  ,sn ,time ,save_time ,origin_time ,type ,mac  ,svrId  ,collectMethod ,data from _sugar_temp");
                db.execSQL("DROP TABLE IF EXISTS _sugar_temp");
                // Both bluetooth tables are dropped so that onCreate recreates them empty with the
                // current columns.
                db.execSQL(BlueTooth_Columns.DROP_SQL);
                db.execSQL(BlueToothDetail_Columns.DROP_SQL);
            } else if (oldVersion <= 32) {
                // Adds brand without touching existing rows, which get null in it.
                db.execSQL("alter table _sugar ADD COLUMN brand text");
            }
            // This also creates tables added in later versions and clears the tables that onCreate
            // drops.
            onCreate(db);
        }
    }

    //----------------KeyValueDB-----------------
    public interface TABLE {
        public static final String TB_VALUE = "_value";
        public static final String TB_CASHE = "_cashe";
        public static final String TB_FOODSEARCHWORD = "_food_search";
        public static final String TB_SUGAR = "_sugar";
        public static final String TB_ALARM = "_alarm";
        public static final String TB_BULETOOTH = "_buleTOOTH";
        public static final String TB_BLUETOOTHSUGAR = "_blue_sugar";
        public static final String TB_REDPOINT = "_redpoint";
        public static final String TB_OPERATIONDETALS = "_operation_detal";
        public static final String TB_SPORTDATAS = "_sport_datas";


    }

    /**
     * Each Columns interface extends BaseColumns, so _ID resolves to the standard _id column used
     * as the autoincrement key.
     */
    public interface VALUE_Columns extends BaseColumns {
        String KEY_NAME = "key_name";
        String VALUE = "value";
        String CREAT_SQL = "create table if not exists " + TABLE.TB_VALUE + "( " + _ID + " integer primary key autoincrement," + KEY_NAME
                + " text ," + VALUE + " text  )";

        /**
         * Each DROP_SQL uses IF EXISTS, so onCreate can run it on a fresh file.
         */
        String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE.TB_VALUE + "; ";
    }

    /**
     * Same layout as the key/value table, used by CasheDBService.
     */
    public interface CASHE_Columns extends BaseColumns {
        String KEY_NAME = "key_name";
        String VALUE = "value";
        String CREAT_SQL = "create table if not exists " + TABLE.TB_CASHE + "( " + _ID + " integer primary key autoincrement," + KEY_NAME
                + " text ," + VALUE + " text  )";

        String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE.TB_CASHE + "; ";
    }

    /**
     * Same key/value layout, used by FoodSearchDBService for search words.
     */
    public interface FOODSEARCH_Columns extends BaseColumns {
        String KEY_NAME = "key_name";
        String VALUE = "value";
        String CREAT_SQL = "create table if not exists " + TABLE.TB_FOODSEARCHWORD + "( " + _ID + " integer primary key autoincrement,"
                + KEY_NAME + " text ," + VALUE + " text  )";

        String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE.TB_FOODSEARCHWORD + "; ";
    }

    // 闹钟模块
    public interface ALARM_Columns extends BaseColumns {
        /**
         * A separate id column beside the _id primary key, defaulting to 0.
         */
        String ID = "id";
        String TYPE = "type";
        String REPEAT = "repeat";
        String TIME = "time";
        String CODE = "code";
        String NAME = "name";
        String NOTE = "note";

        public static final String CREAT_SQL = "create table if not exists " + TABLE.TB_ALARM
                + "( " + _ID + " integer primary key autoincrement,"
                + ID + " integer not null default 0" + " ,"
                + TYPE + " integer not null default 0 ,"
                + REPEAT + " text ,"
                + TIME + " text ,"
                + CODE + " text ,"
                + NAME + " text ,"
                + NOTE + " text "
                + " )";

        public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE.TB_ALARM + "; ";
    }

    public interface BlueTooth_Columns extends BaseColumns {
        public String ID = "id";
        public String TIME = "time";
        public String USEDTIME = "usedtime";
        public String RESULT = "result";
        public String ITEM = "item";
        /**
         * Only _id is constrained; the other columns accept null.
         */
        public static final String CREAT_SQL = "create table if not exists " + TABLE.TB_BULETOOTH
                + "( " + _ID + " integer primary key autoincrement,"
                + ID + " integer " + " ,"
                + TIME + " timestamp " + " ,"
                + ITEM + " integer " + " ,"
                + USEDTIME + " text ,"
                + RESULT + " text "
                + " )";

        public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE.TB_BULETOOTH + "; ";
    }

    public interface BlueToothDetail_Columns extends BaseColumns {
        public String SUGARID = "sid";
        public String BLUETOOTHID = "bthid";
        public String TIME = "time";
        public String COLLECTINTTIME = "ctime";
        public String VALUE = "value";

        public static final String CREAT_SQL = "create table if not exists " + TABLE.TB_BLUETOOTHSUGAR
                + "( " + _ID + " integer primary key autoincrement,"
                + SUGARID + " text ,"
                + BLUETOOTHID + " text ,"
                + TIME + " text ,"
                + COLLECTINTTIME + " text ,"
                + VALUE + " text "
                + " )";

        public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE.TB_BLUETOOTHSUGAR + "; ";
    }

    /**
     * cid and rptId are stored as text; RedPointDBService reads and writes these two columns plus
     * _id.
     */
    public interface RedPoint_Columns extends BaseColumns {
        String CID = "cid";
        String RPTID = "rptId";
        String CREAT_SQL = "create table if not exists " + TABLE.TB_REDPOINT + "( " + _ID + " integer primary key autoincrement,"
                + CID + " text ," + RPTID + " text  )";

        String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE.TB_REDPOINT + "; ";
    }


    public interface OPERATION_Columns extends BaseColumns {
        String OPERATIONID = "operation_id";
        String OPERATIONNAME = "operation_name";
        String OPERATIONDATE = "operation_date";
        String VISITLIST = "visit_list";

        /**
         * operation_date is declared as text; OperationDetailDBService writes the time as a
         * decimal string and parses it back with Long.parseLong.
         */
        public static final String CREAT_SQL = "create table if not exists " + TABLE.TB_OPERATIONDETALS + "( " + _ID
                + " integer primary key autoincrement," + OPERATIONID + " text  ," + OPERATIONNAME + " text  ,"
                + OPERATIONDATE + " text ," + VISITLIST
                + " text  )";

        public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE.TB_OPERATIONDETALS + "; ";
    }

    public interface Sports_Columns  extends BaseColumns{
        String SPORTUUID = "sport_uuid";//sport_uuid,
        String SPORTPLANID ="sport_planid";//plan_id,运动计划ID
        String SPORTTARGETTIME = "sport_target_time";//sport_target_time,目标时间
        String SPORTSECONDS = "sport_seconds";//sport_seconds,本应运动时长
        String SPORTTIME = "sport_time";//sport_time,实际运动时长
        String SPORTTARGETSTEP = "sport_target_step";//sport_step,计划运动步数
        String HEARTRATETARGET = "sport_target_heartrate";//目标心率
        String USERSTEP = "user_step";//sport_userStep,用户运动步数
        String USERVAILDSTEP = "user_valid_step";//sport_userVaildStep,有效步数
        String SPORTTITLE = "sport_title";//sport_title,运动名称
        String SPORTDES = "sport_des";//sport_description,运动描述
        String TYPE = "sport_type";//sport_type,运动类型
        String SPORTICON = "sport_icon";//sport_icon,运动Icon

        /**
         * Under SQLite's type rules a long column gets NUMERIC affinity, so whole numbers are
         * still stored as integers.
         */
        public static final String CREAT_SQL = "create table if not exists " + TABLE.TB_SPORTDATAS + "( " + _ID
                + " integer primary key autoincrement," + SPORTUUID + " text  ," + SPORTPLANID + " long  ,"
                + SPORTTARGETTIME + " long  ," + SPORTSECONDS + " long ," + SPORTTIME + " long ," + SPORTTARGETSTEP+" integer ,"
                + HEARTRATETARGET + " integer ," + USERSTEP + " integer ," + USERVAILDSTEP + " integer , " + SPORTTITLE + " text ,"
                + SPORTDES + " text ," + TYPE + " text ," + SPORTICON + " text " + " )";

        public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE.TB_SPORTDATAS + "; ";
    }


}
