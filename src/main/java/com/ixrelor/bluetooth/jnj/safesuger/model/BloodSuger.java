/*
 * Models one measurement record stored in bs_table through the Sqlable/Database layer. The date,
 * result, serial number, description, period and id are String columns, and type is an int column.
 * formatenDate and mDate have no @Column, so they live only in memory. The static helpers talk to
 * SQLite directly through Database: getMaxData reads the latest stored dcdate for a user, and
 * saveBatch inserts a list of records in one transaction. toString renders a record as a collect
 * XML fragment.
 */
package com.ixrelor.bluetooth.jnj.safesuger.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrelor.bluetooth.activeandroid.Database;
import com.ixrelor.bluetooth.activeandroid.Sqlable;
import com.ixrelor.bluetooth.activeandroid.annotation.Column;
import com.ixrelor.bluetooth.activeandroid.annotation.Table;
import com.ixrelor.bluetooth.jnj.safesuger.util.ByteHexConverter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Table(name = "bs_table")
public class BloodSuger extends Sqlable implements Serializable {
    @Column(name = "dcdate")
    private String dcDate;
    @Column(name = "dcresult")
    private String dcResult;
    @Column(name = "sn")
    private String sn;
    @Column(name = "dcdesc")
    private String dcDesc;
    @Column(name = "dcperiod")
    private String dcPeriod;
    @Column(name = "dcId")
    private String dcId;
    @Column(name = "m_type")
    private int type;

    //格式化的时间
    private String formatenDate;


    public String getDcDate() {
        return dcDate;
    }

    public void setDcDate(String dcDate) {
        this.dcDate = dcDate;
    }

    public String getDcResult() {
        return dcResult;
    }

    public void setDcResult(String dcResult) {
        this.dcResult = dcResult;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDcDesc() {
        return dcDesc;
    }

    public void setDcDesc(String dcDesc) {
        this.dcDesc = dcDesc;
    }

    public String getDcPeriod() {
        return dcPeriod;
    }

    public void setDcPeriod(String dcPeriod) {
        this.dcPeriod = dcPeriod;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDcId() {
        return dcId;
    }

    public void setDcId(String dcId) {
        this.dcId = dcId;
    }

    public String getFormatenDate() {
        return formatenDate;
    }

    public void setFormatenDate(String formatenDate) {
        this.formatenDate = formatenDate;
    }

    private Date mDate;

    public Date getmDate() {
        return mDate;
    }

    public void setmDate(Date mDate) {
        this.mDate = mDate;
    }

    /**
     * Returns "0" when max() gives NULL, which happens when the user has no rows. A non-null
     * maximum goes through ByteHexConverter.parseDate with the pattern yyyy-MM-dd HH:mm:ss, and
     * the result is turned into a String by concatenating it with "". If rawQuery returned null,
     * the method returns null. max() on a text column compares strings, so it finds the latest
     * date only when every stored dcdate uses the same zero-padded layout.
     */
    public static String getMaxData(String username) {
        String sql = "select max(dcdate) from bs_table where username=?";
        SQLiteDatabase db = Database.getReadableDb();
        Cursor c = db.rawQuery(sql, new String[]{username});
        String maxdate = null;
        if (c != null) {
            // An aggregate query with no GROUP BY yields exactly one row, even when nothing
            // matches, so a single move lands on a readable row.
            c.moveToNext();
            maxdate = c.getString(0);
            if (maxdate != null) {
                maxdate = "" + ByteHexConverter.parseDate(maxdate, "yyyy-MM-dd HH:mm:ss");
            } else {
                maxdate = "0";
            }
            c.close();
        }
        return maxdate;
    }

    /**
     * A null or empty list returns before any transaction is opened. With key 1, dcDate is stored
     * as given; with any other key, it passes through ByteHexConverter.formatDate first. Every row
     * is written with isSync true and m_type 1, whatever the object's own type field holds, and sn
     * is not written.
     */
    public static void saveBatch(List<BloodSuger> bloodSugers, int key) {
        if (bloodSugers == null || bloodSugers.size() == 0) {
            return;
        }
        SQLiteDatabase db = Database.getWritableDb();
        // All inserts share one transaction, so they are committed together by
        // setTransactionSuccessful followed by endTransaction.
        db.beginTransaction();
        // One ContentValues is reused for every row. It is cleared after each insert so no value
        // carries over to the next record.
        ContentValues values = new ContentValues();

        for (BloodSuger bs : bloodSugers) {
            if (key == 1) {
                values.put("dcdate", bs.getDcDate());
            } else {
                values.put("dcdate", ByteHexConverter.formatDate(bs.getDcDate()));
            }

            values.put("dcperiod", bs.getDcPeriod());
            values.put("dcdesc", bs.getDcDesc());
            values.put("dcresult", bs.getDcResult());
            values.put("dcId", bs.getDcId());
            values.put("isSync", true);
            values.put("m_type", 1);
            // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing.
            // Such a row is simply absent, and the loop and the commit go on.
            db.insert("bs_table", null, values);
            values.clear();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public String toString() {
        // Fields are substituted as they are, and a null field prints as the text "null". For
        // example, result 5.6 with the other fields null gives
        // <dcResult>5.6</dcResult><dcPeriod>null</dcPeriod>...
        return String.format("<collect><dcResult>%s</dcResult><dcPeriod>%s</dcPeriod><dcDesc>%s</dcDesc><dcDate>%s</dcDate></collect>",
            dcResult, dcPeriod, dcDesc, dcDate);
    }
}
