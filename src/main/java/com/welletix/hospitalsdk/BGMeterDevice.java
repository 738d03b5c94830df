/*
 * Connects to a Bluetooth LE meter and reads its records (value, time, serial) as
 * BGMeterValueData, blocking the caller until GATT callbacks supply a result. connectDevice posts
 * connectGatt to the main looper with one of two callback classes chosen by device name, then
 * waits up to 40 seconds on connectReady, which the callbacks signal once discovery and
 * notification setup are done. getAllData and getNewestDataCare queue a request through KeepAlive
 * and wait on datasReady while notification handlers, running on pool threads under
 * connectDevicelock, parse each reply and request the next. closeConnect, a disconnect or the
 * 40-second MTimerTask wakes the waiters with an error code instead of data.
 */
package com.welletix.hospitalsdk;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.welletix.jkysbase.JkysLog;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Android's BluetoothGatt client API needs API level 18, which this annotation declares for lint.
 */
@TargetApi(18)
public class BGMeterDevice {
    /**
     * Lower-case name fragments: a device is accepted when its lower-cased name contains any of
     * them, and connectDevice, closeConnect and the read methods choose the protocol by the same
     * substrings.
     */
    public static final String[] supportDeviceKey = new String[]{"taidoc", "caresens"};
    /**
     * Index of the stored record being requested on the TdBleCallBack path; set to 0 when the
     * record count arrives and advanced after each record's time is parsed.
     */
    AtomicInteger currentNum = new AtomicInteger(0);
    /**
     * Signalled when a read finishes or fails, and awaited by getAllData and getNewestDataCare. It
     * is created from connectDevicelock in the constructor, so every signal on it must be made
     * with that lock held.
     */
    public final Condition datasReady;
    /**
     * 获取到的数据集合
     */
    ArrayList<BGMeterValueData> sugarDatas;
    /**
     * Record count reported by the meter; once currentNum reaches it the sequence asks for the
     * serial instead of another value.
     */
    int sugarNumbers;
    /**
     * Serial text read in CareSensCallBack.onCharacteristicRead and copied into each record parsed
     * on that path.
     */
    private String deviceSn;
    /**
     * 血糖设备
     */
    private BluetoothDevice mDevice;
    private Context context;
    /**
     * 用于对特征值进行读写操作
     */
    private BluetoothGattService mService;
    /**
     * 特征值，用于异步返回
     */
    private BluetoothGattCharacteristic mWriteCharacteristic;
    /**
     * Executor for TdBleCallBack notification parsing, both discovery tasks and the deferred
     * closeConnect, which keeps lock waits and sleeps off the thread that delivers GATT callbacks.
     */
    private ThreadPoolExecutor mPool = ThreadPoolUtil.getSingleThreadPool();
    /**
     * Handle stored on the main looper by connectDevice; used by closeConnect, closeDevice and the
     * read requests.
     */
    private BluetoothGatt gatt;
    /**
     * Entry counter for discovery: the task that raises it from 0 does the work, a task arriving
     * meanwhile undoes its increment and returns, so overlapping discovery callbacks are dropped
     * rather than queued.
     */
    private AtomicInteger scanStarted = new AtomicInteger(0);
    /**
     * Guards the shared read state and owns connectReady, readDataCondition and datasReady;
     * awaiting any of them releases it so the callbacks can take it and signal.
     */
    public final Lock connectDevicelock = new ReentrantLock();
    /**
     * Signalled by characteristic reads, notifications and the last descriptor write; the
     * TdBleCallBack discovery task waits on it for up to 5 seconds before releasing connectReady.
     */
    public final Condition readDataCondition = connectDevicelock.newCondition();

    /**
     * Lock and condition that onPairedEvent signals.
     */
    public final Lock pairedlock = new ReentrantLock();
    public final Condition pairedlockCondition = pairedlock.newCondition();
    private volatile int readingStatus = 0;
    /**
     * Signalled when setup succeeds, fails or is closed; connectDevice waits on it for up to 40
     * seconds.
     */
    public final Condition connectReady = connectDevicelock.newCondition();
    /**
     * Error left by a callback, the timer or closeConnect; connectDevice throws when errorMessage
     * is set, the read methods when exceptionCode is set.
     */
    private BGExceptionCode exceptionCode = null;
    private String errorMessage = null;
    /**
     * Record being assembled across several notifications; getNewestDataCare returns this object
     * itself.
     */
    private BGMeterValueData bgMeterValueData;
    /**
     * Set once closeConnect begins and never cleared, so after a close the read methods return
     * null and notification handlers return early.
     */
    private AtomicBoolean tryCloseBlueTooth = new AtomicBoolean(false);
    /**
     * True once connectDevice has seen the link ready; the read methods return null while it is
     * false.
     */
    private AtomicBoolean connectFlag = new AtomicBoolean(false);
    private AtomicBoolean isReading=new AtomicBoolean(false);
    private boolean isConnected;
    /**
     * Start time taken in connectDevice, used only for the timespan log at the end of each read.
     */
    private long timestart;
    /**
     * Shared timer for every MTimerTask; a TimerTask cannot be scheduled again after cancel, so
     * each re-arm creates a new task and schedules it here.
     */
    private Timer timeCount;
    private MTimerTask mTimerTask;
    /**
     * UUIDs of the characteristic and service that TdBleCallBack looks up after discovery.
     */
    private static final String UUID_KEY_MOUDLE_NUMBER_READ = "";
    private static final String UUID_KEY_MOUDLE_NUMBER_SERVICE = "";
    /**
     * Keeps the application context rather than the given one, so the long-lived GATT connection
     * holds no Activity; the timer and first task are created once here.
     */
    public BGMeterDevice(BluetoothDevice mDevice, Context context) {
        this.mDevice = mDevice;
        datasReady=connectDevicelock.newCondition();
        this.context = context.getApplicationContext();
        timeCount=new Timer();
        mTimerTask=new MTimerTask();
    }

    /**
     * check device available
     */
    public static Boolean checkDeviceValied(BluetoothDevice mDevice) {
        // A null device is rejected before its name is read; otherwise the name check decides.
        if(mDevice==null) return false;
        return checkDeviceValied(mDevice.getName());
    }

    /**
     * Handles one TdBleCallBack frame; the caller holds connectDevicelock, which makes the
     * signalAll calls here legal. Only frames whose by[6] is -91 are handled, and by[1] picks the
     * step. Most steps write the next request into the same characteristic, so one getAllData call
     * walks: record count, then value and time for each index, then the two serial halves, then
     * datasReady.
     */
    private void getBLEValuefromBytes(BluetoothGatt mBluetoothGatt, BluetoothGattCharacteristic characteristic, byte[] bytes) {
        byte[] by = characteristic.getValue();
        try{
            Thread.sleep(20);
        }catch (InterruptedException e){
            e.printStackTrace();
        }


        if (by[6] == -91) {
            if (by[1] == 36) {//识别设备

                // Only the first such reply marks the link ready, wakes connectDevice and starts
                // KeepAlive; later ones are only logged.
                if (!connectFlag.get()) {
                    connectFlag.set(true);
                    connectReady.signalAll();
                    // KeepAlive ignores new gatt and characteristic values while running, so the
                    // pair from this first reply is the one it keeps.
                    KeepAlive alive= KeepAlive.getInstance();
                    alive.setBloothInfo(mBluetoothGatt,characteristic);
                    alive.run();
                    JkysLog.w("ble taidoc", "first");

                }
                else JkysLog.w("ble taidoc","Keep");
            } else if (bytes[1] == 38) {//读取测量值
                try {
                    // The reading is built from by[3] as the high byte and by[2] as the low byte,
                    // passed through a hex string and parsed back to an int.
                    int value = Commutils.getIntFromHexString(Commutils.bytes2HexString(new byte[]{by[3], by[2]}));
                    bgMeterValueData = new BGMeterValueData();
                    // A reading of 100 gives 100/18.0 = 5.555…; setScale(1, ROUND_DOWN) truncates
                    // that to 5.5, not 5.6.
                    BigDecimal bigDecimal = new BigDecimal(value / 18.0);
                    logMSG(bigDecimal + "");
                    bgMeterValueData.setValue(bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue());
                    logMSG(bgMeterValueData.getValue() + "");
                    // The time for the same index is requested next; its reply completes this
                    // record.
                    characteristic.setValue(CommadService.getSugartimeOfIndex(currentNum.get()));
                    mBluetoothGatt.writeCharacteristic(characteristic);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed parse ends the read: the waiter wakes and throws READ_ERROR because
                    // exceptionCode is now set.
                    this.setErrorMessage("");
                    setExceptionCode(BGExceptionCode.READ_ERROR);
                    datasReady.signalAll();
                }
            } else if (bytes[1] == 37) {//储存的测量值时间
                byte[] bytes1 = new byte[]{bytes[3], bytes[2]};
                // Time fields are bit-packed: year is the top seven bits of by[3], month joins
                // by[3]'s low bit with the top three bits of bytes[2], day is the low five bits of
                // by[2]. For by[3]=0x2B and by[2]=0x6F this gives year 21, month 8+3=11 and day
                // 15.
                int year = (by[3] >> 1) & 0x7f;
                int month = (((by[3] & 0x01) << 3) + ((bytes[2] >> 5) & 0x07));
                int date = by[2] & 0x1f;
                int hour = by[5] & 0x1f;
                int minute = by[4] & 0x3f;
                logMSG("year=" + year + ",month=" + month);
                // Date counts years from 1900 and months from zero, hence year + 100 and month -
                // 1; fields are read in the default time zone.
                Date d=new Date(year + 100, month - 1, date, hour, minute);
                bgMeterValueData.setInputTime(d.getTime());
                // With sugarNumbers 2: index 0's time makes currentNum 1, so record 0 is added and
                // value 1 requested; index 1's time makes it 2, so the serial is requested and
                // record 1 is added later by the serial second-half branch.
                currentNum.incrementAndGet();
                if (currentNum.get() == this.sugarNumbers) {
                    characteristic.setValue(CommadService.getSnDataHalfDOWN());
                    logMSG("");
                } else {
                    logMSG(bgMeterValueData.getInputTime() + "");
                    logMSG(currentNum + "");
                    characteristic.setValue(CommadService.getSugarValueOfIndex(currentNum.get()));
                    sugarDatas.add(bgMeterValueData);
                }

                mBluetoothGatt.writeCharacteristic(characteristic);

            } else if (bytes[1] == 39) {//SN前半部分
                // Four serial bytes are taken from by[5] down to by[2] and appended as hex text;
                // the second half is requested next.
                byte[] bytes1 = new byte[]{by[5], by[4], by[3], by[2]};
                bgMeterValueData.snPlusByte(Commutils.bytes2HexString(bytes1));
                characteristic.setValue(CommadService.getSnDataHalfUP());
                mBluetoothGatt.writeCharacteristic(characteristic);
            } else if (bytes[1] == 40) {//SN后半部分
                byte[] bytes1 = new byte[]{by[5], by[4], by[3], by[2]};
                bgMeterValueData.snPlusByte(Commutils.bytes2HexString(bytes1));
                logMSG(bgMeterValueData.getSn() + "");
                // Adds the final record, now carrying the appended serial, and ends getAllData's
                // wait.
                sugarDatas.add(bgMeterValueData);
                datasReady.signalAll();

            } else if (bytes[1] == 0x50) {//关闭设备
                // closeConnect takes the monitor and then connectDevicelock: run it after this task
                // has released the lock, or it deadlocks with a closeConnect on another thread.
                mPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        closeConnect();
                    }
                });
            } else if (by[1] == 43) {//请求测量结果数
                byte[] bytes1 = new byte[]{by[3], by[2]};
                // A new count starts a new read: the index and list are reset here, so a repeated
                // getAllData returns a fresh list.
                sugarNumbers = Commutils.getIntFromHexString(Commutils.bytes2HexString(bytes1));
                logMSG(sugarNumbers + "");
                logMSG("");
                currentNum.set(0);
                sugarDatas = new ArrayList<>();
                // With no stored records the waiter is woken with READ_ERROR; the request for
                // index 0 below is still written.
                if (sugarNumbers == 0) {
                    this.setErrorMessage("00000");
                    setExceptionCode(BGExceptionCode.READ_ERROR);
                    datasReady.signalAll();
                }
                characteristic.setValue(CommadService.getSugarValueOfIndex(0));
                mBluetoothGatt.writeCharacteristic(characteristic);

            }
        }
    }

    /**
     * Every protocol log goes out at error level under one tag.
     */
    private void logMSG(String cc) {
        JkysLog.e("taidoc", cc);
    }

    /**
     * 尝试清除gatt缓存，由于refresh为私有化方法所以需要通过反射
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            if (gatt != null) {
                BluetoothGatt localBleGatt = gatt;
                // getMethod throws rather than returning null when refresh is absent, so that case
                // ends in the catch and the method reports false.
                final Method refresh = localBleGatt.getClass().getMethod("refresh");
                if (refresh != null) {
                    final boolean success = (Boolean) refresh.invoke(localBleGatt);
                    return success;
                }
            }
        } catch (Exception e) {
            Log.i("bleeroor", "An exception occured while refreshing device");
        }
        return false;
    }

    private void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    private void setExceptionCode(BGExceptionCode code) {
        this.exceptionCode = code;
    }

    private void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    private void setWriteService(BluetoothGattService writeService) {
        this.mService = writeService;
    }

    /**
     * Shuts the link down once: the monitor and tryCloseBlueTooth let only the first caller
     * through. It stops the timer and KeepAlive, records CLOSE_DEVICE, wakes connectDevice and any
     * read waiter so they throw, then disconnects and closes the gatt and clears the manager's
     * reference.
     */
    public void closeConnect() {

        synchronized (this) {
            if (tryCloseBlueTooth.get())
                return;
            tryCloseBlueTooth.set(true);
            if(mTimerTask!=null)
                mTimerTask.cancel();
            // Meters matched by the second key get one more KeepAlive write before the link drops;
            // a failure there does not stop the close.
            if(mDevice.getName().toLowerCase().contains("caresens")) {
                try {
                    KeepAlive.getInstance().writeCharacter(gatt,mWriteCharacteristic,new byte[]{});
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            KeepAlive.getInstance().setRunning(false);
            // The error is recorded before the signals, so every woken waiter sees CLOSE_DEVICE
            // when it reacquires the lock.
            this.setExceptionCode(BGExceptionCode.CLOSE_DEVICE);
            this.setErrorMessage("close");
            // The conditions belong to connectDevicelock, so it must be held to signal them.
            connectDevicelock.lock();
            this.connectReady.signalAll();
            this.datasReady.signalAll();
            connectDevicelock.unlock();
            // disconnect and close are wrapped separately so an exception from one still lets the
            // other run.
            try {
                gatt.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                gatt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Drops the manager's reference to this instance, which stays closed for good.
            BGMeterConnectManager.getsInstance().setBgMeterDevice(null);
        }
    }

    /**
     * Asks the meter to power off, only while connected and not already closing; the write is
     * queued on KeepAlive, and the meter's 0x50 reply is what runs closeConnect.
     */
    public void closeDevice() {
        if (tryCloseBlueTooth.get())
            return;
        if (!connectFlag.get())
            return;
        KeepAlive.getInstance().writeCharacter(gatt,mWriteCharacteristic,CommadService.closeDeviceCommand());
    }

    /**
     * Returns true at once if already connected and false for a name matching no key; otherwise it
     * starts connectGatt and blocks for up to 40 seconds. Any error message left by setup, the
     * timer or a close is thrown as BGException after the lock is released.
     */
    public boolean connectDevice() throws BGException {
        Log.e("connectdevice","connectDevice()");
        timestart = System.currentTimeMillis();
        connectDevicelock.lock();
        if (connectFlag.get()) {
            connectDevicelock.unlock();
            return true;
        }
        boolean flag = false;
        flag = checkDeviceValied(mDevice);
        if (!flag) {
            connectFlag.set(false);
            connectDevicelock.unlock();
            return false;
        }
        // connectGatt is posted to the main looper, so this thread goes on to wait while it runs;
        // the first-key callback uses autoConnect false, the second uses true and refreshes the
        // GATT cache.
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        JkysLog.e("gatt","getgatt");
                        BluetoothGatt bluetoothGatt=null;
                        if (mDevice.getName().toLowerCase().contains("taidoc")) {
                            bluetoothGatt =mDevice.connectGatt(BGMeterDevice.this.context, false, new TdBleCallBack());
                        }
                        else  if(mDevice.getName().toLowerCase().contains("caresens") ){
                            bluetoothGatt = mDevice.connectGatt(BGMeterDevice.this.context,true,new CareSensCallBack());
                            refreshDeviceCache(bluetoothGatt);
                        }
                        // A close that began before connectGatt returned could not see this handle
                        // in gatt, so it is closed here instead of stored.
                        if (tryCloseBlueTooth.get()) {
                            try {
                                bluetoothGatt.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        if(bluetoothGatt!=null)
                        BGMeterDevice.this.setGatt(bluetoothGatt);
                    }
                }
        );
        try {
            // await releases connectDevicelock so the callbacks can lock and signal; it returns
            // false after 40 seconds with no signal.
            boolean ready = connectReady.await(40, TimeUnit.SECONDS);
            Log.e("connectreadygoing","connectionreadygoing");
            if (ready) {
                // Being woken is not enough, since a close also signals connectReady;
                // tryCloseBlueTooth turns that wake into failure.
                flag = true && (!tryCloseBlueTooth.get());
            } else {
                flag = false;
            }
            connectFlag.set(flag);
            if (!flag) {
                if (gatt != null)
                    gatt.disconnect();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            connectDevicelock.unlock();
        }
        // Only errorMessage is tested, so a message left by a failed setup step throws even when
        // the wait itself was signalled.
        if (errorMessage != null)
            throw new BGException(exceptionCode, errorMessage);
        return flag;
    }

    /**
     * Requests every stored record and blocks until datasReady. On the first-key path the request
     * is the count command that starts the chain in getBLEValuefromBytes; on the second-key path
     * CareSensCallBack gathers records until its completion reply. Returns sugarDatas, throws
     * BGException when an error code is set, and returns null when closed, not connected or
     * interrupted.
     */
    public ArrayList<BGMeterValueData> getAllData() throws BGException {
        // An earlier read's error (or its timer firing after it) must not fail this read; a close
        // sets tryCloseBlueTooth before its error, so the check below still sees it.
        setExceptionCode(null);
        setErrorMessage(null);
        if (tryCloseBlueTooth.get())
            return null;
        if (!connectFlag.get())
            return null;
        // The lock is held before the request is queued, so no reply handler can signal datasReady
        // before this thread is waiting.
        connectDevicelock.lock();
        JkysLog.e("读取线程是：",Thread.currentThread().getId()+"");
        if (mDevice.getName().toLowerCase().contains("taidoc")) {
            KeepAlive.getInstance().writeCharacter(gatt,mWriteCharacteristic,CommadService.getStorageNum());
        }
        else if(mDevice.getName().toLowerCase().contains("caresens")){
            KeepAlive.getInstance().writeCharacter(gatt,mWriteCharacteristic,new byte[]{});
        }
        try {
            // The wait is effectively unbounded; a stalled read ends through the MTimerTask
            // re-armed by each first-key notification, a close or a disconnect.
            boolean flag = datasReady.await(Integer.MAX_VALUE, TimeUnit.SECONDS);
            // exceptionCode is checked before the wait result, so an error signalled during the
            // read wins over any collected data.
            if (exceptionCode != null) {
                throw new BGException(exceptionCode, errorMessage);
            }
            if (!flag) throw new BGException(BGExceptionCode.READ_ERROR, "读取不到数据");
            return sugarDatas;
        } catch (BGException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            JkysLog.e("timespan", (System.currentTimeMillis() - timestart) + "");
            connectDevicelock.unlock();
        }
        return null;
    }

    /**
     * Reads one record: the first-key path sends a single-value request, the second an empty
     * write, and the result is whatever record the callbacks last placed in bgMeterValueData.
     * Unlike getAllData it arms the 40-second MTimerTask before waiting, so a silent meter ends in
     * DIEBETES_PLUS_GLUMETER_CONNECT_FAILED.
     */
    public BGMeterValueData getNewestDataCare() throws BGException {
        setExceptionCode(null);
        setErrorMessage(null);
        if (tryCloseBlueTooth.get())
            return null;
        if (!connectFlag.get())
            return null;
        connectDevicelock.lock();
        JkysLog.e("isens读取线程是：",Thread.currentThread().getId()+"");
        if (mDevice.getName().toLowerCase().contains("taidoc")) {
            KeepAlive.getInstance().writeCharacter(gatt,mWriteCharacteristic,CommadService.getSugarValue());
        }
        else if(mDevice.getName().toLowerCase().contains("caresens")){
            KeepAlive.getInstance().writeCharacter(gatt,mWriteCharacteristic,new byte[]{});
        }
        try {
            if(mTimerTask!=null)
                mTimerTask.cancel();
            // A cancelled TimerTask cannot be scheduled again, so a fresh one replaces it.
            mTimerTask=new MTimerTask();
            timeCount.schedule(mTimerTask,40*1000);
            boolean flag = datasReady.await(Integer.MAX_VALUE, TimeUnit.SECONDS);
            if (exceptionCode != null) {
                throw new BGException(exceptionCode, errorMessage);
            }
            // Being woken with no record parsed yet is still reported as READ_ERROR.
            if (!flag || bgMeterValueData == null) throw new BGException(BGExceptionCode.READ_ERROR, "读取不到数据");
            return bgMeterValueData;
        } catch (BGException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            JkysLog.e("timespan", (System.currentTimeMillis() - timestart) + "");
            connectDevicelock.unlock();
        }
        return null;
    }

    /**
     * GATT callbacks for meters matched by the first key: connecting starts discovery, discovery
     * enables notifications on one characteristic, and each notification is parsed on mPool under
     * connectDevicelock.
     */
    private class TdBleCallBack extends BluetoothGattCallback {

        @Override
        public void onCharacteristicChanged(final BluetoothGatt mBluetoothGatt, final BluetoothGattCharacteristic characteristic) {
            mPool.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Each notification first wakes a discovery task waiting on
                            // readDataCondition, before the close check, so setup need not sit out
                            // its full 5-second wait.
                            connectDevicelock.lock();
                            try {
                                readDataCondition.signalAll();
                            } finally {
                                connectDevicelock.unlock();
                            }
                            if (tryCloseBlueTooth.get()) {
                                return;
                            }
                            byte[] bytes = characteristic.getValue();
                            logMSG("onCharacteristicChanged,Thread=" + Thread.currentThread().getId());
                            if (bytes == null) {
                                JkysLog.e("unexpected", "onCharacteristicChanged data is null");
                                return;
                            } else {
                                logMSG("onCharacteristicChanged data is " + Commutils.bytes2HexString(bytes));
                            }
                            try {
                                connectDevicelock.lock();
                                // Frames of seven bytes or more, enough for the by[6] check,
                                // re-arm the 40-second timer and are parsed; a read therefore
                                // fails only after 40 seconds with no such frame. Shorter frames
                                // are ignored.
                                if (bytes.length > 6) {
                                    if(mTimerTask!=null)
                                        mTimerTask.cancel();
                                    mTimerTask=new MTimerTask();
                                    timeCount.schedule(mTimerTask,40*1000);//打开超时关闭
                                    BGMeterDevice.this.getBLEValuefromBytes(mBluetoothGatt, characteristic, bytes);
                                }
                            } catch (Exception e) {
                                // Any exception while parsing fails both a pending connect and a
                                // pending read with READ_ERROR.
                                e.printStackTrace();
                                BGMeterDevice.this.setExceptionCode(BGExceptionCode.READ_ERROR);
                                BGMeterDevice.this.setErrorMessage("");
                                datasReady.signal();
                                connectReady.signalAll();
                            } finally {
                                connectDevicelock.unlock();
                            }

                        }
                    }
            );

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Completes the read started during discovery: signalling readDataCondition lets the
            // discovery task release connectReady without waiting out its 5 seconds.
            byte[] bytes = characteristic.getValue();
            if (bytes != null) {
                logMSG("onCharacteristicRead data is " + Commutils.bytes2HexString(bytes));
            }
            connectDevicelock.lock();
            try{
            readDataCondition.signalAll();
            }finally {
                connectDevicelock.unlock();
            }
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            logMSG(Commutils.bytes2HexString(characteristic.getValue()));
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        /**
         * Queues a write on mPool followed by a 100 ms pause, which delays the tasks queued behind
         * it on that executor.
         */
        private void delayWrite(final BluetoothGatt mGatt, final BluetoothGattCharacteristic characteristic) {
            mPool.submit(new Runnable() {
                @Override
                public void run() {
                    try{
                        mGatt.writeCharacteristic(characteristic);
                        Thread.sleep(100);
                    }catch(InterruptedException e){

                    }
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Connecting only starts discovery; the rest of setup continues in
            // onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                isConnected = true;
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                JkysLog.e("bluetooth", "close gatt");
                isConnected=false;
                // A read in progress is woken with BLUE_TOOTH_DISCONNECTED; every disconnect then
                // goes through closeConnect.
                if(isReading.get()){
                    BGMeterDevice.this.setExceptionCode(BGExceptionCode.BLUE_TOOTH_DISCONNECTED);
                    BGMeterDevice.this.setErrorMessage("读取过程中蓝牙设备被断开");
                    connectDevicelock.lock();
                    try{
                       datasReady.signal();
                    }finally {
                        connectDevicelock.unlock();
                    }
                }
                closeConnect();
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            mPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A second discovery callback arriving while one runs is dropped, not
                        // queued.
                        if (scanStarted.getAndIncrement() != 0) {
                            scanStarted.decrementAndGet();
                            return;
                        }
                        connectDevicelock.lock();
                        BluetoothGattService mWriteService = gatt.getService(UUID.fromString(UUID_KEY_MOUDLE_NUMBER_SERVICE));

                        if (mWriteService == null) {
                            BGMeterDevice.this.setExceptionCode(BGExceptionCode.READ_ATTR_EXCEPTION);
                            BGMeterDevice.this.setErrorMessage("");
                            connectReady.signal();
                        } else {
                            BluetoothGattCharacteristic writeCharacteristic = mWriteService.getCharacteristic(UUID.fromString(UUID_KEY_MOUDLE_NUMBER_READ));


                            if (writeCharacteristic == null) {
                                BGMeterDevice.this.setExceptionCode(BGExceptionCode.READ_ATTR_EXCEPTION);
                                BGMeterDevice.this.setErrorMessage("");
                                connectReady.signal();
                            } else {
                                mWriteCharacteristic = writeCharacteristic;
                                // The characteristic's first descriptor is written with the
                                // notification value and local notifications are enabled, so meter
                                // replies arrive in onCharacteristicChanged.
                                BluetoothGattDescriptor descriptor = writeCharacteristic.getDescriptors().get(0);
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                gatt.writeDescriptor(descriptor);
                                gatt.setCharacteristicNotification(writeCharacteristic, true);
                                BGMeterDevice.this.setWriteService(mWriteService);
                                // The read's callback signals readDataCondition; the await allows
                                // it 5 seconds, and connectReady is signalled whether or not it
                                // came.
                                gatt.readCharacteristic(writeCharacteristic);
                                try {
                                    readDataCondition.await(5, TimeUnit.SECONDS);
                                    connectReady.signal();
                                } catch (InterruptedException e) {
                                    BGMeterDevice.this.setExceptionCode(BGExceptionCode.READ_ATTR_EXCEPTION);
                                    BGMeterDevice.this.setErrorMessage("");
                                    connectDevicelock.unlock();
                                    return;
                                }
                                connectReady.signalAll();
                            }

                        }
                    }
                    finally {
                        connectDevicelock.unlock();
                        scanStarted.decrementAndGet();
                    }

                }
            });
        }

    }
    /**
     * GATT callbacks for meters matched by the second key. Setup is a chain: a state change starts
     * discovery, discovery finds the characteristics by UUID and reads the serial, that read
     * enables indications on racpCharacteristic, and each descriptor-write callback enables the
     * next characteristic, the last one waking connectDevice.
     */
    private class CareSensCallBack extends TdBleCallBack {
        private BluetoothGattCharacteristic snCharacteristic;
        private BluetoothGattCharacteristic bloodReadCharacteristic;
        private BluetoothGattCharacteristic racpCharacteristic;
        private BluetoothGattCharacteristic bloodmeasureMentCharacteristic;
        public final UUID CARESENS_BLE_DESCRIPTOR_DESCRIPTOR = UUID.fromString("");
        public final UUID BLE_CHAR_GLUCOSE_MEASUREMENT = UUID.fromString("");
        private ArrayList<Byte> reBytes=new ArrayList<>();
        public static final String SN_UUID = "";
        private CareSensCallBack()
        {
            super();
        }

        /**
         * Builds a request in the characteristic: with params, a buffer of 3 + 2 per param bytes
         * gets opCode, Operator and a 1 in its first three bytes, then each param as a
         * little-endian UINT16 from offset 3. opCode 1, Operator 2 and params 5, 7 give 01 02 01
         * 05 00 07 00. Without params the value is left unchanged, since the range from 2 to 1 is
         * empty.
         */
        private void setOpCode(BluetoothGattCharacteristic characteristic , int opCode, int Operator, Integer... params) {

            int offet = 3;
            if ( params.length > 0) {
                characteristic.setValue(new byte[params.length*2 + 3]);
                // Op code
                characteristic.setValue(opCode, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                // Operator
                characteristic.setValue(Operator, BluetoothGattCharacteristic.FORMAT_UINT8, 1);

                if (params.length > 0) {
                    // Operator
                    characteristic.setValue(1, BluetoothGattCharacteristic.FORMAT_UINT8, 2);

                }
            }
            // Parameter
            int start = 0;
            int ends = 1;
            if (params.length > 0) {
                start = 0;
                ends = params.length;
                offet = 3;
            } else {
                start = 2;
                ends = 1;
            }
            for (int idx = start; idx < ends; idx++) {
                characteristic.setValue(params[idx], BluetoothGattCharacteristic.FORMAT_UINT16, offet);
                offet += 2;
            }
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // Runs on ThreadPoolUtil.getMutilThreadPool() rather than mPool; connectDevicelock
            // keeps the handlers' edits to sugarDatas and bgMeterValueData one at a time.
            ThreadPoolUtil.getMutilThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    if (tryCloseBlueTooth.get())
                        return;
                    connectDevicelock.lock();
                    try{
                        Log.e("onCharacteristicChanged","notify");
                        readDataCondition.signal();
                    }finally {
                        connectDevicelock.unlock();
                    }
                    byte[] bytes= characteristic.getValue();
                    Log.e("onCharacteristicChanged",Thread.currentThread().getId()+"datais : "+Commutils.bytes2HexString(bytes));
                    if (bytes == null) {
                        Log.e("unexpected", "onCharacteristicChanged data is null");
                        return;
                    }

                    try {
                        connectDevicelock.lock();
                        if (bytes.length > 0) {
                            // A 17-byte notification from the measurement characteristic is one
                            // record. The value is the low four bits of bytes[13] above bytes[12]:
                            // 0x00 and 0x64 give 100, and 100/18 ≈ 5.556 rounds HALF_UP to 5.6,
                            // where the other path truncates to 5.5.
                            if(bytes.length==17&&characteristic.equals(bloodmeasureMentCharacteristic)){
                                bgMeterValueData=new BGMeterValueData();
                                float value=((0xff & (0x0f&bytes[13]))<<8)+(0xff & bytes[12]);
                                BigDecimal bigDecimal=new BigDecimal(value/18.0f);
                                bgMeterValueData.setValue(bigDecimal.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue());
                                // The year is two bytes, low byte first, so bytes[3]=0x10 and
                                // bytes[4]=0x01 give 16 + 256 = 272; year - 1900 and month - 1
                                // then match Date's counting.
                                int year=Commutils.getIntFromHexString(Commutils.bytes2HexString(new byte[]{bytes[3]}))+
                                        256* Commutils.getIntFromHexString(Commutils.bytes2HexString(new byte[]{bytes[4]}));
                                int month=Commutils.getIntFromHexString(Commutils.bytes2HexString(new byte[]{bytes[5]}));
                                int date=Commutils.getIntFromHexString(Commutils.bytes2HexString(new byte[]{bytes[6]}));
                                int hour=Commutils.getIntFromHexString(Commutils.bytes2HexString(new byte[]{bytes[7]}));
                                int miniute=Commutils.getIntFromHexString(Commutils.bytes2HexString(new byte[]{bytes[8]}));
                                int second=Commutils.getIntFromHexString(Commutils.bytes2HexString(new byte[]{bytes[9]}));
                                Date d=new Date(year-1900,month-1,date,hour,miniute,second);
                                bgMeterValueData.setInputTime(d.getTime());
                                bgMeterValueData.setSn(deviceSn);
                                // This path never receives the record-count reply that creates the
                                // list, so it is created here on first use.
                                if(sugarDatas==null)
                                    sugarDatas=new ArrayList<>();
                                sugarDatas.add(bgMeterValueData);
                            }else if(characteristic.equals(racpCharacteristic)){
                                if(bytes[0]==0x05){
                                    KeepAlive.getInstance().writeCharacter(gatt,mWriteCharacteristic,new byte[]{});
                                }else if(bytes[0]==0x06){
                                    KeepAlive.getInstance().writeCharacter(gatt,mWriteCharacteristic,new byte[]{});
                                    datasReady.signalAll();
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BGMeterDevice.this.setExceptionCode(BGExceptionCode.READ_ERROR);
                        BGMeterDevice.this.setErrorMessage("");
                        datasReady.signal();
                        connectReady.signalAll();
                    } finally {
                        connectDevicelock.unlock();
                    }

                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only the serial characteristic's read is handled: it stores deviceSn and starts the
            // descriptor chain with indications on racpCharacteristic, whose write completes in
            // onDescriptorWrite.
            if(characteristic.getUuid().equals(UUID.fromString("")))
            {
                deviceSn=characteristic.getStringValue(0);
                Log.e("onCharacteristicRead",""+deviceSn);
                BluetoothGattDescriptor descriptor=racpCharacteristic.getDescriptor(CARESENS_BLE_DESCRIPTOR_DESCRIPTOR);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                gatt.writeDescriptor(descriptor);
                gatt.setCharacteristicNotification(racpCharacteristic, true);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.e("Newconnectstate",""+newState);
            Log.e("NowConnectState",""+status);
            // Every state change leads to discovery while no write characteristic is known and no
            // close has begun; on a disconnect closeConnect runs first and sets tryCloseBlueTooth,
            // which skips the discovery.
            if(newState==BluetoothProfile.STATE_DISCONNECTED){
                BGMeterDevice.this.closeConnect();
            }
            if(mWriteCharacteristic==null && !tryCloseBlueTooth.get()) {
                gatt.discoverServices();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Each descriptor write starts only from the previous one's callback, racp, then
            // measurement, then bloodRead, so a single descriptor write is pending at a time.
            super.onDescriptorWrite(gatt, descriptor, status);
            if(descriptor.getCharacteristic().equals(racpCharacteristic)){
                BluetoothGattDescriptor descriptor1=bloodmeasureMentCharacteristic.getDescriptor(CARESENS_BLE_DESCRIPTOR_DESCRIPTOR);
                descriptor1.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor1);
                gatt.setCharacteristicNotification(bloodmeasureMentCharacteristic, true);
            }else if(descriptor.getCharacteristic().equals(bloodmeasureMentCharacteristic)){
                BluetoothGattDescriptor descriptor1=bloodReadCharacteristic.getDescriptor(CARESENS_BLE_DESCRIPTOR_DESCRIPTOR);
                descriptor1.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor1);
                gatt.setCharacteristicNotification(bloodReadCharacteristic, true);
            }else if(descriptor.getCharacteristic().equals(bloodReadCharacteristic)){
                // The last write's completion wakes connectDevice from a pool task that takes
                // connectDevicelock, which signalling requires.
                ThreadPoolUtil.getMutilThreadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("onCharacteristicRead","enterlock");
                        connectDevicelock.lock();
                        try{
                            Log.e("onCharacteristicRead","notify");
                            readDataCondition.signal();
                            connectReady.signalAll();
                            Log.e("onCharacteristicRead","connectSingalAll");
                        }finally {
                            connectDevicelock.unlock();
                        }
                    }
                });
            }

        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            Log.e("onCharacteristicFind","findService");
            mPool.submit(new Runnable() {
                @Override
                public void run() {
                    try{
                        if (scanStarted.getAndIncrement() != 0) {
                            scanStarted.decrementAndGet();
                            return;
                        }
                        connectDevicelock.lock();
                        // Every characteristic of every service is matched by UUID;
                        // racpCharacteristic also becomes mWriteCharacteristic, the target of the
                        // read methods' KeepAlive writes.
                        List<BluetoothGattService> gattServices=gatt.getServices();
                        for(int i=0;i<gattServices.size();i++){
                            List<BluetoothGattCharacteristic> characteristics=gattServices.get(i).getCharacteristics();
                            for(BluetoothGattCharacteristic characteristic:characteristics){
                                Log.e("gatt",characteristic.getUuid().toString());
                                if(characteristic.getUuid().equals(UUID.fromString(SN_UUID))){
                                    snCharacteristic=characteristic;
                                }else if(characteristic.getUuid().equals(UUID.fromString(""))){
                                    bloodReadCharacteristic=characteristic;
                                }else if(characteristic.getUuid().equals(UUID.fromString(""))){
                                    racpCharacteristic=characteristic;
                                    mWriteCharacteristic=characteristic;
                                }else if(characteristic.getUuid().equals(BLE_CHAR_GLUCOSE_MEASUREMENT)){
                                    bloodmeasureMentCharacteristic=characteristic;
                                }
                            }
                        }
                        // Setup fails fast when the serial, racp or bloodRead characteristic is
                        // missing; otherwise reading the serial continues the chain, and
                        // connectReady is released later by onDescriptorWrite.
                        if(snCharacteristic==null||racpCharacteristic==null||bloodReadCharacteristic==null){
                            BGMeterDevice.this.setExceptionCode(BGExceptionCode.READ_ATTR_EXCEPTION);
                            BGMeterDevice.this.setErrorMessage("");
                            connectReady.signal();
                        }else{
                            Log.e("onCharacteristicRead","tryread");
                            try {
                                gatt.readCharacteristic(snCharacteristic);
                                Log.e("connectReady","release");
                            } catch (Exception e) {
                                BGMeterDevice.this.setExceptionCode(BGExceptionCode.READ_ATTR_EXCEPTION);
                                BGMeterDevice.this.setErrorMessage("");
                            }
                        }

                    }catch (Exception e){
                        Log.e("gatterror", Log.getStackTraceString(e));
                    }
                    finally {
                        connectDevicelock.unlock();
                        scanStarted.decrementAndGet();
                    }

                }
            });

        }
    }

    /**
     * EventBus delivers PairedEvnet on a background thread; this wakes any thread waiting on
     * pairedlockCondition while holding pairedlock, as signalAll requires.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPairedEvent(PairedEvnet evnet) {
        pairedlock.lock();
        pairedlockCondition.signalAll();
        pairedlock.unlock();
    }

    /**
     * Null or empty names are rejected; otherwise a case-insensitive substring match against
     * supportDeviceKey decides, so a name with no key fails while a key in upper or mixed case
     * still passes.
     */
    public static Boolean checkDeviceValied(String name){
        if (TextUtils.isEmpty(name))
            return false;
        for(int i=0;i<supportDeviceKey.length;i++)
        {
            if(name.toLowerCase().contains(supportDeviceKey[i]))
                return true;
        }
        return false;
    }

    /**
     * Process-wide helper that queues characteristic writes on its own executor and remembers the
     * gatt and characteristic from the first identifying reply. isRunning is only a flag: run sets
     * it, closeConnect clears it, and while it is set setBloothInfo keeps the stored pair.
     */
    static class KeepAlive{
        static KeepAlive sInstance;
        BluetoothGatt mGatt;
        BluetoothGattCharacteristic mWriteCharacteristic;
        public ThreadPoolExecutor mPool = ThreadPoolUtil.getSingleThreadPool();
         volatile boolean isRunning=false;

        private KeepAlive() {

        }

        /**
         * Created lazily on first use, under the class lock.
         */
        static KeepAlive getInstance() {
            if (sInstance == null) {
                synchronized (KeepAlive.class) {
                    if (sInstance == null) {
                        sInstance = new KeepAlive();
                    }
                }
            }
            return sInstance;
        }

        void run() {
            synchronized (KeepAlive.class){
                if(isRunning) return;
                isRunning=true;
            }
        }

        public void setBloothInfo(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic)
        {
            if(isRunning) return;
            this.mGatt=gatt;
            this.mWriteCharacteristic=characteristic;
        }

        public void setRunning(boolean flag)
        {
            synchronized (KeepAlive.class){
            isRunning=flag;}
        }
    /**
     * Sets the value and writes on the executor, then sleeps 100 ms, which holds that thread and
     * so delays the writes queued behind it; the gatt and characteristic passed in are used, not
     * the stored ones.
     */
    public void writeCharacter(final BluetoothGatt gatt,final BluetoothGattCharacteristic writeCharacteristic, final byte[] command){
        mPool.submit(new Runnable() {
            @Override
            public void run() {
                writeCharacteristic.setValue(command);
                gatt.writeCharacteristic(writeCharacteristic);
                try{
                    Thread.sleep(100);
                }catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    }
    /**
     * Fires 40 seconds after being scheduled unless cancelled, on the Timer's own thread, and
     * leaves DIEBETES_PLUS_GLUMETER_CONNECT_FAILED for the woken read to throw. The code is set
     * before the lock is released, so the waiter, which needs the lock back, sees it even though
     * signalAll comes first.
     */
    private class MTimerTask extends TimerTask{

        @Override
        public void run() {
            connectDevicelock.lock();
            datasReady.signalAll();
            setExceptionCode(BGExceptionCode.DIEBETES_PLUS_GLUMETER_CONNECT_FAILED);
            setErrorMessage("");
            connectDevicelock.unlock();

        }
    }
}
