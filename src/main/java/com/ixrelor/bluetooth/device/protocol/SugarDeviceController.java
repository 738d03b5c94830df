/*
 * Wraps the meter-command controller under the names the meter screen calls: prepare, start and
 * parseData pass straight to init, execute and parse. Its one change is the end message, so the
 * screen's handler gets 6 rather than 1 when the meter's END line arrives. start needs prepare
 * first, because execute writes the command that init stored.
 */
package com.ixrelor.bluetooth.device.protocol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.bluetooth.jnj.safesuger.model.BloodSuger;
import com.ixrelor.bluetooth.jnj.safesuger.util.SugarProtocolParams;

import java.util.List;

/**
 * The meter protocol (see meter.command.SugarDeviceController) as the meter screen drives it: when
 * all readings came the handler is told 6.
 */
public class SugarDeviceController extends com.ixrelor.bluetooth.meter.command.SugarDeviceController {
    /**
     * Passed to the parent constructor as the message sent for the END line.
     */
    public static final int MSG_DONE = 6;

    public SugarDeviceController(BluetoothGatt gatt) {
        super(gatt, MSG_DONE);
    }

    public void prepare(Command command, BluetoothGattCharacteristic writeCharacteristic,
                        BluetoothGattCharacteristic readCharacteristic, Handler handler,
                        SugarProtocolParams params, List<BloodSuger> bloodSugers) {
        init(command, writeCharacteristic, readCharacteristic, handler, params, bloodSugers);
    }

    public void start() {
        execute();
    }

    public SugarData parseData(String hex, String text) {
        return parse(hex, text);
    }
}
