/*
 * Reads stored records from a Bluetooth LE meter over one BluetoothGatt connection and reports
 * progress through a Listener. readData finds the meter's service and reads the serial
 * characteristic. It then enables notifications on the data characteristic, writes to the write
 * characteristic, and blocks on datasReady until another thread signals it. After that it checks
 * exceptionCode, errorMessage and preStatus, which the other side sets through the setters, and
 * returns the records added through addData. lock guards that wait, readPropertyLock guards the
 * serial read, and isReading allows one read at a time. close releases the connection, wakes a
 * waiting reader and resets the read state; a new gatt must then be set before readData works
 * again.
 */
package com.telnovan.diebetes;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.telnovan.diebetes_plus_sdk.BuildConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DiebetesPlus {
    private List<DiebetesPlusData> datas = new ArrayList<>();
    private String sn;
    private BluetoothGatt gatt;

    public static final UUID DIEBETES_PLUS_SN_UUID = UUID.fromString("186bb418-5351-48b5-bf6d-2167639bc867");
    private Listener listener;
    /**
     * Last status recorded through onProgress or setPreStatus. readData accepts a read only if
     * this status is READING_FINISHED.
     */
    private Status preStatus;
    private static final String UUID_KEY_SERVICE = "6ed025d2-622e-4b18-a14c-12999af2e0a0";
    private static final String UUID_KEY_DATA = "82d669f4-3b55-4b00-9241-7cb2c33b13b6";
    private static final String UUID_KEY_WRITE = "b22e4c83-3fe0-4ba4-be15-cafeb00fda79";
    private BluetoothGattCharacteristic writeCharacteristic;
    public final Lock lock = new ReentrantLock();
    public final Lock readPropertyLock = new ReentrantLock();
    public final Condition readPropertyCondition = readPropertyLock.newCondition();
    /**
     * Holds 0 until a read has fully succeeded, then 1. While it is 1, readData skips the
     * Bluetooth exchange and returns the data already collected. close resets it to 0.
     */
    private volatile int readingStatus = 0;
    public final Condition datasReady = lock.newCondition();
    public final Condition scanReady = lock.newCondition();
    private DiebetesServiceExceptionCode exceptionCode = null;
    private String errorMessage = null;
    private AtomicBoolean isReading = new AtomicBoolean(false);
    private int count;
    public AtomicInteger countNum = new AtomicInteger(0);
    /**
     * Number of seconds readData waits on datasReady for the records; the default is 120.
     */
    private int MAX_WAIT_TIME = 120;
    private DiebetesPlusService diebetesPlusService;
    /**
     * Set for as long as close runs, so a concurrent or nested close returns at once.
     */
    public AtomicBoolean isClosing = new AtomicBoolean(false);
    public volatile boolean isConnected = false;

    public DiebetesPlus(DiebetesPlusService diebetesPlusService) {
        this.diebetesPlusService = diebetesPlusService;
    }

    public DiebetesPlus(BluetoothGatt gatt, DiebetesPlusService diebetesPlusService) {
        this.gatt = gatt;
        this.diebetesPlusService = diebetesPlusService;
    }

    public void addData(DiebetesPlusData data) {
        datas.add(data);
    }

    public void close() {
        // This runs on every call, even when another close is already in progress.
        diebetesPlusService.closeOldConnectedDevices();
        if (isClosing.getAndSet(true)) {
            Log.i("close", "is already closing!");
            return;
        }
        try {
            if (null != gatt) {
                gatt.close();

            }
            diebetesPlusService.getTryCloseBlueTooth().set(true);
            try {
                lock.lock();
                // Wakes a thread waiting in readData, so it stops waiting now instead of after
                // MAX_WAIT_TIME.
                datasReady.signalAll();

            } finally {
                lock.unlock();
            }
            sn = null;
            // A new list is assigned instead of clearing the old one, so a list already returned
            // by readData keeps its records.
            datas = new ArrayList<>();
            errorMessage = null;
            exceptionCode = null;
            listener = null;
            preStatus = null;
            writeCharacteristic = null;
            readingStatus = 0;
            isReading.set(false);
            gatt = null;
            countNum.set(0);
        } finally {
            // Cleared in finally, so a later close can run again even if gatt.close throws.
            isClosing.set(false);
        }
    }


    public int getCount() {
        return count;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public DiebetesServiceExceptionCode getExceptionCode() {
        return exceptionCode;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public AtomicBoolean getIsReading() {
        return isReading;
    }

    public Listener getListener() {
        return listener;
    }

    public int getMAX_WAIT_TIME() {
        return MAX_WAIT_TIME;
    }

    public String getMac() {
        return diebetesPlusService.getMac();
    }

    public String getModel() {
        return diebetesPlusService.getModel();
    }

    public Status getPreStatus() {
        return preStatus;
    }

    public String getSn() {
        return sn;
    }

    public BluetoothGattCharacteristic getWriteCharacteristic() {
        return writeCharacteristic;
    }

    /**
     * Blocks for up to 5 seconds for the serial plus MAX_WAIT_TIME seconds for the records, so it
     * must not run on the main thread. It throws DiebetesPlusException in these cases: no
     * connection, a concurrent read, a missing service, a timeout, a device error that was
     * recorded, or a read that did not finish.
     */
    public List<DiebetesPlusData> readData() throws DiebetesPlusException {
        if (null == gatt) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_ERROR, "读取异常,连接为空,重新scan获取DiebetesPlus实例");
        }
        // getAndSet checks and claims the flag in one atomic step. A second caller sees true and
        // fails with IS_ALREADY_READING without taking the lock.
        if (isReading.getAndSet(true)) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.IS_ALREADY_READING, "已经正在读取中,请close后重试");
        }
        // The lock is held during the wait. datasReady.await releases it, so the thread that
        // signals datasReady can take the lock in the meantime.
        lock.lock();
        try {
            if (readingStatus == 0) {
                BluetoothGattService gattService = gatt.getService(UUID.fromString(UUID_KEY_SERVICE));
                if (null == gattService) {
                    throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_ERROR, "读取血糖仪过程中出现异常,血糖仪" + UUID_KEY_SERVICE + "无法获取数据");
                }
                BluetoothGattCharacteristic gattCharacteristic1 = null;

                // read the device serial number, waiting up to 5 seconds for the callback
                readPropertyLock.lock();
                try {
                    gattCharacteristic1 = gattService.getCharacteristic(DIEBETES_PLUS_SN_UUID);
                    gatt.readCharacteristic(gattCharacteristic1);

                    // The serial counts only if readPropertyCondition is signalled within 5
                    // seconds; otherwise sn becomes "-". bytesToHex turns the value into lowercase
                    // hex, so bytes 0x1A 0xFF give "1aff".
                    if (!readPropertyCondition.await(5, TimeUnit.SECONDS)) {
                        sn = "-";
                    } else {
                        sn = "" + bytesToHex(gattCharacteristic1.getValue());
                    }
                } finally {
                    readPropertyLock.unlock();
                }

                // Notifications are enabled before the write, so records the meter sends
                // afterwards can reach the GATT callback.
                BluetoothGattCharacteristic notificationCharacteristic = gattService.getCharacteristic(UUID.fromString(UUID_KEY_DATA));
                gatt.setCharacteristicNotification(notificationCharacteristic, true);
                notificationCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                writeCharacteristic = gattService.getCharacteristic(UUID.fromString(UUID_KEY_WRITE));
                // Without a write characteristic no byte 0x05 is written, but the method still
                // waits on datasReady.
                if (null != writeCharacteristic) {
                    writeCharacteristic.setValue(new byte[]{0x05});
                    gatt.writeCharacteristic(writeCharacteristic);
                }

                // await returns false when MAX_WAIT_TIME seconds pass with no signal, which is 120
                // seconds by default.
                boolean isTooLong = !datasReady.await(MAX_WAIT_TIME, TimeUnit.SECONDS);
                // An error recorded by the other side takes precedence over a timeout, so the
                // reader gets that specific code and message.
                if (null != exceptionCode) {
                    Log.e("readData()", "读取数据出现异常:" + exceptionCode.toString());
                    throw new DiebetesPlusException(exceptionCode, errorMessage);
                } else if (isTooLong) {
                    throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_DATA_TOO_LONG, "读取时间过久,打断读取,重新尝试scan获取新的DiebetesPlus");
                } else if (null != exceptionCode) {
                    throw new DiebetesPlusException(exceptionCode, errorMessage);
                } else if (null == preStatus || preStatus.getDiebetesPlusStatus() != DiebetesPlusStatus.READING_FINISHED) {
                    throw new DiebetesPlusException(DiebetesServiceExceptionCode.READING_INTERUPTTED, "读取被打断");
                }
                // Marks this connection as read, so later calls go straight to the DONE report.
                this.readingStatus = 1;
            }
        } catch (InterruptedException e) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_ERROR, "读取时间过久,打断读取,重新尝试scan获取新的DiebetesPlus");
        } catch (DiebetesPlusException e) {
            throw e;
        } catch (Exception e) {


            throw new DiebetesPlusException(DiebetesServiceExceptionCode.UNEXPECTED_EXCEPTION, "未知系统异常", e);
        } finally {
            lock.unlock();
            isReading.set(false);
        }
        // Reached only after a successful read, or when readingStatus was already 1. The returned
        // list is the same field object that addData appends to.
        doneStatusOnProgress();
        Log.w("log", "" + BuildConfig.LOG_ABLE);
        diebetesPlusService.writeLog();
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExceptionCode(DiebetesServiceExceptionCode exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    /**
     * Closes the previous connection before replacing it. synchronized keeps concurrent setGatt
     * calls from interleaving.
     */
    public synchronized void setGatt(BluetoothGatt gatt) {
        if (null != this.gatt) {
            this.gatt.close();
        }
        this.gatt = gatt;
    }

    public void setIsReading(AtomicBoolean isReading) {
        this.isReading = isReading;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMAX_WAIT_TIME(int MAX_WAIT_TIME) {
        this.MAX_WAIT_TIME = MAX_WAIT_TIME;
    }

    public void setPreStatus(Status preStatus) {
        this.preStatus = preStatus;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setWriteCharacteristic(BluetoothGattCharacteristic writeCharacteristic) {
        this.writeCharacteristic = writeCharacteristic;
    }

    public void onProgress(Listener listener) {
        // Has the same effect as setListener.
        this.listener = listener;
    }

    /**
     * Passes the previous and the new status to the listener, then stores the new one as
     * preStatus. With no listener, preStatus is left unchanged. Listener exceptions are logged and
     * swallowed, so they cannot abort a read.
     */
    private void onProgress(DiebetesPlus diebetesPlus, Status status) {
        try {
            if (null != diebetesPlus.getListener()) {
                diebetesPlus.getListener().onProgress(diebetesPlus.getPreStatus(), status);
                diebetesPlus.setPreStatus(status);
            }
        } catch (Exception e) {
            Log.e("onProgress", "糖+回调进度监控函数出现异常", e);
        }
    }

    /**
     * Reports DONE with the last known counts. For example, a previous status of current 8 and
     * total 10 gives DONE with current 8 and total 10.
     */
    private void doneStatusOnProgress() {
        Status status = new Status(DiebetesPlusStatus.DONE);
        if (null != preStatus) {
            status.setCurrent(preStatus.getCurrent());
            status.setTotal(preStatus.getTotal());
        }
        onProgress(this, status);
    }

    /**
     * A null value gives "-", the same placeholder used when the serial read times out. "%02x"
     * pads each byte to two digits and prints negative bytes as unsigned, so 0x05 gives "05" and
     * (byte) 0xFF gives "ff".
     */
    private static String bytesToHex(byte[] bytes) {
        if (null == bytes) {
            return "-";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            stringBuilder.append(String.format("%02x", b));
        }
        return stringBuilder.toString();
    }

    public String getVersion() {
        return "1.4.0";
    }
}
