package com.qualavel.api;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

/**
 * Abbott meters: their protocol is not part of this program, so after the link is up the session ends with
 * capFail(-2), as when no protocol matches a meter.
 */
public class AbbottDevice extends BSBaseDevice {

    public AbbottDevice(BSCapListener capListener, Handler handler) {
        super(capListener, handler);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt) {
        super.onServicesDiscovered(gatt);
        capListener.capFail(-2);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public String getMeter() {
        return "abbott";
    }

    @Override
    public String getSN() {
        return sNumber;
    }
}
