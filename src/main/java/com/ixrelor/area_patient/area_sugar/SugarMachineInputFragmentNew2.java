/*
 * Imports blood-glucose readings from a Bluetooth LE meter add-on into local storage and shows
 * each stage of the import on screen. A tap on the save button starts a 15 s watchdog and scans
 * for a device with a fixed advertised name. It then connects over GATT, enables notifications and
 * passes the command and data characteristics to a SugarDeviceController; each notified value is
 * parsed into a SugarData and collected. The scan and GATT callbacks, the controller and the
 * timers report back through what-coded messages to handleMessage on the fragment's Handler, which
 * moves uiState through its six stages, saves the readings, logs a BtRecord for successful and
 * failed attempts and starts an upload. A separate scan, started from the MAC button, only finds
 * the device and shows its address.
 */
package com.ixrelor.area_patient.area_sugar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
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
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.auth.AccessGuard;
import com.ixrelor.area_patient.area_task.TaskManager;
import com.ixrelor.area_patient.area_task.TaskRewardPOJO;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.area_patient.entity.BtRecord;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.database.BlueToothDBService;
import com.ixrelor.dao.SugarDataDao;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.bluetooth.meter.command.ReadDataCommand;
import com.ixrelor.bluetooth.meter.command.SetBaudCommand;
import com.ixrelor.bluetooth.meter.command.SugarDeviceController;
import com.ixrelor.bluetooth.activeandroid.ActiveAndroid;
import com.ixrelor.bluetooth.jnj.safesuger.sync.SyncController;
import com.ixrelor.bluetooth.jnj.safesuger.model.BloodSuger;
import com.ixrelor.bluetooth.jnj.safesuger.util.ByteHexConverter;
import com.ixrelor.bluetooth.jnj.safesuger.util.SugarProtocolParams;
import com.ixrelor.util.Const;
import com.ixrelor.util.LogUtil;
import com.ixrelor.util.SugarDataUtil;
import com.ixrelor.widget.MySeekBar;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Implements Handler.Callback so that every message sent through handler, from any thread, is
 * handled in handleMessage on the thread that created the Handler. It also implements
 * View.OnClickListener for the import, clean-toggle, history and MAC buttons.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SugarMachineInputFragmentNew2 extends BaseFragment implements
        Handler.Callback, View.OnClickListener {

    /*****************建立连接、状态与进度*****************/
    /** The logged-in user, whose import records are kept. */
    private final String uid = String.valueOf(BaseCommonUtil.getUid());
    /**
     * Opens the import history screen. It is bound to the same view id as inputRecordLayoutAlt, so
     * both fields hold the same view object.
     */
    private RelativeLayout inputRecordLayout;
    /**
     * 进度条
     */
    private MySeekBar progressSeekBar;
    /**
     * A tap anywhere in this row toggles cleanCheckBox. When the box is checked, scheduleUiReset
     * asks the meter to clear its data after a successful import.
     */
    private LinearLayout cleanLayout;
    /**
     * 蓝牙导入历史记录按钮
     */
    private RelativeLayout inputRecordLayoutAlt;
    /**
     * Percentage progress text. It is visible only in the transferring and done stages.
     */
    private TextView dataTextView;
    /**
     * Instruction line under the stage label; each state method sets its own hint.
     */
    private TextView dataRemindTextView;
    /**
     * Time of the last import. It is filled from the first stored BtRecord on load and refreshed
     * after each end-of-read message.
     */
    private TextView inputTimeTextView;

    /**
     * 血糖仪MAC地址显示
     */
    private TextView macTextView;
    /**
     * 血糖仪点击获取Mac地址按钮
     */
    private Button showMacButton;

    /**
     * Stage label. It turns red in the connect-failed and import-failed states and is white in the
     * others.
     */
    private TextView inputTagTextView;
    /**
     * Idle or finished image, hidden only while connecting.
     */
    private View progressDefaultTextView;
    /**
     * Spinner shown only in the connecting stage.
     */
    private ProgressBar loadingProgressBar;
    /**
     * Starts an import. setImportButtonEnabled toggles its clickability and background instead of
     * disabling it.
     */
    private Button saveButton;
    /**
     * Its state is restored from Const by loadCleanSetting and written back in onDestroy.
     */
    private CheckBox cleanCheckBox;

    /**
     * 建立连接，状态
     * 0-尚未开始
     * 1-连接蓝牙仪中
     * 2-连接失败
     * 3-导入失败
     * 4-数据传输
     * 5-传输完成
     */
    private int uiState = 0;
    /**
     * 0 means read the data directly and 1 means send the baud step first. Each import tap resets
     * it to 0, and only fallbackRunnable sets it to 1.
     */
    private int connectMode = 0;

    /**
     * 进度文本
     */
    private String progressText;
    /**
     * 进度文本格式化
     */
    private NumberFormat percentFormat;

    /*****************建立连接、状态与进度*****************/


    /*****************蓝牙连接、数据存储*****************/

    // 蓝牙连接
    private BluetoothAdapter bluetoothAdapter;
    // 当前连接的设备
    private BluetoothDevice connectedDevice = null;
    /**
     * Created right after connectGatt returns and wraps that gatt. startDataExchange, the
     * notification callback and scheduleUiReset all use it, so they rely on connectDevice having
     * run first.
     */
    private SugarDeviceController sugarDeviceController;

    // 数据传输
    private BluetoothGatt gatt;
    /**
     * Characteristic handed to the controller for incoming data; it is looked up in
     * onServicesDiscovered.
     */
    private BluetoothGattCharacteristic dataCharacteristic;
    /**
     * Characteristic that writeBytes and the controller write commands to; it is null until
     * services are discovered.
     */
    private BluetoothGattCharacteristic commandCharacteristic;

    // 数据与状态保存
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Log entry for the current attempt. saveFailedRecord or saveSuccessRecord fills and inserts
     * it, then initBtRecord replaces it with a fresh one.
     */
    private BtRecord btRecord;
    /**
     * Created on the UI thread in bindViews. The scan thread and GATT callbacks post to it so that
     * UI work runs on that thread.
     */
    private Handler handler;

    /**
     * Cleared before each command and passed to the controller's init to be filled.
     */
    private List<BloodSuger> bloodSugarList;
    /**
     * A new controller is made for each SYNC_ACTION broadcast.
     */
    private SyncController syncController;
    /**
     * Readings parsed during the current import. The list is replaced with an empty one after a
     * success, a short read or a failure message.
     */
    private List<SugarData> collectedRecords;
    private SugarDataDao sugarDataStore;
    /**
     * Built once in bindViews from three fixed header and flag strings and passed to every
     * controller init.
     */
    private SugarProtocolParams sugarProtocolParams;
    /**
     * Set both by the MAC pre-scan and by connectDevice. It tags each saved reading and is the key
     * for the unsynced-data queries.
     */
    private String macAddress;

    // 导入进度
    private Integer totalCount;
    /**
     * Index of the last reading reported by message 4, out of totalCount from message 3. Both are
     * boxed Integers and stay null until those messages arrive.
     */
    private Integer currentIndex;

    /**
     * Connect watchdog of 15 s with 1 s ticks. It is recreated on every import tap.
     */
    private ImportCountDownTimer importTimer;
    /**
     * Stall watchdog of 150 s with 5 s ticks. It starts when reading 1 arrives and restarts itself
     * while the index keeps moving.
     */
    private ImportCountDownTimer readTimeoutTimer;

    /**
     * 传输起始时间
     */
    private long startTimeMillis = -1;

    /**
     * 导入状态标志
     */
    private int importState = 0;
    /**
     * 0 means idle or failed, 1 means reading is in progress (set on index 1), and 2 means done
     * (set on end-of-read).
     */
    private int importStep = 0;
    /**
     * Value of currentIndex when a timer last finished, used to detect a stalled transfer.
     */
    private int lastIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the container is not used for the root view's layout
        // parameters.
        return inflater.inflate(R.layout.fragment_sugar_machine_new, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before bindViews so the list exists before any controller init can receive it.
        bloodSugarList = new ArrayList<BloodSuger>();
        // The DAO is taken here; initBtRecord then starts a fresh log entry, and bindViews wires
        // the screen.
        sugarDataStore = SugarDataDao.getInstance(context);
        // 蓝牙导入数据情况
        initBtRecord();

        // 1. 获取页面元素
        bindViews(view);
    }

    /**
     * Serves both watchdogs. onTick does nothing; all checks run in onFinish, on the thread that
     * started the timer.
     */
    class ImportCountDownTimer extends CountDownTimer {

        public ImportCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {

            // 导入按钮点击后15s内未返回正确的数据
            if (importState == 0) {
                // Fires only if importState is still 0 and the screen is still in the connecting
                // stage when the timer ends. It reports a pairing failure through message 10,
                // tears down the scan and connection, and sets importState to -1 so the check
                // cannot repeat.
                if (uiState == 1) {
                    notifyPairFailed();
                    disconnectAndStopScan();
                    importState = -1;
                }
            }

            if (importStep == 1) {
                // Stall check while reading. For example, if the previous finish saw index 40 and
                // this one still sees 40 without reaching "100%", it posts failure message 5. If
                // the index has moved to 55, it stores 55 and waits for the next window.
                if (lastIndex == currentIndex && !"100%".equals(progressText)) {
                    handler.obtainMessage(5, "导入失败").sendToTarget();
                    importStep = 0;
                } else {
                    lastIndex = currentIndex;
                    // Only the 150 s timer restarts itself; the 15 s timer finishes once.
                    if (this == readTimeoutTimer) {
                        start();
                    }
                }
            }
        }
    }

    /**
     * Stamps the entry with the current time and uses the uid as its type. If the uid text is not
     * a whole number, Integer.valueOf throws, and the catch leaves the entry with only its time
     * set.
     */
    private void initBtRecord() {
        try {
            btRecord = new BtRecord();
            btRecord.setTime(timeFormat.format(new Date()));
            btRecord.setType(Integer.valueOf(uid == null ? "-1000" : uid));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: resetUiState runs before handler exists, and its disconnect call touches only
     * gatt and bluetoothAdapter, which are still null on first load.
     */
    private void bindViews(View view) {
        // 输入进度
        progressSeekBar = (MySeekBar) view.findViewById(R.id.msb_read_data_process);

        cleanLayout = (LinearLayout) view.findViewById(R.id.llt_check_clean);

        /**
         * 导入记录
         */
        inputRecordLayout = (RelativeLayout) view.findViewById(R.id.rel_input_record);
        dataTextView = (TextView) view.findViewById(R.id.tv_data);
        inputTimeTextView = (TextView) view.findViewById(R.id.tv_input_time);
        // Shows the time of the first record returned for this uid, if there is one.
        List<BtRecord> btRecords = BlueToothDBService.getInstance(context).getBtRecordList(uid);
        if (btRecords != null && btRecords.size() > 0) {
            inputTimeTextView.setText("最近一次智能导入时间：" + btRecords.get(0).getTime());
        }
        dataRemindTextView = (TextView) view.findViewById(R.id.tv_data_remind);
        macTextView = (TextView) view.findViewById(R.id.tv_show_mac);
        showMacButton = (Button) view.findViewById(R.id.btn_show_mac);
        inputTagTextView = (TextView) view.findViewById(R.id.tv_data_input_tag);
        progressDefaultTextView = view.findViewById(R.id.tv_progress_default);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_process_dialog_progressBar);
        saveButton = (Button) view.findViewById(R.id.btn_save);
        cleanCheckBox = (CheckBox) view.findViewById(R.id.cb_bluetooth_clean);
        // Same id as inputRecordLayout, so both fields refer to one view and the later listener
        // registration is the one that stays.
        inputRecordLayoutAlt = (RelativeLayout) view.findViewById(R.id.rel_input_record);

        // Starts the screen in stage 0 ("not started") with the import button active.
        resetUiState();
        loadCleanSetting();

        // A percent instance with no forced fraction digits. For example, 3 of 12 gives 0.25,
        // which formats as "25%" under the default locale.
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(0);

        ActiveAndroid.initialize(getActivity().getApplication());
        collectedRecords = new ArrayList<SugarData>();

        // Created here on the UI thread, so every message sent through it from scan or GATT
        // threads is handled on that thread.
        handler = new Handler(this);

        String commandHeader = "7";
        String dataHeader = "12";
        String successFlag = "18";

        sugarProtocolParams = new SugarProtocolParams(commandHeader, dataHeader, successFlag);

        // Unregistered in onDestroy through unregisterSyncReceiver; each broadcast starts a
        // SyncController for the current macAddress.
        getActivity().registerReceiver(syncReceiver, new IntentFilter("SYNC_ACTION"));
        saveButton.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        inputRecordLayout.setOnClickListener(this);
        inputRecordLayoutAlt.setOnClickListener(this);
        showMacButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All buttons do nothing while AccessGuard blocks the activity.
        if (AccessGuard.getInstance().isBlocked(getActivity())) {
            return;
        }
        if (v == saveButton) {
            LogUtil.addLog(context, "event-import");
            // Cancels the previous watchdog so that only one 15 s connect check is pending at a
            // time.
            if (importTimer != null) {
                importTimer.cancel();
            }
            connectMode = 0;
            importTimer = new ImportCountDownTimer(15000, 1000);
            // importState returns to 0 so the new watchdog's connect check is armed again.
            importState = 0;
            importTimer.start();
            showConnectingState();
            // The scan runs on a background thread, and the device callback later continues the
            // chain on handler.
            startSearch();
        } else if (v == cleanLayout) {
            cleanCheckBox.setChecked(!cleanCheckBox.isChecked());
        } else if (v == inputRecordLayoutAlt) {
            // Both history entries open the same import history screen.
            startActivity(new Intent(getActivity(), ImportActivity.class));
        } else if (v == inputRecordLayout) {
            startActivity(new Intent(getActivity(), ImportActivity.class));
        } else if (v == showMacButton) {
            startBluetoothSearch();
        }
    }

    /**
     * 开始预搜索血糖仪
     */
    private void startBluetoothSearch() {
        // Clears the shown address and stops any import scan or connection before scanning with
        // macScanCallback. If the adapter is off, it is switched on and the scan starts after a
        // fixed 3 s wait, because enabling does not finish at once.
        macTextView.setText("");
        handler.obtainMessage(2, "连接血糖仪").sendToTarget();
        disconnectAndStopScan();
        final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            bluetoothAdapter.enable();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 3秒 重新搜索
                    bluetoothAdapter.startLeScan(macScanCallback);
                }
            }, 3000);
        } else {
            bluetoothAdapter.startLeScan(macScanCallback);
        }

    }

    @Override
    public void onDestroy() {
        // Drops pending delayed connects, fallbacks and UI resets so they cannot run after the
        // fragment is gone, then saves the clean setting.
        handler.removeCallbacksAndMessages(null);
        // 记忆同步后是否蓝牙stop
        Const.setBluetoothClean(context, cleanCheckBox.isChecked());

        unregisterSyncReceiver();
        super.onDestroy();
    }

    private void unregisterSyncReceiver() {
        // Stops both scan callbacks and closes any GATT connection before the receiver is
        // unregistered.
        disconnectAndStopScan();
        disconnectAndStopPreScan();
        getActivity().unregisterReceiver(syncReceiver);
    }

    /**
     * Closes the GATT connection, stops the import scan (scanCallback) and forgets the device. It
     * is also called at the start of every failure record and of resetUiState.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void disconnectAndStopScan() {
        System.out.println("------ 关闭close");
        if (gatt != null) {
            gatt.close();
            gatt.disconnect();
            gatt = null;
        }

        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }

        if (connectedDevice != null) {
            connectedDevice = null;
        }
    }

    /**
     * Same teardown as disconnectAndStopScan except that it stops the MAC pre-scan callback
     * instead of the import scan.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void disconnectAndStopPreScan() {
        if (gatt != null) {
            gatt.close();
            gatt.disconnect();
            gatt = null;
        }

        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(macScanCallback);
        }

        if (connectedDevice != null) {
            connectedDevice = null;
        }
    }

    /**
     * Restores the clean-after-import choice that onDestroy saves.
     */
    private void loadCleanSetting() {
        cleanCheckBox.setChecked(Const.getBluetoothClean(context));
    }

    /**
     * Stage 0: drops any connection and shows the idle image with the import button active.
     * Delayed resets from scheduleUiReset end here.
     */
    private void resetUiState() {
        disconnectAndStopScan();

        uiState = 0;

        inputTagTextView.setText("未开始");
        inputTagTextView.setTextColor(getActivity().getResources().getColor(R.color.white));

        dataTextView.setVisibility(View.GONE);
        dataRemindTextView.setText("将糖+插入血糖仪，导入数据");

        setImportButtonEnabled(true);

        progressDefaultTextView.setVisibility(View.VISIBLE);
        progressDefaultTextView.setBackground(getActivity().getResources().getDrawable(R.drawable.jinduweikaishilogo));
        loadingProgressBar.setVisibility(View.GONE);
        progressSeekBar.setVisibility(View.GONE);
    }

    /**
     * Stage 1. The 15 s watchdog tests for this stage to decide that pairing failed.
     */
    private void showConnectingState() {
        uiState = 1;

        inputTagTextView.setText("连接血糖仪");
        inputTagTextView.setTextColor(getActivity().getResources().getColor(R.color.white));

        dataTextView.setVisibility(View.GONE);
        dataRemindTextView.setText("连接成功后，导入血糖数据");

        setImportButtonEnabled(false);

        progressDefaultTextView.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        progressSeekBar.setVisibility(View.GONE);
    }

    /**
     * Stage 2. Besides updating the views, it logs a failed BtRecord with the connect-failure
     * text. Only a missing resource is caught, and that skips the rest of the block, including the
     * log.
     */
    private void showConnectFailedState() {
        uiState = 2;

        try {
            inputTagTextView.setText("连接失败");
            inputTagTextView.setTextColor(getActivity().getResources().getColor(R.color.red));

            dataTextView.setVisibility(View.GONE);
            dataRemindTextView.setText("将糖+插入血糖仪，导入数据");

            setImportButtonEnabled(true);

            progressDefaultTextView.setVisibility(View.VISIBLE);
            progressDefaultTextView.setBackground(getActivity().getResources().getDrawable(R.drawable.jinduweikaishilogo));
            loadingProgressBar.setVisibility(View.GONE);
            progressSeekBar.setVisibility(View.GONE);
            saveFailedRecord("连接失败");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stage 3. It logs a failed BtRecord with the connection-interrupted text but keeps whatever
     * background image the default view already has.
     */
    private void showImportFailedState() {
        uiState = 3;

        try {
            inputTagTextView.setText("导入失败");
            inputTagTextView.setTextColor(getActivity().getResources().getColor(R.color.red));

            dataTextView.setVisibility(View.GONE);
            dataRemindTextView.setText("确认糖+与血糖仪连接正常后重新导入");

            setImportButtonEnabled(true);

            progressDefaultTextView.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
            progressSeekBar.setVisibility(View.GONE);
            saveFailedRecord("连接中断");

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stage 4. It shows progressText, which message 4 sets before calling this method, and reveals
     * the seek bar.
     */
    private void showTransferringState() {
        uiState = 4;

        inputTagTextView.setText("数据传输");
        inputTagTextView.setTextColor(getActivity().getResources().getColor(R.color.white));

        dataTextView.setVisibility(View.VISIBLE);
        dataTextView.setText(progressText);
        dataRemindTextView.setText("请保持手机在血糖仪的附近");

        setImportButtonEnabled(false);

        progressDefaultTextView.setVisibility(View.VISIBLE);
        progressDefaultTextView.setBackground(getActivity().getResources().getDrawable(R.drawable.jinduweikaishilogo));
        loadingProgressBar.setVisibility(View.GONE);
        progressSeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Stage 5. The count in the hint is read before saveSuccessRecord replaces collectedRecords
     * with an empty list, so this order must stay.
     */
    private void showTransferDoneState() {
        uiState = 5;

        inputTagTextView.setText("传输完成");
        inputTagTextView.setTextColor(getActivity().getResources().getColor(R.color.white));

        dataTextView.setVisibility(View.VISIBLE);
        dataTextView.setText("100%");
        dataRemindTextView.setText("已成功导入" + collectedRecords.size() + "条血糖记录");

        setImportButtonEnabled(false);

        progressDefaultTextView.setVisibility(View.VISIBLE);
        progressDefaultTextView.setBackground(getActivity().getResources().getDrawable(R.drawable.jinduwanchenglogo));
        loadingProgressBar.setVisibility(View.GONE);
        progressSeekBar.setVisibility(View.GONE);

        saveSuccessRecord();
    }

    /**
     * Logs a failed attempt: the usedtime field holds the failure text, the result is "0" and the
     * item count is 0. It then disconnects and starts a new entry.
     */
    private void saveFailedRecord(String failMsg) {
        disconnectAndStopScan();
        btRecord.setTime(timeFormat.format(new Date()));
        btRecord.setUsedtime(failMsg);
        btRecord.setResult("0");
        btRecord.setItem(0);
        BlueToothDBService.getInstance(context).insert(btRecord);
        initBtRecord();
    }

    /**
     * Logs a success: usedtime holds the elapsed milliseconds from computeElapsed, which
     * handleMessage runs first, and item holds the number of readings collected. It then resets
     * the entry and the readings list.
     */
    private void saveSuccessRecord() {
        btRecord.setUsedtime(getElapsedString());
        if (collectedRecords != null) {
            btRecord.setItem(collectedRecords.size());
        } else {
            btRecord.setItem(0);
        }
        btRecord.setResult("1");
        BlueToothDBService.getInstance(context).insert(btRecord);
        initBtRecord();
        collectedRecords = new ArrayList<SugarData>();
    }

    /**
     * Duration of the last import in milliseconds, written by computeElapsed.
     */
    long elapsedTime = 0;

    private String getElapsedString() {
        return elapsedTime + "";
    }

    /**
     * Subtracts whole seconds and then scales to milliseconds. For example, a start at
     * 1,000,000,700 ms and an end at 1,000,042,300 ms give 1,000,042 − 1,000,000 = 42 s, which
     * becomes 42000. If startTimeMillis was never set (it stays -1), a default of 60 s gives
     * 60000.
     */
    private void computeElapsed() {
        elapsedTime = 0;
        if (startTimeMillis > 1000) {
            elapsedTime = new Date().getTime() / 1000 - startTimeMillis / 1000;
        } else {
            // 默认时间，暂定为1min
            elapsedTime = 1 * 60;
        }

        elapsedTime *= 1000;
    }

    /**
     * Toggles clickability and swaps the blue or gray background; the view's enabled state is left
     * as it is.
     */
    private void setImportButtonEnabled(boolean clickable) {
        if (clickable) {
            saveButton.setClickable(true);
            saveButton.setBackgroundResource(R.drawable.common_btn_blue);
        } else {
            saveButton.setClickable(false);
            saveButton.setBackgroundResource(R.drawable.common_btn_gray);
        }
    }
    /*****************UI定义*****************/

    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        // Each SYNC_ACTION broadcast builds a new SyncController for the current macAddress and
        // starts its sync.
        @Override
        public void onReceive(Context context, Intent intent) {
            syncController = new SyncController(context, SugarMachineInputFragmentNew2.this, macAddress);
            syncController.sync();
        }
    };

    /**
     * 获取Mac地址
     */
    private BluetoothAdapter.LeScanCallback macScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Pre-scan used only to read the add-on's address. On a name match it stores the address
        // and posts message 15, which shows the address and stops this scan.
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            if (device == null) {
            } else {
                if (device.getName() == null) {
                } else if (device.getName().equals("Glucometer Mate")) {
                    macAddress = device.getAddress();//获得mac
                    if (!macAddress.equals(macTextView.getText().toString())) {

                    }
                    handler.obtainMessage(15, "读取成功")
                            .sendToTarget();
                }
            }
        }
    };

    /**
     * Posts a status message and starts the scan from a new thread. Delayed work posted from there
     * still runs on handler's thread.
     */
    public void startSearch() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                handler.obtainMessage(2, "搜索设备中,请稍后...").sendToTarget();
                startScan();
            }
        }).start();
    }

    /**
     * Closes any leftover GATT connection, then scans with scanCallback, waiting 3 s first if the
     * adapter had to be switched on.
     */
    private void startScan() {
        if (gatt != null) {
            disconnectAndStopScan();
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            bluetoothAdapter.enable(); //启动蓝牙
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //3秒 重新搜索
                    bluetoothAdapter.startLeScan(scanCallback);
                }
            }, 3000);

        } else {
            bluetoothAdapter.startLeScan(scanCallback);
        }
    }

    /**
     * 扫描血糖仪
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        // Stops scanning at the first device with the expected name, so only one connection is
        // made. The connect is delayed 2 s through handler.
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {

            if (device.getName() == null) {
            } else if (device.getName().equals("Glucometer Mate")) {
                LogUtil.addLog(context, "event-bluetooth-pairing");
                bluetoothAdapter.stopLeScan(scanCallback);
                handler.obtainMessage(2, "连接蓝牙中,请稍后...").sendToTarget();
                //延迟2s 连接设备
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        connectDevice(device);
                    }
                }, 2000);
            }
        }
    };
    /**
     * Runs 2 s after a direct read unless message 7 removes it first. It switches to mode 1 and
     * restarts the exchange with the baud step.
     */
    private Runnable fallbackRunnable = new Runnable() {

        @Override
        public void run() {
            connectMode = 1;
            startDataExchange();
        }
    };

    // connectMode 0: 直接读取数据；1: 先设置波特率再读取
    private void startDataExchange() {
        // Mode 0 sends ReadDataCommand and arms the fallback. Mode 1 writes a fixed text command,
        // waits 1 s on handler's thread, then sends SetBaudCommand. Either way the static
        // SugarDeviceController.mode is set to 1 or 2 after execute.
        if (connectMode == 0) {
            bloodSugarList.clear();
            sugarDeviceController.init(new ReadDataCommand(), commandCharacteristic, dataCharacteristic, handler, sugarProtocolParams, bloodSugarList);
            sugarDeviceController.execute();
            handler.postDelayed(fallbackRunnable, 2 * 1000);
            SugarDeviceController.mode = 1;
        } else {
            bloodSugarList.clear();
            writeBytes("AT+BAUD1".getBytes());
            sleepFor(1000);
            sugarDeviceController.init(new SetBaudCommand(), commandCharacteristic, dataCharacteristic, handler, sugarProtocolParams, bloodSugarList);
            sugarDeviceController.execute();
            SugarDeviceController.mode = 2;
        }
    }

    /**
     * Connects without auto-connect. The callbacks below run on a Bluetooth binder thread, so UI
     * changes go through handler messages.
     */
    private void connectDevice(final BluetoothDevice bleDevice) {
        macAddress = bleDevice.getAddress();
        gatt = bluetoothAdapter.getRemoteDevice(macAddress).connectGatt(getActivity(), false, new BluetoothGattCallback() {

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // Service discovery starts once the link is up. Any disconnect, including one
                // during a transfer, is reported as a pairing failure (message 10).
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    System.out.println("Attempting to start service discovery:" + gatt.discoverServices());
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    notifyPairFailed();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // If the expected service is missing, the connection is closed and failure message
                // 5 is posted.
                BluetoothGattService service = gatt.getService(UUID.fromString("6ed025d2-622e-4b18-a14c-12999af2e0a0"));
                if (service == null) {
                    if (gatt != null) {
                        gatt.close();
                        gatt.disconnect();
                    }
                    handler.obtainMessage(5, "搜素不到设备，请重新开始采集").sendToTarget();
                } else {
                    BluetoothGattCharacteristic charac = service.
                            getCharacteristic(UUID.fromString("826d69f4-3b55-4b00-9241-7cb2c33b13b6"));
                    // Notifications need both the local flag and a write of
                    // ENABLE_NOTIFICATION_VALUE to the standard Client Characteristic
                    // Configuration descriptor (0x2902).
                    gatt.setCharacteristicNotification(charac, true);
                    BluetoothGattDescriptor descriptor = charac.getDescriptor(UUID
                            .fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    descriptor
                            .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                    dataCharacteristic = service
                            .getCharacteristic(UUID
                                    .fromString("186bb418-5351-48b5-bf6d-2167639bc867"));
                    commandCharacteristic = service
                            .getCharacteristic(UUID
                                    .fromString("b22e4c83-3fe0-4ba4-be15-cafeb00fda79"));
                    // Waits 500 ms so the descriptor write can go out before the first command is
                    // sent.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            startDataExchange();
                        }
                    }, 500);

                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                String hexString = ByteHexConverter.toHex(characteristic.getValue());
                System.out.println(hexString + " ===================");
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic charac, int status) {
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic charac) {
                System.out.println("-- 蓝牙返回  charac.getValue() ：---" + charac.getValue().toString());
                // The parser gets the value both as hex text and as a String decoded from the raw
                // bytes.
                String hexString2 = ByteHexConverter.toHex(charac.getValue());
                String hexString = null;
                try {

                    hexString = new String(charac.getValue());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                System.out.println(hexString2 + "-----" + hexString);
                try {
                    SugarData finish = sugarDeviceController.parse(hexString2, hexString);
                    // Only readings with a non-empty day are kept; other notifications add
                    // nothing.
                    if (finish != null && finish.getDay() != null && !finish.getDay().equals("")) {
                        // The collect time is the parsed day converted to milliseconds with the
                        // hour of day then set to 0. state 0, collect method 1, the device address
                        // and the phone's current time are stamped on the reading.
                        long time = SugarDataUtil.changeDay2Long(finish.getDay());
                        Calendar sjcjdat = Calendar.getInstance();
                        sjcjdat.clear();
                        sjcjdat.setTimeInMillis(time);
                        sjcjdat.set(Calendar.HOUR_OF_DAY, 0);
                        finish.setState(0);
                        finish.setCollectMethod(1);
                        finish.setMac(macAddress);
                        finish.setLclTime((new Date()).getTime());
                        finish.setCollectTime(sjcjdat.getTimeInMillis());
                        System.out.println("保存第 " + collectedRecords.size() + "条");
                        collectedRecords.add(finish);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            }

            @Override
            public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            }

        });
        // Built after connectGatt returns. Every callback that uses the controller runs after
        // discovery, so it is already set by then.
        sugarDeviceController = new SugarDeviceController(gatt);
    }

    // 蓝牙配对失败
    public void notifyPairFailed() {
        // Message 10 leads to the connect-failed stage.
        handler.obtainMessage(10, "血糖仪插件蓝牙配对失败，请检查插件是否工作正常，如有疑问请咨询400-0000000").sendToTarget();
    }

    // 断开连接
    public void notifyDisconnected() {
        // Message 5 leads to the import-failed stage with this text as progressText.
        handler.obtainMessage(5, "血糖仪连接已断开。").sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // End of read. A meter with no data resets the screen. Otherwise the readings are
            // saved and uploaded only if at least totalCount were collected; a short read discards
            // them and logs the connection-interrupted text.
            case 1:
                // 读取结束，保存并上传数据
                if (totalCount == 0) {
                    resetUiState();
                    break;
                }
                // Must run before showTransferDoneState, whose success record stores elapsedTime.
                computeElapsed();

                if (collectedRecords != null && collectedRecords.size() >= totalCount) {
                    SugarDataDao.getInstance(context).saveAll(collectedRecords);
                    List<SugarData> unSyncData = SugarDataDao.getInstance(context).getUnsyncedData(macAddress);
                    if (unSyncData != null && unSyncData.size() > 0) {
                        // Uploads every unsynced reading for this device, not only the new ones.
                        // The server's answer comes back in onResponse.
                        CheckinManager.getInstance(context).syncSugarData(SugarMachineInputFragmentNew2.this, unSyncData, macAddress);
                    }
                    showTransferDoneState();
                    // importState -1 disarms any connect check still pending, and importStep 2
                    // keeps the stall check inactive.
                    importState = -1;
                    importStep = 2;
                    scheduleUiReset();
                } else {
                    collectedRecords = new ArrayList<SugarData>();
                    saveFailedRecord("连接中断");
                }
                // Both branches above replaced btRecord through initBtRecord, so this shows the
                // new entry's creation time, which is when the import ended.
                inputTimeTextView.setText("最近一次智能导入时间：" + btRecord.getTime());
                break;
            case 2: {
                // 状态文本
                String text = (String) msg.obj;
                break;
            }
            // Sets the seek bar's range. A count of 0 shows the empty-meter dialog and
            // disconnects.
            case 3:
                // 血糖仪中的数据总数
                totalCount = (Integer) msg.obj;
                progressSeekBar.setMax(totalCount);
                if (totalCount == 0) {
                    showZeroDataDialog();
                    disconnectAndStopScan();
                }
                break;
            // Progress update. Index 1 marks the start of reading: importStep becomes 1, a fresh
            // 150 s stall timer replaces any running one, and the start time is taken.
            case 4:
                // 当前读取的数据序号
                currentIndex = (Integer) msg.obj;
                if (currentIndex == 1) {
                    importStep = 1;

                    // 关闭定时器
                    if (importTimer != null && readTimeoutTimer != null) {
                        // The old stall timer is cancelled only when both timers exist.
                        readTimeoutTimer.cancel();
                        readTimeoutTimer = null;
                    }
                    readTimeoutTimer = new ImportCountDownTimer(150000, 5000);
                    readTimeoutTimer.start();
                    startTimeMillis = new Date().getTime();
                    progressText = "0%";
                }
                // For example, index 6 of 24 gives 0.25, which formats as "25%".
                progressText = percentFormat.format((float) currentIndex / totalCount);
                System.out.println("---------index:" + progressText);
                showTransferringState();

                progressSeekBar.setProgress(currentIndex);
                break;
            // Failure: the text becomes progressText, collected readings are dropped and the stall
            // check is disarmed.
            case 5:
                // 导入失败
                progressText = (String) msg.obj;
                collectedRecords = new ArrayList<SugarData>();
                importStep = 0;
                showImportFailedState();
                break;
            // Sync request; startSync posts message 1 when a readings list exists.
            case 6:
                startSync();
                break;
            // Cancels the pending baud fallback so the direct read stands.
            case 7:
                handler.removeCallbacks(fallbackRunnable);
                break;
            // Confirms that the meter was cleared and closes the connection.
            case 8:
                Toast.makeText(getActivity(), "清空血糖仪数据成功", Toast.LENGTH_SHORT).show();
                disconnectAndStopScan();
                break;
            case 9:
                Toast.makeText(getActivity(), "血糖仪插件蓝牙配对失败，请检查插件是否工作正常，如有疑问请咨询400-0000000", Toast.LENGTH_SHORT).show();
                showImportFailedState();
                break;
            // Pairing failure from notifyPairFailed or the connect watchdog.
            case 10:
                showConnectFailedState();
                break;
            // MAC found: shows it and stops the pre-scan.
            case 15:
                macTextView.setText(macAddress);
                Toast("读取成功");
                disconnectAndStopPreScan();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * After a success, optionally asks the meter to clear its data and waits 5 s instead of 3 s
     * before returning the screen to stage 0.
     */
    private void scheduleUiReset() {
        // 删除数据
        if (cleanCheckBox.isChecked()) {
            sugarDeviceController.clearData();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetUiState();
                }
            }, 5000);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetUiState();
                }
            }, 3000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles server replies. The unsynced list is read before the reply type is checked, so the
     * rows marked below are the ones still unsynced when the reply arrived.
     */
    @Override
    public void onResponse(Object response, String taskId, boolean isRefresh) {
        super.onResponse(response, taskId, isRefresh);
        List<SugarData> list = SugarDataDao.getInstance(context).getUnsyncedData(macAddress);
        if (response instanceof UpdateSugarPOJO) {
            UpdateSugarPOJO pojo = (UpdateSugarPOJO) response;
            if (pojo.isResultSuccess()) {

                try {
                    sugarDataStore.markSynced(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A successful upload marks the rows synced and completes task 8.
                TaskManager.getInstance(context).completeTask(this, 8);
                // Match "1" opens a reward page in the browser, and match "2" marks the rows as
                // unmatched.
                if ("1".equals(pojo.getMatch())) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://server.example/index.php?r=site/reward");
                    intent.setData(content_url);
                    startActivity(intent);
                } else if ("2".equals(pojo.getMatch())) {
                    sugarDataStore.markUnmatched(list);
                }
            }
        } else if (response instanceof TaskRewardPOJO) {
            TaskRewardPOJO pojo = (TaskRewardPOJO) response;
            // A reward reply counts only with code 2000, which shows the task tip. The empty
            // message 0 falls into handleMessage's default branch.
            if (pojo.isResultSuccess() && pojo.getCode() == 2000) {
                if (pojo.getCode() != 2210) {
                    showTaskTip("记录血糖完成");
                }
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Shows a toast when there is no readings list; otherwise it reuses the end-of-read path
     * (message 1).
     */
    public void startSync() {
        if (collectedRecords == null) {
            Toast.makeText(getActivity(), "暂无数据需要同步！", Toast.LENGTH_SHORT).show();
        } else {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Sends raw bytes on the command characteristic. Any exception, such as a missing
     * characteristic or connection, is turned into failure message 5.
     */
    private void writeBytes(byte[] data) {
        try {
            commandCharacteristic.setValue(data);
            gatt.writeCharacteristic(commandCharacteristic);
        } catch (Exception e) {
            System.out.print("连接已断开。");
            notifyDisconnected();
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread. In the fallback path that is handler's thread, for 1 s.
     */
    private void sleepFor(int milis) {
        try {
            Thread.sleep(milis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the meter reports zero readings. The custom layout replaces the window content
     * after show(), and its commit text only dismisses the dialog.
     */
    private void showZeroDataDialog() {
        final AlertDialog myDialog = new AlertDialog.Builder(getActivity()).create();
        myDialog.show();
        myDialog.setCancelable(true);
        myDialog.getWindow().setContentView(R.layout.dialog_sugar_machine_input_zero);

        TextView mBtnCommit = (TextView) myDialog.getWindow().findViewById(R.id.tv_commit);
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                myDialog.dismiss();
            }
        });
    }
}
