/*
 * Drives a Bayer meter over GATT by polling it and parsing a text record stream.
 * onServicesDiscovered waits 500 ms, writes the BTL command and clears the buffers, then 300 ms
 * later starts TimeOut, which writes a single 0x06 byte every 200 ms. Each notification is
 * appended to a hex buffer and a text buffer until the hex ends in 0D0A04. Polling then stops, and
 * the text is parsed line by line into a serial number, the meter time and a list of BSModel
 * readings sent to the listener. close cancels both timers.
 */
package com.qualavel.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import com.welletix.jkysbase.JkysLog;

import java.io.BufferedReader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//bayer
@SuppressLint("NewApi")
public class BayerDevice extends BSBaseDevice {
    /**
     * Sent as bytes from String.getBytes with the platform default charset.
     */
    public static String BTL = "AT+BAUD1";
    private TimeOut timeOut = new TimeOut();
    /**
     * Kept so close can cancel the start step if it has not run yet.
     */
    private volatile Runnable startRunnable;
    private byte[] sendData = {0x06};
    /**
     * Both buffers accumulate across notifications and are reset only when the start runnable
     * runs, so a restart discards any partial record.
     */
    private String bufferHex = "";
    private String bufferMsg = "";
    private String indexStr = "^^^Glucose|";
    /**
     * df parses the meter's 12-digit yyyyMMddHHmm stamps and mdf formats them for output, so
     * output seconds are always 00.
     */
    private SimpleDateFormat mdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");


    public BayerDevice(BSCapListener capListener, Handler handler) {
        super(capListener, handler);
    }

    private synchronized String getBufferHex() {
        return bufferHex;
    }

    private synchronized String getBufferMsg() {
        return bufferMsg;
    }

    private synchronized void setBufferHex(String buffer) {
        this.bufferHex = buffer;
    }

    private synchronized void setBufferMsg(String buffer) {
        this.bufferMsg = buffer;
    }

    @Override
    public void close() {
        handler.removeCallbacks(startRunnable);
        handler.removeCallbacks(timeOut);
    }

    @Override
    public boolean deleteRecord() {
        JkysLog.d("血糖采集", "bayer暂不支持删除");
        return false;
    }

    @Override
    public String getSN() {
        return sNumber;
    }

    @Override
    public void getTime() {
        JkysLog.d("血糖采集", "bayer暂不支持获取时间");
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        String hexString = Utils.bytesToHexString(characteristic.getValue());
        // A notification whose hex is exactly 00 is dropped before buffering, so it never reaches
        // the terminator check.
        if (hexString.equals("00")) {
            return;
        }
        // Marks the inherited checkFlag on the first real data.
        if (!checkFlag) {
            checkFlag = true;
        }
        setBufferHex(getBufferHex() + hexString);
        String msg = new String(characteristic.getValue());
        setBufferMsg(getBufferMsg() + msg);
        // Polling stops as soon as the terminator arrives, even if the parsing below then fails.
        if (getBufferHex().endsWith("0D0A04")) {
            handler.removeCallbacks(timeOut);
            List<BSModel> capList = new ArrayList<BSModel>();
            StringReader sr = new StringReader(getBufferMsg());
            BufferedReader br = new BufferedReader(sr);
            try {
                String str = "";
                // StringReader.ready stays true until the reader is closed, so the loop really
                // ends when readLine returns null.
                while (br.ready() && ((str = br.readLine()) != null)) {
                    if (str.contains("|||||||P|")) {
                        int seqIndex = str.indexOf("|||||||P|");
                        // The serial number is the 12 characters before the first |||||||P| marker
                        // and the meter time is the line's last 12 characters; a marker before
                        // index 12 throws, which the outer catch reports as capFail(-4).
                        int snIndex = str.indexOf("|||||||P|") - 12;
                        sNumber = str.substring(snIndex, seqIndex);
                        int timeIndex = str.length() - 12;
                        String timeStr = str.substring(timeIndex, str.length());
                        capListener.getTime(df.parse(timeStr));
                    }
                    if (str.contains("Glucose|")) {
                        // Example: in a line containing ^^^Glucose|6.25|..., valStr is 6.25. The
                        // last 12 characters are reformatted as yyyy-MM-dd HH:mm:ss, or the
                        // placeholder text stays if they do not parse.
                        int index = str.indexOf(indexStr) + indexStr.length();
                        String tmpStr = str.substring(index);
                        String valStr = tmpStr.substring(0, tmpStr.indexOf("|"));
                        String capTime = "未知";
                        try {
                            capTime = tmpStr.substring(tmpStr.length() - 12, tmpStr.length());
                            capTime = mdf.format(df.parse(capTime));
                        } catch (Exception e) {

                        }
                        BSModel capModel = new BSModel();
                        capModel.setCapTime(capTime);
                        // new BigDecimal(float) keeps the float's binary value and then rounds
                        // half up to one decimal, so 6.25 becomes "6.3" and 5 becomes "5.0".
                        BigDecimal bd = new BigDecimal(Float.parseFloat(valStr));
                        capModel.setCapResult(bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "");
                        capList.add(capModel);
                    }
                }
                // All readings arrive in one list after the whole record is read; an exception
                // before this point skips delivery, though getTime may already have fired.
                capListener.getRecord(capList);
            } catch (Exception e) {
                e.printStackTrace();
                capListener.capFail(-4);
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
    }


    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt) {
        super.onServicesDiscovered(gatt);
        handler.postDelayed(startRunnable = new Runnable() {
            @Override
            public void run() {
                writeCharacteristic.setValue(BTL.getBytes());
                gatt.writeCharacteristic(writeCharacteristic);
                bufferHex = "";
                bufferMsg = "";
                handler.postDelayed(timeOut, 300);
            }
        }, 500);
    }


    @Override
    public boolean setTime(Date date) {
        JkysLog.d("血糖采集", "bayer暂不支持设置时间");
        return false;
    }


    /**
     * Reschedules itself every 200 ms until it is removed by the terminator check in
     * onCharacteristicChanged or by close; it uses the inherited gatt and writeCharacteristic.
     */
    private class TimeOut implements Runnable {
        @Override
        public void run() {
            writeCharacteristic.setValue(sendData);
            gatt.writeCharacteristic(writeCharacteristic);
            handler.postDelayed(this, 200);
        }

    }


    /**
     * Matches the "bayer" model string that BSManager.connectGatt accepts.
     */
    @Override
    public String getMeter() {
        return "bayer";
    }


    @Override
    public int getTimezone() {
        return 0;
    }

}
