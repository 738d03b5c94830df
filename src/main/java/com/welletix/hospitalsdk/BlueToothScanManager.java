/*
 * Wraps Bluetooth LE scanning in a process-wide singleton that reports bonded devices and each
 * found device to one listener. At construction it picks a ScannerWork strategy, either the
 * BluetoothLeScanner path or the older BluetoothAdapter.startLeScan path, and builds that
 * strategy's callback once. startScanDevices reports paired devices, sets a 60-second timeout on
 * the main looper and starts the scan. closeScan runs from that timeout or from callers: it stops
 * the scan, cancels the timeout and fires onScanend. Both strategies' callbacks read the shared
 * listener field on each result.
 */
package com.welletix.hospitalsdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welletix.jkysbase.JkysLog;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * Description:蓝牙扫描sdk
 */

public class BlueToothScanManager {

    private static volatile BlueToothScanManager sInstance;

    /**
     * Only one listener is held; setting another replaces it.
     */
    private BlueToothScanListener mListener;

    private BluetoothAdapter mAdapter;

    private final Context mContext;

    private ScannerWork mScannerWork;

    private BlueToothScanManager(Context context) {

        // Only the application context is stored, so the singleton does not hold a reference to
        // the caller's context.
        mContext = context.getApplicationContext();
        mAdapter = BluetoothAdapter.getDefaultAdapter();

        // The strategy is chosen once. If getBluetoothLeScanner returned null at construction, the
        // old path is used for the life of the instance.
        if (apiIsNewer()) {
            mScannerWork = new NewScannerWork();
        } else {
            mScannerWork = new OldScannerWork();
        }
        // The callback must exist before startScanner or endScanner casts it. The handler uses the
        // main looper, so the timeout runs on the main thread.
        mScannerWork.iniScanenr();
        closeScanerHandler = new Handler(Looper.getMainLooper());
    }

    @SuppressLint("NewApi")
    private boolean apiIsNewer() {
        boolean value = false;
        if (mAdapter == null) {
            return value;
        }
        try {
            Method method = mAdapter.getClass().getMethod("getBluetoothLeScanner");
            if (method != null) {
                value = mAdapter.getBluetoothLeScanner() != null;
            }
        } catch (NoSuchMethodException e) {

        }
        return value;
    }

    public static BlueToothScanManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BlueToothScanManager.class) {
                if (sInstance == null) {
                    sInstance = new BlueToothScanManager(context);
                }
            }
        }

        return sInstance;
    }

    private Handler closeScanerHandler;

    /**
     * Stops the scan and drops the pending 60-second timeout. Errors here are only printed, and
     * onScanend is still delivered even when no scan was running.
     */
    public void closeScan() {
        try {
            mScannerWork.endScanner();
            closeScanerHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mListener != null) {
            mListener.onScanend();
        }
    }

    public void reMoveScanListener(BlueToothScanListener listener) {
        // Clears the field only when the given listener is the current one, so an older listener
        // cannot remove a newer one.
        if (mListener != null && mListener.equals(listener)) {
            mListener = null;
        }
    }

    public void setScanListener(BlueToothScanListener listener) {
        mListener = listener;
    }

    /**
     * 开始搜索设备
     * 1、 下发标志
     * 2、 发现设备
     */
    public void startScanDevices() {

        if (mAdapter == null) {
            JkysLog.e("hospitalBluetooth", "设备不支持蓝牙");
            return;
        }

        if (!mAdapter.isEnabled()) {
            // enable() asks for the adapter to turn on and returns without waiting for that.
            mAdapter.enable();
        }

        // Without a listener nothing could be reported, so the scan is not started.
        if (mListener == null) {
            JkysLog.e("hospitalBluetooth", "需要设置监听");
            return;
        }

        // Any classic discovery in progress is cancelled before the LE scan starts.
        if (mAdapter.isDiscovering()) {
            JkysLog.e("hospitalBluetooth", "蓝牙正在扫描中,重新开始扫描");
            mAdapter.cancelDiscovery();
        }

        Set<BluetoothDevice> pairedDevices = mAdapter.getBondedDevices();

        if (pairedDevices != null) {
            // Bonded devices are reported once per start, before any scan result.
            mListener.onScanPaired(pairedDevices);
        }

        // Removing earlier callbacks first gives each start a full 60 seconds (60000 ms), instead
        // of letting an older timer end it early.
        closeScanerHandler.removeCallbacksAndMessages(null);

        closeScanerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeScan();
            }
        }, 60000);

        mScannerWork.startScanner();
    }

    public interface BlueToothScanListener {
        void onScanStart();

        void onScanPaired(Set<BluetoothDevice> paired);

        void onScanFind(BluetoothDevice device);

        void onScanend();
    }

    /**
     * tangLeScanCallBack is typed Object so each subclass can store its own callback type and cast
     * it back. iniScanenr must run before startScanner or endScanner.
     */
    abstract private class ScannerWork {

        abstract protected void startScanner();

        abstract protected void endScanner();

        protected Object tangLeScanCallBack;

        abstract protected void iniScanenr();
    }

    private class NewScannerWork extends ScannerWork {

        @TargetApi(21)
        @Override
        protected void startScanner() {
            try {
                mAdapter.getBluetoothLeScanner().startScan((ScanCallback) tangLeScanCallBack);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the scan is closed at once, which notifies the listener through
                // onScanend. The old strategy only prints the error.
                closeScan();
            }
        }

        @TargetApi(21)
        @Override
        protected void endScanner() {
            try {
                mAdapter.getBluetoothLeScanner().stopScan((ScanCallback) tangLeScanCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @TargetApi(21)
        @Override
        protected void iniScanenr() {

            tangLeScanCallBack = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    // Every result is forwarded without filtering; the listener decides which
                    // devices matter.
                    super.onScanResult(callbackType, result);
                    if (mListener != null) {
                        mListener.onScanFind(result.getDevice());
                    }
                }
            };
        }
    }

    private class OldScannerWork extends ScannerWork {

        @TargetApi(18)
        @Override
        protected void startScanner() {
            try {
                mAdapter.startLeScan((BluetoothAdapter.LeScanCallback) tangLeScanCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @TargetApi(18)
        @Override
        protected void endScanner() {
            try {
                mAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) tangLeScanCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void iniScanenr() {
            tangLeScanCallBack = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    if (mListener != null) {
                        mListener.onScanFind(device);
                    }
                }
            };
        }
    }
}
