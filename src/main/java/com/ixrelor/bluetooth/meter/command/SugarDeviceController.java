package com.ixrelor.bluetooth.meter.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.bluetooth.jnj.safesuger.model.BloodSuger;
import com.ixrelor.bluetooth.jnj.safesuger.util.SugarProtocolParams;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Talks to the glucose meter over its Bluetooth characteristics in a line protocol:
 * the app writes "commandHeader,READ" (or BAUD, CLEAR); the meter answers
 * "dataHeader,COUNT,n", then "dataHeader,REC,i,yyyy-MM-dd HH:mm,value,period" for each reading,
 * then "successFlag,END" (or "successFlag,CLEARED" after CLEAR). The handler is told: 7 a reply
 * came, 3 the count, 4 the reading's index, the end message when all came, 8 cleared.
 */
public class SugarDeviceController {
    public static final int MSG_END = 1;
    public static final int MSG_COUNT = 3;
    public static final int MSG_INDEX = 4;
    public static final int MSG_REPLY = 7;
    public static final int MSG_CLEARED = 8;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** How the import runs: 1 reading straight away, 2 after setting the baud rate. */
    public static int mode = 1;

    /** A command the app writes to the meter. */
    public interface Command {
        String name();
    }

    private final BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private Handler handler;
    private SugarProtocolParams params;
    private List<BloodSuger> bloodSugers;
    private Command command;
    private final int endMessage;

    public SugarDeviceController(BluetoothGatt gatt) {
        this(gatt, MSG_END);
    }

    protected SugarDeviceController(BluetoothGatt gatt, int endMessage) {
        this.gatt = gatt;
        this.endMessage = endMessage;
    }

    public void init(Command command, BluetoothGattCharacteristic writeCharacteristic,
                     BluetoothGattCharacteristic readCharacteristic, Handler handler,
                     SugarProtocolParams params, List<BloodSuger> bloodSugers) {
        this.command = command;
        this.writeCharacteristic = writeCharacteristic;
        this.handler = handler;
        this.params = params;
        this.bloodSugers = bloodSugers;
        if (readCharacteristic != null) {
            gatt.setCharacteristicNotification(readCharacteristic, true);
        }
    }

    /** Writes the command given to init. */
    public void execute() {
        write(command.name());
    }

    /** Asks the meter to delete its readings. */
    public void clearData() {
        write("CLEAR");
    }

    private void write(String name) {
        if (writeCharacteristic == null || params == null) {
            return;
        }
        writeCharacteristic.setValue((params.getCommandHeader() + "," + name).getBytes(UTF8));
        gatt.writeCharacteristic(writeCharacteristic);
    }

    private void send(int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    /**
     * Reads one line from the meter; gives the reading it holds (also kept in the list given to
     * init), or null for the other lines.
     */
    public SugarData parse(String hex, String text) {
        if (text == null || params == null) {
            return null;
        }
        String[] f = text.trim().split(",");
        if (f.length >= 3 && f[0].equals(params.getDataHeader()) && f[1].equals("COUNT")) {
            send(MSG_REPLY, null);
            send(MSG_COUNT, Integer.valueOf(f[2].trim()));
        } else if (f.length >= 6 && f[0].equals(params.getDataHeader()) && f[1].equals("REC")) {
            SugarData data = new SugarData();
            data.setDay(f[3].trim());
            data.setValue(Float.parseFloat(f[4].trim()));
            data.setCollectTiming(Integer.parseInt(f[5].trim()));
            if (bloodSugers != null) {
                BloodSuger bs = new BloodSuger();
                bs.setDcId(f[2].trim());
                bs.setDcDate(f[3].trim());
                bs.setDcResult(f[4].trim());
                bs.setDcPeriod(f[5].trim());
                bloodSugers.add(bs);
            }
            send(MSG_INDEX, Integer.valueOf(f[2].trim()));
            return data;
        } else if (f.length >= 2 && f[0].equals(params.getSuccessFlag()) && f[1].equals("END")) {
            send(endMessage, null);
        } else if (f.length >= 2 && f[0].equals(params.getSuccessFlag()) && f[1].equals("CLEARED")) {
            send(MSG_CLEARED, null);
        }
        return null;
    }
}
