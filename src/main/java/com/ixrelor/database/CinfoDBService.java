/*
 * Stores Cinfo records in the _cinfo SQLite table, keyed by cid, through the shared SQLiteHelper.
 * Single writes go through put, and lists through insertList. Both check find by cid first, then
 * update the existing row or insert a new one. getInstance reuses one cached service, while
 * getNewInstance always replaces it.
 */
package com.ixrelor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixrelor.area_doctor.model.Cinfo;

import java.util.ArrayList;
import java.util.List;

public class CinfoDBService {

	public static final int NEED_UPDATE = 0;
	public static final int UPDATED = 1;
	public static final int DEL = 2;
	private SQLiteHelper mSqLiteHelper;
	private static CinfoDBService sInstance;

	public CinfoDBService(Context context) {
		mSqLiteHelper = SQLiteHelper.getInstance(context
				.getApplicationContext());
	}

	public static synchronized CinfoDBService getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CinfoDBService(context);
		}
		return sInstance;
	}
	/**
	 * Removes every row in the table.
	 */
	public void delete() {
		mSqLiteHelper.getWritableDatabase().delete("_cinfo",
				null, null);
	}

	public static synchronized CinfoDBService getNewInstance(Context context) {
		sInstance = new CinfoDBService(context);
		return sInstance;
	}

	public void insert(Cinfo cinfo) {
		ContentValues cv = new ContentValues();
		cv.put("avatar", cinfo.getAvatar());
		cv.put("bday", cinfo.getBday());
		cv.put("init", cinfo.getInit());
		cv.put("name", cinfo.getName());
		cv.put("sex", cinfo.getSex());
		cv.put("status", cinfo.getStatus());
		cv.put("tags", cinfo.getTagsString());
		cv.put("cid", cinfo.getCid());
		mSqLiteHelper.getWritableDatabase().insert("_cinfo", null,
				cv);
	}

	// 批量操作
	public void insertList(List<Cinfo> cinfos) {
		try{
			SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
	
			// Columns are listed in a different order from insert(): cid is third, and the bind
			// indexes below follow this order.
			String sql = "insert into _cinfo(avatar,bday,cid,init,name,sex,status,tags) values(?,?,?,?,?,?,?,?)";
			SQLiteStatement stat = db.compileStatement(sql);
			// All rows share one transaction and one compiled statement. Bindings stay set between
			// executions, so every index is bound again for each row.
			db.beginTransaction();
			try {
			for (Cinfo cinfo : cinfos) {
				// A row whose cid already exists is updated in place rather than inserted a second
				// time.
				if (find(cinfo)){
					update(cinfo);
				}else{
					// bindString does not accept null, so null text fields are stored as "".
					stat.bindString(1, (cinfo.getAvatar()==null?"":cinfo.getAvatar()));
					stat.bindLong(2, cinfo.getBday());
					stat.bindLong(3, cinfo.getCid());
					stat.bindString(4, (cinfo.getInit()==null?"":cinfo.getInit()));
					stat.bindString(5, (cinfo.getName()==null?"":cinfo.getName()));
					stat.bindLong(6, (cinfo.getSex()));
					stat.bindLong(7, (cinfo.getStatus()));
					stat.bindString(8, (cinfo.getTagsString()==null?"":cinfo.getTagsString()));
					stat.executeInsert();
				}
			}
			// Reached only if no row throws. Otherwise endTransaction rolls back the whole batch,
			// and the outer catch only prints the error, so the caller is not told.
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				stat.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites every column of the rows whose cid matches, including cid with its own value.
	 */
	public void update(Cinfo cinfo) {
		ContentValues cv = new ContentValues();
		cv.put("avatar", cinfo.getAvatar());
		cv.put("bday", cinfo.getBday());
		cv.put("init", cinfo.getInit());
		cv.put("name", cinfo.getName());
		cv.put("sex", cinfo.getSex());
		cv.put("status", cinfo.getStatus());
		cv.put("tags", cinfo.getTagsString());
		cv.put("cid", cinfo.getCid());

		mSqLiteHelper.getWritableDatabase().update("_cinfo", cv,
				"cid=? ", 
				new String[]{String.valueOf(cinfo.getCid())});
	}

	public boolean find(Cinfo cinfo) {
		// The numeric cid is placed straight into the SQL. The result is true as soon as one
		// matching row is seen.
		String sql = "select * from _cinfo where cid=" + cinfo.getCid();
		boolean flag = false;

		Cursor cursor = mSqLiteHelper.getReadableDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			flag = true;
			break;
		}
		cursor.close();

		return flag;
	}

	public void deleteList(List<Cinfo> cinfos) {
		// A null or empty list does nothing. Otherwise all deletes share one transaction, and a
		// failure rolls back all of them.
		if (cinfos != null && cinfos.size() > 0) {
			SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
			try {
				db.beginTransaction();
				for (Cinfo cinfo : cinfos) {
					String sql = "delete from _cinfo where cid= "
							+ cinfo.getCid() + ";";
					db.execSQL(sql);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	public void delete(Cinfo cinfo) {
		mSqLiteHelper.getWritableDatabase().delete("_cinfo",
				"cid=? ", 
				new String[]{String.valueOf(cinfo.getCid())});
	}

	public void put(Cinfo data) {

		if (find(data)) {
			update(data);
		} else {
			insert(data);
		}
	}

	public List<Cinfo> getCinfoList() {
		List<Cinfo> data = new ArrayList<Cinfo>();
		String sql = "select * from _cinfo";
		Cursor cursor = mSqLiteHelper.getReadableDatabase().rawQuery(sql, null);
		// An exception while reading stops the loop, and the rows read so far are returned.
		try {
			while (cursor.moveToNext()) {
				data.add(new Cinfo(cursor));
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
