/*
 * Declares the four Bluetooth GATT callbacks a device handler receives: characteristic
 * notifications, write and read completions, and service discovery.
 */
package com.qualavel.api;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface IBSBle {
    void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    void onServicesDiscovered(BluetoothGatt gatt);
}
