/*
 * Holds the one active glucose meter device for the whole process, in a singleton created lazily
 * on the first getsInstance call with double-checked locking.
 */
package com.welletix.hospitalsdk;

/**
 * 血糖仪连接管理
 * 目的:
 * 共享血糖仪实例
 * 保证同时只有一个血糖仪连接
 */
public class BGMeterConnectManager {

    private static BGMeterConnectManager sInstance;

    public static BGMeterConnectManager getsInstance() {
        if (sInstance == null) {
            synchronized (BGMeterConnectManager.class) {
                if (sInstance == null) {
                    sInstance = new BGMeterConnectManager();
                }
            }
        }
        return sInstance;
    }

    private BGMeterDevice bgMeterDevice;

    public BGMeterDevice getBgMeterDevice() {
        return bgMeterDevice;
    }

    /**
     * This method is synchronized, so two callers cannot interleave the close and the replace. The
     * previous device is closed before the new one is stored. Passing null closes the current
     * device and leaves none.
     */
    public synchronized void setBgMeterDevice(BGMeterDevice bgMeterDevice) {
        if(this.bgMeterDevice != null){//保证同一个只有一个血糖仪连接
            this.bgMeterDevice.closeConnect();
        }
        this.bgMeterDevice = bgMeterDevice;
    }
}
