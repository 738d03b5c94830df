/*
 * Scans for a Bluetooth LE device whose name contains both "glucometer" and "mate", connects to
 * it, checks its model string, then runs a byte-level request and reply exchange that downloads
 * readings into a shared DiebetesPlus object. init() stores the context and creates the scan
 * callback; scan() starts the LE scan and blocks up to 40 s on scanReady; scanDevice stops
 * scanning and connects on the main looper. After service discovery, a task on a single-thread
 * pool reads the model characteristic and signals scanReady, storing an error code on DiebetesPlus
 * when the check fails. Later notifications are handled under diebetesPlus.lock: one-byte statuses
 * choose the next byte written back, longer text lines carry model, serial, count and records, and
 * end states signal datasReady. Errors travel as an exception code and message set on DiebetesPlus
 * before a signal, and scan() turns a stored code into a thrown DiebetesPlusException.
 */
package com.telnovan.diebetes;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.telnovan.diebetes_plus_sdk.BuildConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance holds one DiebetesPlus, one scan callback and one single-thread pool, and scan()
 * refuses to run until init() has stored a context.
 */
public class DiebetesPlusService {

    /**
     * Printed by init() as the SDK version string; nothing else in this class reads it.
     */
    public static final String TIME_STAMP_TAG = "0811/21/49";
    /**
     * Prefix searched for in the model string; its length of ten characters is why the version
     * digit is taken ten places after where the prefix starts.
     */
    private static final String GLU_MATE_V2_NAME = "GLU Mate V";
    /**
     * Service and characteristic looked up in onServicesDiscovered; the characteristic's value is
     * decoded as the device's model string and then version-checked.
     */
    private static final String UUID_KEY_MOUDLE_NUMBER_SERVICE = "0000180a-0000-1000-8000-00805f9b34fb";
    private static final String UUID_KEY_MOUDLE_NUMBER_READ = "00002a24-0000-1000-8000-00805f9b34fb";
    /**
     * Counts service-discovery tasks that have started on mPool and not yet finished; close()
     * forces it back to zero.
     */
    private AtomicInteger scanStarted = new AtomicInteger(0);
    private AtomicInteger discoveryStarted = new AtomicInteger(0);
    /**
     * When true, a GATT connection made by scanDevice is closed at once instead of being kept;
     * init() resets it to false, and callers can flip it through getTryCloseBlueTooth().
     */
    private AtomicBoolean tryCloseBlueTooth = new AtomicBoolean(false);
    /**
     * One worker thread runs the service-discovery handling and the delayed writes in submission
     * order, so a 1.5 s delayed write holds up anything queued behind it; at most 100 tasks can
     * wait.
     */
    private ThreadPoolExecutor mPool = new ThreadPoolExecutor(1, 1,
            20, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100));
    /**
     * Address of the last matched device, set by scanDevice just before connecting.
     */
    private String mac;
    /**
     * Set from the device's "DEV_" line with CRLF removed, so it stays null until that line
     * arrives.
     */
    private String deviceModelName;
    private DiebetesPlus diebetesPlus = new DiebetesPlus(this);
    private Context context;
    /**
     * Each GATT connection kept by scanDevice is offered here so the next scan() can close it
     * through closeOldConnectedDevices; offer simply returns false once 100 are queued.
     */
    public ArrayBlockingQueue<BluetoothGatt> connectedQueues = new ArrayBlockingQueue<BluetoothGatt>(100);

    /**
     * Holds either a ScanCallback or a BluetoothAdapter.LeScanCallback, chosen once in init();
     * each start or stop casts it to whichever type apiIsNewer() picks at that moment.
     */
    private Object tangLeScanCallBack;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;

    /**
     * Only the multi-byte text lines the device sends; both builders are recreated at the start of
     * each scan() and saved by writeLog().
     */
    private StringBuilder logStringBuild;
    /**
     * Every single-byte status, each text line and the reply bytes written for statuses, in the
     * order they were handled.
     */
    private StringBuilder logAllString;

    public DiebetesPlus getDiebetesPlus() {
        return diebetesPlus;
    }

    /**
     * Callbacks read this field each time they run, so a replacement takes effect for later
     * events, including events on a connection that already exists.
     */
    public void setDiebetesPlus(DiebetesPlus diebetesPlus) {
        this.diebetesPlus = diebetesPlus;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return deviceModelName;
    }

    /**
     * True from the moment scan() starts the LE scan until a device matches or scan() ends; a
     * second scan() that sees true throws SCANNING_ALREADY_STARTED.
     */
    private boolean isScan = false;

    /**
     * Returns true only when the adapter's class has getBluetoothLeScanner and that call returns a
     * scanner; a missing method or a null scanner selects the older startLeScan and stopLeScan
     * path.
     */
    @SuppressLint("NewApi")
    private boolean apiIsNewer() {
        try {
            if (bluetoothAdapter.getClass().getMethod("getBluetoothLeScanner") == null)
                return false;
        } catch (NoSuchMethodException e) {
            return false;
        }
        return bluetoothAdapter.getBluetoothLeScanner() != null;
    }

    /**
     * Routes each device from an ACTION_FOUND broadcast into scanDevice, the same matcher the LE
     * scan callbacks use; other actions are ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // 发现蓝牙设备时交给scanDevice处理
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                scanDevice(device);
            }
        }
    };

    /**
     * Reports a status only when it differs from the last one reported, so repeated identical
     * status bytes reach the listener once; with no previous status it always reports. Example:
     * two 0x21 bytes in a row give a single POLLING_DIEBETES_DEVICE call.
     */
    private void listenerCheckAndCall(DiebetesPlus diebetesPlus, DiebetesPlusStatus status) {
        if (diebetesPlus.getPreStatus() != null) {
            if (diebetesPlus.getPreStatus().getDiebetesPlusStatus() != status) {
                onProgress(diebetesPlus, new Status(status));
            }
        } else {
            onProgress(diebetesPlus, new Status(status));
        }
    }

    /**
     * Passes the previous and the new status to the listener, then records the new one as
     * previous; with no listener, or if the listener throws, the previous status stays unchanged
     * and the exception is only logged.
     */
    private void onProgress(DiebetesPlus diebetesPlus, Status status) {
        try {
            if (diebetesPlus.getListener() != null) {
                diebetesPlus.getListener().onProgress(diebetesPlus.getPreStatus(), status);
                diebetesPlus.setPreStatus(status);
            }
        } catch (Exception e) {
            Log.e("onProgress", "糖+回调进度监控函数出现异常", e);
        }
    }

    /**
     * Builds a progress status whose current value is the number of records counted so far and
     * whose total is the device's announced count, falling back to the previous status's total
     * while the count is still zero. Example: count 15 and countNum 3 give current 3 and total 15.
     */
    private Status readingUpdateStatus(DiebetesPlusStatus status) {
        Status status1 = new Status(status);
        status1.setCurrent(diebetesPlus.countNum.get());
        if (diebetesPlus.getPreStatus() != null) {
            status1.setTotal(diebetesPlus.getPreStatus().getTotal());
        }
        if (diebetesPlus.getCount() != 0) {
            status1.setTotal(diebetesPlus.getCount());
        }
        return status1;
    }

    /**
     * Matches by name case-insensitively, requiring both "glucometer" and "mate", so "GlucoMeter
     * Mate" matches but "Glucometer" does not; a match stops the scan and connects, and in
     * non-ForAli builds two other known names are turned into an error.
     */
    @SuppressLint("NewApi")
    private void scanDevice(final BluetoothDevice device) {
        if (!TextUtils.isEmpty(device.getName()) &&
                device.getName().toLowerCase().contains("glucometer")
                && device.getName().toLowerCase().contains("mate")) {
            // Cleared and the scan stopped before connecting; a failure to stop is only printed
            // and does not prevent the connection.
            isScan = false;
            try {
                if (apiIsNewer() == false) {
                    bluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) tangLeScanCallBack);
                } else {
                    bluetoothAdapter.getBluetoothLeScanner().stopScan((ScanCallback) tangLeScanCallBack);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Recorded before the connection is posted, so getMac() reports this device even if
            // connecting later fails.
            mac = device.getAddress();
            // Uses the context stored by init(), which scan() has already checked is set.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {

                public void run() {
                    /**
                     * 在主线程中发起连接
                     */
                    BluetoothGatt gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
                        /** 读取属性回调 **/
                        @Override
                        public void onCharacteristicRead(BluetoothGatt gatt,
                                                         BluetoothGattCharacteristic characteristic, int status) {
                            // Wakes the discovery task that waits up to 5 s in
                            // onServicesDiscovered; the value itself is read there from the
                            // characteristic, not here.
                            diebetesPlus.readPropertyLock.lock();
                            super.onCharacteristicRead(gatt, characteristic, status);
                            try {
                                diebetesPlus.readPropertyCondition.signalAll();
                            } finally {
                                diebetesPlus.readPropertyLock.unlock();
                            }
                        }

                        /** 连接状态变化回调 **/
                        @Override
                        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                            // On connect, service discovery is started, which leads to
                            // onServicesDiscovered and the model check.
                            if (newState == BluetoothGatt.STATE_CONNECTED) {
                                diebetesPlus.isConnected = true;
                                gatt.discoverServices();
                            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                                // A drop while a read is in progress records
                                // BLUE_TOOTH_DISCONNECTED and wakes the datasReady waiter so it
                                // can report the failure; a drop outside reading only clears
                                // isConnected.
                                diebetesPlus.isConnected = false;
                                if (diebetesPlus != null && diebetesPlus.getIsReading().get()) {
                                    diebetesPlus.setExceptionCode(DiebetesServiceExceptionCode.BLUE_TOOTH_DISCONNECTED);
                                    diebetesPlus.setErrorMessage("读取过程中蓝牙设备被断开");
                                    diebetesPlus.lock.lock();
                                    try {
                                        diebetesPlus.datasReady.signal();
                                    } finally {
                                        diebetesPlus.lock.unlock();
                                    }
                                }
                            }
                        }

                        /** 服务被发现后回调 **/
                        @Override
                        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
                            // The callback only logs and hands the work to mPool, so the waits
                            // below run on the pool thread rather than on the Bluetooth callback
                            // thread.
                            Log.i("scan", "提交了scan的任务," +
                                    "threadName:" + Thread.currentThread().getId() +
                                    ":" + Thread.currentThread().getName());
                            mPool.submit(new Runnable() {

                                public void run() {
                                    try {
                                        // scanStarted is checked and raised in one atomic step;
                                        // any value other than zero ends this task early.
                                        int stateStarted = scanStarted.getAndIncrement();
                                        if (stateStarted != 0) {
                                            scanStarted.decrementAndGet();
                                            return;
                                        }
                                        // diebetesPlus.lock is held for the rest of the task and
                                        // released in the finally block, so each scanReady signal
                                        // below is sent while holding it.
                                        diebetesPlus.lock.lock();
                                        BluetoothGattService service = gatt.getService(UUID.fromString(UUID_KEY_MOUDLE_NUMBER_SERVICE));
                                        // A missing service or characteristic stores
                                        // READ_ATTR_EXCEPTION and wakes scan(), which then throws
                                        // that code.
                                        if (null == service) {
                                            diebetesPlus.setExceptionCode(DiebetesServiceExceptionCode.READ_ATTR_EXCEPTION);
                                            diebetesPlus.setErrorMessage("获取糖+设备硬件信息(UUID_KEY_MOUDLE_NUMBER_READ)异常(无法取值),建议重新尝试");
                                            diebetesPlus.scanReady.signal();
                                            return;
                                        }
                                        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(UUID_KEY_MOUDLE_NUMBER_READ));
                                        if (null == characteristic) {
                                            diebetesPlus.setExceptionCode(DiebetesServiceExceptionCode.READ_ATTR_EXCEPTION);
                                            diebetesPlus.setErrorMessage("获取糖+设备硬件信息(UUID_KEY_MOUDLE_NUMBER_READ)异常(无法取值),建议重新尝试");
                                            diebetesPlus.scanReady.signal();
                                            return;
                                        }
                                        /** 开始读取属性 **/
                                        gatt.readCharacteristic(characteristic);
                                        // Whether woken by onCharacteristicRead or released by the
                                        // 5 s timeout, the task goes on to read the
                                        // characteristic's cached value; only an interrupt takes
                                        // the error path here.
                                        diebetesPlus.readPropertyLock.lock();
                                        try {
                                            diebetesPlus.readPropertyCondition.await(5, TimeUnit.SECONDS);
                                        } catch (InterruptedException e) {
                                            diebetesPlus.setExceptionCode(DiebetesServiceExceptionCode.READ_ATTR_EXCEPTION);
                                            diebetesPlus.setErrorMessage("获取糖+设备硬件信息(UUID_KEY_MOUDLE_NUMBER_READ)异常(无法取值),建议重新尝试");
                                            diebetesPlus.scanReady.signal();
                                            return;
                                        } finally {
                                            diebetesPlus.readPropertyLock.unlock();
                                        }
                                        byte[] data = characteristic.getValue();
                                        // A null cached value is reported to scan() the same way
                                        // as a missing characteristic, with its own message.
                                        if (null == data) {
                                            diebetesPlus.setExceptionCode(DiebetesServiceExceptionCode.READ_ATTR_EXCEPTION);
                                            diebetesPlus.setErrorMessage("获取糖+设备硬件信息(UUID_KEY_MOUDLE_NUMBER_READ)异常(设备名称为null),建议重新尝试");
                                            diebetesPlus.scanReady.signal();
                                            return;
                                        }
                                        // The bytes are decoded with the platform default charset.
                                        String modelName = new String(data);
                                        Log.e("modelName", modelName);
                                        if (modelName.contains(GLU_MATE_V2_NAME)) {
                                            // The version is the single character right after the
                                            // ten-character prefix. Example: "GLU Mate V2.1" has
                                            // the prefix at 0, so index 10 picks "2" and passes,
                                            // while "GLU Mate V1" picks "1" and fails; a non-digit
                                            // there makes parseInt throw.
                                            int index = modelName.indexOf(GLU_MATE_V2_NAME) + 10;
                                            String version = modelName.substring(index, index + 1);
                                            int vIndex = Integer.parseInt(version);
                                            // A version below 2 records an error code and signals,
                                            // so scan() wakes and throws that code.
                                            if (vIndex >= 2) {
                                                diebetesPlus.scanReady.signal();
                                            } else {
                                                diebetesPlus.setExceptionCode(DiebetesServiceExceptionCode.READ_ATTR_EXCEPTION);
                                                diebetesPlus.setErrorMessage("1.0tang");
                                                diebetesPlus.scanReady.signal();
                                            }
                                        } else {
                                            // Model strings without the prefix are rejected with
                                            // "1.0tang" only in non-ForAli builds; in ForAli
                                            // builds nothing is signalled here, so scan() keeps
                                            // waiting for another signal or its 40 s timeout.
                                            if (!BuildConfig.ForAli) {
                                                diebetesPlus.setExceptionCode(DiebetesServiceExceptionCode.READ_ATTR_EXCEPTION);
                                                diebetesPlus.setErrorMessage("1.0tang");
                                                Log.e("throw !Ali", diebetesPlus.getExceptionCode() + diebetesPlus.getErrorMessage());
                                                diebetesPlus.scanReady.signal();
                                            }
                                        }
                                    } finally {
                                        // Releases the lock and lowers the counter on every exit,
                                        // including the early returns above.
                                        diebetesPlus.lock.unlock();
                                        scanStarted.decrementAndGet();
                                    }
                                }

                            });
                        }

                        // Queues a write that runs after a 1.5 s pause on the single pool thread;
                        // the byte sent is whatever the shared write characteristic holds when the
                        // write runs, not when it was queued, and an interrupt skips the write
                        // silently.
                        private void delayWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic writeCharacteristic) {
                            mPool.submit(new Runnable() {
                                public void run() {
                                    try {
                                        Thread.sleep(1500);
                                        gatt.writeCharacteristic(writeCharacteristic);
                                    } catch (InterruptedException e) {
                                    }
                                }
                            });
                        }

                        // Handles every notification under diebetesPlus.lock: a one-byte value is
                        // a status that picks the reply byte, longer values are text lines, and
                        // any exception stores READ_ERROR and wakes the datasReady waiter.
                        @Override
                        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                            byte[] data = characteristic.getValue();
                            BluetoothGattCharacteristic writeCharacteristic = diebetesPlus.getWriteCharacteristic();
                            if (data == null) {
                                Log.e("unexpected", "onCharacteristicChanged data is null");
                            } else {
                                try {
                                    diebetesPlus.lock.lock();
                                    // Statuses 0x21 and 0x22 are answered through delayWrite,
                                    // spacing repeated polls by 1.5 s; 0x20, 0x6 and 0x23 are
                                    // answered at once; 0x4, 0x24, 0x25 and any unknown byte end
                                    // the exchange by signalling datasReady, the last three after
                                    // storing an error.
                                    if (data.length == 1) {
                                        byte singleByte = data[0];
                                        logAllString.append("读取" + new String(data) + "\n");
                                        switch (singleByte) {
                                            // Reports INITIAL_STATUS through onProgress directly,
                                            // bypassing the duplicate check, so a return to this
                                            // state is always reported.
                                            case 0x20:
                                                Status status = new Status(DiebetesPlusStatus.INITIAL_STATUS);
                                                writeCharacteristic.setValue(new byte[]{0x07});
                                                logAllString.append("写入07\n");
                                                onProgress(diebetesPlus, status);
                                                Log.w("status", "空闲");
                                                gatt.writeCharacteristic(writeCharacteristic);
                                                break;
                                            case 0x21:
                                                Log.w("status", "正在轮询血糖仪");
                                                listenerCheckAndCall(diebetesPlus, DiebetesPlusStatus.POLLING_DIEBETES_DEVICE);
                                                writeCharacteristic.setValue(new byte[]{0x05});
                                                logAllString.append("写入05\n");
                                                delayWrite(gatt, writeCharacteristic);
                                                break;
                                            case 0x6:
                                                Log.w("status", "开始轮询血糖仪");
                                                listenerCheckAndCall(diebetesPlus, DiebetesPlusStatus.POLLING_DIEBETES_DEVICE);
                                                writeCharacteristic.setValue(new byte[]{0x05});
                                                logAllString.append("写入05\n");
                                                gatt.writeCharacteristic(writeCharacteristic);
                                                break;
                                            case 0x4:
                                                Log.w("status", "正常完成通讯,结束");
                                                /** 正常读取全部数据,结束 **/
                                                diebetesPlus.datasReady.signal();
                                                break;
                                            // Only reports FINISH_COMMUNICATION; no reply is
                                            // written and nothing is signalled.
                                            case 0x15:
                                                listenerCheckAndCall(diebetesPlus, DiebetesPlusStatus.FINISH_COMMUNICATION);
                                                break;
                                            case 0x22:
                                                Log.w("status", "正在与血糖仪通讯");
                                                listenerCheckAndCall(diebetesPlus, DiebetesPlusStatus.COMMUNICATING);
                                                writeCharacteristic.setValue(new byte[]{0x05});
                                                logAllString.append("写入05\n");
                                                delayWrite(gatt, writeCharacteristic);
                                                break;
                                            case 0x23:
                                                Log.w("status", "与血糖仪通讯完成");
                                                listenerCheckAndCall(diebetesPlus, DiebetesPlusStatus.FINISH_COMMUNICATION);
                                                writeCharacteristic.setValue(new byte[]{0x02});
                                                logAllString.append("写入02\n");
                                                gatt.writeCharacteristic(writeCharacteristic);
                                                break;
                                            case 0x24:
                                                Log.w("status", "未检测到血糖仪");
                                                listenerCheckAndCall(diebetesPlus, DiebetesPlusStatus.GlUCOSE_METER_NOT_CONNECTED);
                                                diebetesPlus.setExceptionCode(DiebetesServiceExceptionCode.GLUMETER_NOT_FOUNT);
                                                diebetesPlus.setErrorMessage("未找到血糖仪");
                                                diebetesPlus.datasReady.signal();
                                                break;
                                            case 0x25:
                                                Log.w("status", "糖+与血糖仪通讯失败");
                                                listenerCheckAndCall(diebetesPlus, DiebetesPlusStatus.COMMUNICATE_FAILED);
                                                diebetesPlus.setExceptionCode(DiebetesServiceExceptionCode.DIEBETES_PLUS_GLUMETER_CONNECT_FAILED);
                                                diebetesPlus.setErrorMessage("糖+与血糖仪通讯失败");
                                                diebetesPlus.datasReady.signal();
                                                break;
                                            default:
                                                diebetesPlus.setExceptionCode(DiebetesServiceExceptionCode.UNEXPECTED_EXCEPTION);
                                                diebetesPlus.setErrorMessage("与糖+通讯出现未知异常,请尝试重试");
                                                diebetesPlus.datasReady.signal();
                                                break;
                                        }
                                    } else if (data.length > 1) {
                                        // Text lines are told apart by content: "DEV_" anywhere
                                        // gives the model name, a leading "sn." the serial, a
                                        // leading "rn" the record count, and anything else counts
                                        // as a record; each is acknowledged by writing 0x06.
                                        byte[] bytes = characteristic.getValue();
                                        String message = new String(bytes);
                                        logAllString.append("读取" + message + "\n");
                                        logStringBuild.append("读取" + message + "\n");
                                        /** 读取到数据,继续写入06 **/
                                        Log.w("responseMessage", "responseMessage:" + message);
                                        if (message.contains("DEV_")) {
                                            // CRLF is stripped so the stored model is the bare
                                            // line.
                                            deviceModelName = message.replace("\r\n", "");
                                            Log.w("status", "糖+开始传输数据");
                                            Log.w("type", "型号:" + message);
                                            writeCharacteristic.setValue(new byte[]{0x06});
                                            gatt.writeCharacteristic(writeCharacteristic);
                                        } else if (message.startsWith("sn.")) {
                                            Log.w("status", "获取到血糖仪的sn号:" + message);
                                            writeCharacteristic.setValue(new byte[]{0x06});
                                            // The serial is padded on the right with '0' to at
                                            // least 12 characters. Example: "sn.12345" gives
                                            // "12345" plus seven zeros, "123450000000"; longer
                                            // serials are kept whole.
                                            String toAppendSn = message.replace("sn.", "");
                                            int length = toAppendSn.length();
                                            if (length < 12) {
                                                for (int i = 0; i < (12 - length); i++) {
                                                    toAppendSn += "0";
                                                }
                                            }
                                            // ForAli builds append the padded serial to the
                                            // existing serial in upper case; other builds replace
                                            // it.
                                            if (BuildConfig.ForAli) {
                                                diebetesPlus.setSn(diebetesPlus.getSn().toUpperCase() + toAppendSn);
                                            } else {
                                                diebetesPlus.setSn(toAppendSn);
                                            }
                                            Log.i("sn", "now sn is:" + diebetesPlus.getSn());
                                            gatt.writeCharacteristic(writeCharacteristic);
                                        } else if (message.startsWith("rn")) {
                                            Log.w("status", "总条数为:" + message.replace("rn.", ""));
                                            // The count is parsed after removing "rn." and
                                            // trimming. Example: "rn.15" with a line ending gives
                                            // 15; text that does not parse reaches the catch block
                                            // as READ_ERROR.
                                            diebetesPlus.setCount(Integer.valueOf(message.replace("rn.", "").trim()));
                                            writeCharacteristic.setValue(new byte[]{0x06});
                                            gatt.writeCharacteristic(writeCharacteristic);
                                        }else {
                                            writeCharacteristic.setValue(new byte[]{0x06});
                                            /**
                                             * 已经下载完毕
                                             */
                                            if (diebetesPlus.getCount() != 0 && diebetesPlus.countNum.incrementAndGet() == diebetesPlus.getCount()) {
                                                writeCharacteristic.setValue(new byte[]{0x06});
                                                gatt.writeCharacteristic(writeCharacteristic);
                                                // The finished status is reported before the last
                                                // record is added, so the listener sees current
                                                // equal to the count while that record is not yet in
                                                // the data.
                                                onProgress(diebetesPlus, readingUpdateStatus(DiebetesPlusStatus.READING_FINISHED));
                                                diebetesPlus.addData(new DiebetesPlusData(message));
                                            } else {
                                                gatt.writeCharacteristic(writeCharacteristic);
                                                // Lines not starting with "r." are acknowledged but
                                                // neither stored nor reported, though with a known
                                                // count they were already counted above.
                                                if (message.startsWith("r.")) {
                                                    diebetesPlus.addData(new DiebetesPlusData(message));
                                                    onProgress(diebetesPlus, readingUpdateStatus(DiebetesPlusStatus.READING_DATA));
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    diebetesPlus.setExceptionCode(DiebetesServiceExceptionCode.READ_ERROR);
                                    diebetesPlus.setErrorMessage("读取失败");
                                    diebetesPlus.datasReady.signal();
                                } finally {
                                    diebetesPlus.lock.unlock();
                                }
                            }
                        }
                    });
                    // If closing was requested while the connection was being set up, the new
                    // connection is closed and never stored on diebetesPlus.
                    if (tryCloseBlueTooth.get()) {
                        try {
                            gatt.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                        }
                    } else {
                        // Queued first so a later scan() closes it, then handed to diebetesPlus,
                        // whose non-null gatt is what scan() checks for success.
                        connectedQueues.offer(gatt);
                        diebetesPlus.setGatt(gatt);
                    }
                }
            });
        } else {
            // For non-matching devices, ForAli builds only log the name and scanning continues.
            if (BuildConfig.ForAli) {
                Log.i("scan", "已经发现了一个设备,但是不是糖+:" + device.getName());
            } else {
                boolean detected = false;
                // Other builds treat a name containing "taidoc" or "caresens" as a stop condition,
                // storing that word as the error message and waking scan() under the lock so it
                // throws; every other name is logged and scanning continues.
                if (device.getName() != null && device.getName().toLowerCase().contains("taidoc")) {
                    diebetesPlus.setExceptionCode(DiebetesServiceExceptionCode.READ_ATTR_EXCEPTION);
                    diebetesPlus.setErrorMessage("taidoc");
                    detected = true;
                } else if (device.getName() != null && device.getName().toLowerCase().contains("caresens")) {
                    diebetesPlus.setExceptionCode(DiebetesServiceExceptionCode.READ_ATTR_EXCEPTION);
                    diebetesPlus.setErrorMessage("caresens");
                    detected = true;
                }
                if (detected) {
                    Log.e("throw !Ali", diebetesPlus.getExceptionCode() + diebetesPlus.getErrorMessage());
                    diebetesPlus.lock.lock();
                    try {
                        diebetesPlus.scanReady.signal();
                    } finally {
                        diebetesPlus.lock.unlock();
                    }
                    return;
                }
                Log.i("scan", "已经发现了一个设备,但是不是糖+:" + device.getName());
            }
        }
    }

    /**
     * Resets the discovery counter, wakes a scan() waiting on scanReady and stops the LE scan;
     * nothing beyond the reset happens until init() has found an adapter. scan() calls it from its
     * finally block, and a scan() woken this way with no error and no connection ends with
     * DIEBETES_PLUS_NOT_FOUND.
     */
    @SuppressLint("NewApi")
    public void close() {
        scanStarted.set(0);
        if (bluetoothAdapter != null) {
            diebetesPlus.lock.lock();
            try {
                diebetesPlus.scanReady.signal();
            } finally {
                diebetesPlus.lock.unlock();
            }
            try {
                if (apiIsNewer() == false) {
                    bluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) tangLeScanCallBack);
                } else {
                    bluetoothAdapter.getBluetoothLeScanner().stopScan((ScanCallback) tangLeScanCallBack);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Throws SERVICE_NOT_SUPPORT_BLUETOOTH when there is no adapter and BLUE_TOOTH_NOT_OPEN when
     * it is disabled; the scan callback is created only on the first successful call and reused
     * afterwards, its kind fixed by apiIsNewer() at that time.
     */
    @SuppressLint("NewApi")
    public synchronized void init(Context context) throws DiebetesPlusException {
        Log.i("version", "diemetes plus sdk version is:" + TIME_STAMP_TAG);
        bluetoothManager = (BluetoothManager) context
                .getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.SERVICE_NOT_SUPPORT_BLUETOOTH, "找不到设备");
        }
        if (bluetoothAdapter.isEnabled() == false) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.BLUE_TOOTH_NOT_OPEN, "蓝牙设备未打开");
        }
        // Stored only after both checks pass, so a failed init() leaves scan() refusing with
        // NOT_INIT.
        this.context = context;
        tryCloseBlueTooth.set(false);
        if (tangLeScanCallBack == null) {
            if (apiIsNewer()) {
                //api5.0及以上用此回调方法
                tangLeScanCallBack = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        super.onScanResult(callbackType, result);
                        scanDevice(result.getDevice());
                    }
                };
            } else {
                //api5.0以下用此回调方法
                tangLeScanCallBack = new BluetoothAdapter.LeScanCallback() {
                    @Override
                    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                        scanDevice(device);
                    }
                };
            }
        }
    }

    /**
     * Runs one blocking scan-and-connect cycle: it starts the LE scan, waits up to 40 s for
     * scanReady, then either throws the error a callback stored on diebetesPlus or returns
     * diebetesPlus holding the connection. It fails at once while diebetesPlus is closing or
     * another scan is running.
     */
    @SuppressLint("NewApi")
    public DiebetesPlus scan() throws DiebetesPlusException {
        if (context == null) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.NOT_INIT, "请先调用初始化方法");
        }
        if (diebetesPlus.isClosing.get()) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.IS_CLOSING, "DiebetesPlus实例正在关闭");
        }
        // The lock is taken before isScan is read; the early throw must release it itself because
        // it sits outside the try whose finally unlocks.
        diebetesPlus.lock.lock();
        if (isScan) {
            diebetesPlus.lock.unlock();
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.SCANNING_ALREADY_STARTED, "扫描已经启动,请等待扫描完毕");
        }
        try {
            // Connections from earlier scans are closed and both log builders replaced before
            // scanning starts.
            closeOldConnectedDevices();
            logStringBuild = new StringBuilder();
            logAllString = new StringBuilder();
            if (apiIsNewer() == false) {
                bluetoothAdapter.startLeScan((BluetoothAdapter.LeScanCallback) tangLeScanCallBack);
            } else {
                // If the newer scanner fails to start, the older API is tried with the same
                // callback object.
                try {
                    bluetoothAdapter.getBluetoothLeScanner().startScan((ScanCallback) tangLeScanCallBack);
                } catch (Exception e) {
                    bluetoothAdapter.startLeScan((BluetoothAdapter.LeScanCallback) tangLeScanCallBack);
                }
            }
            isScan = true;
            /** 正在读取中 **/
            if (diebetesPlus.getIsReading().get()) {
                throw new DiebetesPlusException(DiebetesServiceExceptionCode.IS_ALREADY_READING,
                        "上一次的DiebetesPlus实例正在读取中,无法重新scan,请close()后再调用");
            }

            if (diebetesPlus.getGatt() != null) {
                throw new DiebetesPlusException(DiebetesServiceExceptionCode.SCANNING_ALREADY_STARTED, "请释放实例DiebetesPlus的蓝牙连接的资源");
            }
            Log.i("scan", "discovering is started:");
            /** 阻塞等待设备出现 **/
            if (diebetesPlus.scanReady.await(40, TimeUnit.SECONDS)) {
                isScan = false;
            } else {
                throw new DiebetesPlusException(DiebetesServiceExceptionCode.SCAN_INTERUPTTED, "扫描时间过长为找到糖+设备,退出");
            }
            try {
                if (apiIsNewer() == false) {
                    bluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) tangLeScanCallBack);
                } else {
                    bluetoothAdapter.getBluetoothLeScanner().stopScan((ScanCallback) tangLeScanCallBack);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An error stored by any callback wins over a connection: the instance is closed and
            // the stored code is thrown.
            if (diebetesPlus.getExceptionCode() != null) {
                DiebetesPlusException exception = new DiebetesPlusException(diebetesPlus.getExceptionCode(),
                        diebetesPlus.getErrorMessage());
                diebetesPlus.close();
                close();
                Log.e("ContentValues", "throw: " + exception.getMessage());
                throw exception;
            }
            // Being woken with no error and no connection, for example by close(), ends as
            // DIEBETES_PLUS_NOT_FOUND.
            if (diebetesPlus.getGatt() == null) {
                close();
                throw new DiebetesPlusException(DiebetesServiceExceptionCode.DIEBETES_PLUS_NOT_FOUND, "未找到糖+设备");
            }
        } catch (InterruptedException e) {
            diebetesPlus.close();
            close();
            Log.e("scan", "scan() 时间过长,被打断,建议重新尝试", e);
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.SCAN_INTERUPTTED, "等待scanning设备时间过长", e);
        } finally {
            diebetesPlus.lock.unlock();
            close();
            isScan = false;
            try {
                if (apiIsNewer() == false) {
                    bluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) tangLeScanCallBack);
                } else {
                    bluetoothAdapter.getBluetoothLeScanner().stopScan((ScanCallback) tangLeScanCallBack);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only when a connection is set and no error was stored.
        return diebetesPlus;
    }

    /**
     * Saves the traffic of the last scan only when the LOG_ABLE build flag is on and at least one
     * text line was logged, writing logStringBuild and logAllString to two timestamped files in a
     * TangLOGs folder on external storage.
     */
    public void writeLog() {
        if (BuildConfig.LOG_ABLE && logStringBuild != null) {
            if (logStringBuild.length() > 0) {
                File rootFile = new File(Environment.getExternalStorageDirectory(), "TangLOGs");
                if (!rootFile.exists()) {
                    rootFile.mkdirs();
                }
                // The two names come from separate Date objects, so their seconds part can differ.
                File logFile = new File(rootFile, new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) + ".txt");
                File bytesLogFile = new File(rootFile, new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) + "_allLOG.txt");
                try {
                    FileOutputStream outputStream = new FileOutputStream(logFile);
                    try {
                        outputStream.write(logStringBuild.toString().getBytes());
                    } finally {
                        outputStream.close();
                    }
                    Log.w("log", logFile.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Each file is written in its own try, so a failure on the first still lets the
                // second be attempted; failures are only printed.
                try {
                    FileOutputStream outputStream = new FileOutputStream(bytesLogFile);
                    try {
                        outputStream.write(logAllString.toString().getBytes());
                    } finally {
                        outputStream.close();
                    }
                    Log.w("log", bytesLogFile.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes and removes every connection queued by scanDevice, stopping when poll() finds the
     * queue empty.
     */
    public void closeOldConnectedDevices() {
        while (true) {
            BluetoothGatt gatt = connectedQueues.poll();
            if (gatt == null) {
                break;
            }
            Log.i("scan", "Have found a gatt that need to be closed");
            gatt.close();
        }
    }

    /**
     * Returns the live flag, so a caller's set(true) affects connections still being set up;
     * init() sets it back to false.
     */
    public AtomicBoolean getTryCloseBlueTooth() {
        return tryCloseBlueTooth;
    }

    /**
     * Replaces the flag object; later connection setups read whichever object the field holds at
     * that time.
     */
    public void setTryCloseBlueTooth(AtomicBoolean tryCloseBlueTooth) {
        this.tryCloseBlueTooth = tryCloseBlueTooth;
    }
}
