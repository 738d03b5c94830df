/*
 * Keeps one stored message id per user in the MsgId table and caches it in memory. The constructor
 * makes sure the row exists. update only ever raises the value.
 */
package com.ixrelor.im.old.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrelor.im.old.database.IMDBSettings.MsgId;

public class MsgIdDBService {

	private static MsgIdDBService sInstance;

	private IMSQliteOpenHelper mSqLiteHelper;

	private SQLiteDatabase db;

	public static synchronized MsgIdDBService getInstance(Context context, String uid) {
		// Each call builds a new service. The database helper underneath is shared per uid.
		sInstance = new MsgIdDBService(context, uid);
		return sInstance;
	}

	private MsgIdDBService(Context context, String uid) {
		mSqLiteHelper = IMSQliteOpenHelper.getInstance(context, uid);
		db = mSqLiteHelper.getWritableDatabase();
		// getMsgId returns -1 when the table has no row or the query fails. In that case a row
		// with 0 is inserted, so update always has a row to change.
		long msgId = getMsgId();
		if (msgId < 0) {
			insert(0);
		}

	}

	private void insert(long msgId) {
		ContentValues cv = new ContentValues();
		cv.put(MsgId.MSGID, msgId);

		db.insert(MsgId.TABLE_NAME, null, cv);
	}

	private long mMsgId = -1L;

	public long getMsgId() {
		// Only positive values are served from the cache; a stored 0 is re-queried on every call.
		if (mMsgId > 0) {
			return mMsgId;
		}

		try {
			String sql = "select " + MsgId.MSGID + " from " + MsgId.TABLE_NAME;
			Cursor cursor = db.rawQuery(sql, new String[0]);
			if (cursor.moveToNext()) {
				mMsgId = cursor.getLong(0);
				cursor.close();
				return mMsgId;
			} else {
				cursor.close();
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}

	}

	public void update(long msgId) {
		if (mMsgId < 0) {
			mMsgId = getMsgId();
		}
		// The id only moves forward. With 120 stored, update(100) is ignored and update(150)
		// writes 150.
		if (mMsgId < msgId) {
			ContentValues cv = new ContentValues();
			cv.put(MsgId.MSGID, msgId);
			// A null where clause rewrites every row, which relies on the table holding the single
			// row inserted at construction.
			db.update(MsgId.TABLE_NAME, cv, null, null);
			mMsgId = msgId;
		}
	}

}
