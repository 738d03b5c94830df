/*
 * Finds a Bluetooth LE glucose meter by its advertised name, connects over GATT, and drives a
 * SugarDeviceController to read the meter's records. Each record arrives as a notification and is
 * parsed, saved through SugarDataDao, and kept in a list. Control moves from a button click
 * through two worker threads to the scan callback. The connection is then opened on the Handler
 * thread, and services are discovered before requestData runs. Progress and errors reach the
 * screen as numbered Handler messages that switch which panels are visible. A 6 s timer falls back
 * to a second request path, and onDestroy removes pending work, the connection and the receiver.
 */
package com.ixrelor.bluetooth.jnj.safesuger.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.dao.SugarDataDao;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.bluetooth.device.protocol.SetBaudCommand;
import com.ixrelor.bluetooth.device.protocol.ReadDataCommand;
import com.ixrelor.bluetooth.device.protocol.SugarDeviceController;
import com.ixrelor.bluetooth.jnj.safesuger.adapter.SyncController;
import com.ixrelor.bluetooth.jnj.safesuger.model.BloodSuger;
import com.ixrelor.bluetooth.jnj.safesuger.model.NewBloodSuger;
import com.ixrelor.bluetooth.jnj.safesuger.util.ByteHexConverter;
import com.ixrelor.bluetooth.jnj.safesuger.util.SugarProtocolParams;
import com.ixrelor.bluetooth.activeandroid.ActiveAndroid;
import com.ixrelor.util.Const;
import com.ixrelor.util.SugarDataUtil;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Three views act as screens: captureLayout holds the start buttons, mainView shows the progress
 * title and percent, and frameView is hidden on every path in this class.
 */
@SuppressLint("NewApi")
public class CaptureBleActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    // 0：直接读取数据；1：超时后先发送波特率设置再读取
    private int stage;

    private List<NewBloodSuger> newBloodSugars;
    /**
     * Handed to the controller through prepare as its record list, and cleared before each request
     * so a retry starts from empty.
     */
    private List<BloodSuger> bloodSugars;
    private NumberFormat percentFormat;
    private String result;
    /**
     * Filled only in onCharacteristicChanged after a record is saved; completeSync checks its size
     * to decide between the success path and the "no data" path.
     */
    private List<SugarData> sugarDataList;
    /**
     * Holds the live client from connectGatt; closeConnection sets it back to null, and the
     * protocol controller is built from it.
     */
    private BluetoothGatt gatt;
    /**
     * Both characteristics are looked up in onServicesDiscovered and stay null until then, so
     * requestData and writeBytes depend on discovery having finished.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic readCharacteristic;
    private Handler handler;
    private SugarProtocolParams configParams;
    /**
     * Created at the end of connectDevice, so it is null before the first connection and the
     * clear-data button does nothing until then.
     */
    private SugarDeviceController protocolHandler;
    private BluetoothAdapter bluetoothAdapter;
    private View mainView;
    private ListView listView;
    private TextView progressTitle;
    private TextView percentText;
    private TextView successTagView;
    private TextView backView;
    private Button startButton;
    private View frameView;
    private View captureLayout;
    private SyncController listAdapter;
    /**
     * Both counters are reset to 0 on each start click; messages 3 and 4 then set them and turn
     * them into a percentage.
     */
    private Integer totalCount;
    private Integer currentIndex;

    /**
     * Listens for the "SYNC_ACTION" broadcast registered in onCreate, stores its "result" extra,
     * refreshes the list and returns the screen to the start layout.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            result = intent.getStringExtra("result");
            listAdapter.refresh();
            frameView.setVisibility(View.GONE);
            mainView.setVisibility(View.GONE);
            captureLayout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_layout);
        // 设置百分比
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(0); // 百分比小数点后的位数
        ActiveAndroid.initialize(getApplication());
        sugarDataList = new ArrayList<SugarData>();
        // Built on the thread that runs onCreate, so every message and posted Runnable below runs
        // on that thread, including the delayed scan, connect and requestData calls.
        handler = new Handler(this);
        listAdapter = new SyncController(this);
        newBloodSugars = new ArrayList<NewBloodSuger>();
        bloodSugars = new ArrayList<BloodSuger>();
        configParams = new SugarProtocolParams("7", "12", "18");
        // Paired with unregisterReceiver in releaseResources, which runs from onDestroy.
        registerReceiver(resultReceiver, new IntentFilter("SYNC_ACTION"));

        backView = (TextView) findViewById(R.id.back);
        percentText = (TextView) findViewById(R.id.process_count);
        progressTitle = (TextView) findViewById(R.id.loading_process_dialog_progressBar_title);
        successTagView = (TextView) findViewById(R.id.tv_con_success_tag);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(listAdapter);
        mainView = findViewById(R.id.main);
        startButton = (Button) findViewById(R.id.start_capture);
        captureLayout = findViewById(R.id.layout_capture);
        frameView = findViewById(R.id.frame);
        // Both start buttons go through the same onClick branch.
        findViewById(R.id.start_capture).setOnClickListener(this);
        findViewById(R.id.start_capture1).setOnClickListener(this);
        frameView.setVisibility(View.GONE);
        mainView.setVisibility(View.GONE);
        findViewById(R.id.delBtn).setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    // 释放蓝牙申请的资源
    private void releaseResources() {
        // Dropping all pending callbacks first stops a queued timeoutTask, delayed scan or delayed
        // connect from running after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        closeConnection();
        unregisterReceiver(resultReceiver);
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * Handler callback for the numbered UI events; codes 3, 4, 6, 7, 8 and 9 are not posted in
     * this class, and the handler is passed to the controller through prepare.
     */
    @SuppressWarnings("deprecation")
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                Toast("血糖数据导入成功");
                mainView.setVisibility(View.GONE);
                frameView.setVisibility(View.GONE);
                finish();
                break;
            case 2:
                String msg1 = (String) message.obj;
                mainView.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                successTagView.setVisibility(View.INVISIBLE);
                progressTitle.setText(msg1);
                progressTitle.setVisibility(View.VISIBLE);
                break;
            case 3:
                totalCount = (Integer) message.obj;
                break;
            case 4:
                currentIndex = (Integer) message.obj;
                // The fraction is formatted as a whole percent, for example currentIndex 25 of
                // totalCount 50 gives 0.5 and shows "50%".
                String msg = percentFormat.format((float) currentIndex / (float) totalCount);
                System.out.println("---------index:" + msg);
                // Index 0 is always shown as "0%", which also covers the start, when totalCount is
                // still the 0 set by onClick and 0/0 would be NaN.
                if (currentIndex == 0) {
                    msg = "0%";
                }
                percentText.setText(msg);
                percentText.setVisibility(View.VISIBLE);
                successTagView.setVisibility(View.VISIBLE);
                progressTitle.setVisibility(View.VISIBLE);
                progressTitle.setText("正在读取数据,请稍后...");
                break;
            case 5:
                String msg2 = (String) message.obj;
                Toast.makeText(this, msg2, Toast.LENGTH_SHORT).show();
                mainView.setVisibility(View.GONE);
                captureLayout.setVisibility(View.VISIBLE);
                frameView.setVisibility(View.GONE);
                break;
            case 6:
                percentText.setText("100%");
                percentText.setVisibility(View.VISIBLE);
                successTagView.setVisibility(View.VISIBLE);
                progressTitle.setVisibility(View.VISIBLE);
                // 采集结束，完成同步
                completeSync();
                break;
            case 7:
                // Cancels the 6 s fallback scheduled in requestData, so the baud-setting path does
                // not run.
                handler.removeCallbacks(timeoutTask);
                break;
            case 8:
                Toast.makeText(this, "清空血糖仪数据成功", Toast.LENGTH_SHORT).show();
                break;
            case 9:
                Toast.makeText(this, "血糖仪插件蓝牙配对失败，请检查插件是否工作正常，如有疑问请咨询400-0000000", Toast.LENGTH_SHORT).show();
                percentText.setText("0%");
                mainView.setVisibility(View.GONE);
                captureLayout.setVisibility(View.VISIBLE);
                frameView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Returning false lets Handler also call its own handleMessage after this one.
        return false;
    }

    // 显示连接异常的信息
    public void showPairFailure() {
        // Goes through message code 5 so it can be called from worker threads; the toast and view
        // changes then run on the handler thread.
        handler.obtainMessage(5, "血糖仪插件蓝牙配对失败，请检查插件是否工作正常，如有疑问请咨询400-0000000")
                .sendToTarget();
    }

    // 显示连接中断的信息
    public void showDisconnected() {
        handler.obtainMessage(5, "血糖仪连接已断开。").sendToTarget();
    }

    // 完成同步
    public void completeSync() {
        // sugarDataList is set in onCreate and never reassigned here, so this branch runs when it is empty.
        // Only a non-empty list goes to message 1 and reports success.
        if (sugarDataList == null || sugarDataList.isEmpty()) {
            Toast.makeText(this, "暂无数据需要同步！", Toast.LENGTH_SHORT).show();
            this.frameView.setVisibility(View.GONE);
            this.mainView.setVisibility(View.GONE);
            this.captureLayout.setVisibility(View.GONE);
        } else {
            // Message 1 shows the success toast and finishes the activity.
            handler.obtainMessage(1).sendToTarget();
        }
    }

    public void onClick(View v) {
        if (R.id.start_capture == v.getId() || R.id.start_capture1 == v.getId()) {
            captureLayout.setVisibility(View.GONE);
            mainView.setVisibility(View.VISIBLE);
            frameView.setVisibility(View.GONE);
            percentText.setVisibility(View.INVISIBLE);
            successTagView.setVisibility(View.INVISIBLE);
            progressTitle.setText("搜索设备中,请稍后...");
            progressTitle.setVisibility(View.VISIBLE);
            // Resetting the counters here keeps message 4 from dividing by a count left over from
            // an earlier run.
            totalCount = 0;
            currentIndex = 0;
            percentText.setText("0%");
            startSearch();
        } else if (R.id.delBtn == v.getId()) {
            if (protocolHandler != null) {
                protocolHandler.clearData();
            }
        } else if (R.id.back == v.getId()) {
            this.finish();
        }
    }

    public void startSearch() {
        // Only posts the status text and starts startLeScan, which opens a second thread of its
        // own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(2, "搜索设备中,请稍后...").sendToTarget();
                startLeScan();
            }
        }).start();
    }

    private void startLeScan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Drops any earlier connection and stops any scan still running, so a repeated
                    // click starts from a clean state.
                    closeConnection();
                    BluetoothManager bluetoothMgr = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    bluetoothAdapter = bluetoothMgr.getAdapter();

                    // When the adapter is off, it is enabled and the scan is posted 3 s later on
                    // the handler thread; in other states the scan starts at once.
                    if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                        bluetoothAdapter.enable();
                        // 开启蓝牙后延迟3秒再开始搜索
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bluetoothAdapter.startLeScan(scanCallback);
                            }
                        }, 3000);
                    } else {
                        bluetoothAdapter.startLeScan(scanCallback);
                    }
                } catch (Exception e) {
                    // Any exception here, such as a missing Bluetooth service or adapter, is shown
                    // as a pairing failure through message 5.
                    showPairFailure();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void requestData() {
        // 请求同步所有数据
        if (stage == 0) {
            bloodSugars.clear();
            // Stage 0 path: the read command is handed the characteristics, handler, params and
            // output list, and then started.
            protocolHandler.prepare(new ReadDataCommand(), writeCharacteristic, readCharacteristic, handler,
                    configParams, bloodSugars);
            protocolHandler.start();
            // If message 7 does not cancel this within 6 s, timeoutTask switches to stage 1 and
            // calls this method again.
            handler.postDelayed(timeoutTask, 6000);
        } else {
            bloodSugars.clear();
            // Stage 1 path: the raw bytes are written first, then this thread sleeps 1 s before
            // the baud command is prepared, so the write can complete before the next exchange.
            byte[] easyByte = "AT+BAUD1".getBytes();
            writeBytes(easyByte);
            // This runs on the handler thread when it comes from timeoutTask, so that thread is
            // blocked for the full second.
            pause(1000);
            protocolHandler.prepare(new SetBaudCommand(), writeCharacteristic, readCharacteristic, handler,
                    configParams, bloodSugars);
            protocolHandler.start();
        }
    }

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

            // Devices that advertise no name are ignored, because the match below is by name only.
            if (device == null || device.getName() == null) {
                return;
            }

            // Only an exact match on the advertised name is accepted. Scanning stops at the first
            // match, and the connection waits 2 s on the handler thread. The device is kept in
            // targetDevice.
            if (device.getName().equals("Glucometer Mate")) {
                bluetoothAdapter.stopLeScan(scanCallback);
                handler.obtainMessage(2, "连接蓝牙中,请稍后...").sendToTarget();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        targetDevice = device;
                        connectDevice(device);
                    }
                }, 2000);
            }
        }
    };

    private void connectDevice(BluetoothDevice bleDevice) {
        // The device is fetched again from the adapter by its address before connecting.
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(bleDevice.getAddress());
        // autoConnect is false, so a direct connection is attempted; every callback below runs on
        // a Binder thread, not on the handler thread.
        gatt = bluetoothDevice.connectGatt(this, false, new BluetoothGattCallback() {

            @SuppressLint("NewApi")
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // Service discovery starts only after a connection; its result arrives in
                // onServicesDiscovered.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    System.out.println("Attempting to start service discovery:" + gatt.discoverServices());
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // A disconnect closes this client and tells the user.
                    gatt.close();
                    showDisconnected();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // If the expected service is missing, the client is released and the user is asked
                // through message 5 to start the capture again.
                BluetoothGattService service = gatt
                        .getService(UUID.fromString("6ed025d2-622e-4b18-a14c-12999af2e0a0"));

                if (service == null) {
                    if (gatt != null) {
                        gatt.close();
                        gatt.disconnect();
                    }
                    handler.obtainMessage(5, "搜素不到设备，请重新开始采集").sendToTarget();
                } else {
                    BluetoothGattCharacteristic auto = service.getCharacteristic(UUID
                            .fromString("826d69f4-3b55-4b00-9241-7cb2c33b13b6"));
                    // Enabling notification needs both the local flag and a write of
                    // ENABLE_NOTIFICATION_VALUE to the standard Client Characteristic
                    // Configuration descriptor (0x2902); the meter's replies then arrive in
                    // onCharacteristicChanged.
                    gatt.setCharacteristicNotification(auto, true);
                    BluetoothGattDescriptor descriptor = auto.getDescriptor(UUID
                            .fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                    readCharacteristic = service.getCharacteristic(UUID
                            .fromString("186bb418-5351-48b5-bf6d-2167639bc867"));
                    writeCharacteristic = service.getCharacteristic(UUID
                            .fromString("b22e4c83-3fe0-4ba4-be15-cafeb00fda79"));
                    // The 500 ms delay gives the descriptor write time to finish before
                    // requestData sends its first command.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestData();
                        }
                    }, 500);
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                    int status) {
                String data = ByteHexConverter.toHexString(characteristic.getValue());
                System.out.println(data + " ===================");
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic charac,
                    int status) {

            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic charac) {
                // Each notification is passed to the parser both as a hex string and as text
                // decoded with the platform default charset.
                String data = ByteHexConverter.toHexString(charac.getValue());
                String text = new String(charac.getValue());
                try {
                    String dText = text;
                    // The UTF-8 and ISO-8859-1 round trip only feeds the log line below and does
                    // not change what is parsed.
                    dText = new String(dText.getBytes("UTF-8"), "ISO-8859-1");
                    dText = new String(dText.getBytes("ISO-8859-1"), "UTF-8");
                    System.out.println(data + "-----" + dText);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    // The parser returns null for packets that do not make a full record; those
                    // are skipped.
                    SugarData sugarData = protocolHandler.parseData(data, text);
                    if (sugarData != null) {
                        try {
                            // The record's day string is turned into milliseconds, and only the
                            // hour is then zeroed, so minutes and seconds stay, for example
                            // 14:30:00 becomes 00:30:00 of the same day.
                            long time = SugarDataUtil.changeDay2Long(sugarData.getDay());
                            Calendar calendar = Calendar.getInstance();
                            calendar.clear();
                            calendar.setTimeInMillis(time);
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            sugarData.setLclTime(Const.getCurrentTime());
                            sugarData.setCollectTime(calendar.getTimeInMillis());
                            // A record goes into sugarDataList only after it saves without an
                            // exception; a failure is logged and that record is left out of the
                            // count.
                            SugarDataDao.getInstance(context).saveSugarData(sugarData);
                            sugarDataList.add(sugarData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                System.out.println("onDescriptorRead：" + status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                System.out.println("onDescriptorWrite：" + status);
            }

            @Override
            public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
                System.out.println("onReliableWriteCompleted：" + status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                System.out.println("onReadRemoteRssi：" + status);
            }
        });
        // The controller gets the client right after connectGatt returns, before any callback can
        // call parseData on it.
        protocolHandler = new SugarDeviceController(gatt);
    }

    public void closeConnection() {
        // Setting gatt to null after closing makes a second call do nothing, and later writes
        // through writeBytes fail into showDisconnected.
        if (gatt != null) {
            gatt.close();
            gatt.disconnect();
            gatt = null;
        }
        if (bluetoothAdapter != null) {
            // Stopping the scan is safe to repeat; it also covers a scan still waiting to find the
            // meter.
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Once set here, stage stays 1 in this activity, so later calls to requestData take
            // the baud-setting branch.
            stage = 1;
            try {
                requestData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private BluetoothDevice targetDevice = null;

    /**
     * Any exception, such as a null characteristic or client after closeConnection, is reported as
     * a disconnect through message 5.
     */
    private void writeBytes(byte bytes[]) {
        try {
            writeCharacteristic.setValue(bytes);
            gatt.writeCharacteristic(writeCharacteristic);
        } catch (Exception e) {
            System.out.print("连接已断开。");
            showDisconnected();
            e.printStackTrace();
        }
    }

    private void pause(int time) {
        try {
            // Blocks the calling thread; an interrupt only ends the wait early and is logged.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
