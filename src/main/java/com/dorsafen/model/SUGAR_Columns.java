/*
 * Column names and DDL for a local SQLite table of sugar readings; extending BaseColumns supplies
 * the _ID column that serves as the autoincrement primary key.
 */
package com.dorsafen.model;

import android.provider.BaseColumns;

public interface  SUGAR_Columns extends BaseColumns {
    String TB_SUGAR = "_sugar";
    String STATE = "state";
    String DAY = "day";
    String TYPE = "type";
    String TIME = "time";
    String ORIGIN_TIME = "origin_time";
    String LCL_TIME = "save_time";
    String MAC = "mac";
    String SVRID = "svrId";
    String KEYCODE = "keyCode";
    String DATA = "data";
    String COLLECTMETHOD = "collectMethod";
    String SN = "sn";
    String BAND = "brand";

    /**
     * Thanks to "if not exists", running this on every database open leaves an existing table and
     * its rows untouched; inserts that omit them get state, type and svrId as 0 and collectMethod
     * as 1.
     */
    String CREAT_SQL = "create table if not exists "
            + TB_SUGAR
            + "( "
            + _ID + " integer primary key autoincrement,"
            + STATE + " integer not null default 0 ,"
            + DAY + " text "
            + "," + SN + " text "
            + "," + TIME + " timestamp "
            + "," + LCL_TIME + " timestamp "
            + "," + ORIGIN_TIME + " varchar "
            + "," + TYPE + " integer not null default 0 "
            + "," + MAC + " text "
            + "," + KEYCODE + " text "
            + "," + SVRID + " integer not null default 0 "
            + "," + COLLECTMETHOD + " integer not null default 1 "
            + "," + BAND + " text"
            + "," + DATA + " varchar not null default 0 "
            + " )";

    /**
     * Drops the table with all its rows; running it and then CREAT_SQL leaves an empty table.
     */
    String DROP_SQL = "DROP TABLE IF EXISTS " + TB_SUGAR + "; ";

}
