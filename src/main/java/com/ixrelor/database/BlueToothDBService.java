/*
 * Stores device records in the _buleTOOTH table through the shared SQLiteHelper. A record is
 * identified by its type, stored in the id column, together with its time. find, findByBtRecord,
 * update, delete and deleteList all match on that pair, so put and insertList rewrite a row with
 * the same pair instead of adding a second. getBtRecordList reads every row for one id, newest
 * insertion first. getInstance reuses a cached service, and getNewInstance replaces it.
 */
package com.ixrelor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welletix.area_patient.entity.BtRecord;

import java.util.ArrayList;
import java.util.List;

public class BlueToothDBService {

	
	private SQLiteHelper mSqLiteHelper;
	private static BlueToothDBService sInstance;

	public BlueToothDBService(Context mContext) {
		this.mSqLiteHelper = SQLiteHelper.getInstance(mContext.getApplicationContext());
	}

	public static synchronized BlueToothDBService getInstance(Context mContext){
		if (sInstance == null) {
			sInstance = new BlueToothDBService(mContext);
		}
		return sInstance;
	}

	public static synchronized BlueToothDBService getNewInstance(Context mContext) {
		sInstance = new BlueToothDBService(mContext);
		return sInstance;
	}
	
	
	public void delete(){
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		// A null where clause deletes every row in the table.
		db.delete("_buleTOOTH", null, null);
	}

	public void deleteList(List<BtRecord> list) {
		if (list == null || list.size()<=0) {
			return;
		}
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			for (BtRecord vaToaken : list) {
				String sql = "delete from _buleTOOTH where time=? and id=?;";
				// time and type are bound as strings. The deletes commit together, or none do if
				// an exception is thrown.
				db.execSQL(sql, new Object[]{String.valueOf(vaToaken.getTime()),
						String.valueOf(vaToaken.getType())});
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
	
	}
	
	public boolean find(BtRecord record) {
		String sql = "select * from _buleTOOTH where time=? and id=?";
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		// True if at least one row has the same time and type.
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(record.getTime()),
				String.valueOf(record.getType())});
		boolean flag = false ;
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		return flag;
	}
	
	public BtRecord findByBtRecord(BtRecord record) {
		String sql = "select * from _buleTOOTH where time=? and id=?";
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(record.getTime()),
				String.valueOf(record.getType())});
		BtRecord btRecord = null;
		// If several rows share the pair, the last one read is returned. If none match, the result
		// is null.
		while (cursor.moveToNext()) {
			btRecord = new BtRecord(cursor);
		}
		cursor.close();
		return btRecord;
	}
	
	public List<BtRecord> getBtRecordList(String id) {
		List<BtRecord> list = new ArrayList<BtRecord>();
		// Descending _id puts the most recently inserted rows first. A row that fails to convert
		// stops the loop, but rows already read are kept.
		String sql = "select * from _buleTOOTH where id=? order by _id desc;";
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
		try {
			while (cursor.moveToNext()) {
				list.add(new BtRecord(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			cursor.close();
		}
		cursor.close();
		return list;
	}

	public void insert(BtRecord doctor) {
		ContentValues  values = new ContentValues();
		// The record's type goes in the id column. The other fields go in same-named columns.
		values.put("id", doctor.getType());
		values.put("time", doctor.getTime());
		values.put("item", doctor.getItem());
		values.put("usedtime", doctor.getUsedtime());
		values.put("result", doctor.getResult());
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		db.insert("_buleTOOTH", null, values);
	}
	
	public void insertList(List<BtRecord> list) {
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		String sql = "insert into _buleTOOTH(id ,time ,item ,usedtime ,result)values(?,?,?,?,?)";
		SQLiteStatement stmt = db.compileStatement(sql);
		db.beginTransaction();
		try {
			for (BtRecord record : list) {
				// A record whose pair already exists is updated rather than inserted. Any
				// exception is printed and not rethrown, so the caller sees no error while the
				// whole batch rolls back.
				if(this.find(record)){
					this.update(record);
					continue;
				}
	
				stmt.bindLong(1, record.getType());
				stmt.bindString(2, record.getTime());
				stmt.bindLong(3, record.getItem());
				stmt.bindString(4, record.getUsedtime());
				stmt.bindString(5, record.getResult());
				stmt.executeInsert();
			}
			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
	}
	
	public BtRecord put(BtRecord record){
		boolean find = find(record);
		if(find){
			this.update(record);
		}else{
			this.insert(record);
		}
		// Reads the row back after writing, so the result carries values the table filled in, such
		// as _id.
		return this.findByBtRecord(record);
	}
	
	public void update(BtRecord record) {
		ContentValues  values = new ContentValues();
		values.put("id", record.getType());
		values.put("time", record.getTime());
		values.put("item", record.getItem());
		values.put("usedtime", record.getUsedtime());
		values.put("result", record.getResult());
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		// Rewrites all five columns of every row matching id and time. The key columns receive the
		// same values they are matched on.
		db.update("_buleTOOTH", values, "id=? and time=? ",
				 new String[]{String.valueOf(record.getType()),String.valueOf(record.getTime())});
	}

	public void delete(BtRecord record){
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		db.delete("_buleTOOTH","id=? and time=? ",
				 new String[]{String.valueOf(record.getType()),String.valueOf(record.getTime())});
	}

}
