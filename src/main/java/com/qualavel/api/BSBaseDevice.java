package com.qualavel.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;

import java.util.Date;
import java.util.UUID;

/**
 * Base of the meter drivers. The meters talk through a serial BLE bridge (the "AT+BAUD" commands go to it): one
 * characteristic is written and notifies the replies. The defaults do nothing and answer false, so a driver
 * overrides only what its meter supports.
 */
@SuppressLint("NewApi")
public abstract class BSBaseDevice implements IBSDevice {
    public static final UUID SERIAL_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID MANUFACTURER_NAME = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");

    protected BSCapListener capListener;
    protected Handler handler;
    protected BluetoothGatt gatt;
    protected BluetoothGattCharacteristic writeCharacteristic;
    /** The meter's serial number, once read. */
    protected String sNumber;
    /** Set by a driver once its meter has answered. */
    protected boolean checkFlag;

    public BSBaseDevice(BSCapListener capListener, Handler handler) {
        this.capListener = capListener;
        this.handler = handler;
    }

    /** Keeps the link and turns on the notifications of the serial characteristic. */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService service = gatt.getService(SERIAL_SERVICE);
        if (service == null) {
            return;
        }
        writeCharacteristic = service.getCharacteristic(SERIAL_CHARACTERISTIC);
        if (writeCharacteristic == null) {
            return;
        }
        gatt.setCharacteristicNotification(writeCharacteristic, true);
        BluetoothGattDescriptor descriptor = writeCharacteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    /** Reads the maker's name; onCharacteristicRead then turns on the notifications and hands it to getSoftware. */
    @Override
    public void judgeMeter(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService info = gatt.getService(DEVICE_INFO_SERVICE);
        if (info != null && info.getCharacteristic(MANUFACTURER_NAME) != null
                && gatt.readCharacteristic(info.getCharacteristic(MANUFACTURER_NAME))) {
            return;
        }
        onServicesDiscovered(gatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (MANUFACTURER_NAME.equals(characteristic.getUuid())) {
            onServicesDiscovered(gatt);
        }
        if (status == BluetoothGatt.GATT_SUCCESS && MANUFACTURER_NAME.equals(characteristic.getUuid())
                && characteristic.getValue() != null) {
            capListener.getSoftware(new String(characteristic.getValue()).trim().toUpperCase());
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public boolean deleteRecord() {
        return false;
    }

    @Override
    public void getTime() {
    }

    @Override
    public boolean setTime(Date date) {
        return false;
    }

    @Override
    public void close() {
    }

    @Override
    public int getTimezone() {
        return 0;
    }
}
