/*
 * Runs a meter session over Bluetooth GATT: after service discovery it sends a baud command, then
 * polls for the serial number, the record count and each record in turn, with each step started by
 * the reply to the previous one in onCharacteristicChanged. Each command loop is a background
 * thread that rewrites the same command until a flag is cleared by the matching reply or by
 * close(). Records are requested one index at a time in binary frames with a CRC, and the capture
 * thread waits on lock until the callback parses a record frame and notifies it. Parsed records
 * collect in sugers and go to capListener.getRecord once all total indexes are done, while time
 * get/set and delete run as separate command loops answered in the same callback.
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
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class VueDevice extends BSBaseDevice {
    /**
     * Stays null until the callback sees the "@" reply.
     */
    private String snNumber;
    /**
     * Stays 0 until the first "G" reply, and the "G" branch of the callback acts only while it is
     * 0.
     */
    private int total;
    /**
     * Written on the callback thread, cleared by requestData and handed to getRecord when capture
     * ends.
     */
    private List<BSModel> sugers = new ArrayList<>();
    /**
     * Each volatile flag keeps one command loop repeating, and the callback clears it when the
     * matching reply arrives; close() clears all of them.
     */
    private volatile boolean deleteFlag;
    private volatile boolean runflag;
    private volatile boolean getTimeFlag;
    private volatile boolean setTimeFlag;
    private volatile boolean getSNFlag;
    /**
     * Not volatile; it is read and written only through the synchronized accessors below.
     */
    private boolean totalFlag;
    /**
     * Collects the pieces of a time reply that arrive across several notifications.
     */
    private String dataMsg;
    /**
     * Pairs startCap's timed wait with the notify the callback issues for each parsed record
     * frame.
     */
    private Object lock = new Object();
    /**
     * Commands are ASCII ending in a carriage return; DMT has none because setTime appends the
     * time and "\r" itself.
     */
    public static String DMW = "DM?\r";//获取总条目数
    public static String DMG = "DMG\r";//向血糖仪发送关于获取数据的指令
    public static String DMZ = "DMZ\r";//删除所有数据
    public static String DMF = "DMF\r";//获取时间
    public static String DMT = "DMT";//设置时间
    public static String DMAT = "DM@\r";//获取SN
    public static String DMSB = "DMSB?\r";


    public static long EU_TIME_INTERVAL = 28800;
    /**
     * Seconds added to the meter's timestamp in getTestDateAndValue before it becomes
     * milliseconds.
     */
    public static long UNIX_TIME_INTERVAL = 946656000;

    public VueDevice(BSCapListener capListener, final Handler handler) {
        super(capListener, handler);
    }

    /**
     * Called once the serial number is known; drops earlier records, then sends DMG every 300 ms
     * until a "G" reply arrives.
     */
    private void requestData() {
        sugers.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                setTotalFlag(true);
                int i = 0;
                // i counts milliseconds slept, so DMG is written at most ten times (i = 0 to 2700)
                // before capFail(-4) ends the loop.
                while (isTotalFlag()) {
                    if (i >= 3000) {
                        setTotalFlag(false);
                        capListener.capFail(-4);
                        break;
                    }
                    writeCharacteristic.setValue(DMG.getBytes());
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

    /**
     * Repeats DM@ every 500 ms with no attempt limit, until the "@" reply or close() clears
     * getSNFlag.
     */
    private void requestSN() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                getSNFlag = true;
                while (getSNFlag) {
                    writeCharacteristic.setValue(DMAT.getBytes());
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

    private void startCap() {
        runflag = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                // Ends after total indexes or on close(), and getRecord is called in both cases.
                while (runflag && index < total) {
                    // The lock is held from the write until wait releases it, so a reply that
                    // arrives early blocks in the callback's synchronized block and its notify
                    // cannot be lost.
                    synchronized (lock) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            writeCharacteristic.setValue(getWriterData(index));
                            gatt.writeCharacteristic(writeCharacteristic);
                            long startTime = System.currentTimeMillis();
                            lock.wait(1000);
                            // no reply within the wait: request the same record again
                            if((System.currentTimeMillis() - startTime) >= 1000){
                                // If index 3 times out, 3 - 1 + 1 leaves 3, so the same record is
                                // asked for again with no retry limit; a notify in time moves on
                                // to 4.
                                index--;
                            }
                            index ++ ;
                        } catch (InterruptedException e) {
                            System.out.println("超时了");
                        }
                    }
                }
                // Record frames that arrive within these 500 ms are still added before the list is
                // handed on.
                try {
                    Thread.sleep(500);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //返回给UI次缓存

                capListener.getRecord(sugers);
            }
        }).start();
    }

    @Override
    public void close() {
        // totalFlag is not cleared here, so a running requestData loop stops only on a "G" reply
        // or at its 3 s limit.
        runflag = false;
        deleteFlag = false;
        getTimeFlag = false;
        setTimeFlag = false;
        getSNFlag = false;
    }

    /**
     * The same loop as deleteRecord: DMZ every 500 ms until a "Z" reply calls deleteSuccess.
     */
    public void deleteAll() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteFlag = true;
                while (deleteFlag) {
                    writeCharacteristic.setValue(DMZ.getBytes());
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
    public boolean deleteRecord() {
        JkysLog.d("血糖采集","删除数据vue");
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteFlag = true;
                while (deleteFlag) {
                    writeCharacteristic.setValue(DMZ.getBytes());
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

    @Override
    public String getSN() {
        return snNumber;
    }

    @Override
    public String getMeter() {
        return "vue";
    }

    @Override
    public int getTimezone() {
        return 0;
    }

    /**
     * Takes a frame's hex without its "1002" header and final "1003", and returns the Date, the
     * raw reading as a Long and the flag digit as an Integer.
     */
    public Object[] getTestDateAndValue(String hex) {
        String unescaped = hex;
        // Every "1010" in the hex text is collapsed to "10", and the result is used only if it
        // still has at least 20 hex digits.
        if(hex.contains("1010")){
            unescaped = hex.replaceAll("1010","10");
        }
        if (unescaped.length() >= 20) {
            hex = unescaped;
        }
        // Bytes 4 to 7 are little-endian seconds: "01020304" is reversed to 0x04030201 = 67305985,
        // plus 946656000 gives 1013961985 s.
        String timeStr = hex.substring(8, 16);
        String timeStrOne = timeStr.substring(0, 2);
        String timeStrTwo = timeStr.substring(2, 4);
        String timeStrThree = timeStr.substring(4, 6);
        String timeStrFour = timeStr.substring(6, 8);
        String time = timeStrFour + timeStrThree + timeStrTwo + timeStrOne;
        Long timeLong = Long.parseLong(time, 16);
        Long realTime = timeLong + UNIX_TIME_INTERVAL ;
        // Bytes 2 and 3 form a little-endian 16-bit word that is turned into a binary digit
        // string.
        String dataStr = hex.substring(4, 8);
        String dataStrOne = dataStr.substring(0, 2);
        String dataStrTwo = dataStr.substring(2, 4);
        String rawString = Utils.hexString2binaryString(dataStrTwo + dataStrOne);
        // With a 16-digit string, the last digit is the flag and the ten before it are the
        // reading, so word 0x0169 gives 0010110100 = 180 with flag 1.
        String controlFlag = rawString.substring(15);
        String resultStr = rawString.substring(5, 15);
        Long result = Long.parseLong(resultStr, 2);

        Object[] obs = new Object[3];
        Date date = new Date(realTime * 1000);
        obs[0] = date;
        obs[1] = result;
        obs[2] = Integer.parseInt(controlFlag);
        return obs;
    }

    /**
     * Clears the buffer, then sends DMF every 500 ms until the callback parses a complete "F"
     * reply.
     */
    @Override
    public void getTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dataMsg = "";
                getTimeFlag = true;
                while (getTimeFlag) {
                    writeCharacteristic.setValue(DMF.getBytes());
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
     * Builds the request for record num as 'H','R' plus num as two bytes, high byte first, framed
     * by 10 02 and 10 03 and followed by the CRC.
     */
    public byte[] getWriterData(int num) {
        byte[] temp =new byte[4];
        temp[0] = 'H';
        temp[1] ='R';
        String value = Integer.toHexString(num);
        // Pads to four hex digits so the index becomes two bytes; for example, 5 becomes "0005".
        if(value.length()<4){
            while ((4-value.length()) > 0){
                value = "0" + value;
            }
        }
        byte[] numBtyeArray = Utils.strToToHexByte(value);
        for (int i = 0; i < numBtyeArray.length; i++) {
            temp[i+2] = numBtyeArray[i];
        }
        // The CRC covers only 'H','R' and the index bytes, not the framing, and is appended low
        // byte first.
        int crc = Utils.get_CRC16CCITTInt(temp);
        ByteBuffer buffer;
        String str = Integer.toHexString(num);
        // When the low index byte is 0x10 (for example num 16 or 272), TEN_END adds a second 0x10
        // before 10 03, so num 16 gives 10 02 48 52 00 10 10 10 03 plus CRC, 11 bytes instead of
        // 10.
        if(str.endsWith("10")){
            buffer = ByteBuffer.allocate(11);
            buffer.put(START);
            buffer.put(temp);
            buffer.put(TEN_END);
            buffer.put((byte)(crc &0xff));
            buffer.put((byte)((crc &0xff00)>>8));
        }else{
            buffer = ByteBuffer.allocate(10);
            buffer.put(START);
            buffer.put(temp);
            buffer.put(END);
            buffer.put((byte)(crc &0xff));
            buffer.put((byte)((crc &0xff00)>>8));
        }
        return buffer.array();
    }

    /**
     * STRAT_STR and END_STR are the same header and trailer as hex text, which parseData matches.
     */
    public static byte[] START = {0x10,0x02};
    public static String STRAT_STR = "1002";
    public static byte[] END = {0x10,0x03};
    public static byte[] TEN_END = {0x10,0x10,0x03};
    public static String END_STR = "1003";
    /**
     * Written once, 500 ms after service discovery.
     */
    public static String BTL = "AT+BAUD2";


    /**
     * Synchronized on this instance, as is the setter.
     */
    public synchronized boolean isTotalFlag() {
        return totalFlag;
    }

    public synchronized void setTotalFlag(boolean totalFlag) {
        this.totalFlag = totalFlag;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Each notification is decoded twice: as hex text for record frames and as characters for
        // ASCII replies, which are told apart by their first character.
        String text = Utils.bytesToHexString(characteristic.getValue());
        String result = new String(characteristic.getValue());
        if (total == 0 && result.startsWith("G")) {
            setTotalFlag(false);
            // Reads the count between the first pair of double quotes in the first space-separated
            // token, so G"25" gives 25.
            String totalStr = result.split(" ")[0].split("\"")[1];
            total = Integer.parseInt(totalStr);
            System.out.println("总条数：" + total);
            startCap();
        } else if (result.startsWith("Z")) {
            deleteFlag = false;
            capListener.deleteSuccess();
        } else if (result.startsWith("T")) {
            setTimeFlag = false;
            capListener.setTimeSuccess();
        } else if (result.startsWith("@ \"")) {
            // Takes the eight characters after @ ", and only then starts requestData, so the count
            // is asked for after the serial number.
            snNumber = result.substring(3, 11);
            getSNFlag = false;
            requestData();
        } else {
            if (getTimeFlag) {
               // The check runs before the new chunk is appended, so a chunk that completes a
               // 30-character "F" reply is parsed on the next notification, and that next chunk
               // then starts the new buffer.
               if(dataMsg.startsWith("F \"") && (dataMsg.length()>=30)){
                   getTimeFlag = false;
                   String[] params = dataMsg.split("\"");
                   // Splitting on quotes puts the second and third quoted fields at indexes 3 and
                   // 5, and they are joined as date and time.
                   String dateTime = params.length > 5 ? params[3].trim() + " " + params[5].trim() : "";
                   SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
                   Date date = null;
                   try {
                       date = format.parse(dateTime);
                   } catch (ParseException e) {
                       e.printStackTrace();
                   }
                   // If parsing fails, or the reply has too few fields, date is null here.
                   capListener.getTime(date);
                   dataMsg = "";
               }
               dataMsg += result;
            }
            // Every notification in this branch is also tried as a record; parseData returns null
            // unless the hex starts with 1002.
            BSModel model = parseData(text);
            if (model != null) {
                // The notify comes before the empty-result check, so any parsed frame lets
                // startCap move to the next index.
                synchronized (lock) {
                    lock.notify();
                }
                if(TextUtils.isEmpty(model.getCapResult())) {
                    return;
                }
                sugers.add(model);
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
    }


    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt) {
        super.onServicesDiscovered(gatt);
        // Waits 500 ms, writes BTL, then waits another 500 ms before the serial-number loop
        // starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                writeCharacteristic.setValue(BTL.getBytes());
                gatt.writeCharacteristic(writeCharacteristic);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestSN();
                    }
                }, 500);

            }
        }, 500);

    }

    /**
     * Strips the first "1002" and everything from the last "1003", then turns the fields into a
     * BSModel.
     */
    public BSModel parseData(String pData) {
        if (pData.startsWith(STRAT_STR) ) {
            //排除不需要的数据
            String str = pData.replaceFirst(STRAT_STR, "");
            //去掉帧头帧尾
            String hex = str.substring(0, str.lastIndexOf(END_STR));
            Object[] obs = getTestDateAndValue(hex);
            String testDate = TimeUtil.getFormatTime((Date) obs[0], "yyyy-MM-dd HH:mm:ss");
            // The raw reading is divided by 18.018 and rounded half up to one decimal, so 180
            // gives 9.990 and then 10.0.
            BigDecimal bg = new BigDecimal((((Long)obs[1])/18.018)).setScale(1, BigDecimal.ROUND_HALF_UP);
            BSModel model = new BSModel();
            model.setCapTime(testDate);
            model.setCapResult(bg.doubleValue()+"");
            // controlFlag is true only when the flag digit is 0.
            model.setControlFlag(((int)obs[2]) == 0);
            return model;
        }
        return null;
    }

    @Override
    public boolean setTime(final Date date) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setTimeFlag = true;
                while (setTimeFlag) {
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    // Sets the hour to its own value, so the given time is sent as it is.
                    cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
                    String time = DMT + format.format(cal.getTime()) + "\r";
                    // The 21-character command is "DMT", 17 time characters and "\r"; it is
                    // written as 10 characters and then 11, 200 ms apart, then the loop waits 500
                    // ms before repeating.
                    writeCharacteristic.setValue(time.substring(0, 10).getBytes());
                    gatt.writeCharacteristic(writeCharacteristic);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    writeCharacteristic.setValue(time.substring(10, time.length()).getBytes());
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
}
