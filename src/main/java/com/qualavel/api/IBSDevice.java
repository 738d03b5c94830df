/*
 * Extends the GATT callbacks with meter operations: deleting records, reading and setting the
 * clock, closing, meter detection, and timezone, name and serial queries.
 */
package com.qualavel.api;

import android.bluetooth.BluetoothGatt;

import java.util.Date;

public interface IBSDevice extends IBSBle {
    boolean deleteRecord();  //删除数据
    void getTime();    //获取时间
    boolean setTime(Date date);  //设置时间
    void close();
    void judgeMeter(BluetoothGatt gatt);   // 判断设备类型
    int getTimezone();  //获取时区
    String getMeter();
    String getSN();
}
