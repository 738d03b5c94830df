/*
 * Holds one reminder: its ids, a type, a comma-separated repeat code string, a list of reminder
 * times in milliseconds, a Drug and a note. Times are parsed from and shown as "HH:mm" text, so
 * only the hour and minute carry meaning. Repeat codes become display text through
 * Const.REPEAT_MAP. The Cursor constructor reads one database row and fills the drug and the time
 * list through the same setters callers use.
 */
package com.welletix.area_patient.entity;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.welletix.jkyscommon.Const;
import com.welletix.model.ActionBase;
import com.welletix.model.Drug;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Alarm extends ActionBase {
	private int id;
	private long _id;
	private int type;
	private String repeat;// 重复
	private List<Long> time;// 时间
	private Drug drug;// 药品
	private String note;// 药品备忘
	private int alarmStatus;

	public Alarm() {
		super();
	}

	public int getAlarmStatus() {
		return alarmStatus;
	}

	public Drug getDrug() {
		return drug;
	}

	public String getDrugCode() {
		return drug != null ? drug.getCode() : null;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return drug != null ? drug.getName() : null;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Splits repeat on commas and maps each code through Const.REPEAT_MAP, looking up an empty
	 * code as "-1". The results are joined with commas and the last comma is dropped. For example,
	 * repeat "1,3" gives the map's value for "1", a comma, then its value for "3". A null repeat
	 * gives "".
	 */
	public String getRate() {
		String rate = "";
		if (repeat != null) {
			String[] rs = repeat.split(",");
			if (rs != null)
				for (String r : rs) {
					rate += Const.REPEAT_MAP.get("".equals(r) ? "-1" : r) + ",";
				}
		}
		if (rate != null && rate.endsWith(",")) {
			rate = rate.substring(0, rate.length() - 1);
		}
		return rate;
	}

	/**
	 * Returns the raw codes without mapping, or null when repeat is null.
	 */
	public String[] getRates() {
		if (repeat != null) {
			return repeat.split(",");
		}
		return null;
	}

	public String getRepeat() {
		return repeat;
	}

	public List<Long> getTime() {
		return time;
	}

	/**
	 * Formats in the default time zone, the same zone setTimes parses in, so a parsed "08:30"
	 * prints back as "08:30".
	 */
	public String getTimeString(long time) {
		Date d = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(d);
	}

	@SuppressLint("SimpleDateFormat")
	public String getTimeString() {
		String s = "";
		if (time != null) {
			if (time != null && time.size() > 0)
				for (Long ts : time) {
					// Joined in list order, so the list [08:00, 12:00] reads "08:00,12:00".
					s = s + "," + getTimeString(ts);
				}
			// Each entry adds a leading comma, which is stripped here. An empty or null list
			// yields "".
			if (s != null && s.endsWith(",")) {
				s = s.substring(0, s.length() - 1);
			}
			if (s != null && s.startsWith(",")) {
				s = s.substring(1, s.length());
			}
		}
		return s;

	}

	public int getType() {
		return type;
	}

	public long get_id() {
		return _id;
	}

	public void setAlarmStatus(int alarmStatus) {
		this.alarmStatus = alarmStatus;
	}

	public void setDrug(Drug drug) {
		this.drug = drug;
	}

	/**
	 * The drug setters create a Drug on first use, so code and name can be set in any order
	 * without a null check.
	 */
	public void setDrug(String code, String name) {
		if (drug == null) {
			drug = new Drug();
		}
		drug.setCode(code);
		drug.setName(name);
	}

	public void setDrugCode(String code) {
		if (drug == null) {
			drug = new Drug();
		}
		drug.setCode(code);
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		if (drug == null) {
			drug = new Drug();
		}
		drug.setName(name);
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setOneTime(String time) {
		this.time = new ArrayList<Long>();
		String[] ts = time.split(":");
		Calendar c = Calendar.getInstance();

		c.setTime(new Date(1970, 1, 1, Integer.parseInt(ts[0]),
				Integer.parseInt(ts[1])));
		this.time.add(c.getTimeInMillis());
	}

	/**
	 * Appends the map value for r to rate, trims one leading or trailing comma, and also stores
	 * the result in repeat. Starting from rate "", the result is just the looked-up value.
	 */
	public String setRate(String rate, String r) {
		rate += "," + Const.REPEAT_MAP.get(r);
		if (rate != null && rate.endsWith(",")) {
			rate = rate.substring(0, rate.length() - 1);
		}
		if (rate != null && rate.startsWith(",")) {
			rate = rate.substring(1, rate.length());
		}
		repeat = rate;
		return rate;
	}

	/**
	 * Passes each entry's value, in the map's iteration order, through the two-argument overload,
	 * so the joined string grows one item per entry. An empty map sets repeat to "", and a null
	 * value throws on toString.
	 */
	public String setRate(Map<Integer, String> map) {
		String rate = "";
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iter.next();
			Object val = entry.getValue();
			rate = setRate(rate, Const.REPEAT_MAP.get(val.toString()));
		}
		repeat = rate;
		return rate;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public void setTime(List<Long> time) {
		this.time = time;
	}

	/**
	 * Parses comma-separated "HH:mm" pieces into milliseconds and skips empty pieces. A null
	 * string leaves the current list untouched. A piece without a colon, or with non-digit parts,
	 * throws.
	 */
	public void setTimes(String times) {
		List<Long> list = new ArrayList<Long>();
		if (times != null) {
			String[] ts = times.split(",");
			if (ts != null)
				for (String s : ts) {
					if (!"".equals(s)) {
						String[] ti = s.split(":");
						Calendar c = Calendar.getInstance();
						c.setTime(new Date(1970, 1, 1, Integer.parseInt(ti[0]),
								Integer.parseInt(ti[1])));
						list.add(c.getTimeInMillis());
					}
				}
			this.time = list;
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public Alarm(int id, long _id, int type, String repeat, List<Long> time,
			Drug drug, String note, int alarmStatus) {
		super();
		this.id = id;
		this._id = _id;
		this.type = type;
		this.repeat = repeat;
		this.time = time;
		this.drug = drug;
		this.note = note;
		this.alarmStatus = alarmStatus;
	}

	/**
	 * Reads one row by column name. alarmStatus is not read and stays 0.
	 */
	public Alarm(Cursor c) {
		super();
		this.id = c.getInt(c.getColumnIndex("id"));
		this._id = c.getLong(c.getColumnIndex("_id"));
		this.type = c.getInt(c.getColumnIndex("type"));
		this.repeat = c.getString(c.getColumnIndex("repeat"));
		this.setDrug(c.getString(c.getColumnIndex("code")),
				c.getString(c.getColumnIndex("name")));
		this.setTimes(c.getString(c.getColumnIndex("time")));
		this.note = c.getString(c.getColumnIndex("note"));
	}

	/**
	 * Both methods return the same instance, not a copy.
	 */
	public Alarm convert2Rest() {
		return this;
	}

	public static Alarm getFromAlarm(Alarm alarm) {
		return alarm;
	}
}
