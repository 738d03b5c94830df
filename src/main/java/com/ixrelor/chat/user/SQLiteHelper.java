/*
 * Opens a separate SQLite database for each uid, named by a fixed prefix plus that uid, and
 * creates its single user table the first time the database is made. The nested interfaces supply
 * the table name, the column names and the create statement.
 */
package com.ixrelor.chat.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class SQLiteHelper extends SQLiteOpenHelper {

	private static int DB_VERSON = 1;

	public SQLiteHelper(Context context,String uid) {
		super(context, "IMDB__"+uid, null, DB_VERSON);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(USER_Colums.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change just reruns CREATE TABLE IF NOT EXISTS, so an existing table keeps
		// its old columns and rows.
		if (oldVersion != newVersion) {
			onCreate(db);
		}
	}

	public interface IM_TABLE {
		public static final String TB_USER = "_user";

	}

	public interface USER_Colums extends BaseColumns {
		// 信息接收方
		public static final String TO_USERNAME = "user_name";
		// 信息接收方昵称
		public static final String NICKNAME = "nick_name";
		// 用户Id
		public static final String UID = "uid";
		public static final String AVATAR = "avatar";
		public static final String MODIFIED = "modified";
		
		/**
		 * _ID is the integer primary key, so SQLite assigns it on insert; nothing in the schema
		 * makes user_name plus uid unique, and UserDBService.put keeps that pairing to one row.
		 */
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + IM_TABLE.TB_USER + " ("
				+ _ID + " integer NOT NULL PRIMARY KEY," 
				+ TO_USERNAME + " text," 
				+ NICKNAME + " text,"
				+ UID + " text,"
				+ AVATAR + " text," 
				+ MODIFIED + " timestamp"
				+ ")";
	}

}
