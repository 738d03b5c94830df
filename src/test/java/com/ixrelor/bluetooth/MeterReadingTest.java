/*
 * Tests the Bluetooth meter imports by playing the meter inside the test through Robolectric's
 * Bluetooth shadows. For the sugar screen's import tab, importScreen prepares Bluetooth and
 * location and opens the tab, and importFrom presses the import button. Meter.serve then answers
 * the scan, the connection, a model read and every command byte the app writes with a
 * notification, until a closing reply. The tests wait on the tab's message and check the local
 * database, the test server and the import history screens. The older import screen is driven by
 * hand with text-line notifications instead.
 */
package com.ixrelor.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.area_sugar.BtRecordListActivity;
import com.dorsafen.area_sugar.ImportActivity;
import com.dorsafen.area_sugar.SugarActivity;
import com.dorsafen.area_sugar.SugarMachineInputFragmentNew;
import com.dorsafen.model.SugarData;
import com.google.gson.JsonObject;
import com.ixrelor.bluetooth.jnj.safesuger.activity.CaptureBleActivity;
import com.ixrelor.database.SugarDBService;
import com.welletix.tools.IntentUtil;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

/**
 * The meter imports (the sugar screen's Bluetooth tab, and the older import screen) against a stand-in meter that the
 * test drives through Robolectric's Bluetooth shadows: the meter answers each command the app writes with the
 * notification a "Glucometer Mate" sends, and holds one reading.
 */
public class MeterReadingTest extends ProgramTest {
    /**
     * The meter's Bluetooth address; the saved reading must carry it as its mac.
     */
    private static final String ADDRESS = "00:11:22:33:AA:BB";

    /** The stand-in meter: its GATT services, and its answer to each command byte the app writes. */
    private static final class Meter {
        /**
         * Both services are handed to the GATT shadow in serve before the connection, so service
         * discovery finds them.
         */
        final BluetoothGattService info = new BluetoothGattService(uuid("0000180a-0000-1000-8000-00805f9b34fb"), 0);
        final BluetoothGattService data = new BluetoothGattService(uuid("6ed025d2-622e-4b18-a14c-12999af2e0a0"), 0);
        /**
         * A readable characteristic whose value is set in the constructor; serve keeps delivering
         * it as a read result until the first command.
         */
        final BluetoothGattCharacteristic model = characteristic(info, "00002a24-0000-1000-8000-00805f9b34fb", BluetoothGattCharacteristic.PROPERTY_READ);
        /**
         * Every reply to a command is sent as a notification on this characteristic.
         */
        final BluetoothGattCharacteristic notify = characteristic(data, "82d669f4-3b55-4b00-9241-7cb2c33b13b6", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        final BluetoothGattCharacteristic serial = characteristic(data, "186bb418-5351-48b5-bf6d-2167639bc867", BluetoothGattCharacteristic.PROPERTY_READ);
        /**
         * The app writes its command bytes here, and serve answers the first byte of the latest
         * write.
         */
        final BluetoothGattCharacteristic command = characteristic(data, "b22e4c83-3fe0-4ba4-be15-cafeb00fda79", BluetoothGattCharacteristic.PROPERTY_WRITE);
        /**
         * Text lines handed out in order, one per command the switch does not name.
         */
        final Deque<String> lines;
        /**
         * The byte returned by every poll after the first; 0x24 ends serve, while 0x23 keeps it
         * going.
         */
        final byte afterPolling;
        /**
         * Counts 0x05 polls so that only the first one answers 0x20.
         */
        int polls;

        Meter(byte afterPolling, String... lines) {
            this.afterPolling = afterPolling;
            this.lines = new ArrayDeque<>(Arrays.asList(lines));
            model.setValue("GLU Mate V2");
        }

        /** 05 polls (idle first, then the meter's state), 07 starts, 02 asks the model, 06 the next line. */
        byte[] answer(byte command) {
            switch (command) {
                // polls++ == 0 is true only once: poll 1 returns 0x20, and polls 2 onward return
                // afterPolling.
                case 0x05: return new byte[]{polls++ == 0 ? (byte) 0x20 : afterPolling};
                case 0x07: return new byte[]{0x06};
                case 0x02: return "DEV_GM".getBytes(StandardCharsets.US_ASCII);
                // Any other command takes the next line; once none are left, the single byte 0x04
                // is returned, which ends serve.
                default: return lines.isEmpty() ? new byte[]{0x04} : lines.poll().getBytes(StandardCharsets.US_ASCII);
            }
        }

        /** Found by the scan, connected, then answers reads and commands until it has said its last word. */
        void serve(BluetoothAdapter adapter) throws Exception {
            BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
            shadowOf(device).setName("Glucometer Mate");
            // Waits for the app to start its LE scan, then reports the named device to each scan
            // callback.
            assertTrue(idleUntil(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty()));
            // Iterates over a copy so the loop is unaffected if a callback changes the shadow's
            // list, for example by stopping the scan.
            for (ScanCallback scan : new java.util.ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
                scan.onScanResult(1, new ScanResult(device, null, -50, 0));
            }
            // The app connects after the scan result; the first GATT it opened is the one served.
            assertTrue(idleUntil(() -> !shadowOf(device).getBluetoothGatts().isEmpty()));
            BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            shadow.addDiscoverableService(info);
            shadow.addDiscoverableService(data);
            // Connecting only after the services are added lets the app's discovery see them.
            shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            // A real meter answers a read a moment later, on its own: so does this one, until the first command.
            assertTrue(idleUntil(() -> {
                shadow.getGattCallback().onCharacteristicRead(gatt, model, BluetoothGatt.GATT_SUCCESS);
                return shadow.getLatestWrittenBytes() != null;
            }));
            byte[] reply;
            do {
                // Answers the first byte of the latest write; if the app has not written again
                // since the last notification, the same command is answered again.
                reply = answer(shadow.getLatestWrittenBytes()[0]);
                notify.setValue(reply);
                shadow.getGattCallback().onCharacteristicChanged(gatt, notify, reply);
            } while (reply.length > 1 || reply[0] != 0x04 && reply[0] != 0x24);
        }

        /**
         * Creates a characteristic with no permissions, adds it to the service and returns it; the
         * older screen's test reuses it.
         */
        private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, String id, int property) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(id), property, 0);
            service.addCharacteristic(characteristic);
            return characteristic;
        }

        private static UUID uuid(String id) {
            return UUID.fromString(id);
        }
    }

    /** Signs in, opens the user's database as the login screens do, and opens the sugar screen's import tab. */
    private static SugarActivity importScreen(String mobile) throws Exception {
        Store.User user = signIn(mobile);
        Context app = RuntimeEnvironment.getApplication();
        // Opens the user's database so the imported reading can be saved into it.
        com.ixrelor.database.SQLiteHelper.getNewInstance(app, String.valueOf(user.uid));
        // Declares BLE support, grants fine location, turns location on and enables the adapter
        // before the screen starts, which are the conditions an LE scan needs on Android.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // The page-ble-import target opens the sugar screen on its import tab.
        Intent intent = IntentUtil.getIntent("page-ble-import", app, null);
        return Robolectric.buildActivity(SugarActivity.class, intent).setup().get();
    }

    /**
     * Finds the meter tab among the screen's fragments; the AssertionError fails the test if the
     * tab is missing.
     */
    private static SugarMachineInputFragmentNew meterTab(SugarActivity screen) {
        for (android.support.v4.app.Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SugarMachineInputFragmentNew) {
                return (SugarMachineInputFragmentNew) fragment;
            }
        }
        throw new AssertionError("no meter tab");
    }

    private static String text(SugarActivity screen, int id) {
        return ((TextView) meterTab(screen).getView().findViewById(id)).getText().toString();
    }

    /** Opens the import screen, taps "导入数据" and lets the meter serve its readings. */
    private static SugarActivity importFrom(String mobile, Meter meter) throws Exception {
        SugarActivity screen = importScreen(mobile);
        // Pressing the import button starts the scan that serve waits for; serve then runs on the
        // test thread until the meter's last reply.
        meterTab(screen).getView().findViewById(R.id.btn_save).performClick();
        meter.serve(((BluetoothManager) screen.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter());
        return screen;
    }

    @Test
    public void aReadingFromTheMeterIsSavedAndSentToTheServer() throws Exception {
        // A meter that reports 0x23 after polling and holds three lines; the test expects the
        // reading line to be saved as 6.5.
        SugarActivity screen = importFrom("13900005001", new Meter((byte) 0x23, "sn.1234", "rn.1", "r.650.261201.083000"));
        // Waits for the tab's message that one sugar record was imported.
        assertTrue(idleUntil(() -> text(screen, R.id.tv_data_remind).equals("已成功导入1条血糖记录")));
        List<SugarData> saved = SugarDBService.getInstance(screen).showData(1, 10);
        assertEquals(1, saved.size());
        assertEquals(6.5f, saved.get(0).getValue(), 0.001f);
        assertEquals(ADDRESS, saved.get(0).getMac());
        // The same reading must also reach the test server's store for this user, which happens
        // asynchronously.
        Store store = BackendStandIn.start().store;
        Store.User user = store.existing("13900005001");
        assertTrue(idleUntil(() -> store.list(user.uid, "sugar").size() == 1));
        JsonObject sent = store.list(user.uid, "sugar").get(0);
        assertEquals(6.5f, sent.get("value").getAsFloat(), 0.001f);
    }

    @Test
    public void theImportHistoryListsTheMetersReading() throws Exception {
        SugarActivity screen = importFrom("13900005002", new Meter((byte) 0x23, "sn.1234", "rn.1", "r.650.261201.083000"));
        assertTrue(idleUntil(() -> text(screen, R.id.tv_data_remind).equals("已成功导入1条血糖记录")));
        // The import history screen is opened after the import has finished and must list exactly
        // one import.
        ImportActivity imports = Robolectric.buildActivity(ImportActivity.class).setup().get();
        ListView list = imports.findViewById(R.id.import_listView);
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the import starts BtRecordListActivity; the test then builds it with that intent
        // so it shows the import's readings.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(imports).getNextStartedActivity();
        assertEquals(BtRecordListActivity.class.getName(), next.getComponent().getClassName());
        BtRecordListActivity detail = Robolectric.buildActivity(BtRecordListActivity.class, next).setup().get();
        ListView readings = detail.findViewById(R.id.lv_record);
        assertEquals(1, readings.getAdapter().getCount());
        TextView value = readings.getAdapter().getView(0, null, readings).findViewById(R.id.tv_value);
        // The reading is shown formatted as 6.5.
        assertEquals("6.5", value.getText().toString());
    }

    @Test
    public void aMeterThatThePlugCannotFindFailsTheImport() throws Exception {
        // A meter with no lines whose second poll answers 0x24. Serve stops there, the tab must
        // show its failure message, and nothing is saved.
        SugarActivity screen = importFrom("13900005003", new Meter((byte) 0x24));
        assertTrue(idleUntil(() -> text(screen, R.id.tv_data_input_tag).equals("导入失败")));
        assertTrue(SugarDBService.getInstance(screen).showData(1, 10).isEmpty());
    }

    /** The older import screen reads the meter's text lines ("12,REC,n,day,value,period") and saves the reading. */
    @Test
    public void theOlderImportScreenSavesTheReadingOfTheMetersTextLines() throws Exception {
        Store.User user = signIn("13900005004");
        // Opens the user's database, as the login screens do, before the older screen saves into
        // it.
        com.ixrelor.database.SQLiteHelper.getNewInstance(RuntimeEnvironment.getApplication(), String.valueOf(user.uid));
        CaptureBleActivity screen = Robolectric.buildActivity(CaptureBleActivity.class).setup().get();
        BluetoothAdapter adapter = ((BluetoothManager) screen.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Turns the adapter on before the capture button is pressed.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        screen.findViewById(R.id.start_capture).performClick();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Glucometer Mate");
        // The older screen scans through the adapter's LE scan callbacks rather than the
        // scanner's, and its single callback receives the device.
        assertTrue(idleUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty()));
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        // Advances the main looper's clock by two seconds, so work the screen posted with a delay
        // after the scan result can run before the GATT is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("6ed025d2-622e-4b18-a14c-12999af2e0a0"), 0);
        // The notify characteristic gets a client configuration descriptor (0x2902), the standard
        // descriptor written to subscribe to notifications.
        BluetoothGattCharacteristic auto = Meter.characteristic(service, "826d69f4-3b55-4b00-9241-7cb2c33b13b6", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        auto.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic lines = Meter.characteristic(service, "186bb418-5351-48b5-bf6d-2167639bc867", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        Meter.characteristic(service, "b22e4c83-3fe0-4ba4-be15-cafeb00fda79", BluetoothGattCharacteristic.PROPERTY_WRITE);
        // The connection the screen opened is the first GATT on the device; the service is added
        // before connecting so discovery finds it.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Half a second of looper time lets the screen subscribe and write its first command.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("7,READ", new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));
        // Feeds three text lines through the lines characteristic: a count of one, one record with
        // value 6.5 and period 2, and the end line.
        for (String line : new String[]{"12,COUNT,1", "12,REC,1,2026-12-01 08:30,6.5,2", "18,END"}) {
            byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
            lines.setValue(bytes);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, lines, bytes);
        }
        // The test waits for the screen to finish, which it expects once the reading is saved.
        assertTrue(idleUntil(screen::isFinishing));
        List<SugarData> saved = SugarDBService.getInstance(screen).showData(1, 10);
        assertEquals(1, saved.size());
        assertEquals(6.5f, saved.get(0).getValue(), 0.001f);
        // The record's period field, 2, becomes the collect timing.
        assertEquals(2, saved.get(0).getCollectTiming());
    }

    /** The older import screen's delete button before any meter was connected leaves the screen open. */
    @Test
    public void theOlderImportScreensDeleteButtonBeforeAConnectionKeepsTheScreen() throws Exception {
        Store.User user = signIn("13900005005");
        com.ixrelor.database.SQLiteHelper.getNewInstance(RuntimeEnvironment.getApplication(), String.valueOf(user.uid));
        CaptureBleActivity screen = Robolectric.buildActivity(CaptureBleActivity.class).setup().get();
        // Pressing delete with no meter connected must not finish the screen.
        screen.findViewById(R.id.delBtn).performClick();
        assertTrue(!screen.isFinishing());
    }
}
