/*
 * Reads and writes alarm rows in the _alarm table through the shared SQLiteHelper. Rows are
 * matched three ways: by the alarm's id column (find, update, put, insertList), by repeat, time
 * and type (findByAlarm, putByAlarm), or, for deletes, by the _id column. put and insertList
 * update the row with the same id if there is one, and otherwise insert. getInstance reuses one
 * cached service, and getNewInstance replaces it with one built over the helper current at that
 * call.
 */
package com.ixrelor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welletix.area_patient.entity.Alarm;
import com.welletix.jkysbase.JkysLog;

import java.util.Calendar;
import java.util.List;

public class AlarmDBService {
	private static AlarmDBService sInstance;
	private SQLiteHelper mSqLiteHelper;

	public static final int NEED_UPDATE = 0;
	public static final int UPDATED = 1;
	public static final int DEL = 2;
	
	public AlarmDBService(Context mContext) {
		// Takes the helper from the application context, so the service holds no Activity.
		this.mSqLiteHelper = SQLiteHelper.getInstance(mContext.getApplicationContext());
	}

	public static synchronized AlarmDBService getInstance(Context mContext){
		if (sInstance == null) {
			sInstance = new AlarmDBService(mContext);
		}
		return sInstance;
	}

	public static synchronized AlarmDBService getNewInstance(Context mContext) {
		sInstance = new AlarmDBService(mContext);
		return sInstance;
	}

	/**
	 * Maps seven fields to the columns code, id, name, note, repeat, time and type. _id is not
	 * written.
	 */
	public ContentValues alarm2ContentValues(Alarm alarm){
		ContentValues  values = new ContentValues();
		values.put("code", alarm.getDrugCode());
		values.put("id", alarm.getId());
		values.put("name", alarm.getName());
		values.put("note", alarm.getNote());
		values.put("repeat", alarm.getRepeat());
		values.put("time", alarm.getTimeString());
		values.put("type", alarm.getType());
		return values;
	}
	
	public void delete(Alarm alarm){
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		db.delete("_alarm","_id=? ", new String[]{String.valueOf(alarm.get_id())});
	}
	
	/**
	 * Removes the row whose _id equals the argument.
	 */
	public void delete(int type){
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		db.delete("_alarm","_id=? ", new String[]{String.valueOf(type)});
	}


	
	/**
	 * All deletes share one transaction. If an exception occurs, it is printed and the transaction
	 * ends without being marked successful, so none of the deletes are kept.
	 */
	public void deleteList(List<Alarm> list) {
		if (list == null || list.size()<=0) {
			return;
		}
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			for (Alarm vaToaken : list) {
				String sql = "delete from _alarm where _id= " +vaToaken.get_id() + ";";
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
	
	}
	
	public boolean find(Alarm alarm) {
		// The guard tests _id but the query matches the id column. An alarm whose _id is negative
		// is reported missing without a query.
		if(alarm.get_id()<0){
			return false;
		}
		String sql = "select * from _alarm where id="+alarm.getId();
		SQLiteDatabase db = mSqLiteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		boolean flag = false ;
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		return flag;
	}
	
	public boolean insert(Alarm  alarm) {
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		// Always returns true. The row id that db.insert returns, -1 on failure, is discarded.
		db.insert("_alarm", null, this.alarm2ContentValues(alarm));
		return true;
	}
	
	public void insertList(List<Alarm> list) {
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		String sql = "insert into _alarm(code,id,name,note,repeat,time,type) values(?,?,?,?,?,?,?)";
		SQLiteStatement stmt = db.compileStatement(sql);
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		db.beginTransaction();
		try {
		// Each alarm that already has a row with the same id is updated, and the rest go through
		// one compiled insert bound in the SQL's column order. bindString throws on a null code,
		// name, note, repeat or time. Nothing catches that, so the transaction ends without
		// success and every row in the batch rolls back.
		for (Alarm alarm : list) {
			if(this.find(alarm)){
				this.update(alarm);
				continue;
			}
			stmt.bindString(1, alarm.getDrugCode());
			stmt.bindLong(2, alarm.getId());
			stmt.bindString(3, alarm.getName());
			stmt.bindString(4, alarm.getNote());
			stmt.bindString(5, alarm.getRepeat());
			stmt.bindString(6, alarm.getTimeString());
			stmt.bindLong(7, alarm.getType());
			stmt.executeInsert();
		}
		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			stmt.close();
		}
	}

	public boolean put(Alarm  alarm){
		// Returns false after updating an existing row and true after an insert, which tells the
		// caller whether the alarm is new.
		boolean find = find(alarm);
		if(find){
			this.update(alarm);
			return false;
		}
		else{
			return this.insert(alarm);
		}
	}

	public boolean putByAlarm(Alarm  alarm){
		// Inserts only when no row shares repeat, time and type. A match leaves the table
		// untouched and returns false.
		Alarm record = this.findByAlarm(alarm);
		if(record != null){
			return false;
		}else{
			return this.insert(alarm);
		}
	}


	public void update(Alarm alarm) {
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		int count = db.update("_alarm", this.alarm2ContentValues(alarm), "id=? ",
				new String[]{String.valueOf(alarm.getId())});
		JkysLog.i("AlarmDBService update ",""+count);
	}
	
	public Alarm find(int id) {
		// Ids of zero or below return null without a query. If several rows match, the last one
		// read is returned.
		if(id<=0){
			return null;
		}
		String sql = "select * from _alarm where id="+id ;
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		Alarm record = null;
		try {
			while (cursor.moveToNext()) {
				record = new Alarm(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			cursor.close();
		}
		return record;
	}

	public Alarm findByAlarm(Alarm alarm) {
		// type is concatenated into the SQL, while repeat and time are bound. time is compared
		// with the string form of the first entry of getTime(), which must therefore be non-empty.
		// A row that fails to convert makes the method return null.
		String sql = "select * from _alarm where repeat = ? and time= ? and type= " + alarm.getType()+";";
		SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(alarm.getRepeat()),
				String.valueOf(alarm.getTimeString(alarm.getTime().get(0)))});
		Alarm record = null;
		try {
			while (cursor.moveToNext()) {
				record = new Alarm(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally {
			cursor.close();
		}
		return record;
	}

}
