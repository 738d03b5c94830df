/*
 * Keeps image records (url, local file path and version) in the _image table, keyed by url. put
 * and insertList insert a record or update the existing one, depending on find, and find(String)
 * loads a single record. getInstance reuses one cached service, while getNewInstance replaces it.
 */
package com.ixrelor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixrelor.area_patient.entity.Image;

import java.util.List;

public class ImageDBService {

	private SQLiteHelper mSqLiteHelper;
	private static ImageDBService sInstance;

	public ImageDBService(Context context) {
		mSqLiteHelper = SQLiteHelper.getInstance(context
				.getApplicationContext());
	}

	public static synchronized ImageDBService getNewInstance(Context context) {
		sInstance = new ImageDBService(context);
		return sInstance;
	}

	public static synchronized ImageDBService getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageDBService(context);
		}
		return sInstance;
	}

	public void insert(Image record) {
		ContentValues cv = new ContentValues();
		cv.put("url", record.getUrl());
		cv.put("filePath", record.filePath);
		cv.put("version", record.version);
		mSqLiteHelper.getWritableDatabase().insert("_image",
				null, cv);
	}

	// 批量操作
	public void insertList(List<Image> records) {
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();

		// Index 1 (_id) is never bound, so every row inserted through this statement gets NULL
		// there.
		String sql = "insert into _image(_id,url ,version ,filePath)values(?,?,?,?)";
		SQLiteStatement stat = db.compileStatement(sql);
		db.beginTransaction();
		try {
			for (Image record : records) {

				if (find(record)) {
					update(record);
				} else {
					// bindString throws on a null url, version or path. The catch below then
					// leaves the transaction unmarked, so the whole batch is rolled back.
					stat.bindString(2, record.url);
					stat.bindString(3, record.version);
					stat.bindString(4, record.filePath);
					stat.executeInsert();
				}

			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			stat.close();
		}
	}

	public void update(Image record) {
		ContentValues cv = new ContentValues();
		cv.put("url", record.getUrl());
		cv.put("filePath", record.filePath);
		cv.put("version", record.version);
		// Matches on url, and String.valueOf turns a null url into the text "null", which then
		// matches only rows holding that literal text.
		mSqLiteHelper.getWritableDatabase().update("_image",
				cv,
				"url=? ",
				new String[] {String.valueOf(record.url)});
	}

	/**
	 * The result is true if at least one row has this url.
	 */
	public boolean find(Image record) {
		String sql = "select * from _image where url=?";
		boolean flag = false;

		Cursor cursor = mSqLiteHelper.getReadableDatabase().rawQuery(sql,
				new String[]{String.valueOf(record.url)});
		while (cursor.moveToNext()) {
			flag = true;
			break;
		}
		cursor.close();

		return flag;
	}

	/**
	 * Returns null when no row matches. If several rows match, the last one read is returned
	 * because the loop does not stop early.
	 */
	public Image find(String url) {
		Image record = null;
		String sql = "select * from _image where url=?";

		Cursor cursor = mSqLiteHelper.getReadableDatabase().rawQuery(sql,
				new String[]{String.valueOf(url)});
		while (cursor.moveToNext()) {
			record = new Image(cursor);
		}
		cursor.close();

		return record;
	}

	public void deleteList(List<Image> records) {
		// A null or empty list does nothing. Otherwise all deletes run in one transaction and are
		// rolled back together on failure.
		if (records != null && records.size() > 0) {
			SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
			try {
				db.beginTransaction();
				for (Image record : records) {
					String sql = "delete from _image where url=?;";
					db.execSQL(sql, new Object[]{String.valueOf(record.getUrl())});
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Removes every row in the table.
	 */
	public void delete() {
		mSqLiteHelper.getWritableDatabase().delete("_image",
				null, null);
	}

	public void delete(Image record) {
		mSqLiteHelper.getWritableDatabase().delete("_image",
				"url=?  ", new String[]{String.valueOf(record.getUrl())});
	}

	public void put(Image data) {

		if (find(data)) {
			update(data);
		} else {
			insert(data);
		}
	}

}
