/*
 * Serializable record of one result with its time, used time, result text and an item number, and
 * it can be filled from a database Cursor. The fixed serialVersionUID keeps serialized copies
 * readable as long as the fields stay the same.
 */
package com.welletix.area_patient.entity;

import android.database.Cursor;

import java.io.Serializable;

public class BtRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;// id
	private String time;// 时间
	private String usedtime;// 用时
	private String result;// 结果
	private int item;
	private int _id;

	public int getItem() {
		return item;
	}

	public String getResult() {
		return result;
	}

	public String getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public String getUsedtime() {
		return usedtime;
	}
	public int get_id(){
		return _id;
	}
	public void setItem(int item) {
		this.item = item;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUsedtime(String usedtime) {
		this.usedtime = usedtime;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public BtRecord() {
		super();
	}

	/**
	 * The row's "id" column is stored in type, and the "_id" column in _id.
	 */
	public BtRecord(Cursor c) {
		super();
		this.type = c.getInt(c.getColumnIndex("id"));
		this._id = c.getInt(c.getColumnIndex("_id"));
		this.time = c.getString(c.getColumnIndex("time"));
		this.usedtime = c.getString(c.getColumnIndex("usedtime"));
		this.result = c.getString(c.getColumnIndex("result"));
		this.item = c.getInt(c.getColumnIndex("item"));

	}

}
