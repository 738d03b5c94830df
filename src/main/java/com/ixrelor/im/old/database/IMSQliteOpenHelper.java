/*
 * Opens one SQLite database per user and creates its three tables on first open. Later versions
 * are moved forward step by step in onUpgrade. getInstance keeps one shared helper and replaces it
 * when the uid changes.
 */
package com.ixrelor.im.old.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

public class IMSQliteOpenHelper extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases; each intermediate
	 * version gets its own case below.
	 */
	private static final int DB_VERSION = 10;

	private static final String DB_NAME = "im.db";

	private static IMSQliteOpenHelper sInstance;

	private Context mContext;

	private String mAnotherName;

	public IMSQliteOpenHelper(Context context, String uid) {
		// The file name is prefixed by the uid, e.g. uid "42" opens "42_im.db", so each user's
		// data stays in a separate file.
		super(context, uid + "_" + DB_NAME, null, DB_VERSION);
		mContext = context;
		mAnotherName = uid;
	}
	
	private static String Lock = "dblock";

	/**
	 * The first call creates the helper. Later calls return that same instance while they pass the
	 * same uid; a different uid creates a new helper for that uid.
	 */
	public static synchronized IMSQliteOpenHelper getInstance(Context context, String uid) {
		// TextUtils.equals treats two nulls as equal. A different uid replaces the one cached
		// helper, so the last uid passed wins.
		if (sInstance == null || !TextUtils.equals(sInstance.mAnotherName, uid)) {
			sInstance = new IMSQliteOpenHelper(context, uid);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// New databases get the current schema, including modified, so no upgrade step runs for
		// them.
		db.execSQL(IMDBSettings.Message.CREATE_TABLE);
		db.execSQL(IMDBSettings.MySection.CREATE_TABLE);
		db.execSQL(IMDBSettings.MsgId.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("data", "准备数据迁移");

		if (oldVersion < newVersion) {
			// Each version after oldVersion up to newVersion is applied in turn. E.g. 8 to 10
			// visits 9 and 10, and only 9 has a step, which adds modified.
			for (int i = oldVersion + 1; i <= newVersion; i++) {
				switch (i) {
					case 9:
						String sql9 = "alter table " + IMDBSettings.MySection.TABLE_NAME + " add column " + IMDBSettings.MySection.MODIFIED + " timestamp";
						db.execSQL(sql9);
						break;
				}
			}
		}
	}
}
