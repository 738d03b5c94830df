/*
 * Drives a meter over a Bluetooth GATT link by writing framed commands to writeCharacteristic and
 * rebuilding its hex-text notifications into full replies. After service discovery the stages run
 * in a fixed chain: serial number, then format and timezone, then record count, then one request
 * per record. Each stage is a background thread that resends its command until
 * onCharacteristicChanged sees a complete reply, clears that stage's volatile flag and starts the
 * next stage. Record requests wait on lock for up to a second, and the callback wakes them when
 * parseData yields a reading. getTime, setTime and deleteRecord start similar resend loops that
 * their own reply branches stop.
 */
package com.qualavel.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.text.TextUtils;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.TimeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class EasyDevice extends BSBaseDevice {
    /**
     * Each byte-array command below that gets written is first framed by Utils.get_MiNiCRC16 with
     * START and END.
     */
    public static byte[] TOTAL_RECORD = new byte[]{0x0A, 0x00, 0x05, 0x1F, (byte) 0xF5, 0x01}; // 获取记录总数
    public static byte[] DMSN = new byte[]{0x12, 0x00, 0x05, 0x0B, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00}; //获取设备序列号

    public static byte[] DELETE_RECORD = new byte[]{0x08, 0x00, 0x05, 0x1A};
    public static byte[] READ_CURRENT_RTC = new byte[]{0x0D, 0x00, 0x05, 0x20, 0x02, 0x00, 0x00, 0x00, 0x00};
    /**
     * Reply prefixes are matched against the hex text of notifications; this one opens count and
     * record replies and is stripped before their fields are cut out.
     */
    public static String DM_ACKNOWLEDGE_STR = "02060603CD41";  //总数
    public static String RECORD_ACKNOWLEDGE_STR = "020605039E14";  //记录确认
    /**
     * Delete completes once the collected delete buffer contains this sequence anywhere, not only
     * at its start.
     */
    public static String DM_DELETE_STR = "020802050603";
    /**
     * Seconds (8 × 3600 = 28800) subtracted from each record timestamp in parseData; clock reads
     * in getTime get no such shift.
     */
    public static long EU_TIME_INTERVAL = 8 * 60 * 60;
    /**
     * Prefix of a complete 36-character format reply; its 22 characters are removed and the next
     * two are read as the timezone value.
     */
    public static String DM_FORMAT_STR = "02060603CD41020C020506";
    public static String DM_RTC_STR = "02060603CD41020C020506";
    /**
     * A set-time buffer that starts with this prefix confirms the clock write.
     */
    public static String DM_RTC_READ_STR = "020605039E14020C010506";
    /**
     * Removed from the serial buffer before the text up to the last "03" is decoded.
     */
    public static String DM_SN_STR = "02060603CD410211020506";
    /**
     * Frame markers handed to get_MiNiCRC16; the string forms give the lengths trimmed off each
     * end when replies are parsed.
     */
    public static byte[] START = new byte[]{0x02};
    public static byte[] END = new byte[]{0x03};
    public static String STRAT_STR = "02";
    public static String END_STR = "03";
    public static byte[] DATE_FORMAT = new byte[]{0x0E, 0x00, 0x05, 0x08, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00};  //获取时区

    /**
     * Written as plain ASCII bytes from a 500 ms handler post after discovery, while requestSN
     * starts only after a 1000 ms sleep.
     */
    public static String BTL = "AT+BAUD1";
    public static byte[] DELETE_REPLAY = new byte[]{0x02, 0x06, 0x07, 0x03};  //删除返回

    public static byte[] READ_REPLAY = new byte[]{0x02, 0x06, 0x04, 0x03};  //获取返回
    public static byte[] FORMAT_REPLAY = new byte[]{0x02, 0x06, 0x07, 0x03};  //获取返回

    public static byte[] RTC_READ_REPLAY = new byte[]{0x02, 0x06, 0x07, 0x03};  //获取返回
    public static byte[] RTC_WRITE_REPLAY = new byte[]{0x02, 0x06, 0x04, 0x03};  //获取返回

    /**
     * Keeps the record loop in startCap running; close clears it to end that loop early.
     */
    private volatile boolean runflag;  //是否继续
    /**
     * Monitor shared by startCap, which waits on it after each record request, and
     * onCharacteristicChanged, which notifies it when parseData returns a reading.
     */
    private Object lock = new Object();
    /**
     * Readings for the current connection; emptied in onServicesDiscovered and handed as this same
     * list to capListener.getRecord.
     */
    private List<BSModel> sugers = new ArrayList<>();
    /**
     * Zero until the count reply is parsed; while zero, notifications feed tmpTotal and parseData
     * returns null.
     */
    private int total;   //总数
    /**
     * Checked first in onCharacteristicChanged, so while a delete runs every notification goes to
     * the delete branch.
     */
    private volatile boolean deleteFlag;

    private byte[] getDeleteAllCommand() {
        return Utils.get_MiNiCRC16(DELETE_RECORD, 0, DELETE_RECORD.length, START, END);
    }

    private byte[] getTotalCommand() {
        return Utils.get_MiNiCRC16(TOTAL_RECORD, 0, TOTAL_RECORD.length, START, END);
    }

    /**
     * Builds the request for record index count. Byte 0 is 10, byte 1 depends on parity, byte 3 is
     * 31 and bytes 4-5 carry the index. For count 5 the hex "5" is padded to "05" and given "00",
     * so bytes 4-5 are 0x05 0x00 and byte 1 is 0x03; for count 20 the hex "14" needs no padding
     * and gets no "00", so only byte 4 is set and byte 5 stays 0.
     */
    private byte[] getWriterData(int count) {
        byte[] sendData = new byte[6];
        sendData[0] = (byte) 10;
        if (count % 2 != 0) {
            sendData[1] = (byte) 0x03;
            sendData[2] = (byte) 0x05;
        } else {
            sendData[1] = (byte) 0x00;
            sendData[2] = (byte) 0x05;
        }
        sendData[3] = (byte) 31;
        String str = Integer.toHexString(count);
        int padding = 2 - str.length();
        if (padding > 0) {
            for (int i = 0; i < padding; i++) {
                str = "0" + str;
            }
            str += "00";
        }

        // Above 255 the hex string comes from Utils.intLtoH and replaces the padded form.
        if (count > 255) {
            str = Utils.Bytes2HexString(Utils.intLtoH(count));
        }
        byte[] StartData = Utils.strToToHexByte(str);
        for (int i = 0; i < StartData.length; i++) {
            sendData[i + 4] = StartData[i];
        }
        return Utils.get_MiNiCRC16(sendData, 0, sendData.length, START, END);
    }

    /**
     * Record reply buffer for parseData; its accessors lock on this, as parseData does.
     */
    private String msgData = "";

    public synchronized String getMsgData() {
        return msgData;
    }

    public synchronized void setMsgData(String msgData) {
        this.msgData = msgData;
    }


    /**
     * Returns a reading only when the buffer holds exactly 44 hex characters that open with an
     * acknowledgement prefix. Otherwise it returns null, clearing the buffer on overflow, on a
     * wrong prefix or on a parse failure.
     */
    private BSModel parseData(final String note) {
        synchronized (this) {
            try {
                if (total == 0) {
                    return null;
                }
                /**处理来的数据*/
                if (!TextUtils.isEmpty(getMsgData()) && getMsgData().startsWith("0206")) {
                    setMsgData(getMsgData() + note);
                } else if (TextUtils.isEmpty(getMsgData()) && note.startsWith("0206")) {
                    setMsgData(getMsgData() + note);
                }
                // Shorter buffers wait for more fragments; longer ones cannot be a single reply
                // and are discarded.
                if (getMsgData().length() != 44) {
                    if (getMsgData().length() > 44) {
                        setMsgData("");
                    }
                    return null;
                }
                if (msgData.startsWith(DM_ACKNOWLEDGE_STR) || msgData.startsWith(RECORD_ACKNOWLEDGE_STR)) {
                    String dd = msgData;
                    dd = dd.replace(DM_ACKNOWLEDGE_STR, "");
                    dd = dd.replace(RECORD_ACKNOWLEDGE_STR, "");

                    // Trace for 44 characters: removing the 12-character prefix leaves 32,
                    // dropping the leading "02" leaves 30, dropping "03" plus four more leaves 24,
                    // and skipping eight leaves 16, which are eight hex digits of time and then
                    // eight of value.
                    String start = dd.substring(STRAT_STR.length());
                    String end = start.substring(0, start.length() - END_STR.length() - 4);
                    end = end.substring(8, end.length());
                    Long dataTmp = Long.parseLong(end.substring(0, 8), 16);
                    // Each eight-digit field goes through Utils.intLtoH and back to hex before
                    // being read as the number used.
                    Long diaryTime = Long.parseLong(Utils.Bytes2HexString(Utils.intLtoH(dataTmp)), 16);  //时间
                    dataTmp = Long.parseLong(end.substring(8, end.length()), 16);
                    Long diaryWert = Long.parseLong(Utils.Bytes2HexString(Utils.intLtoH(dataTmp)), 16);//血糖
                    // Time is in seconds, scaled to milliseconds and shifted back by
                    // EU_TIME_INTERVAL.
                    Object[] siite = new Object[]{
                            new Date(diaryTime * 1000 - EU_TIME_INTERVAL * 1000),
                            diaryWert
                    };
                    // Example: a raw value of 180 gives 180 / 18.018 = 9.99..., which HALF_UP
                    // rounding to one decimal turns into 10.0.
                    Double suger = (Double.valueOf((long) siite[1])) / 18.018;// 转换单位
                    String date = TimeUtil.getFormatTime((Date) siite[0], "yyyy-MM-dd HH:mm:ss");
                    BSModel suger1 = new BSModel();
                    suger1.setCapTime(date);
                    BigDecimal bg = new BigDecimal(suger);
                    double rounded = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    suger1.setCapResult(rounded + "");
                    setMsgData("");
                    return suger1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached both for wrong-prefix replies and for parse failures, so the next reply
            // always starts from an empty buffer.
            setMsgData("");
            return null;
        }
    }

    /**
     * Keeps readTotal resending; the callback thread clears it, so it is read and written through
     * synchronized accessors.
     */
    private boolean totalFlag;

    /**
     * Resends the count command every 300 ms until the count reply clears totalFlag; after 10
     * sends, when i reaches 3000, it reports capFail(-4).
     */
    private void readTotal() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setTotalFlag(true);
                int i = 0;
                while (isTotalFlag()) {
                    if (i >= 3000) {
                        setTotalFlag(false);
                        capListener.capFail(-4);
                        break;
                    }
                    writeCharacteristic.setValue(getTotalCommand());
                    gatt.writeCharacteristic(writeCharacteristic);
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i += 300;
                }
            }
        }).start();
    }

    private String tmpSN = "";

    /**
     * Resends the serial command every 500 ms with no limit; only the serial branch of
     * onCharacteristicChanged or close stops it.
     */
    private void requestSN() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getSNFlag = true;
                while (getSNFlag) {
                    byte[] bytes = Utils.get_MiNiCRC16(DMSN, 0, DMSN.length, START, END);
                    writeCharacteristic.setValue(bytes);
                    gatt.writeCharacteristic(writeCharacteristic);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Set by request threads and cleared by the callback thread, hence volatile.
     */
    volatile boolean getSNFlag;
    volatile boolean fromatFlag = false;

    /**
     * Resends DATE_FORMAT every 400 ms; the format branch stops it on a full reply, and after 10
     * sends it reports capFail(-4) and returns.
     */
    private void requestFormat() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fromatFlag = true;
                int i = 0;
                while (fromatFlag) {
                    if (i >= 4000) {
                        fromatFlag = false;
                        capListener.capFail(-4);
                        return;
                    }
                    byte[] bytes = Utils.get_MiNiCRC16(DATE_FORMAT, 0, DATE_FORMAT.length, START, END);
                    writeCharacteristic.setValue(bytes);
                    gatt.writeCharacteristic(writeCharacteristic);
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i += 400;
                }
            }
        }).start();
    }

    private String tmpFormat = "";
    private String tmpTotal = "";

    public EasyDevice(BSCapListener bsCapListener, Handler handler) {
        super(bsCapListener, handler);
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt) {
        // Every reply buffer and the reading list are emptied for the new connection; total is not
        // reset here.
        super.onServicesDiscovered(gatt);
        tmpFormat = "";
        tmpDelete = "";
        tmpGetTime = "";
        tmpSetTime = "";
        tmpSN = "";
        tmpTotal = "";
        sugers.clear();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                writeCharacteristic.setValue(BTL.getBytes());
                gatt.writeCharacteristic(writeCharacteristic);
            }
        }, 500);
        // Blocks the calling thread for 1000 ms before the serial stage starts.
        sleep(1000);
        requestSN();
    }

    /**
     * An interrupt is printed and ignored, so the pause may end early.
     */
    private void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Routes each notification to the first raised flag, in the order delete, get time, set
        // time, format, serial, then count or record data; each notification reaches only one
        // branch.
        String value = Utils.bytesToHexString(characteristic.getValue());
        if (deleteFlag) {   //删除接收
            JkysLog.d("血糖采集", "当前结果：" + value);
            JkysLog.d("血糖采集", "返回结果：" + tmpDelete);
            // Buffers are checked before the new value is appended, so a completed reply is acted
            // on when the next notification arrives, which the resend loops keep producing.
            if (tmpDelete.contains(DM_DELETE_STR)) {
                deleteFlag = false;
                capListener.deleteSuccess();
                tmpDelete = "";
            }
            // Fragments are collected only into a buffer opened by a "020606" notification.
            if (TextUtils.isEmpty(tmpDelete) && value.startsWith("020606")) {
                tmpDelete += value;
            } else if (!TextUtils.isEmpty(tmpDelete) && tmpDelete.startsWith("020606")) {
                tmpDelete += value;
            }
            return;
        } else if (getTimeFlag) {
            // A full clock reply is 36 characters; characters 22-29 are eight hex digits of
            // seconds, turned into the Date with no EU_TIME_INTERVAL shift.
            if (tmpGetTime.length() == 36 && tmpGetTime.contains("020C020506")) {
                getTimeFlag = false;
                String dd = tmpGetTime.substring(22, 30);
                Long dataTmp = Long.parseLong(Utils.Bytes2HexString(Utils.intLtoH(Long.parseLong(dd, 16))), 16);
                capListener.getTime(new Date((dataTmp * 1000)));
                tmpGetTime = "";
            } else if (tmpGetTime.length() > 36) {
                tmpGetTime = "";
            }
            if (TextUtils.isEmpty(tmpGetTime) && value.startsWith("0206")) {
                tmpGetTime += value;
            } else if (!TextUtils.isEmpty(tmpGetTime) && tmpGetTime.startsWith("0206")) {
                tmpGetTime += value;
            }
            return;
        } else if (setTimeFlag) {
            if (tmpSetTime.startsWith(DM_RTC_READ_STR)) {
                capListener.setTimeSuccess();
                setTimeFlag = false;
                tmpSetTime = "";
            }
            // Fragments are collected only into a buffer opened by a "020605" notification.
            if (TextUtils.isEmpty(tmpSetTime) && value.startsWith("020605")) {
                tmpSetTime += value;
            } else if (!TextUtils.isEmpty(tmpSetTime) && tmpSetTime.startsWith("020605")) {
                tmpSetTime += value;
            }
            return;
        } else if (fromatFlag) {
            // Until the buffer starts with DM_FORMAT_STR and is exactly 36 characters, fragments
            // are appended when they extend or open a "02060603" buffer.
            if (!tmpFormat.startsWith(DM_FORMAT_STR) || tmpFormat.length() != 36) {
                if (tmpFormat.startsWith("02060603")) {
                    tmpFormat += value;
                } else if (TextUtils.isEmpty(tmpFormat) && value.startsWith("02060603")) {
                    tmpFormat += value;
                }
                return;
            }
            // After the 22-character prefix is removed, the next two characters are parsed as a
            // decimal int and reported as the timezone.
            value = tmpFormat.replaceAll(DM_FORMAT_STR, "");
            String ss = value.substring(0, 2);
            int time = Integer.parseInt(ss);
            capListener.getTimezone(time);
            fromatFlag = false;
            // The callback thread pauses 400 ms before the count stage starts.
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            tmpFormat = "";
            readTotal();
            return;
        } else if (getSNFlag) {
            // At 46 or more characters the serial buffer is complete: the prefix is removed, text
            // up to the last "03" is decoded by Utils.hexStr2Str, and the format stage begins.
            if (tmpSN.length() >= 46) {
                tmpSN = tmpSN.replace(DM_SN_STR, "");
                tmpSN = tmpSN.substring(0, tmpSN.lastIndexOf("03"));
                snNumber = Utils.hexStr2Str(tmpSN);
                getSNFlag = false;
                tmpSN = "";
                requestFormat();
            }
            if (TextUtils.isEmpty(tmpSN) && value.startsWith("02060603")) {
                tmpSN += value;
            } else if (!TextUtils.isEmpty(tmpSN) && tmpSN.startsWith("02060603")) {
                tmpSN += value;
            }
            return;
        } else {
            // While total is still zero, notifications build the count reply, which is 32
            // characters starting with DM_ACKNOWLEDGE_STR.
            if (total == 0) {
                if (tmpTotal.startsWith(DM_ACKNOWLEDGE_STR) && tmpTotal.length() == 32) {
                    try {
                        String dm = tmpTotal.replace(DM_ACKNOWLEDGE_STR, "");
                        // Trace: 32 minus the 12-character prefix leaves 20, and substring(2, 14)
                        // keeps 12 of them. Characters 8-11 of those are the four hex digits of
                        // the count, passed through intLtoH before use.
                        dm = dm.substring(STRAT_STR.length(), dm.length() - END_STR.length() - 4);
                        String numberTmp = dm.substring(8, 12);
                        int number = Integer.parseInt(numberTmp, 16);
                        number = Integer.parseInt(Utils.Bytes2HexString(Utils.intLtoH(number)), 16);
                        // Setting total sends later notifications to parseData, and clearing
                        // totalFlag ends readTotal.
                        total = number;
                        setTotalFlag(false);
                        tmpTotal = "";
                        startCap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (tmpTotal.length() > 32) {
                    tmpTotal = "";
                } else if (TextUtils.isEmpty(tmpTotal) && value.startsWith(DM_ACKNOWLEDGE_STR)) {
                    tmpTotal += value;
                } else if (!TextUtils.isEmpty(tmpTotal) && tmpTotal.startsWith(DM_ACKNOWLEDGE_STR)) {
                    tmpTotal += value;
                }
                return;
            }
            // A non-null result wakes startCap early so it requests the next index.
            BSModel modle = parseData(value);
            if (modle != null) {
                //唤醒线程
                synchronized (lock) {
                    lock.notify();
                }

                if (TextUtils.isEmpty(modle.getCapResult())) {
                    return;
                }
                sugers.add(modle);
            }
        }
    }

    /**
     * Requests records 0 to total-1 one at a time on a new thread. When the loop ends it waits 500
     * ms and passes sugers to capListener.getRecord, even when close cut the loop short.
     */
    private void startCap() {
        runflag = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int i = 0;
                while (runflag && i < total) {
                    // The request is written while holding lock, and wait releases it, so a reply
                    // that arrives quickly blocks on the notify block until the wait has begun.
                    synchronized (lock) {
                        try {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            System.out.println("发送第" + i + "条");
                            capListener.getSoftware("hold");
                            writeCharacteristic.setValue(getWriterData(i));
                            gatt.writeCharacteristic(writeCharacteristic);
                            // Example: a reply after 300 ms moves on to i + 1, while a full 1000
                            // ms timeout leaves i unchanged. The same index is sent again until a
                            // reply arrives or close clears runflag.
                            long timeBegin = System.currentTimeMillis(); //开始时间
                            lock.wait(1000);
                            long timeEnd = System.currentTimeMillis();//结束时间
                            // no reply within the wait time: request the same record again
                            if (timeEnd - timeBegin >= 1000) {
                                i--;
                            }
                            i++;
                        } catch (InterruptedException e) {
                            System.out.println("超时了");
                            continue;
                        }
                    }
                }
                try {
                    Thread.sleep(500);
                    capListener.getRecord(sugers);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Write completions are ignored; pacing relies on the fixed sleeps in each loop.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    volatile boolean getTimeFlag;
    volatile boolean setTimeFlag;
    private String tmpSetTime = "";
    private String tmpGetTime = "";

    @Override
    public void getTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getTimeFlag = true;
                while (getTimeFlag) {
                    byte[] sendData = Utils.get_MiNiCRC16(READ_CURRENT_RTC, 0, READ_CURRENT_RTC.length, START, END);
                    writeCharacteristic.setValue(sendData);
                    gatt.writeCharacteristic(writeCharacteristic);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean setTime(final Date date) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setTimeFlag = true;
                while (setTimeFlag) {
                    byte[] tmp = new byte[]{0x0D, 0x03, 0x05, 0x20, 0x01};
                    byte[] dataTmp = Utils.intLtoH(date.getTime() / 1000);
                    tmp = Utils.byteMerger(tmp, dataTmp);
                    byte[] sendData = Utils.get_MiNiCRC16(tmp, 0, tmp.length, START, END);
                    writeCharacteristic.setValue(sendData);
                    gatt.writeCharacteristic(writeCharacteristic);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        return true;
    }


    private String tmpDelete = "";

    @Override
    public boolean deleteRecord() {
        JkysLog.d("血糖采集", "删除数据easy");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JkysLog.d("血糖采集", "开始执行删除------");
                deleteFlag = true;
                while (deleteFlag) {
                    writeCharacteristic.setValue(getDeleteAllCommand());
                    gatt.writeCharacteristic(writeCharacteristic);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        return false;
    }

    public synchronized boolean isTotalFlag() {
        return totalFlag;
    }

    public synchronized void setTotalFlag(boolean totalFlag) {
        this.totalFlag = totalFlag;
    }

    @Override
    public int getTimezone() {
        return 0;
    }

    /**
     * Null until the serial reply is decoded; getSN returns it as is.
     */
    private String snNumber;

    @Override
    public String getMeter() {
        return "easy";
    }

    @Override
    public void close() {
        runflag = false;
        getTimeFlag = false;
        deleteFlag = false;
        setTimeFlag = false;
        fromatFlag = false;
        getSNFlag = false;
    }

    @Override
    public String getSN() {
        return snNumber;
    }
}
