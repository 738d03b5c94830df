/*
 * Runs a screen that imports glucose readings from a Bluetooth meter, stores them locally and
 * uploads them. A tap on import makes sure Bluetooth, location permission and location services
 * are on, then hands the connection to TangPlusIntermediator, which reports back through the
 * TangPlusLinster callbacks. The status field and the views follow the session: idle 0, connecting
 * 1, importing 4, then failed 3 or done 5. onGetRecords turns meter records into SugarData on a
 * worker thread, and a chain posted to the UI handler writes them to the local databases, saves a
 * BtRecord and sends pending rows to the server, whose reply is handled in successResult or
 * errorResult. The static isInterruptInput flag lets the cancel dialogs, the pairing receiver and
 * onDestroy make the worker and the completion steps drop an import in progress.
 */
package com.dorsafen.area_sugar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.api.BSModel;
import com.welletix.activity.CommonTopActivity;
import com.welletix.area_patient.entity.BtRecord;
import com.welletix.data.BtSugarRelation;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.MD5;
import com.welletix.jkysbase.PermissionUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyscommon.LocationUtil;
import com.welletix.medical_service.R;
import com.welletix.model.UpdateSugarResult;
import com.welletix.patient.network.PTApiManager;
import com.dorsafen.area_sugar.tangplus.TangPlusIntermediator;
import com.dorsafen.area_sugar.tangplus.TangPlusLinster;
import com.dorsafen.fragment.SugarDataChangeEvent;
import com.dorsafen.model.SugarData;
import com.dorsafen.tool.MedicalServiceRouterUtil;
import com.dorsafen.tool.SugarDataUtil;
import com.dorsafen.view.CustomGif;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.database.BlueToothDBService;
import com.ixrelor.database.BluetoothSugarDBService;
import com.ixrelor.database.SugarDBService;
import com.ixrelor.widget.MySeekBar;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns off lint's API-level check for the whole class; startCap's SDK_INT test is the only
 * runtime version check here.
 */
@SuppressLint("NewApi")
public class SugarMachineInputFragmentNew extends BaseFragment implements
        View.OnClickListener, TangPlusLinster {

    /**
     * Log tag passed to JkysLog in onCapFail.
     */
    private static final String LOG_NAME = "血糖采集";
    /**
     * Static, so every instance shares it and it outlives a recreated fragment. True means the
     * current import must be dropped. It is set by confirming either stop dialog, by a caresens
     * bond and by onDestroy, and cleared by startCap and by each dialog's first button.
     */
    private static boolean isInterruptInput = false;
    // 导入进度条
    private MySeekBar msbReadDataProcess;
    private LinearLayout mLltCheckClean;
    private TextView mTvData, mTvInputTime;
    private CustomGif stateIcon;

    /**
     * Shown as a toast and kept in mTvDataRemind; beforeStartConnect checks for this text so a
     * reset does not overwrite it.
     */
    public static final String CARESENS_PAIR_WARNING = "血糖仪配对成功，请重新打开血糖仪蓝牙\n点击导入数据获取血糖";
    private TextView mTvDataRemind;

    /**
     * A no-argument Handler binds to the current thread's Looper; initView replaces it, and worker
     * results are posted through it back to the UI.
     */
    private Handler handler = new Handler();
    private TangPlusIntermediator mTangPlusIntermediator;

    private SharedPreferences sp;
    /**
     * 0:初始状态 1：蓝牙连接中 3：血糖机输入失败 4：血糖机输入中 5：血糖机输入成功
     */
    private int status = 0;

    /**
     * Lets the host read the phase number listed above.
     */
    public int getStatus() {
        return status;
    }

    private SugarDBService sugarDBService;
    /**
     * One pattern is used both to parse meter capture times and to format BtRecord times, so
     * stored times and parsed times match.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * Wall-clock start of a connection set in startConnect; -1 means none yet, and setRuntime
     * treats any value of 1000 or less as unknown.
     */
    private long runTime = -1;
    private RelativeLayout mRelInputRecord;
    private RelativeLayout mRltInputRecord;
    private TextView tvShowMac;
    private String mac;
    /**
     * Built in uploadSugarData, one entry per stored reading; inputSuccess shows its size and
     * closeCap sets it back to null.
     */
    private ArrayList<BtSugarRelation> btSugarRelations;
    private Button btnShowMac;
    private String percent;
    private String deviceInfo;
    /**
     * Set to 3 when importing begins and to -1 after an upload; nothing in this class reads it.
     */
    private int timeFlag = 0;
    private ImageView mTvProgressDefault;
    /**
     * Buffer of readings from the current session. Cancelling, a caresens bond and a finished
     * upload each replace it with a new empty list.
     */
    private List<SugarData> sugarDatas;
    private boolean isConnect;
    private boolean isScan;
    private Button mBtnSave;
    private TextView mTvDataInputTag;
    private TextView mTvOk;
    private TextView mTvCancel;
    private AlertDialog myDialog;

    private CheckBox mCb;
    private NumberFormat format;
    /**
     * One row per import session. initBtRecord makes a new one, and each DB put returns the stored
     * record, which replaces this field so its id can be used.
     */
    private BtRecord btRecord;
    private int total;
    /**
     * Counts successful connections; only changeView2InputView increments it.
     */
    private int index;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothAdapter.LeScanCallback bleCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null root, the layout's own root params are not resolved against the container.
        View v = inflater.inflate(R.layout.fragment_sugar_machine_new, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Watches bond-state changes so a caresens pairing can reset the screen; onDestroyView
        // unregisters it, so the two calls must stay paired.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        getActivity().registerReceiver(mBondingBroadcastReceiver, filter);

        // btRecord must exist before initView, because beforeStartConnect there and the later
        // callbacks write to it.
        sugarDBService = SugarDBService.getInstance(context);
        initBtRecord();
        initView(view);
    }

    /**
     * 初始化数据库保存数据对象
     */
    private void initBtRecord() {
        // If getUid throws NumberFormatException, btRecord still exists but has no type set.
        try {
            btRecord = new BtRecord();
            btRecord.setType((int) BaseCommonUtil.getUid());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        msbReadDataProcess = (MySeekBar) view
                .findViewById(R.id.msb_read_data_process); // 导入进度条
        mLltCheckClean = (LinearLayout) view.findViewById(R.id.llt_check_clean);
        mRelInputRecord = (RelativeLayout) view.findViewById(R.id.rel_input_record);
        mTvData = (TextView) view.findViewById(R.id.tv_data);

        mTvInputTime = (TextView) view.findViewById(R.id.tv_input_time);
        stateIcon = (CustomGif) view.findViewById(R.id.iv_icon);

        // When the current user has earlier import records, the first entry's time is shown as the
        // last import time; a null or empty list leaves the layout's text.
        List<BtRecord> recordList = BlueToothDBService.getInstance(context).getBtRecordList(String.valueOf(BaseCommonUtil.getUid()));
        if (recordList != null && recordList.size() > 0) {
            mTvInputTime.setText("最近一次导入时间：" + recordList.get(0).getTime());
        }

        mTvDataRemind = (TextView) view.findViewById(R.id.tv_data_remind);
        tvShowMac = (TextView) view.findViewById(R.id.tv_show_mac);
        btnShowMac = (Button) view.findViewById(R.id.btn_show_mac);
        mTvDataInputTag = (TextView) view.findViewById(R.id.tv_data_input_tag);
        mTvProgressDefault = (ImageView) view.findViewById(R.id.tv_progress_default);
        mBtnSave = (Button) view.findViewById(R.id.btn_save);

        mCb = (CheckBox) view.findViewById(R.id.cb_bluetooth_clean);

        mRltInputRecord = (RelativeLayout) view.findViewById(R.id.rel_input_record);
        // Passing this as the listener routes every connection and record callback back into this
        // fragment.
        mTangPlusIntermediator = new TangPlusIntermediator(this, getActivity());

        // Must run after the views and the intermediator are bound, since it uses both through
        // closeCap; any exception in it is swallowed.
        beforeStartConnect();

        setBluetoothCleanBox();

        // Percent format with no forced decimals, so 1.0 is shown as 100%.
        format = NumberFormat.getPercentInstance();
        format.setMinimumFractionDigits(0);

        sugarDatas = new ArrayList<SugarData>();

        mBtnSave.setOnClickListener(this);
        mLltCheckClean.setOnClickListener(this);
        mRelInputRecord.setOnClickListener(this);
        mRltInputRecord.setOnClickListener(this);
        btnShowMac.setOnClickListener(this);

        // When initialization fails, status 5 makes choiceFragment treat the screen as idle and
        // switch pages without asking.
        if (!mTangPlusIntermediator.iniTangPlus()) {
            Toast("手机不支持糖加传输");
            status = 5;
        }

        view.findViewById(R.id.btn_save).setOnClickListener(this);
        // The progress area also starts an import; onClick handles it together with btn_save.
        view.findViewById(R.id.llt_data_input_process).setOnClickListener(this);
        // Rebinds the handler to the Looper of the thread running onViewCreated, the UI thread.
        handler = new Handler();

    }

    private void setBluetoothCleanBox() {
        // Stored under "mCb" as "1" or "0", default "0"; "1" or null ticks the box. onClick writes
        // it back.
        String mCb = SpUtil.getSP(context, "mCb", "0");
        if (mCb == null || mCb.equals("1")) {
            this.mCb.setChecked(true);
        } else {
            this.mCb.setChecked(false);
        }
    }

    /**
     * 糖加的事件处理
     */
    @Override
    public void onClick(View v) {
        // When the login check returns true, the click is ignored.
        if (MedicalServiceRouterUtil.checkAndShowLogin(getActivity())) {
            return;
        }
        int id = v.getId();
        if (id == R.id.llt_data_input_process || id == R.id.btn_save) {//导入数据
            // Set while waiting for Bluetooth to turn on, so repeated taps cannot queue more
            // retries.
            if (isstartclickbtn) {
                return;
            }
            Activity topActivity = BaseTopActivity.getTopActivity();

            try {
                // The adapter is fetched on each tap. Any exception, for example a null manager or
                // adapter, is printed and the flow goes on to the permission check.
                mBluetoothAdapter = ((BluetoothManager) BaseCommonUtil.context.getSystemService("bluetooth")).getAdapter();
                // Only STATE_OFF is handled here. If enable() is refused, the user is told to turn
                // Bluetooth on; otherwise the retry runs 2000 ms later. Both paths return without
                // starting.
                if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    if (!mBluetoothAdapter.enable()) {
                        Toast.makeText(BaseCommonUtil.context, "请为掌上糖医打开蓝牙开关", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BaseCommonUtil.context, "正在为掌上糖医打开蓝牙开关，请稍侯", Toast.LENGTH_SHORT).show();
                        isstartclickbtn = true;
                        checkAndStartHandler.postDelayed(checkandStartRunable, 2_000);
                    }

                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null top activity makes the check return without starting.
            CheckpremissionAndStartcap((CommonTopActivity) topActivity);
        } else if (id == R.id.llt_check_clean) {
            // Toggles the box and saves "1" or "0" for setBluetoothCleanBox.
            mCb.setChecked(!mCb.isChecked());
            SpUtil.inputSP(context, "mCb", mCb.isChecked() ? "1" : "0");
        } else if (id == R.id.rel_input_record) {
            startActivity(new Intent(getActivity(), ImportActivity.class));
        }
    }

    /**
     * Posts the delayed retry for a Bluetooth switch-on; onDestroy removes the runnable.
     */
    private Handler checkAndStartHandler = new Handler();
    private boolean isstartclickbtn = false;
    /**
     * Clears the tap guard and runs the permission check again; a detached fragment skips both.
     */
    private Runnable checkandStartRunable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                isstartclickbtn = false;
                CheckpremissionAndStartcap((CommonTopActivity) getActivity());
            }
        }
    };

    /**
     * Starts at once when location permission is held. Otherwise it installs a proxy on the
     * activity that starts capture only if the first grant result is GRANTED, and otherwise shows
     * the special-permission dialog; an empty result counts as a refusal.
     */
    private void CheckpremissionAndStartcap(final CommonTopActivity activity) {
        if (activity == null) {
            return;
        }
        if (PermissionUtil.checkLocationPermission(activity)) {
            startCap();
        } else {
            activity.setRequestPermissionsResultProxy(new CommonTopActivity.RequestPermissionsResultProxy() {
                @Override
                public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startCap();
                    } else {
                        PermissionUtil.showSpecialPermissionsJumpDialog(activity, "定位");
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 启动血糖采集
     */
    public void startCap() {
        // On M and later, a false result from openGPS(true) means location is off, and capture
        // stops here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//位置信息未开启时跳转到开启界面，不继续采集
            boolean gpsisopen = LocationUtil.openGPS(true);
            if (!gpsisopen) {
                return;
            }
        }
        mTangPlusIntermediator.startBleConnect();
        // Clears any earlier interrupt so this session's records are kept.
        isInterruptInput = false;
    }

    /**
     * 结束血糖采集
     */
    private void closeCap() {
        // Closes the meter session, drops the relations list and hides myDialog if it is showing.
        mTangPlusIntermediator.tryCloseGap();
        btSugarRelations = null;
        dismissMyDialog();
    }

    @Override
    public void onStartConnect() {
        // Starts the connection timer and shows the connecting view.
        startConnect();
    }

    @Override
    public void onConnectSuccerss() {
        // 连接成功，切换到导入中界面
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeView2InputView();
            }
        });
    }

    /**
     * 连接失败处理：未中断导入时提示没有找到设备，否则恢复初始状态
     */
    @Override
    public void onConnectFail() {
        // A failure after a cancel only restores the idle screen and writes no failure record.
        if (!isInterruptInput) {
            System.err.println("connect fail");
            inputFail("没有找到设备");
        } else {
            beforeStartConnect();
        }
    }

    @Override
    public void onWaringBleHasConnect() {
        // Called when a BLE connection is already open; it asks whether to stop the import.
        showCheckDialog();
    }

    @Override
    public void onGetRecords(List records) {
        // Final copy that the worker's anonymous class can capture.
        final List recordsTemp = records;
        // Records are converted off the UI thread. The interrupt flag is checked before the loop,
        // for each record and before completion. Priority 9 is one step below Thread.MAX_PRIORITY.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                System.out.println("******** getRecord()   : "
                        + isInterruptInput);

                if (isInterruptInput) {
                    return;
                }

                if (recordsTemp != null && recordsTemp.size() > 0) {

                    // The records are cast to BSModel; any other element type makes this throw.
                    for (Iterator<BSModel> iterator = ((List<BSModel>) recordsTemp)
                            .iterator(); iterator.hasNext(); ) {

                        BSModel result = iterator.next();
                        SugarData sd = new SugarData();
                        // The capture result text is parsed as a float; a non-numeric value throws
                        // here, and the exception is not caught.
                        sd.setValue(Float.valueOf(result
                                .getCapResult()));

                        try {
                            sd.setSn(mTangPlusIntermediator.getSN());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If the time fails to parse, capDate stays 0. The extra millisecond is
                        // added either way, so 08:00:00.000 is stored as 08:00:00.001.
                        long capDate = 0;
                        try {
                            capDate = simpleDateFormat.parse(
                                    result.getCapTime()).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        sd.setDataTime(capDate + 1);
                        // The collection-timing slot is SugarDataUtil's type for the capture time
                        // plus one.
                        sd.setCollectTiming(SugarDataUtil
                                .getSugarDataType(capDate) + 1);
                        // The day is the text before the first space, the yyyy-MM-dd part.
                        if (result.getCapTime() != null)
                            sd.setDay(result.getCapTime().split(" ")[0]);

                        long dibudayLong = SugarDataUtil
                                .changeDay2Long(result.getCapTime());
                        Calendar ca = Calendar.getInstance();
                        ca.clear();
                        ca.setTimeInMillis(dibudayLong);
                        ca.set(Calendar.HOUR_OF_DAY, 0);
                        // State 0 is also the value errorResult restores after a failed upload,
                        // and uploadSugarData marks rows 3 while they upload. Collect method 1 is
                        // part of the key below.
                        sd.setState(0);
                        sd.setCollectMethod(1);
                        try {
                            // MAC, serial and brand come from the intermediator; an exception
                            // leaves the fields after the failing call unset.
                            sd.setMac(mTangPlusIntermediator.getCurrentMac());
                            sd.setSn(mTangPlusIntermediator.getSN());
                            sd.setBrand(mTangPlusIntermediator.getBand());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sd.setLclTime(new Date().getTime());

                        try {
                            // Parsed again with a new formatter; on failure collectTime keeps its
                            // default.
                            sd.setCollectTime(new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss").parse(
                                    result.getCapTime()).getTime() + 1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The key is the uppercase MD5 of uid with collect method, the serial or
                        // an empty string, dataTime and value, so re-importing the same reading
                        // gives the same key. successResult deletes rows by this key.
                        sd.setKeyCode(MD5.getMD5Upper(((BaseCommonUtil.getUid() + sd
                                .getCollectMethod())
                                + (sd.getSn() == null ? "" : sd.getSn())
                                + sd.getDataTime() + sd.getValue())));

                        System.out.println("保存第 " + sugarDatas.size()
                                + "条 ; value : " + result.getCapResult()
                                + " ; date : " + result.getCapTime());

                        // Checked before each add, so a cancel during the loop keeps no further
                        // records; the cancel has already given sugarDatas a new empty list.
                        if (isInterruptInput) {
                            return;
                        }
                        sugarDatas.add(sd);

                    }

                    // Completion is posted to the UI handler and checks the flag again, because a
                    // cancel can come between the loop and the post.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (!isInterruptInput) {
                                recordsCompleted();//进度条
                            }
                        }
                    });

                    System.out.println("读取成功，结束");
                } else {
                    // With no records, the toast is shown and recordsCompleted still runs; the
                    // empty buffer sends capSuccessed down its reset branch. This path does not
                    // check the interrupt flag.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast("没有需要上传的数据");
                            recordsCompleted();
                        }
                    });
                }

            }
        });
        // 9 is one step below Thread.MAX_PRIORITY.
        t.setPriority(9);//设置优先级
        t.start();
    }

    @Override
    public void onCapFail(final int errorcode) {
        // Order: log the code, show now as the last import time, close the session, then show the
        // failure unless the import was interrupted.
        JkysLog.d(LOG_NAME, "这边失败了，错误码:" + errorcode);
        // Expects the host context to be a SugarActivity.
        Activity context = (SugarActivity) this.context;
        if (context != null) {
            try {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //失败时也更新最近一次导入时间
                        mTvInputTime.setText("最近一次导入时间：" + simpleDateFormat.format(new Date()));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //结束采集
        closeCap();

        if (isInterruptInput) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                inputFail(getErrorMsg(errorcode));
                // Starts a new BtRecord after the failure row is saved, so the next attempt writes
                // its own row.
                initBtRecord();
            }
        });
    }

    /**
     * 获取友好的错误描述
     */
    private String getErrorMsg(int errorcode) {
        // -2 and -4 have their own texts; every other code, for example -3, is reported as a
        // disconnect.
        if (errorcode == -2) {
            return "未知血糖仪";
        } else if (errorcode == -4) {
            return "数据解析失败";
        } else {
            return "断开连接";
        }
    }

    @Override
    public void onDeleteSuccess() {
        // Toasts on the UI thread when the intermediator reports a delete.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast("删除记录成功");
            }
        });
    }

    /**
     * Reacts only to devices whose name contains "caresens", case-insensitive. BONDED ends the
     * import, clears the buffer and resets the screen with the re-open warning; BONDING tells the
     * user to enter the meter's pairing code. Other states are ignored.
     */
    private BroadcastReceiver mBondingBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            if (device == null){
                return;
            }
            if(device.getName() == null || !device.getName().toLowerCase().contains("caresens")){
                return;
            }
            if (state == BluetoothDevice.BOND_BONDED) {//只处理caresens的配对码配对
                Toast.makeText(getContext(), CARESENS_PAIR_WARNING, Toast.LENGTH_LONG).show();
                isInterruptInput = true;
                sugarDatas = new ArrayList<>();
                //恢复初始界面
                beforeStartConnect();
                // Set after the reset so it is not overwritten; from then on beforeStartConnect's
                // contains check keeps it on later resets.
                mTvDataRemind.setText(CARESENS_PAIR_WARNING);
            } else if (state == BluetoothDevice.BOND_BONDING){
                Toast("血糖仪配对中，请下拉通知栏点击蓝牙配对，输入血糖仪上的配对码...");
            }
        }
    };

    /**
     * Dismisses only a dialog that exists and is showing.
     */
    private void dismissMyDialog() {
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }

    /**
     * 导入失败时，更新界面UI以及数据库.
     */
    private void inputFail(String info) {
        // Failure view: fail icon and background, progress bar hidden, button re-enabled, then a
        // failure row saved with info as its text.
        status = 3;// 血糖机输入失败

        try {
            ArrayList<Integer> list = new ArrayList<Integer>();
            list.add(R.drawable.bluetooth_failed_icon);
            stateIcon.setResourceIds(list);

            mTvDataInputTag.setText("导入失败");
            mTvDataInputTag.setTextColor(getActivity().getResources().getColor(
                    R.color.white));
            mTvData.setVisibility(View.GONE);
            mTvDataRemind.setText("请确认糖+或智能血糖仪工作正常再重新导入");

            setBtnClickable(true);
            mTvProgressDefault.setVisibility(View.VISIBLE);
            msbReadDataProcess.setVisibility(View.GONE);
            mTvProgressDefault
                    .setImageResource(R.drawable.bluetooth_failed_bg);

            // 更新数据库记录
            updateBtRecordFail(info);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the error text in usedtime, result "0" and item count 0; put's return value replaces
     * btRecord.
     */
    private void updateBtRecordFail(String info) {
        btRecord.setUsedtime(info);
        btRecord.setTime(simpleDateFormat.format(new Date()));
        btRecord.setResult("0");
        btRecord.setItem(0);
        btRecord = BlueToothDBService.getInstance(context).put(btRecord);
    }

    /**
     * 导入成功
     */
    private void inputSuccess() {
        // Reads btSugarRelations for the count before the closing closeCap sets it to null;
        // reversing that order would drop the count.
        status = 5;
        // 按钮的变化
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(R.drawable.bluetooth_success_icon);
        stateIcon.setResourceIds(list);
        mTvDataInputTag.setText("导入完成");

        setBtnClickable(true);
        mTvDataInputTag.setTextColor(getActivity().getResources().getColor(
                R.color.white));
        if (btSugarRelations != null) {
            mTvDataRemind.setText("已成功导入" + btSugarRelations.size() + "条血糖记录");
        }

        mTvProgressDefault
                .setImageResource(R.drawable.bluetooth_successed_bg);

        msbReadDataProcess.setVisibility(View.GONE);

        closeCap();
    }

    /**
     * 连接中
     */
    private void startConnect() {
        // Start stamp that setRuntime turns into the connection time.
        runTime = new Date().getTime();
        btRecord.setTime(simpleDateFormat.format(new Date()));

        status = 1;
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(R.drawable.connect_animate_01);
        list.add(R.drawable.connect_animate_02);
        list.add(R.drawable.connect_animate_03);
        stateIcon.setTimeSpan(200);
        stateIcon.setResourceIds(list);
        mTvDataInputTag.setText("连接中");
        mTvDataInputTag.setTextColor(getActivity().getResources().getColor(
                R.color.white));
        mTvProgressDefault.setImageResource(R.drawable.bluetooth_connect_bg);
        mTvData.setVisibility(View.GONE);
        mTvDataRemind.setText("连接成功后导入血糖数据");

        // This branch only changes the label to the cancel text; clickability is left as it was.
        setBtnClickable(false);
    }

    /**
     * 恢复原始状态
     */
    private void beforeStartConnect() {
        // Resets to idle. Any exception, such as a null activity after detach, is swallowed, so a
        // partial reset is possible.
        try {

            closeCap();
            initBtRecord();

            ArrayList<Integer> list = new ArrayList<Integer>();
            list.add(R.drawable.bluetooth_start_icon);
            stateIcon.setResourceIds(list);
            stateIcon.startGifAnimation();
            status = 0;
            mTvDataInputTag.setText("等待导入");
            mTvDataInputTag.setTextColor(getActivity().getResources().getColor(
                    R.color.white));
            mTvData.setVisibility(View.GONE);
            // Keeps the caresens warning if the remind text already contains it.
            if (!mTvDataRemind.getText().toString().contains(CARESENS_PAIR_WARNING)) {
                mTvDataRemind.setText("请准备好糖+或智能血糖仪，导入数据");
            }

            setBtnClickable(true);

            mTvProgressDefault.setVisibility(View.VISIBLE);
            msbReadDataProcess.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * 连接成功后切换到导入中界面.
     */
    private void changeView2InputView() {
        // Resets the percent text, counts the connection and shows the importing view.
        percent = "0%";
        index++;

        timeFlag = 3;
        inputingData();
    }

    /**
     * 血糖输入中
     */
    private void inputingData() {
        status = 4;// 血糖机输入中
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(R.drawable.connect_animate_01);
        list.add(R.drawable.connect_animate_02);
        list.add(R.drawable.connect_animate_03);
        stateIcon.setTimeSpan(200);
        stateIcon.setResourceIds(list);
        mTvDataInputTag.setText("数据导入");
        mTvDataInputTag.setTextColor(getActivity().getResources().getColor(
                R.color.white));
        mTvProgressDefault.setImageResource(R.drawable.bluetooth_connect_bg);
        mTvData.setVisibility(View.GONE);
        mTvDataRemind.setText("请保持血糖仪在手机附近");
        setBtnClickable(false);
    }

    private CommonDialog commdialog;
    private CommonDialog changeCommdialog;

    /**
     * 导入时，按取消的对话框
     */
    private void showCheckDialog() {

        // Built once and reused. The second button confirms the stop: it sets the interrupt flag,
        // empties the buffer and resets the screen. The first button continues and clears the
        // flag.
        if (commdialog == null) {
            commdialog = new CommonDialog.Builder()
                    .setTitle("确定终止导入？")
                    .setDes("")
                    .setButtonText("取消", "确定")
                    .setImportantPosLeftOrRight(true)
                    .setLy(400)
                    .setClickListenersecond(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isInterruptInput = true;

                            sugarDatas = new ArrayList<>();
                            //恢复初始界面
                            beforeStartConnect();
                            commdialog.dissmiss();
                        }
                    })
                    .setClickListenerfirtst(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println("******** mTvCancel.setO : "
                                    + isInterruptInput);
                            isInterruptInput = false;
                            commdialog.dissmiss();
                        }
                    })
                    .setCheckable(false)
                    .build(getActivity());

        }
        commdialog.show();
        System.out.println("******** showCheckDialog() : " + isInterruptInput);
    }

    /**
     * 当点击切换主菜单的时候，做出的响应。
     */
    public void choiceFragment() {
        // Statuses 1, 2 and 4 count as busy and need confirmation; any other status switches to
        // the machine page at once.
        if (status != 1 && status != 2 && status != 4) {
            ((SugarActivity) getActivity()).showMachineFragment();
        } else {
            if (changeCommdialog == null) {
                changeCommdialog = new CommonDialog.Builder()
                        .setTitle("正在导入血糖数据，切换页面会终止导入，确定要切换么？")
                        .setDes("")
                        .setButtonText("取消", "确定")
                        .setImportantPosLeftOrRight(true)
                        .setLy(400)
                        .setClickListenersecond(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isInterruptInput = true;

                                sugarDatas = new ArrayList<>();
                                //恢复初始界面
                                beforeStartConnect();
                                ((SugarActivity) getActivity()).showMachineFragment();
                                changeCommdialog.dissmiss();
                            }
                        })
                        .setClickListenerfirtst(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                System.out.println("******** mTvCancel.setO : "
                                        + isInterruptInput);
                                isInterruptInput = false;
                                changeCommdialog.dissmiss();
                            }
                        })
                        .setCheckable(false)
                        .build(getActivity());

            }
            changeCommdialog.show();
        }
    }

    /**
     * 设置是否可被点击
     */
    private void setBtnClickable(boolean isClickable) {
        // settime counts re-enable calls: the first, from initView's reset, gives the import label
        // and every later one the re-import label. An import ending in failure after startup
        // therefore shows the re-import label.
        if (isClickable) {
            mBtnSave.setClickable(true);
            settime++;
            if (settime == 1) {
                mBtnSave.setText("导入数据");
            } else {
                mBtnSave.setText("重新导入");
            }
            mBtnSave.setBackgroundResource(R.drawable.solid_blue_btn_bg);
        } else {

            mBtnSave.setText("取消导入");
        }
    }

    private int settime = 0;

    /**
     * 记录读取完成后更新进度并处理数据
     */
    private void recordsCompleted() {
        // Sets the progress bar to total, then moves on to the upload step.
        percent = format.format((float) total / total);
        msbReadDataProcess.setProgress(total);
        System.out.println("*************************** case 11 ****");
        capSuccessed();
    }

    /**
     * 读取完成后将数据上传到服务器
     */
    public void capSuccessed() {
        System.out.println("******** capSuccessed()   : " + isInterruptInput);
        // With nothing buffered, a toast is shown and the screen reset on the UI handler.
        if (sugarDatas == null || sugarDatas.size() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "暂无数据需要同步！", Toast.LENGTH_SHORT).show();
                    beforeStartConnect();
                }
            });
            return;
        }

        // The upload runs on the UI handler because it updates views at its end.
        handler.post(new Runnable() {
            @Override
            public void run() {
                uploadSugarData();
            }
        });
    }

    /**
     * Order: compute the connection time, save the success row, build relations, store the
     * readings, reload every row of this MAC that still needs uploading, then mark and send them.
     */
    private void uploadSugarData() {
        setRuntime();
        mac = mTangPlusIntermediator.getCurrentMac();
        if (sugarDatas != null && sugarDatas.size() > 0) {
            updateBtRecordSuccess();

            btSugarRelations = new ArrayList<BtSugarRelation>();
            // A local counter that hides the field. Ids start at 1 and null entries use no number,
            // so [a, null, b] gets "1" and "2".
            int index = 1;
            for (SugarData rd : sugarDatas) {
                if (rd == null) {
                    continue;
                }
                BtSugarRelation btSugar = new BtSugarRelation();
                // Uses the id set by the put in updateBtRecordSuccess, which is why that call
                // comes first.
                btSugar.setBtId("" + btRecord.get_id());
                btSugar.setsId("" + index++);
                btSugar.setValue(rd.getValue());
                btSugar.setTime(rd.getDataTime());
                btSugar.setCollectingTime("" + rd.getCollectTiming());
                btSugarRelations.add(btSugar);
            }


            // After the insert, sugarDatas becomes the reload from the DB, which can include rows
            // left unsent by earlier sessions.
            SugarDBService.getInstance(context).insertList(sugarDatas);
            sugarDatas = SugarDBService.getInstance(context).showNeedToUpdate(
                    mac);

            // 蓝牙
            if (btSugarRelations != null && btSugarRelations.size() > 0) {
                BluetoothSugarDBService.getInstance(context).insertList(
                        btSugarRelations);
            }
        }

        // Rows are marked 3 (uploading) before the request; successResult and errorResult look
        // them up by this state.
        if (sugarDatas != null && sugarDatas.size() > 0) {
            // 标记为上传中
            SugarDBService.getInstance(context).upadteState(sugarDatas,
                    3);
            ArrayList<SugarData> tempDatas = new ArrayList<SugarData>();
            for (int i = 0; i < sugarDatas.size(); i++) {
                tempDatas.add(sugarDatas.get(i).convert2SugarData());
            }

            PTApiManager
                    .bloodsugar_collection_20(this, mac, tempDatas);
        }
        // Clears the buffer after the success view and shows the saved record's time as the last
        // import.
        timeFlag = -1;
        inputSuccess();
        sugarDatas = new ArrayList<SugarData>();
        mTvInputTime.setText("最近一次导入时间：" + btRecord.getTime());
    }

    /**
     * 获取连接时间
     */
    private String getRuntime() {
        // Returns the millisecond count from setRuntime as text.
        return returnTime + "";
    }

    /**
     * 计算连接用时（毫秒）
     */
    private void setRuntime() {
        // Whole seconds are subtracted, then scaled to ms: runTime 10500 and now 25200 give 25 -
        // 10 = 15, so 15000. With no start stamp the value is 60000.
        returnTime = 0;
        if (runTime > 1000) {
            returnTime = new Date().getTime() / 1000 - runTime / 1000;
        } else {
            returnTime = 60;
        }
        returnTime *= 1000;
    }

    /**
     * 数据导入成功后，更新BtRecord表
     */
    private void updateBtRecordSuccess() {
        // The item count is the session's buffered readings, because this runs before sugarDatas
        // is replaced by the DB reload.
        btRecord.setUsedtime(getRuntime());
        if (sugarDatas != null) {
            btRecord.setItem(sugarDatas.size());
        } else {
            btRecord.setItem(0);
        }
        btRecord.setTime(simpleDateFormat.format(new Date()));
        btRecord.setResult("1");
        btRecord = BlueToothDBService.getInstance(context).put(btRecord);
    }

    long returnTime = 0;

    /**
     * fragment 视图销毁时执行
     */
    @Override
    public void onDestroyView() {
        // Unregisters the bond receiver registered in onViewCreated.
        super.onDestroyView();
        if (getActivity() != null)
            getActivity().unregisterReceiver(mBondingBroadcastReceiver);
    }

    /**
     * fragment 销毁时执行
     */
    @Override
    public void onDestroy() {
        // Sets the interrupt flag first so a running worker or queued completion drops its work,
        // then closes the session, stops the animation and removes the pending Bluetooth retry;
        // the errors of each step are ignored.
        super.onDestroy();
        isInterruptInput = true;//退出时终止导入
        closeCap();

        try {
            stateIcon.stopGIFAnimation();
        } catch (Exception e) {

        }

        try {
            checkAndStartHandler.removeCallbacks(checkandStartRunable);
        } catch (Exception e) {

        }
    }

    static class StartBleHandler extends Handler {
    }

    /**
     * Posts a toast on the UI handler saying pairing with the meter plugin failed.
     */
    public void connectFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast("血糖仪插件蓝牙配对失败，请检查插件是否工作正常，如有疑问请咨询400-0000000");
            }
        });
    }

    /**
     * Posts a toast on the UI handler saying the meter has disconnected.
     */
    public void disConnect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast("血糖仪连接已断开。");
            }
        });
    }

    @Override
    public void errorResult(Serializable bean, String url, int requestCode, int requestType) {
        super.errorResult(bean, url, requestCode, requestType);
        // For the collection endpoint only, rows marked as uploading for this MAC go back to state
        // 0 so a later upload sends them again.
        if (url.equals("api/bloodsugar/1.0/bloodsugar_collection_20")) {
            // 请求失败后恢复上传状态
            List<SugarData> updating = SugarDBService.getInstance(context).showUpdatingData(mac);
            if (updating != null && updating.size() > 0) {
                SugarDBService.getInstance(context).upadteState(
                        updating, 0);
            }
        }
    }

    @Override
    public void successResult(Serializable bean, String url, int requestCode, int requestType) {
        super.successResult(bean, url, requestCode, requestType);
        if (url.equals("api/bloodsugar/1.0/bloodsugar_collection_20")) {
            // datas is read before the deletes, so the match "2" branch still gets the uploading
            // rows. Each buffered row is deleted by key, listeners are told through EventBus, and
            // the states the server returns are applied.
            UpdateSugarResult result = (UpdateSugarResult) bean;
            List<SugarData> datas = SugarDBService.getInstance(
                    context).showUpdatingData(mac);
            for (SugarData data : sugarDatas) {
                SugarDBService.getInstance(context).deleteByKeyCode(data.getKeyCode());
            }
            EventBus.getDefault().post(new SugarDataChangeEvent());

            sugarDBService.upadteState(result.getSvrCbsl());

            // Match "1" opens the reward page in a browser through a VIEW intent.
            if ("1".equals(result.getMatch())) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://server.example/index.php?r=site/reward");
                intent.setData(content_url);
                startActivity(intent);
            } else if ("2".equals(result.getMatch())) {
                sugarDBService.deleteListBySugars(datas);
            }


        }

    }
}
