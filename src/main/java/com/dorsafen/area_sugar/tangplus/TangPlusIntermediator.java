package com.dorsafen.area_sugar.tangplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.telnovan.diebetes.DiebetesPlus;
import com.telnovan.diebetes.DiebetesPlusData;
import com.telnovan.diebetes.DiebetesPlusException;
import com.telnovan.diebetes.DiebetesPlusService;
import com.telnovan.diebetes.Listener;
import com.telnovan.diebetes.Status;
import com.qualavel.api.BSCapListener;
import com.qualavel.api.BSManager;
import com.qualavel.api.BSModel;
import com.qualavel.api.Utils;
import com.welletix.hospitalsdk.BGException;
import com.welletix.hospitalsdk.BGMeterDevice;
import com.welletix.hospitalsdk.BGMeterValueData;
import com.welletix.hospitalsdk.ThreadPoolUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkyslog.LogController;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements BSCapListener so that a BSManager created here reports model numbers, records,
 * deletes and failures back into this same session state.
 */
@SuppressLint("NewApi")
public class TangPlusIntermediator implements BSCapListener {

    public static final String GLU_MATE_V2_NAME = "GLU Mate V2";

    /**
     * Service and characteristic read in onServicesDiscovered to decide whether to keep this GATT
     * link or hand the device to BSManager.
     */
    private static final String UUID_KEY_MOUDLE_NUMBER_SERVICE = "0000180a-0000-1000-8000-00805f9b34fb";
    private static final String UUID_KEY_MOUDLE_NUMBER_READ = "00002a24-0000-1000-8000-00805f9b34fb";
    private static final String UUID_KEY_SERVICE = "6ed025d2-622e-4b18-a14c-12999af2e0a0";
    private static final String UUID_KEY_WRITE = "b22e4c83-3fe0-4ba4-be15-cafeb00fda79";
    private static final String UUID_KEY_DATA = "82d669f4-3b55-4b00-9241-7cb2c33b13b6";

    private TangPlusLinster tangPlusLinster;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt gatt;
    /**
     * Holds either a BluetoothAdapter.LeScanCallback or a ScanCallback, chosen once in
     * iniTangPlus; the start and stop calls cast it to the type they expect.
     */
    private Object                             bleCallback;
    private BluetoothGattCharacteristic        writeCharacteristic;
    private Handler handler;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Parses the 12 digits carried by an r. record (yyMMdd followed by HHmmss); dateFormat below
     * renders the result for BSModel.
     */
    private SimpleDateFormat parseFormat      = new SimpleDateFormat("yyMMddHHmmss");
    private SimpleDateFormat dateFormat       = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Records collected by the command-06 exchange; a fresh list replaces it on each rn. line, and
     * the whole list is handed over when a reply's hex contains 04.
     */
    private ArrayList<BSModel> sugers;
    private String             mac;
    private String             sn = "";
    private String             band = "";
    private BSManager          bsManager;

    /**
     * Posted 30 s after a scan starts; it acts only while isScan is still true, that is, while no
     * matching device has been seen.
     */
    private final Runnable closeScanRunable;
    /**
     * Static, so it is shared by every instance; handleStartCap clears it, and getModelNumber
     * ignores BSManager while it is set.
     */
    private static boolean isInterruptInput;
    /**
     * True from startBleConnect until tryCloseGap or closeScanRunable; startBleConnect refuses a
     * second session while it is set, and getModelNumber drops callbacks once it is false.
     */
    private        boolean isConnect;

    private       boolean isScan;
    private       boolean isCommandTangPlus2    = false;
    private       boolean isFindTang            = false;
    /**
     * Last command written by callbackCommand; onCharacteristicChanged uses it to choose how to
     * parse the next notification.
     */
    private       String  nowCommad;
    private final Activity mContext;
    private       String  sdk;
    private       boolean isFirst22             = false;
    private       boolean isfirst21             = false;
    private       long    startTime;
    /**
     * Created anew in handleStartCap and restarted on each reply, so it measures silence rather
     * than total time; its onFinish reports capFail(-1).
     */
    private TimeCount            timeout;

    /**
     * Set once records were delivered or a failure was reported, so the disconnect that follows
     * doesn't call capFail again. It is written from GATT, worker and handler threads.
     */
    private volatile boolean               infoSuccess = false;
    /**
     * Added to the raw reading before rounding; the 02 path sets it back to 5.
     */
    private          int                   fiilPlus    = 5;
    /**
     * Pairs the blocking read in onServicesDiscovered with the signal sent from
     * onCharacteristicRead.
     */
    private final    ReentrantLock         readLock = new ReentrantLock();
    private final    Condition             readLockconditon          = readLock.newCondition();
    /**
     * Keeps dealCarsens to one BGMeterDevice session of its kind at a time; cleared when its
     * worker finishes.
     */
    AtomicBoolean startCarsens=new AtomicBoolean(false);
    private DiebetesPlusService diebetesPlusService;
    private DiebetesPlus diebetesPlus;
    private BGMeterDevice bgMeterDevice;

    /**
     * Only stores the listener and activity and builds closeScanRunable; handler, adapter and
     * callback stay null until iniTangPlus runs, so it must be called before any Bluetooth work.
     */
    public TangPlusIntermediator(TangPlusLinster tangPlusLinster, Activity mContext) {
        this.tangPlusLinster = tangPlusLinster;
        sugers = new ArrayList<>();
        this.mContext = mContext;

        sdk = Build.VERSION.SDK;
        closeScanRunable = new Runnable() {
            @Override
            public void run() {
                if (isScan) {
                    isScan = false;
                    isConnect = false;
                    try {
                        // Stops the scan through the same API family that handleStartCap used to
                        // start it, provided apiisnewer gives the same answer as it did then.
                        if (!apiisnewer()) {
                            mBluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) bleCallback);
                        }else{
                            mBluetoothAdapter.getBluetoothLeScanner().stopScan((ScanCallback) bleCallback);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Reaching here means the 30 s window passed with no matching device; the 40 s
                    // timeout is cancelled so the listener doesn't also receive onCapFail.
                    tangPlusLinster.onConnectFail();
                    try {
                        timeout.cancel();
                    }catch (Exception e){
                        e.printStackTrace();

                    }
                }
            }
        };
    }

    /**
     * Looks the method up by reflection, so the check runs even on a class that lacks it, and then
     * also requires a non-null scanner; a missing method and a null scanner both select the
     * LeScanCallback path.
     */
    private boolean apiisnewer() {
        try {
            Method getBluetoothLeScanner = mBluetoothAdapter.getClass().getMethod("getBluetoothLeScanner");
            if (getBluetoothLeScanner != null) {
                if (mBluetoothAdapter.getBluetoothLeScanner() != null) {
                    return true;
                }
            }
        } catch (NoSuchMethodException e) {

        }
        return false;
    }

    /**
     * Posts the write to the handler's thread with no delay, then records the command in nowCommad
     * so the next notification is parsed against it. Example: "06" is sent as the single byte
     * 0x06.
     */
    private void callbackCommand(final String command) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                writeCharacteristic.setValue(hexStringToByte(command));
                gatt.writeCharacteristic(writeCharacteristic);
                JkysLog.e("指令", "发送" + command);
                nowCommad = command;

            }
        }, 0);
    }

    /**
     * Handles replies while nowCommad is 06. Each recognised line restarts the timeout and is
     * answered with another 06, which prompts the meter for the next line. The prefix checks run
     * in order on the text, and the hex checks run only when no prefix matched.
     */
    private void dataManageWhenComand06(String data, String hex) throws ParseException {
        if (data.startsWith("sn.")) {
            //SN
            timeout.cancel();
            timeout.start();
            // Keeps everything after the three-character prefix.
            sn = data.substring(3, data.length());
            toastForDebug("血糖仪 sn ："+sn);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            callbackCommand("06");
        } else if (data.startsWith("rn.")) {
            //记录条数

            timeout.cancel();
            timeout.start();
            toastForDebug("开始传输 数据共："+data.substring(3, data.length())+"条");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Starts a fresh list so records from an earlier transfer aren't mixed into this one.
            sugers = new ArrayList<>();
            callbackCommand("06");

        } else if (data.startsWith("r.")) {
            //测量结果

            //补偿
            timeout.cancel();
            timeout.start();
            // Splits on literal dots; only a four-part record is stored and acknowledged, and any
            // other shape just restarts the timer and waits.
            String[] resultArray = data.split("\\.");
            if (resultArray.length == 4) {
                BSModel bsModel = new BSModel();
                // Adds fiilPlus, divides by 10 in integer arithmetic, then divides by 10.0.
                // Example: raw 123 gives (123+5)/10 = 12, then 1.2; raw 125 gives 130/10 = 13,
                // then 1.3.
                bsModel.setCapResult(""+((double)((Integer.parseInt(resultArray[1])+fiilPlus)/10))/10);
                // Joins the date and time parts into the 12 digits parseFormat expects; a
                // ParseException leaves this method and is caught in onCharacteristicChanged.
                String time = resultArray[2] + resultArray[3];
                Date date = parseFormat.parse(time);
                bsModel.setCapTime(dateFormat.format(date));
                sugers.add(bsModel);
                callbackCommand("06");
            }


        } else if (data.startsWith("R.")) {
            //测量结果
            timeout.cancel();
            timeout.start();
            callbackCommand("06");
        } else if (hex.contains("04")) {
            //结束
            timeout.cancel();
            infoSuccess = true;
            tangPlusLinster.onGetRecords(sugers);
            tryCloseGap();
        } else if (hex.contains("15")) {

        } else {
            capFail(-1);
        }
    }

    /**
     * Handles replies while nowCommad is 05: 20 confirms the link and moves on to 07, 21 and 22
     * repeat 05 after 500 and 800 ms, 23 moves on to 02, and anything else fails. The checks run
     * in this order on the hex text, so a reply such as 2021 takes the 20 branch.
     */
    private void dataManageWhenCommand05(String hex) {
        timeout.cancel();
        timeout.start();
        if (hex.contains("20")) {
            connectSuccess();
            callbackCommand("07");
        } else if (hex.contains("21")) {
            timeout.cancel();
            timeout.start();
            if (!isfirst21) {
                // Logs the time elapsed since startTime only for the first 21 of a session;
                // tryCloseGap resets the flag.
                JkysLog.e("传输时间first 21", "" + (TimeUtil.getCurrentTime() - startTime));
                isfirst21 = true;
            }
            try {
                // Blocks the calling thread before resending, which spaces out the repeated 05
                // requests.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            callbackCommand("05");
        } else if (hex.contains("22")) {
            timeout.cancel();
            timeout.start();

            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isFirst22) {
                JkysLog.e("传输时间first 22", "" + (TimeUtil.getCurrentTime() - startTime));
                isFirst22 = true;
            }
            callbackCommand("05");
        } else if (hex.contains("23")) {
            timeout.cancel();
            timeout.start();
            JkysLog.e("传输时间23", "" + (TimeUtil.getCurrentTime() - startTime));
            //结束
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            callbackCommand("02");
        } else {
            capFail(-1);
        }
    }

    /**
     * Stops the scan and runs the whole exchange on ThreadPoolUtil's pool: BGMeterDevice connects,
     * reads all records and converts them to BSModel, then the connection is closed and
     * tryCloseGap runs. Connection results reach the listener through the handler, while
     * onGetRecords is called directly from the pool thread.
     */
    private void dealCarsens(final BluetoothDevice device1) {
        mac = device1.getAddress();
        isScan = false;
        timeout.cancel();
        handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        // Chooses the stop call by the callback's actual type rather than by apiisnewer, so it
        // matches the object created in iniTangPlus.
        if (!(bleCallback instanceof BluetoothAdapter.LeScanCallback)) {
            mBluetoothAdapter.getBluetoothLeScanner().stopScan((ScanCallback) bleCallback);
        } else {
            mBluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) bleCallback);
        }
        ThreadPoolUtil.getMutilThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Returns at once while another session of this kind is running.
                if(startCarsens.get())
                {
                    return;
                }
                startCarsens.set(true);
                bgMeterDevice=new BGMeterDevice(device1,
                        BaseCommonUtil.context);

                // Stays false when connectDevice throws, so the record read is skipped and only
                // onConnectFail is reported.
                boolean connectDeviceRet = false;
                try {
                    connectDeviceRet = bgMeterDevice.connectDevice();
                } catch (BGException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tangPlusLinster.onConnectFail();
                        }
                    });
                }
                if(connectDeviceRet)
                {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tangPlusLinster.onConnectSuccerss();
                        }
                    });
                    try {
                        SimpleDateFormat   simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        ArrayList<BGMeterValueData> carDatas=bgMeterDevice.getAllData();

                        if (carDatas!=null) {
                            ArrayList<BSModel> bsModel = new ArrayList<BSModel>();

                            for (BGMeterValueData carData:carDatas){
                                BSModel model=new BSModel();
                                model.setCapResult(carData.getValue()+"");
                                model.setCapTime(simpleDateFormat.format(new Date(carData.getInputTime())));
                                bsModel.add(model);
                                // Overwritten on each pass, so sn ends up as the last record's
                                // value; an empty list leaves sn unchanged and reports an empty
                                // list.
                                sn=carData.getSn();
                            }
                            band="caresense";
                            tangPlusLinster.onGetRecords(bsModel);
                        }else {
                            tangPlusLinster.onGetRecords(null);
                        }

                    }catch (final Exception e){
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // An exception whose message is 00000 is reported as no records
                                // (null) rather than as a connection failure.
                                if(("00000").equals(e.getMessage()))
                                {
                                    tangPlusLinster.onGetRecords(null);
                                }else
                                {
                                    tangPlusLinster.onConnectFail();
                                }
                            }
                        });

                    }
                }
                bgMeterDevice.closeConnect();
                tryCloseGap();
                startCarsens.set(false);
            }
        });
    }
    /**
     * Same flow as dealCarsens for the other name match, without the startCarsens check; band
     * receives its own label here.
     */
    private void dealTaiDOC(final BluetoothDevice device1) {
        mac = device1.getAddress();
        isScan = false;
        timeout.cancel();
        handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        if (!(bleCallback instanceof BluetoothAdapter.LeScanCallback)) {
            mBluetoothAdapter.getBluetoothLeScanner().stopScan((ScanCallback) bleCallback);
        } else {
            mBluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) bleCallback);
        }
        ThreadPoolUtil.getMutilThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                bgMeterDevice=new BGMeterDevice(device1,
                        BaseCommonUtil.context);

                boolean connectDeviceRet = false;
                try {
                    connectDeviceRet = bgMeterDevice.connectDevice();
                } catch (BGException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tangPlusLinster.onConnectFail();
                        }
                    });
                }
                if(connectDeviceRet)
                {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tangPlusLinster.onConnectSuccerss();
                        }
                    });
                    try {
                        SimpleDateFormat   simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        ArrayList<BGMeterValueData> ck301usDatas=bgMeterDevice.getAllData();

                        if (ck301usDatas!=null) {
                            ArrayList<BSModel> bsModel = new ArrayList<BSModel>();

                            for (int i = 0; i < ck301usDatas.size(); i++) {
                                BGMeterValueData ck301usData = ck301usDatas.get(i);
                                BSModel model=new BSModel();
                                model.setCapResult(ck301usData.getValue()+"");
                                model.setCapTime(simpleDateFormat.format(new Date(ck301usData.getInputTime())));

                                bsModel.add(model);

                            }
                            // Takes sn from the last record; an empty list makes get(-1) throw,
                            // and the catch below turns that into onConnectFail.
                            sn= ck301usDatas.get(ck301usDatas.size()-1).getSn();
                            band="taidoc";
                            tangPlusLinster.onGetRecords(bsModel);
                        }else {
                            tangPlusLinster.onGetRecords(null);
                        }

                    }catch (final Exception e){
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(("00000").equals(e.getMessage()))
                                {
                                    tangPlusLinster.onGetRecords(null);
                                }else
                                {
                                    tangPlusLinster.onConnectFail();
                                }
                            }
                        });

                    }
                }
                bgMeterDevice.closeConnect();
                tryCloseGap();

            }
        });

    }

    /**
     * Starts the fallback scan: a 40 s TimeCount ticking every 4 s, a 30 s closeScanRunable and
     * the scan itself. Example: if no matching device appears, closeScanRunable fires at 30 s and
     * cancels the timer before its 40 s onFinish.
     */
    private void handleStartCap() {
        timeout = new TimeCount(40000, 4000);
        timeout.start();
        if (bsManager == null) {
            bsManager = new BSManager(mBluetoothAdapter, this, mContext);
        }
        isScan = true;
        isConnect = true;
        isInterruptInput = false;
        try {
            // Removes any runnable still pending from an earlier session, so only the new 30 s
            // window counts.
            handler.removeCallbacks(closeScanRunable);
        }catch (Exception e){

        }

        handler.postDelayed(closeScanRunable, 30000);
        if (!apiisnewer()) {
            mBluetoothAdapter.startLeScan((BluetoothAdapter.LeScanCallback) bleCallback);
        } else {
            try {
                mBluetoothAdapter.getBluetoothLeScanner().startScan((ScanCallback) bleCallback);
            }catch (Exception e){
                mBluetoothAdapter.startLeScan((BluetoothAdapter.LeScanCallback) bleCallback);
            }
        }
    }

    /**
     * Turns each pair of characters into one byte, high nibble first; an odd final character is
     * dropped. Example: "A5" gives 10<<4 | 5 = 165, stored as byte -91.
     */
    public static byte[] hexStringToByte(String hex) {
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    /**
     * Gets the adapter through the application context and binds a new BSManager to it; called
     * from iniTangPlus.
     */
    private void startBlueToothEnable() {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) mContext.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);

        mBluetoothAdapter = bluetoothManager.getAdapter();
        bsManager = new BSManager(mBluetoothAdapter, this, mContext);
        // Turns Bluetooth on if it is off; shows a hint if that fails.
        if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            if (!mBluetoothAdapter.enable()) {
                Toast.makeText(BaseCommonUtil.context, "请为掌上糖医打开蓝牙开关", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Returns the character's position in the uppercase hex table; a lowercase letter or any other
     * character gives -1.
     */
    private static byte toByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Opens a GATT link without autoConnect and drives it from the callbacks below: a connect
     * triggers service discovery, discovery reads the model characteristic on a new thread, and
     * notifications are parsed according to nowCommad. Exceptions from connectGatt are only
     * logged.
     */
    private void toDoCap(final BluetoothDevice device) {
        try {
            JkysLog.d("传输时间,搜索到蓝牙", "" + (TimeUtil.getCurrentTime() - startTime));
            gatt = device.connectGatt(mContext, false, new BluetoothGattCallback() {

                @Override
                public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    try {
                        // The same bytes are read twice: as text with CR LF removed for the prefix
                        // checks, and as hex digits for the byte checks.
                        String data = new String(characteristic.getValue()).replace("\r\n", "");
                        String hex = Utils.bytesToHexString(characteristic.getValue());

                        // Picks the parser by the last command sent, not by the content of the
                        // reply.
                        switch (nowCommad) {
                            case "02":
                                // A reply containing DEV restarts the timer, resets fiilPlus and
                                // asks for the next line with 06.
                                if (data.contains("DEV")) {
                                    timeout.cancel();
                                    timeout.start();
                                    fiilPlus = 5;
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    toastForDebug("dev name: " + data);
                                    callbackCommand("06");

                                } else if (hex.contains("15")) {

                                } else {
                                    capFail(-1);
                                }

                                break;
                            case "05":
                                dataManageWhenCommand05(hex);
                                break;
                            case "07":
                                if (hex.contains("06")) {
                                    timeout.cancel();
                                    timeout.start();
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    callbackCommand("05");
                                } else {
                                    capFail(-1);
                                }
                                break;
                            case "06":
                                dataManageWhenComand06(data, hex);
                                break;
                        }

                        System.out.println("data:" + data.replace("\r\n", "") + ":hex:" + hex);
                        // A second pass over the same notification, separate from the command
                        // switch: $ and * post messages 2 and 6 to the handler.
                        if ("$".equals(data)) {

                            handler.obtainMessage(2, "设备正忙").sendToTarget();
                        } else if (data.startsWith("sn.")) {
                            final String str = data.substring(3, data.length());
                        } else if (data.startsWith("no.")) {
                            final String str = data.substring(3, data.length());
                        } else if (data.equals("*")) {
                            handler.obtainMessage(6).sendToTarget();

                        } else {
                            if (hex.length() > 0) {

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    // signalAll must be called with readLock held; the waiter in
                    // onServicesDiscovered wakes once this unlocks.
                    readLock.lock();
                    super.onCharacteristicRead(gatt, characteristic, status);
                    try {
                        readLockconditon.signalAll();
                        JkysLog.e("reads","signal");

                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        readLock.unlock();
                    }
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    String key = Utils.bytesToHexString(characteristic.getValue());
                    System.out.println("这边是写入：" + key);

                }

                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    System.err.println("血糖采集statechange " + newState);

                    // Requests discovery on connect; the work continues in onServicesDiscovered.
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        gatt.discoverServices();

                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        //连接断开
                        synchronized (this) {
                            // Reports a drop only if no records or failure were delivered yet. It
                            // synchronizes on the callback object, the same monitor that
                            // onCharacteristicChanged holds, so it waits for a notification still
                            // being parsed.
                            if (!infoSuccess) {
                                capFail(-1);
                            }
                        }
                        try {
                            // Closes the GATT client after any disconnect, whatever the cause.
                            gatt.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
                    // Runs on a new thread because it blocks for up to 20 s waiting for the read.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothGattService service = gatt.getService(UUID.fromString(UUID_KEY_MOUDLE_NUMBER_SERVICE));
                            if (service == null) {
                                capFail(-1);
                                return;
                            }
                            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(UUID_KEY_MOUDLE_NUMBER_READ));
                            if (characteristic == null) {
                                capFail(-1);
                                return;
                            }

                            // The lock is held from before readCharacteristic until await releases
                            // it, so onCharacteristicRead can't signal before this thread is
                            // waiting.
                            readLock.lock();
                            gatt.readCharacteristic(characteristic);
                            try {
                                // Returns false after 20 s without a signal; the code continues
                                // either way and relies on the value check below.
                                boolean b=readLockconditon.await(20, TimeUnit.SECONDS);
                                JkysLog.e("reads",""+b);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }finally {
                                readLock.unlock();
                            }

                            byte[] byte1 = characteristic.getValue();

                            if (byte1 == null) {
                                capFail(-1);
                                return;
                            }
                            String modelName = new String(byte1);
                            JkysLog.e("modelName", modelName);
                            // A model string containing GLU_MATE_V2_NAME keeps this link and only
                            // logs; any other model closes the link and passes the same device to
                            // BSManager.
                            if (modelName.contains(GLU_MATE_V2_NAME)) {
                                JkysLog.e("new", "糖加2.0");
                            } else { //其他血糖仪器

                                gatt.close();
                                // Cleared so that getCurrentMac and getSN fall back to BSManager's
                                // values.
                                mac = null;
                                sn = null;
                                band = null;

                                try {
                                    // Short pause between closing this link and BSManager's
                                    // connect.
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                bsManager.connectGatt(device);//连接到真加

                            }

                        }
                    }).start();


                }


            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the timer at once, then on the handler thread reports the error, marks the session
     * finished so a later disconnect doesn't report it again, and tears down. Callers run on
     * several threads; the post moves the listener call onto the handler.
     */
    @Override
    public void capFail(final int error) {
        try {
            timeout.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                tangPlusLinster.onCapFail(error);
                infoSuccess = true;
                tryCloseGap();
            }
        });

    }

    /**
     * BSCapListener callback, also called when a 05 reply contains 20; it forwards to the listener
     * on the caller's thread.
     */
    @Override
    public void connectSuccess() {
        tangPlusLinster.onConnectSuccerss();
    }

    /**
     * Acts only while a BSManager exists; tryCloseGap sets it to null, and handleStartCap creates
     * a new one.
     */
    public void deleteRecords() {
        if (bsManager != null) {

            bsManager.deleteRecord();
        }
    }

    @Override
    public void deleteSuccess() {
        tangPlusLinster.onDeleteSuccess();
    }

    /**
     * Empty at session start, set to a label by the two BGMeterDevice paths, and null after a
     * handoff to BSManager or a fallback to scanning.
     */
    public String getBand() {
        return band;
    }

    /**
     * Prefers the mac stored here, then BSManager's, and returns the literal "failed" when neither
     * exists. mac is nulled when a device is handed to BSManager, which makes the second case
     * apply.
     */
    public String getCurrentMac() {
        if (mac == null)
            if (bsManager != null) {
                return bsManager.getMac();
            } else
                return "failed";
        else
            return mac;
    }

    /**
     * BSCapListener callback from BSManager. It is dropped when input was interrupted or the
     * session already ended; otherwise, 500 ms later on the handler thread, capture starts for
     * that meter and the timer restarts.
     */
    @Override
    public void getModelNumber(final String meter) {
        System.out.println("******** getModelNumber(): " + isInterruptInput);
        JkysLog.d("血糖采集", "getModelNumber： " + meter);
        if (isInterruptInput || !isConnect) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bsManager.startCap(meter);
                timeout.cancel();
                timeout.start();
            }
        }, 500);

    }

    /**
     * Delivers BSManager's records; only the timer is stopped here, and no teardown happens in
     * this method.
     */
    @Override
    public void getRecord(List<BSModel> list) {
        timeout.cancel();
        tangPlusLinster.onGetRecords(list);
    }

    @Override
    public void getFirmware(String code) {

    }

    /**
     * Same fallback order as getCurrentMac: the local value, then BSManager's, then "failed".
     */
    public String getSN() {
        if (sn == null)
            if (bsManager != null) {
                return bsManager.getSN();
            } else
                return "failed";
        else
            return sn;
    }


    @Override
    public void getHardware(String code) {

    }

    /**
     * A code containing hold restarts the timer, which keeps the session alive; the try covers a
     * timer that was never created.
     */
    @Override
    public void getSoftware(String code) {
        if (code.contains("hold")) {
            try{
                timeout.cancel();
                timeout.start();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void getTime(Date date) {


    }

    @Override
    public void getTimezone(int zone) {

    }

    @Override
    public void setTimeSuccess() {

    }

    /**
     * Returns false below API 18 or without the BLE feature, before touching Bluetooth. Otherwise
     * it sets up the adapter and BSManager, creates the Handler on the calling thread (which
     * therefore needs a Looper), and picks the scan callback type once. Both callbacks route
     * devices by advertised name in the same order.
     */
    public boolean iniTangPlus() {
        // Build.VERSION.SDK is a string, so it is parsed before the comparison.
        if (Integer.valueOf(sdk) < 18) {
            return false;
        }

        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

            return false;
        }
        startBlueToothEnable();
        handler = new Handler();
        isFirst22 = false;
        if (!apiisnewer()) {
            bleCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    if (!TextUtils.isEmpty(device.getName()) && device.getName().equals("Glucometer Mate")) {
                        mac = device.getAddress();
                        isScan = false;
                        timeout.cancel();
                        timeout.start();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        mBluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) bleCallback);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Fetches the device again from the adapter by address instead of
                                // reusing the object from the scan.
                                BluetoothDevice bd = mBluetoothAdapter.getRemoteDevice(device.getAddress());
                                toDoCap(bd);
                            }
                        }, 800);
                    } else if (!TextUtils.isEmpty(device.getName())&&device.getName().toLowerCase().contains("taidoc"))
                    {

                        dealTaiDOC(device);
                    }else if (!TextUtils.isEmpty(device.getName())&&device.getName().toLowerCase().contains("caresens"))
                    {

                        dealCarsens(device);
                    }
                }
            };
        } else {

            bleCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);

                    final BluetoothDevice device = result.getDevice();

                    if (!TextUtils.isEmpty(device.getName()) && device.getName().equals("Glucometer Mate")) {

                        // Ignores repeated results for the same name until tryCloseGap clears
                        // isFindTang.
                        if (isFindTang) return;
                        isFindTang = true;

                        mac = device.getAddress();
                        isScan = false;
                        timeout.cancel();
                        timeout.start();
                        System.out.println("这边搜索到了=======");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                        mBluetoothAdapter.getBluetoothLeScanner().stopScan((ScanCallback) bleCallback);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BluetoothDevice bd = mBluetoothAdapter.getRemoteDevice(device.getAddress());

                                toDoCap(bd);
                            }
                        }, 800);

                    } else if (!TextUtils.isEmpty(device.getName())&&device.getName().toLowerCase().contains("taidoc"))
                    {
                        dealTaiDOC(device);
                    }else if (!TextUtils.isEmpty(device.getName())&&device.getName().toLowerCase().contains("caresens"))
                    {
                        dealCarsens(device);
                    }


                }

            };


        }


        return true;
    }

    /**
     * Entry point for a session. It refuses to start while isConnect is set, then tries
     * DiebetesPlusService on a new thread. A DiebetesPlusException whose message contains one of
     * three keywords switches to the scan in handleStartCap; any other one reports capFail(-1).
     * Records from the first path reach the listener from that worker thread.
     */
    public void startBleConnect() {
        LogController.insertLog("event-import");
        startTime = TimeUtil.getCurrentTime();
        infoSuccess = false;
        band="";
        if (isConnect) {
            tangPlusLinster.onWaringBleHasConnect();
            return;
        }
        isConnect = true;

        tangPlusLinster.onStartConnect();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    diebetesPlusService=  new DiebetesPlusService();
                    diebetesPlusService.init(mContext);

                    //获取曲线单例
                    diebetesPlus = diebetesPlusService.scan();
                    //在采集过程中，注册所需要的回调，主要用于回调连接过程中的进度和连接状态。
                    diebetesPlus.onProgress(new ProgressListener());
                    //可直接调用，内部会进行设备的采集数据
                    List<DiebetesPlusData> data  = diebetesPlus.readData();
                    sn=diebetesPlus.getSn();
                    mac=diebetesPlus.getMac();
                    infoSuccess=true;
                    ArrayList<BSModel> bsModel = new ArrayList<BSModel>();

                    for (int i=0;i <data.size() ;i++) {
                        BSModel model=new BSModel();
                        DiebetesPlusData bGMeterTangPlusData=data.get(i);
                        // Uses the same rounding expression as the r. records, but the resulting
                        // text has a trailing space appended.
                        model.setCapResult(((double)((bGMeterTangPlusData.getValue()+fiilPlus)/10))/10+" ");
                        model.setCapTime(dateFormat.format(bGMeterTangPlusData.getTime()));
                        bsModel.add(model);

                    }
                    tangPlusLinster.onGetRecords(bsModel);
                    tryCloseGap();

                } catch (DiebetesPlusException e) {
                    e.printStackTrace();
                    if(e.getMessage()!=null&&(e.getMessage().contains("tang")||e.getMessage().contains("taidoc")||e.getMessage().contains("caresens")))
                    {
                        // Cleared before the fallback so values from this attempt don't carry
                        // over; startTime and infoSuccess restart for the same reason.
                        mac=null;
                        sn=null;
                        band=null;
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        startTime = TimeUtil.getCurrentTime();
                        infoSuccess = false;

                        // If a scan is already running, the user is told to wait and no second
                        // scan starts.
                        if (isScan) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "正在搜索蓝牙设备，请您耐心等待！", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                        // Posted so that the timer and scan are created on the handler's thread
                        // rather than on this worker.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleStartCap();
                            }
                        });

                    }else {
                        capFail(-1);
                    }

                }

            }
        }).start();


    }
    /**
     * Receives progress from DiebetesPlus and looks only at the current status: the initial status
     * writes a log event, and finished communication reports a successful connection. Other
     * statuses are ignored.
     */
    class ProgressListener implements Listener {
        @Override
        public void onProgress(Status last, Status current) {
            switch (current.getDiebetesPlusStatus()){
                case INITIAL_STATUS:
                    LogController.insertLog("event-bluetooth-pairing");
                    break;
                case FINISH_COMMUNICATION:
                    tangPlusLinster.onConnectSuccerss();
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Inactivity timer: ticks do nothing, and reaching zero shows a toast and reports capFail(-1).
     * Calling cancel() and then start() begins the full duration again.
     */
    class TimeCount extends CountDownTimer {
        //在构造方法中传入两个值 millisInFuture总共计时的时间（单位都是毫秒） countDownInterval表示间隔 ，什么时候调用onTick()这个方法
        int color;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {

            Toast.makeText(mContext, "糖医计时器主动断开连接", Toast.LENGTH_SHORT).show();
            capFail(-1);
        }
    }

    /**
     * Shared teardown. It clears the session flags, drops BSManager, closes DiebetesPlusService,
     * disconnects GATT, cancels the timer, stops the scan and closes BGMeterDevice. Each risky
     * step sits in its own try, so an object not created in this session doesn't stop the rest.
     */
    public void tryCloseGap() {
        try {
            // Cancels a pending closeScanRunable so it can't report onConnectFail after the
            // session ended.
            handler.removeCallbacks(closeScanRunable);
        }catch (Exception e){

        }
        JkysLog.d("传输时间",""+(TimeUtil.getCurrentTime() - startTime));
        System.out.println("******** closeCap() ** : " + isInterruptInput);
        isConnect = false;
        isScan = false;
        isFindTang = false;
        isFirst22 = false;
        isfirst21 = false;
        if (bsManager != null) {
            bsManager.closeGatt();
            // Set to null so that the next handleStartCap builds a new BSManager.
            bsManager = null;
        }
        try {
            if(diebetesPlusService!=null)
            {
                diebetesPlusService.close();
            }
            if (diebetesPlusService.getDiebetesPlus()!=null)
            {
                diebetesPlusService.getDiebetesPlus().close();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        isCommandTangPlus2 = false;
        try {
            // Triggers onConnectionStateChange, where infoSuccess decides whether a failure is
            // reported.
            gatt.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            timeout.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!apiisnewer()) {
                mBluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) bleCallback);
            } else {
                mBluetoothAdapter.getBluetoothLeScanner().stopScan((ScanCallback) bleCallback);
            }
            // Sits inside the scan-stop try, so it is skipped if stopping the scan throws.
            bgMeterDevice.closeConnect();
        } catch (Exception e) {

        }


    }

    private void toastForDebug(final String content) {
    }

}
