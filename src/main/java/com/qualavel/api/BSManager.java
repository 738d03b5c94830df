/*
 * Manages one Bluetooth LE glucose-meter session. It owns a BluetoothGatt connection and forwards
 * every GATT callback to whichever device handler is current. There are two ways in. connectGatt
 * with a model string picks a handler first and uses MyKnowCallback. connectGatt with only a
 * device starts a JudgeDevice and runs judgeMeter through MyCallback, after which startCap swaps
 * in the handler named by a meter string. For JNJ meters, capJNJ tries candidate handlers on
 * timers until one sends data, and closeGatt ends the session.
 */
package com.qualavel.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.welletix.jkysbase.JkysLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 血糖仪管理类，整合各类血糖仪
 *
 * */
@SuppressLint("NewApi")
public class BSManager {
    /**
     * Receives connection success, numbered failure codes and readings, and is passed to every
     * device handler created here.
     */
    private BSCapListener capListener;
    private Context context;
    /**
     * Created in the constructor, so it runs on the constructing thread's looper; probe retries,
     * delayed disconnects and the handlers' own timers all post to it.
     */
    private Handler handler;
    /**
     * Target of every forwarded GATT callback; replacing it redirects later events on the same
     * connection without reconnecting.
     */
    private IBSDevice currentDevice; //当前采集设备
    /**
     * Set by MyCallback once a probed JNJ candidate sends a notification whose hex text is longer
     * than 10 characters; jnjRetry reads it to decide whether to try the next candidate.
     */
    private boolean checkSuccess; //JNJ判定是否成功
    /**
     * Set by both connect paths and handed to each handler's onServicesDiscovered in startCap and
     * capJNJ.
     */
    protected BluetoothGatt gatt;
    /**
     * MyCallback updates checkSuccess only while this is true; startCap sets it false for Bayer
     * and Abbott meters.
     */
    private boolean checkModel;//JNJ判定
    private List<IBSDevice> deviceList; //JNJ血糖仪队列
    /**
     * Index of the next candidate capJNJ will try, which is always one past the candidate most
     * recently started.
     */
    private int deviceSeq; //JNJ队列数
    private String currentMac;  //采集的蓝牙设备的mac
    /**
     * Holds only the most recently scheduled probe timer, so closeGatt can cancel it.
     */
    private Runnable jnjRetry; //JNJ pending retry

    public BSManager(BluetoothAdapter btAdapter, BSCapListener capListener, Context context) {
        this.capListener = capListener;
        this.context = context;
        this.handler = new Handler();
        // Starts empty so getMac returns "" rather than null before any connection.
        this.currentMac = "";
    }

    /**
     * Probes JNJ candidates one at a time on the existing gatt, clearing checkSuccess and giving
     * each 5000 ms to send qualifying data before closing it and recursing. Example: the first
     * call with deviceSeq 0 builds [OT, Vue, Easy], starts OT and leaves deviceSeq at 1. Silence
     * then starts Vue (2), then Easy (3), and the fourth call sees 3 >= 3 and reports capFail(-2).
     * After a success the timer still fires but does nothing.
     */
    private void capJNJ() {
        // A sequence of zero means a fresh probe run, so the candidate list is rebuilt.
        if (deviceSeq == 0) {
            deviceList = new ArrayList<IBSDevice>();
            OTDevice otDevice = new OTDevice(capListener, handler);
            deviceList.add(otDevice);
            VueDevice vueDevice = new VueDevice(capListener, handler);
            deviceList.add(vueDevice);
            EasyDevice easyDevice = new EasyDevice(capListener, handler);
            deviceList.add(easyDevice);
        }
        if (deviceSeq >= deviceList.size()) {
            capListener.capFail(-2);
            return;
        }
        currentDevice = deviceList.get(deviceSeq);
        checkModel = true;
        checkSuccess = false;
        currentDevice = deviceList.get(deviceSeq);
        currentDevice.onServicesDiscovered(gatt);
        // The retry reads fields rather than locals, so it checks whatever currentDevice and
        // checkSuccess hold when it fires.
        jnjRetry = new Runnable() {
            @Override
            public void run() {
                if (!checkSuccess) {
                    if (currentDevice != null)
                        currentDevice.close();
                    capJNJ();
                }
            }
        };
        handler.postDelayed(jnjRetry, 5000);
        // Incremented after scheduling, so the retry's recursive call picks the following
        // candidate.
        deviceSeq++;
    }

    /**
     * Records the MAC before connecting so getMac reflects this device; MyKnowCallback forwards
     * events to the handler the caller already chose.
     */
    private void connect(BluetoothDevice bleDevice) {
        currentMac = bleDevice.getAddress();
        gatt = bleDevice.connectGatt(null, false, new MyKnowCallback(bleDevice));
    }

    /**
     * Cancels the pending JNJ probe and lets the current handler close. It then closes the gatt
     * and, 500 ms later, calls disconnect on that same object, held in a final local so a later
     * connection that replaces gatt is not touched.
     */
    public void closeGatt() {
        handler.removeCallbacks(jnjRetry);
        if (currentDevice != null)
            currentDevice.close();
        if (gatt != null) {
            final BluetoothGatt closingGatt = gatt;
            closingGatt.close();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    closingGatt.disconnect();
                }
            }, 500);
        }
    }

    /**
     * Picks a handler from an exact lower-case model string, such as "bayer", which matches
     * BayerDevice.getMeter, and only then connects. An unrecognized model is logged and no
     * connection is attempted.
     */
    public void connectGatt(String model, BluetoothDevice bleDevice) {
        if ("vue".equals(model)) {
            currentDevice = new VueDevice(capListener, handler);
            connect(bleDevice);
        } else if ("easy".equals(model)) {
            currentDevice = new EasyDevice(capListener, handler);
            connect(bleDevice);
        } else if ("bayer".equals(model)) {
            currentDevice = new BayerDevice(capListener, handler);
            connect(bleDevice);
        } else if ("abbott".equals(model)) {
            currentDevice = new AbbottDevice(capListener, handler);
            connect(bleDevice);
        } else if ("ot".equals(model)) {
            currentDevice = new OTDevice(capListener, handler);
            connect(bleDevice);
        } else {
            JkysLog.d("血糖采集", "未知血糖仪" + model);
        }
    }

    /**
     * 删除全部记录
     **/
    public void deleteRecord() {
        if (currentDevice != null)
            currentDevice.deleteRecord();
    }


    /**
     * 获取当前设备的mac
     **/
    public String getMac() {
        return currentMac;
    }

    /**
     * Returns "failed" when no handler exists, as getSN below does too.
     */
    public String getMeter() {
        if (currentDevice != null)
            return currentDevice.getMeter();
        return "failed";
    }


    public String getSN() {
        if (currentDevice != null)
            return currentDevice.getSN();
        return "failed";
    }

    public void getTime() {
        if (currentDevice != null)
            currentDevice.getTime();
    }

    public void setTime(Date date) {
        if (currentDevice != null)
            currentDevice.setTime(date);
    }

    /**
     * Swaps the handler by substring match on the meter string and reuses the connected gatt.
     * BAYER and ABBOTT start their handler directly with JNJ checking off, while JNJ restarts
     * candidate probing from the first entry. A null or empty string is only printed.
     */
    public void startCap(String meter) {
        if (TextUtils.isEmpty(meter)) {
            System.err.println("未知血糖仪");
        } else {
            if (meter.contains("BAYER")) {
                System.err.println("bayer");
                checkModel = false;
                currentDevice = new BayerDevice(capListener, handler);
                currentDevice.onServicesDiscovered(gatt);
            }
            if (meter.contains("ABBOTT")) {
                System.err.println("abbott");
                checkModel = false;
                currentDevice = new AbbottDevice(capListener, handler);
                currentDevice.onServicesDiscovered(gatt);
            } else if (meter.contains("JNJ")) {    //JNJ逻辑， 单独处理
                checkModel = true;
                deviceSeq = 0;
                capJNJ();
            }
        }
    }

    /**
     * The JudgeDevice becomes the handler before connecting so the earliest callbacks have a
     * target.
     */
    public void connectGatt(BluetoothDevice bleDevice) {
        currentMac = bleDevice.getAddress();
        currentDevice = new JudgeDevice(capListener, handler);
        gatt = bleDevice.connectGatt(null, false, new MyCallback(bleDevice));
    }

    /**
     * Used when the model is known beforehand: it forwards characteristic events to the current
     * handler and starts that handler once services are discovered.
     */
    private class MyKnowCallback extends BluetoothGattCallback {
        private BluetoothDevice bleDevice;

        public MyKnowCallback(BluetoothDevice bleDevice) {
            this.bleDevice = bleDevice;
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            currentDevice.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            currentDevice.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            currentDevice.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only the connected and disconnected states are handled, and a disconnect at any
            // stage is reported as capFail(-1).
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                //连接成功
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                //连接失败
                capListener.capFail(-1);
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // connectSuccess is reported before the handler starts, whatever the discovery status
            // value is.
            capListener.connectSuccess();
            currentDevice.onServicesDiscovered(gatt);
        }
    }

    /**
     * Used on the judging path: it forwards events like MyKnowCallback, but discovery runs
     * judgeMeter and notifications also feed the JNJ success check.
     */
    private class MyCallback extends BluetoothGattCallback {
        private BluetoothDevice bleDevice;

        public MyCallback(BluetoothDevice bleDevice) {
            this.bleDevice = bleDevice;
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The handler sees each notification before the success check runs.
            currentDevice.onCharacteristicChanged(gatt, characteristic);
            String hex = Utils.bytesToHexString(characteristic.getValue());
            if (checkModel) {
                //JNJ 判断是否成功
                if (hex.length() > 10 && !checkSuccess) {
                    checkSuccess = true;
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            currentDevice.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            currentDevice.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            System.err.println("血糖采集statechange " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                //连接成功
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                //连接失败
                capListener.capFail(-1);
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            System.err.println("onServicesDiscovered  " + status);
            capListener.connectSuccess();
            // Unlike MyKnowCallback, the handler gets judgeMeter here rather than
            // onServicesDiscovered.
            currentDevice.judgeMeter(gatt);
        }
    }


}
