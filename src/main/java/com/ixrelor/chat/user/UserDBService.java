/*
 * Caches contact details (user name, nickname, avatar and modified time) in the database that
 * belongs to one owner uid, with each row matched by contact user name plus that uid. getInstance
 * keeps one shared service for the most recent uid and closes the previous databases when the uid
 * changes. put checks whether a row exists, then updates or inserts it. isNeedToUpdate compares
 * the stored and incoming modified times. Queries use the readable handle and writes use the
 * writable one.
 */
package com.ixrelor.chat.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixrelor.chat.user.SQLiteHelper.IM_TABLE;
import com.ixrelor.chat.user.SQLiteHelper.USER_Colums;

public class UserDBService {
	/**
	 * Shared instance; getInstance replaces it rather than reusing it when a different uid
	 * arrives.
	 */
	private static UserDBService sInstance;
	private SQLiteDatabase mWritableDatabase;
	private SQLiteDatabase mReadableDatabase;

	/**
	 * Owner's id; it is written to every row's uid column and used in every query's filter.
	 */
	private String uid;

	private UserDBService(Context context,String uid) {

		this.uid=uid;
		SQLiteHelper openHelper = new SQLiteHelper(context, uid);
		mWritableDatabase = openHelper.getWritableDatabase();
		// SQLiteOpenHelper normally hands back the already opened writable database here, so both
		// fields can point to the same object.
		mReadableDatabase = openHelper.getReadableDatabase();
	}

	/**
	 * A call with the same uid hands back the existing instance; a different uid closes the
	 * earlier databases, opens a new helper and replaces sInstance.
	 */
	synchronized public static UserDBService getInstance(Context context,String uid) {

		if (sInstance != null) {
			if (TextUtils.equals(sInstance.uid, uid)) {
				return sInstance;
			}
			// Closes the readable handle only when it is a separate object, so the shared one is
			// not closed twice.
			if (sInstance.mReadableDatabase != sInstance.mWritableDatabase) {
				sInstance.mReadableDatabase.close();
			}
			sInstance.mWritableDatabase.close();
		}
		sInstance = new UserDBService(context, uid);
		return sInstance;
	}

	public boolean isExist(GetUserPOJO item) {
		String sql = "select modified from " + IM_TABLE.TB_USER + " where "
				+ USER_Colums.TO_USERNAME + "=?" + " and " + USER_Colums.UID + "=?";
		// String.valueOf turns a null user name into the text "null", which is then matched
		// literally.
		Cursor cursor = mReadableDatabase.rawQuery(sql, new String[] {
				String.valueOf(item.getUserName()), String.valueOf(uid) });
		boolean exist = cursor.moveToNext();
		cursor.close();
		return exist;
	}
	public GetUserPOJO  findUserByUid(String touid){
		
		String sql = "select * from " + IM_TABLE.TB_USER + " where "
				+ USER_Colums.TO_USERNAME + "=?" + " and " + USER_Colums.UID + "=?";
		Cursor cursor = mReadableDatabase.rawQuery(sql, new String[] {
				String.valueOf(touid), String.valueOf(uid) });
		// This object is returned even when no row matches, with none of its setters called, so a
		// miss never yields null.
		GetUserPOJO userPOJO=new GetUserPOJO();
		if (cursor.moveToNext()) {
			String userName = cursor.getString(cursor
					.getColumnIndex(USER_Colums.TO_USERNAME));
			String nickName = cursor
					.getString(cursor.getColumnIndex(USER_Colums.NICKNAME));
			String avatar = cursor.getString(cursor
					.getColumnIndex(USER_Colums.AVATAR));
			long modified = cursor.getLong(cursor
					.getColumnIndex(USER_Colums.MODIFIED));
			userPOJO.setAvatar(avatar);
			userPOJO.setUserName(userName);
			userPOJO.setNickName(nickName);
			userPOJO.setModified(modified);
		}
		cursor.close();
		return userPOJO;
	}
	public void insert(GetUserPOJO item) {
		ContentValues cv = new ContentValues();
		cv.put(USER_Colums.TO_USERNAME, item.getUserName());
		cv.put(USER_Colums.NICKNAME, item.getNickName());
		cv.put(USER_Colums.UID, uid);
		cv.put(USER_Colums.AVATAR, item.getAvatar());
		cv.put(USER_Colums.MODIFIED, item.getModified());
		mWritableDatabase.insert(IM_TABLE.TB_USER, null, cv);
	}

	public boolean isNeedToUpdate(GetUserPOJO item) {
		boolean isNeedUpdate = false;
		String sql = "select modified from " + IM_TABLE.TB_USER + " where "
				+ USER_Colums.TO_USERNAME + "=?" + " and " + USER_Colums.UID + "=?";
		Cursor cursor = mReadableDatabase.rawQuery(sql, new String[] {
				String.valueOf(item.getUserName()), String.valueOf(uid) });
		// If no row exists, modified stays 0, so any item with a positive modified time needs an
		// update; equal times, for example 500 stored and 500 incoming, give false.
		long modified = 0l;
		if (cursor.moveToFirst()) {
			modified = cursor.getLong(cursor.getColumnIndex(USER_Colums.MODIFIED));
		}
		cursor.close();		
		if (item.getModified()>modified) {
			isNeedUpdate = true;
		}
		return isNeedUpdate;
	}

	/**
	 * Rewrites every column of all rows that match the name and uid, not just the first.
	 */
	public void upadte(GetUserPOJO item) {
		ContentValues cv = new ContentValues();
		cv.put(USER_Colums.TO_USERNAME, item.getUserName());
		cv.put(USER_Colums.NICKNAME, item.getNickName());
		cv.put(USER_Colums.UID, uid);
		cv.put(USER_Colums.AVATAR, item.getAvatar());
		cv.put(USER_Colums.MODIFIED, item.getModified());
		String whereClause = USER_Colums.TO_USERNAME + "=? and "
				+ USER_Colums.UID + "=?";
		String[] whereArgs = { item.getUserName(), uid };
		mWritableDatabase.update(IM_TABLE.TB_USER, cv, whereClause, whereArgs);
	}

	/**
	 * The decision is based on name plus uid alone and ignores modified, so an older item
	 * overwrites a newer row unless the caller checks isNeedToUpdate first.
	 */
	public void put(GetUserPOJO item) {
		boolean isExist = isExist(item);
		if (isExist) {
			upadte(item);
		} else {
			insert(item);
		}
	}

}
