/*
 * Stores patient records in the "_pinfo" SQLite table, keyed by cid, and turns rows back into
 * PaitentEntity objects. Writes go through insert, update, or put, which calls exist and then
 * picks update or insert. insertList makes the same check for each item inside one transaction
 * with a precompiled statement. Tag ids are saved as one comma-joined string with a trailing
 * comma, and getPinfoList splits that string back into an array. Every instance uses the
 * SQLiteHelper for the application context; getInstance caches one service and getNewInstance
 * replaces it.
 */
package com.ixrelor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixrelor.myinfo.entity.PaitentEntity;

import java.util.ArrayList;
import java.util.List;

public class PinfoDBService {

	private SQLiteHelper mSqLiteHelper;
	private static PinfoDBService sInstance;

	public static final int NEED_UPDATE = 0;
	public static final int UPDATED = 1;
	public static final int DEL = 2;

	public PinfoDBService(Context context) {
		super();
		// The application context is passed, so the helper keeps no reference to the caller's
		// Activity or Service.
		mSqLiteHelper = SQLiteHelper.getInstance(context
				.getApplicationContext());
	}

	public synchronized static PinfoDBService getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PinfoDBService(context);
		}
		return sInstance;
	}

	/**
	 * Always builds a fresh service and overwrites the cached one, so later getInstance calls
	 * return this new instance.
	 */
	public synchronized static PinfoDBService getNewInstance(Context context) {

		sInstance = new PinfoDBService(context);
		return sInstance;
	}

	public void insert(PaitentEntity pinfo) {

		ContentValues cv = new ContentValues();
		cv.put("cid", pinfo.getCid());
		cv.put("init", pinfo.getInit());
		cv.put("avatar", pinfo.getAvatar());
		cv.put("name", pinfo.getName());
		cv.put("status", pinfo.getStatus());
		// Each id gets a trailing comma, so {3,7} is stored as "3,7," and an empty array is stored
		// as "".
		int[] tagIds = pinfo.getTagIds();
		StringBuffer tagBf = new StringBuffer();
		for (int i = 0; i < tagIds.length; i++) {
			tagBf.append(tagIds[i] + ",");
		}
		cv.put("tagids", tagBf.toString());
		cv.put("sex", pinfo.getSex());
		cv.put("bday", pinfo.getBday());
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		db.insert("_pinfo", null, cv);
	}

	public void insertList(List<PaitentEntity> pinfos) {

		try {
			SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
			String sql = "insert into _pinfo(cid,init,avatar,name,status,tagids,sex,bday) values(?,?,?,?,?,?,?,?)";
			SQLiteStatement stat = db.compileStatement(sql);
			db.beginTransaction();
			try {

				for (PaitentEntity pinfo : pinfos) {
					// A row whose cid is already present is rewritten through update on the same
					// database, so that write also belongs to this transaction.
					if (exist(pinfo)) {
						update(pinfo);
						continue;
					}

					// SQLiteStatement indices start at 1 and follow the column order in the insert
					// sql above.
					stat.bindLong(1, pinfo.getCid());// 注意此处的下标
					// Null strings are bound as "" because bindString does not accept null.
					stat.bindString(2, pinfo.getInit() == null ? "" : pinfo
							.getInit());// 注意此处的下标
					stat.bindString(3, pinfo.getAvatar() == null ? "" : pinfo
							.getAvatar());// 注意此处的下标

					stat.bindString(4, pinfo.getName() == null ? "" : pinfo
							.getName());// 注意此处的下标
					stat.bindLong(5, pinfo.getStatus());// 注意此处的下标
					int[] tagIds = pinfo.getTagIds();
					StringBuffer tagBf = new StringBuffer();
					for (int i = 0; i < tagIds.length; i++) {
						tagBf.append(tagIds[i] + ",");
					}

					// An empty tag array binds "", which is the same value the empty join would
					// give.
					stat.bindString(6, pinfo.getTagIds().length == 0 ? "" : tagBf
							.toString());// 注意此处的下标
					stat.bindLong(7, pinfo.getSex());// 注意此处的下标

					stat.bindString(8, pinfo.getBday() == null ? "" : pinfo
							.getBday());// 注意此处的下标

					// The compiled statement is reused for each entity; binding again replaces the
					// previous row's values.
					stat.executeInsert();

				}
				// If an exception leaves the loop before this call, endTransaction rolls back
				// every insert in the batch, and the outer catch only prints the error.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				stat.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rows are matched by cid; if no row has this cid, nothing is written.
	 */
	public void update(PaitentEntity pinfo) {
		ContentValues cv = new ContentValues();
		cv.put("cid", pinfo.getCid());
		cv.put("init", pinfo.getInit());
		cv.put("avatar", pinfo.getAvatar());
		cv.put("name", pinfo.getName());
		cv.put("status", pinfo.getStatus());
		int[] tagIds = pinfo.getTagIds();
		StringBuffer tagBf = new StringBuffer();
		for (int i = 0; i < tagIds.length; i++) {
			tagBf.append(tagIds[i] + ",");
		}
		cv.put("tagids", tagBf.toString());
		cv.put("sex", pinfo.getSex());
		cv.put("bday", pinfo.getBday());
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		db.update("_pinfo", cv, "cid=? ",
				new String[] { String.valueOf(pinfo.getCid()) });

	}

	/**
	 * 判断是否存在数据中
	 * 
	 * @param pinfo
	 */
	public boolean exist(PaitentEntity pinfo) {
		// Any row with a matching cid counts, so only the first moveToNext result matters.
		String sql = "select * from _pinfo where cid=" + pinfo.getCid();
		SQLiteDatabase db = mSqLiteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		boolean exist = (cursor.moveToNext());
		cursor.close();
		return exist;
	}

	public void deleteList(List<PaitentEntity> pinfos) {
		if (pinfos == null || pinfos.size() <= 0) {
			return;
		}
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		try {
			// All deletes share one transaction; an exception on any of them rolls back the whole
			// list.
			db.beginTransaction();
			for (PaitentEntity pinfo : pinfos) {
				String sql = "delete from _pinfo where cid= " + pinfo.getCid()
						+ ";";
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	public void delete(PaitentEntity pinfo) {
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		db.delete("_pinfo", "cid=? ",
				new String[] { String.valueOf(pinfo.getCid()) });
	}

	/**
	 * Acts as an upsert: one query to test for the cid, then either an update or an insert.
	 */
	public void put(PaitentEntity data) {
		if (exist(data)) {
			update(data);
		} else {
			insert(data);
		}
	}

	/**
	 * Reads every row; an exception while reading stops the loop, and the rows built before it are
	 * still returned.
	 */
	public List<PaitentEntity> getPinfoList() {
		List<PaitentEntity> data = new ArrayList<PaitentEntity>();
		String sql = "select * from _pinfo";

		SQLiteDatabase db = mSqLiteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				PaitentEntity pInfo = new PaitentEntity();
				// Column positions are looked up by name for each row, so this does not depend on
				// the table's column order.
				int cid = cursor.getInt(cursor.getColumnIndex("cid"));
				String init = cursor.getString(cursor.getColumnIndex("init"));
				String avatar = cursor
						.getString(cursor.getColumnIndex("avatar"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				String tags = cursor.getString(cursor.getColumnIndex("tagids"));
				int[] tagIds = new int[0];
				// An empty tagids value leaves tagIds an empty array. split drops the
				// trailing empty piece, so "3,7," gives {3,7}.
				if (tags.length() > 0) {
					String[] tagsArr = tags.split(",");
					tagIds = new int[tagsArr.length];
					for (int i = 0; i < tagsArr.length; i++) {
						int tagid = Integer.parseInt(tagsArr[i]);

						tagIds[i] = tagid;
					}
				}
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				String bday = cursor.getString(cursor.getColumnIndex("bday"));

				pInfo.setCid(cid);
				pInfo.setInit(init);
				pInfo.setAvatar(avatar);
				pInfo.setName(name);
				pInfo.setStatus(status);
				pInfo.setTagIds(tagIds);
				pInfo.setSex(sex);
				pInfo.setBday(bday);
				data.add(pInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		cursor.close();
		return data;
	}

}
