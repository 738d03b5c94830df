/*
 * Maintains one summary row per conversation partner, keyed by to_name, in the section table.
 * exist lets a caller choose between insert for a new partner and update for a known one. Both
 * write the latest message's preview, sender, info, id and modified time; update also raises the
 * unread count by one. readMessage resets that count, and getList returns all rows as
 * SessionItems, newest message id first.
 */
package com.ixrelor.im.old.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixrelor.im.aidl.MessageItem;
import com.ixrelor.im.aidl.SessionItem;
import com.ixrelor.im.old.database.IMDBSettings.MySection;

import java.util.LinkedList;
import java.util.List;

public class SectionDBService {
	private static SectionDBService sInstance;

	private IMSQliteOpenHelper mSqLiteHelper;

	private SQLiteDatabase db;

	public static synchronized SectionDBService getInstance(Context context, String uid) {
		// A new instance on every call, using the shared helper for that uid.
		sInstance = new SectionDBService(context, uid);
		return sInstance;
	}

	private SectionDBService(Context context, String uid) {
		mSqLiteHelper = IMSQliteOpenHelper.getInstance(context, uid);
		db = mSqLiteHelper.getWritableDatabase();
	}

	public boolean exist(String uid) {
		String sql = "select * from section" + " where to_name=?";
		SQLiteDatabase db1 = mSqLiteHelper.getReadableDatabase();
		// Appending "" turns a null uid into the text "null", which is then matched literally.
		Cursor cursor = db1.rawQuery(sql, new String[] { uid + "" });
		if (cursor.moveToNext()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * 插入
	 * 
	 * @param to
	 * @param itemFirst
	 */
	public void insert(String to, MessageItem itemFirst) {
		ContentValues cv = new ContentValues();
		cv.put(MySection.NICKNAME, itemFirst.getNickName());
		String content = "";
		// Audio and image messages store a bracketed placeholder as preview text instead of their
		// content. getType() must not be null here.
		if (itemFirst.getType().equals("Audio")) {
			content = "[语音]";
		} else if (itemFirst.getType().equals("Image")) {
			content = "[图片]";
		} else {
			content = itemFirst.getContent();
		}
		cv.put(MySection.CONTENT, content);
		cv.put(MySection.INFO, itemFirst.getInfo());
		// The time column holds the message id, so ordering by time in getList orders by message
		// id.
		cv.put(MySection.TIME, itemFirst.getMsgId());

		cv.put(MySection.TO, to);
		cv.put(MySection.USERNAME, itemFirst.getUserName());
		// UNREAD is not set here, so a new row starts without an unread count.
		cv.put(MySection.MODIFIED, itemFirst.getModified());
		db.insert(MySection.TABLE_NAME, null, cv);

	}

	/**
	 * 更新，未读数加一
	 * 
	 * @param to
	 * @param itemFirst
	 */
	public void update(String to, MessageItem itemFirst) {
		ContentValues cv = new ContentValues();
		cv.put(MySection.NICKNAME, itemFirst.getNickName());
		String content = "";
		if (itemFirst.getType().equals("Audio")) {
			content = "[语音]";
		} else if (itemFirst.getType().equals("Image")) {
			content = "[图片]";
		} else {
			content = itemFirst.getContent();
		}
		cv.put(MySection.CONTENT, content);
		cv.put(MySection.INFO, itemFirst.getInfo());
		cv.put(MySection.TIME, itemFirst.getMsgId());
		cv.put(MySection.USERNAME, itemFirst.getUserName());
		// The current count is read first and written back incremented, e.g. 3 becomes 4.
		cv.put(MySection.UNREAD, getUnreadCount(to) + 1);
		cv.put(MySection.MODIFIED, itemFirst.getModified());
		String whereClause = "to_name=?";
		String[] whereArgs = { to + "" };
		// Changes every row with this to_name; if none exists, nothing is written.
		db.update(MySection.TABLE_NAME, cv, whereClause, whereArgs);

	}

	public int getUnreadCount(String to) {
		String sql = "select unread from section where to_name=?";
		Cursor cursor = db.rawQuery(sql, new String[] { to + "" });
		int unread = 0;
		// When no row matches, 0 is returned.
		if (cursor.moveToFirst()) {
			unread = cursor.getInt(cursor.getColumnIndex(MySection.UNREAD));
			cursor.close();
		}
		return unread;
	}

	// 设为已读状态
	public void readMessage(String to) {
		ContentValues cv = new ContentValues();
		cv.put(MySection.UNREAD, 0);

		String whereClause = "to_name=?";
		String[] whereArgs = { to + "" };
		db.update(MySection.TABLE_NAME, cv, whereClause, whereArgs);

	}

	public List<SessionItem> getList() {
		List<SessionItem> list = new LinkedList<SessionItem>();
		// Newest first by the stored message id.
		String sql = "select * from section order by time DESC";
		Log.i("mes", sql + "--");
		Cursor cursor = db.rawQuery(sql, new String[0]);

		while (cursor.moveToNext()) {
			SessionItem item = new SessionItem();
			item.setUserName(cursor.getString(cursor.getColumnIndex(MySection.USERNAME)));
			item.setNickName(cursor.getString(cursor.getColumnIndex(MySection.NICKNAME)));
			item.setOppositeName(cursor.getString(cursor.getColumnIndex(MySection.TO)));
			item.setTime(cursor.getLong(cursor.getColumnIndex(MySection.TIME)));
			item.setInfo(cursor.getString(cursor.getColumnIndex(MySection.INFO)));
			item.setContent(cursor.getString(cursor.getColumnIndex(MySection.CONTENT)));
			item.setUnread(cursor.getInt(cursor.getColumnIndex(MySection.UNREAD)));
			item.setModified(cursor.getLong(cursor.getColumnIndex(MySection.MODIFIED)));
			list.add(item);
		}
		cursor.close();
		return list;
	}
}
