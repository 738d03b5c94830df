/*
 * A BSBaseDevice whose notification handler ignores all incoming data and which reports null for
 * both meter name and serial number; its constructor only forwards listener and handler.
 */
package com.qualavel.api;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

public class JudgeDevice extends BSBaseDevice {

    public JudgeDevice(BSCapListener bsCapListener, Handler handler) {
        super(bsCapListener, handler);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

    }

    @Override
    public String getMeter() {
        return null;
    }

    @Override
    public String getSN() {
        return null;
    }
}
