/*
 * Finds one Bluetooth device by address by turning the asynchronous scan of BlueToothScanManager
 * into a blocking call. findDevice registers itself as the scan listener, posts the scan start to
 * the main looper and waits on a condition for up to 60 seconds. onScanFind stores the result and
 * signals when an address matches, and onScanend or closeScan wake the waiter without a result.
 * setTartgetAddress must be called before findDevice.
 */
package com.welletix.hospitalsdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 设备查找
 * 一般指第一次连接时候查找
 */
public class DeviceFindManager implements BlueToothScanManager.BlueToothScanListener{

    private static DeviceFindManager sInstance;

    private Context mAppContext;
    private String tartgetAddress;

    /**
     * The lock guards the wait and the signals. targetDevice is written before signalling, so a
     * woken findDevice sees it.
     */
    private ReentrantLock scanlock = new ReentrantLock();
    private Condition scanReady = scanlock.newCondition();

    private DeviceFindManager(Context appContext) {
        mAppContext = appContext.getApplicationContext();
    }

    public static DeviceFindManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DeviceFindManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceFindManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Stops scanning and also signals directly, so a waiting findDevice returns even if this
     * object is no longer the scan listener.
     */
    public void closeScan(){
        BlueToothScanManager.getInstance(mAppContext).closeScan();
        scanlock.lock();
        scanReady.signalAll();
        scanlock.unlock();
    }

    /**
     * Blocks the calling thread, so it must not run on the main thread: there the posted scan
     * start would wait until the await ends. Returns the matched device, or null on timeout, on a
     * scan end without a match, or on interruption.
     */
    public BluetoothDevice findDevice(){
        scanlock.lock();
        // The previous result is cleared so that a scan with no match returns null.
        targetDevice = null;

        //设置监听
        BlueToothScanManager.getInstance(mAppContext).setScanListener(this);

        Handler handler = new Handler(Looper.getMainLooper());

        //下发扫描指令
        handler.post(new Runnable() {
            @Override
            public void run() {
                BlueToothScanManager.getInstance(mAppContext).startScanDevices();
            }
        });

        try {
            // await releases the lock while waiting, which lets onScanFind and onScanend take it
            // to signal. Its return value is ignored, so a timeout and a signal are both handled
            // by reading targetDevice.
            scanReady.await(60, TimeUnit.SECONDS);

            return  targetDevice;
        } catch (InterruptedException e) {
            // The interrupt flag is restored and null is returned.
            Thread.currentThread().interrupt();
        } finally {
            scanlock.unlock();
        }

        return null;
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanPaired(Set<BluetoothDevice> paired) {
    }

    private BluetoothDevice targetDevice;

    @Override
    public void onScanFind(BluetoothDevice device) {
        // Addresses are compared in uppercase, so case differences do not matter. A null target
        // address never matches.
        if (tartgetAddress != null && tartgetAddress.toUpperCase().equals(device.getAddress().toUpperCase())) {
            targetDevice = device;
            scanlock.lock();
            scanReady.signalAll();
            scanlock.unlock();
            // Closing the scan after a match also triggers onScanend, which signals again with no
            // further effect.
            BlueToothScanManager.getInstance(mAppContext).closeScan();
        }
    }

    @Override
    public void onScanend() {
        scanlock.lock();
        scanReady.signalAll();
        scanlock.unlock();
    }

    public void setTartgetAddress(String address) {
        this.tartgetAddress = address;
    }
}
