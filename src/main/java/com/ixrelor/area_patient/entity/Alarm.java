/*
 * A reminder, such as a medicine alarm, that can be read from a database Cursor, edited, and
 * converted to or from the REST model's Alarm. Times are stored as a list of millisecond values
 * built from HH:mm strings and joined back into an HH:mm string. repeat is a comma-separated
 * string whose entries are looked up in Const.REPEAT_MAP for display. Drug code and name live in a
 * nested Drug that the setters create on first use.
 */
package com.ixrelor.area_patient.entity;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.welletix.jkysbase.Const;
import com.welletix.jkysinterface.model.resp.pt.Drug;
import com.ixrelor.base.BasePOJO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Alarm extends BasePOJO {

    private int alarmStatus; //提醒的开关状态

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    private int id;

    /**
     * Stored separately from id; both values are read from the cursor and passed through to the
     * REST model.
     */
    private long _id;

    private int type; 		// 提醒类型
    private String repeat; 	// 提醒频率
    private List<Long> time; // 提醒时间
    private Drug drug;	 	// 药品
    private String note; 	// 标记



    public Alarm(){

    }

    /**
     * Expects a cursor positioned on a row with the columns id, _id, type, repeat, code, name,
     * time and note; getColumnIndex gives -1 for a missing column. alarmStatus is not read here
     * and stays 0.
     */
    public Alarm(Cursor cursor) {
        super();
        this.id = cursor.getInt(cursor.getColumnIndex("id"));
        this._id = cursor.getLong(cursor.getColumnIndex("_id"));
        this.type = cursor.getInt(cursor.getColumnIndex("type"));
        this.repeat = cursor.getString(cursor.getColumnIndex("repeat"));
        setDrug(
                cursor.getString(cursor.getColumnIndex("code")),
                cursor.getString(cursor.getColumnIndex("name"))
        );
        // The time column holds comma-separated HH:mm values, which setTimes parses.
        setTimes(cursor.getString(cursor.getColumnIndex("time")));
        this.note = cursor.getString(cursor.getColumnIndex("note"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public List<Long> getTime() {
        return time;
    }

    public void setTime(List<Long> time) {
        this.time = time;
    }

    /**
     * 设置单个提醒时间
     * @param t 格式为 HH:mm
     */
    public void setOneTime(String t){
        // Replaces any earlier times with a single entry. Only hour and minute matter, because the
        // date fields are fixed and getTimeString reads back just HH:mm, so "08:30" comes back as
        // "08:30" in the same time zone. A string without a colon throws
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        time = new ArrayList<Long>();
        String[] ts = t.split(":");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(1970,1,1,Integer.parseInt(ts[0]), Integer.parseInt(ts[1])));
        time.add(c.getTimeInMillis());
    }

    public String getTimeString(long t){
        // Formats in the device's default time zone, the same local time the Date used when the
        // value was built.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        return df.format(new Date(t));
    }

    @SuppressLint("SimpleDateFormat")
    public String getTimeString(){

        // Each time is added after a comma and the leading comma is then stripped. For example,
        // 08:00 and 20:00 give ",08:00,20:00" and then "08:00,20:00". A null or empty list gives
        // an empty string.
        String times = "";
        if(time != null && time.size() > 0){
            for(long t : time){
                times =  times + "," + getTimeString(t);
            }
            if(times != null && times.endsWith(",")){
                times = times.substring(0, times.length() -1);
            }
            if(times != null && times.startsWith(",")){
                times = times.substring(1, times.length());
            }
        }
        return times;
    }
    /**
     * Parses comma-separated HH:mm values and skips empty pieces, so "08:00,,20:00" gives two
     * entries. A null argument leaves the current list untouched, while an empty string stores an
     * empty list.
     */
    public void setTimes(String times) {
        List<Long> timeList = new ArrayList<Long>();
        if(times != null){
            String[] timeStr = times.split(",");
            if(timeStr != null){
                for(String s : timeStr){
                    if(!"".equals(s)){
                        String[] ts = s.split(":");
                        Calendar c = Calendar.getInstance();
                        c.setTime(new Date(1970,1,1,Integer.parseInt(ts[0]), Integer.parseInt(ts[1])));
                        timeList.add(c.getTimeInMillis());
                    }
                }
            }
            this.time = timeList;
        }
    }
    public Drug getDrug() {
        return drug;
    }
    public void setDrug(Drug drug) {
        this.drug = drug;
    }

    /**
     * Creates the Drug on first use; otherwise it overwrites code and name on the existing object,
     * which may be the one passed to setDrug(Drug) or the REST constructor.
     */
    public void setDrug(String code, String name){
        if(drug == null){
            drug = new Drug();
        }
        drug.setCode(code);
        drug.setName(name);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns null when no Drug has been set.
     */
    public String getDrugCode(){
        return (drug != null) ? drug.getCode() : null;
    }

    public void setDrugCode(String code){
        if(drug == null){
            drug = new Drug();
        }
        drug.setCode(code);
    }

    public String getName(){
        return (drug != null) ? drug.getName() : null;
    }

    public void setName(String name){
        if(drug == null){
            drug = new Drug();
        }
        drug.setName(name);
    }

    /**
     * Turns repeat keys into display labels. Each piece is looked up in Const.REPEAT_MAP, with an
     * empty piece looked up as "-1", and the labels are joined with commas. A key missing from the
     * map appears as the text null. A null repeat gives an empty string.
     */
    public String getRate(){
        String rate = "";
        if(repeat != null){
            String[] rates = repeat.split(",");
            if(rates != null){
                for(String s : rates){
                    if("".equals(s)){
                        s = "-1";
                    }
                    rate = rate + Const.REPEAT_MAP.get(s) + ",";
                }
            }
        }
        if(rate != null && rate.endsWith(",")){
            rate = rate.substring(0, rate.length() -1 );
        }
        return rate;
    }

    /**
     * Appends the REPEAT_MAP value for key r to rate, trims one leading or trailing comma, and
     * stores the result as repeat. Starting from "" with r mapped to X gives ",X" and then "X".
     */
    public String setRate(String rate, String r){
        rate = rate + "," + Const.REPEAT_MAP.get(r);

        if(rate != null && rate.endsWith(",")){
            rate = rate.substring(0, rate.length() -1);
        }
        if(rate != null && rate.startsWith(",")){
            rate = rate.substring(1, rate.length());
        }
        this.repeat= rate;
        return rate;
    }

    /**
     * Goes through the entries in the map's own iteration order. Each value is looked up in
     * REPEAT_MAP here and again inside setRate(String, String), so the stored repeat holds the
     * result of two lookups. An empty map stores "".
     */
    public String setRate(Map<Integer, String> selectedMap){
        String rate = "";
        for (Iterator<Map.Entry<Integer, String>> iter = selectedMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry<Integer, String> entry = iter.next();
            rate = setRate(rate, Const.REPEAT_MAP.get( entry.getValue().toString()));
        }
        this.repeat = rate;
        return rate;
    }

    /**
     * Splits repeat into its raw keys; returns null when repeat is null.
     */
    public String[] getRates(){

        return (repeat != null) ? repeat.split(",") : null;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    /**
     * Full constructor used by getFromAlarm; time and drug are stored as given, not copied.
     */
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

    //将Alarm转换为RestApi需要的Alarm
    public com.welletix.jkysinterface.model.resp.pt.Alarm convert2Rest() {

        // Builds the REST Alarm from the same eight fields, passing the time list and the Drug by
        // reference.
        return new com.welletix.jkysinterface.model.resp.pt.Alarm(id, _id, type, repeat, time, drug, note, alarmStatus);
    }

    /**
     * Inverse of convert2Rest: copies the same eight fields back, again by reference.
     */
    public static Alarm getFromAlarm(com.welletix.jkysinterface.model.resp.pt.Alarm backAlarm) {
        Alarm alarm = new Alarm(backAlarm.getId(), backAlarm.get_id(), backAlarm.getType(),
                backAlarm.getRepeat(), backAlarm.getTime(), backAlarm.getDrug(), backAlarm.getNote(),
                backAlarm.getAlarmStatus());

        return alarm;
    }
}
