/*
 * Static Bluetooth helpers: a name check that accepts devices whose name contains one of the
 * supported keys, and a cache refresh on a GATT connection done through reflection.
 */
package com.welletix.hospitalsdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.UUID;

public class BleUtil {
    public static final String[] supportDeviceKey = {"taidoc", "vivachek", "caresens"};
    public static final UUID CARESENS_BLE_DESCRIPTOR_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Lowercases the name and tests each key as a substring, so case and position do not matter.
     * Any name that contains a key passes. Null or empty names fail.
     */
    public static Boolean checkDeviceValied(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }

        for (int i = 0; i < supportDeviceKey.length; i++) {
            if (deviceName.toLowerCase().contains(supportDeviceKey[i])) {
                return true;
            }
        }

        return false;
    }

    public static Boolean checkDeviceValied(BluetoothDevice device) {
        if (null == device) {
            return false;
        }

        // A device whose getName() returns null fails through the empty check in the String
        // overload.
        String deviceName = device.getName();
        return checkDeviceValied(deviceName);
    }

    /**
     * Looks up a public no-argument method named refresh on the runtime class of gatt, invokes it
     * and returns its Boolean result. A null gatt, a missing method or any exception gives false.
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            if (gatt != null) {
                Method refresh = gatt.getClass().getMethod("refresh");
                if (refresh != null) {
                    return (Boolean) refresh.invoke(gatt);
                }
            }
        } catch (Exception e) {
            Log.i("bleeroor", "An exception occured while refreshing device");
        }
        return false;
    }
}
