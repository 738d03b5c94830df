/*
 * Runs the blood-sugar import screen: it asks TangPlusIntermediator to connect to a Bluetooth
 * glucose meter, shows each stage of the import, turns the received readings into SugarData rows,
 * stores them locally and uploads them. Control moves through callbacks, in order: startCap,
 * onStartConnect, onConnectSuccerss, onGetRecords (on a worker thread), recordsCompleted,
 * capSuccessed, uploadSugarData and Present.update. The stage is kept in the int status, readings
 * collect in sugarDatas, and the static isInterruptInput flag lets the confirm dialogs and
 * onDestroy stop a running import. Each attempt is logged as a BtRecord row marked as a success or
 * a failure.
 */
package com.ixrelor.area_patient.area_sugar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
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

import cn.daltevik.wentang.R;

import com.qualavel.api.BSModel;
import com.welletix.common.Listener.GetTaskListener;
import com.welletix.data.BtSugarRelation;
import com.welletix.database.BluetoothSugarDBService;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.MD5;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysbase.present.BaseFragmentPresent;
import com.welletix.jkysinterface.BloodsugarService;
import com.welletix.jkysinterface.model.resp.pt.UpdateSugarResult;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.tools.TaskRewardUtils;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.TaskIncentiveData;
import com.dorsafen.tool.CommonDialog;
import com.dorsafen.view.CustomGif;
import com.dorreza.LoginHelper;
import com.ixrelor.area_patient.area_sugar.tangplus.TangPlusIntermediator;
import com.ixrelor.area_patient.area_sugar.tangplus.TangPlusLinster;
import com.ixrelor.area_patient.area_task.TaskAPI;
import com.ixrelor.area_patient.area_task.TaskRewardPOJO;
import com.ixrelor.area_patient.entity.BtRecord;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.database.BlueToothDBService;
import com.ixrelor.database.CasheDBService;
import com.ixrelor.database.SugarDBService;
import com.ixrelor.util.SugarDataUtil;
import com.ixrelor.util.UpLoadSugarUtil;
import com.ixrelor.widget.MySeekBar;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen stages held in status: 0 waiting, 1 connecting, 3 failed, 4 importing, 5 done; 5 is also
 * set when TangPlus transfer is not supported.
 */
@SuppressLint("NewApi")
public class SugarMachineInputFragmentNew extends BaseFragment implements View.OnClickListener, TangPlusLinster {
	/**
	 * Log tag passed to JkysLog.
	 */
	private static final String LOG_NAME = "血糖采集";

	/**
	 * 连接动画图标
	 */
	private CustomGif stateIcon;
	/**
	 * Created on the UI thread, so runnables posted from the record-reading worker thread run on
	 * the main thread.
	 */
	private Handler handler = new Handler();
	private MySeekBar msbReadDataProcess;
	private TextView mTvDataInputTag;
	private TextView mTvInputTime;
	private BluetoothAdapter.LeScanCallback bleCallback;
	private BtRecord btRecord;
	private AlertDialog myDialog;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * 是否开启已启动扫描
	 */
	private boolean isScan;
	/**
	 * 蓝牙是否连接
	 */
	private boolean isConnect;
	private TextView tvShowMac;
	/**
	 * Progress text from format; recordsCompleted sets it from total / total.
	 */
	private String percent;
	private Button mBtnSave;
	private CommonDialog changeCommdialog;
	/**
	 * One relation per imported reading, linking it to the current BtRecord; inputSuccess reads
	 * its size before closeCap clears it.
	 */
	private ArrayList<BtSugarRelation> btSugarRelations;
	private String mac;
	private RelativeLayout mRltInputRecord;
	private RelativeLayout mRelInputRecord;
	private LinearLayout mLltCheckClean;
	private ImageView mTvProgressDefault;
	private TextView mTvData;
	private TextView mTvDataRemind;
	private CheckBox mCb;
	private TextView mTvOk;
	private TextView mTvCancel;
	private CommonDialog commdialog;
	/**
	 * Read by choiceFragment: 1, 2 or 4 counts as an import in progress.
	 */
	private int status = 0;
	private String deviceInfo;
	private int total;
	private int index;
	/**
	 * Percent formatter with no decimals, so 0.5 formats as "50%".
	 */
	private NumberFormat format;
	private SugarDBService sugarDBService;
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Epoch millis when connecting began; stays -1 until startConnect runs, and setRuntime then
	 * falls back to 60 seconds.
	 */
	private long runTime = -1;
	private int timeFlag = 0;
	/**
	 * Number of times the button was made clickable; only the first call labels it "导入数据".
	 */
	private int settime = 0;
	/**
	 * Import duration in milliseconds, set by setRuntime and saved on the success record.
	 */
	long returnTime = 0;
	/**
	 * Static, so it is shared by every instance; the worker loop in onGetRecords checks it before
	 * each record and stops once it is true.
	 */
	private static boolean isInterruptInput = false;
	private TangPlusIntermediator mTangPlusIntermediator;
	private List<SugarData> sugarDatas;
	private SharedPreferences sp;

	/**
	 * Static hook called after a task reward is confirmed, so another screen can reload its task
	 * list.
	 */
	public static GetTaskListener getTaskListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sugar_machine_new, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The service must exist before initView, because the upload callbacks reach it through
		// this field.
		sugarDBService = SugarDBService.getInstance(context);
		initBtRecord();
		initView(view);
	}

	/**
	 * 初始化一个BtRecord;
	 */
	private void initBtRecord() {
		// Only NumberFormatException is caught; if it is thrown, btRecord still exists but its
		// type is not set.
		try {
			btRecord = new BtRecord();
			btRecord.setType((int) BaseCommonUtil.getUid());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void initView(View view) {
		msbReadDataProcess = (MySeekBar) view.findViewById(R.id.msb_read_data_process);
		mLltCheckClean = (LinearLayout) view.findViewById(R.id.llt_check_clean);
		mRelInputRecord = (RelativeLayout) view.findViewById(R.id.rel_input_record);

		mTvData = (TextView) view.findViewById(R.id.tv_data);
		mTvInputTime = (TextView) view.findViewById(R.id.tv_input_time);
		stateIcon = (CustomGif) view.findViewById(R.id.iv_icon);
		// Shows the time of the first record in the user's stored list as the last import time;
		// nothing is shown when the list is empty.
		List<BtRecord> vlist = BlueToothDBService.getInstance(context).getBtRecordList("" + BaseCommonUtil.getUid());
		if (vlist != null && vlist.size() > 0) {
			mTvInputTime.setText("最近一次导入时间：" + vlist.get(0).getTime());
		}
		mTvDataRemind = (TextView) view.findViewById(R.id.tv_data_remind);

		tvShowMac = (TextView) view.findViewById(R.id.tv_show_mac);
		btnShowMac = (Button) view.findViewById(R.id.btn_show_mac);
		mTvDataInputTag = (TextView) view.findViewById(R.id.tv_data_input_tag);
		mTvProgressDefault = (ImageView) view.findViewById(R.id.tv_progress_default);
		mBtnSave = (Button) view.findViewById(R.id.btn_save);
		mCb = (CheckBox) view.findViewById(R.id.cb_bluetooth_clean);

		mRltInputRecord = (RelativeLayout) view.findViewById(R.id.rel_input_record);
		mTangPlusIntermediator = new TangPlusIntermediator(this, getActivity());
		// Needs mTangPlusIntermediator and the views above, since it closes any open link and
		// resets the UI to the waiting stage.
		beforeStartConnect();

		setBluetoothCleanBox();
		// Used for the percentage text of the read progress.
		format = NumberFormat.getPercentInstance();
		format.setMinimumFractionDigits(0);// 小数点后保留几位
		sugarDatas = new ArrayList<SugarData>();

		mBtnSave.setOnClickListener(SugarMachineInputFragmentNew.this);
		mLltCheckClean.setOnClickListener(SugarMachineInputFragmentNew.this);
		mRelInputRecord.setOnClickListener(SugarMachineInputFragmentNew.this);
		mRltInputRecord.setOnClickListener(SugarMachineInputFragmentNew.this);
		btnShowMac.setOnClickListener(SugarMachineInputFragmentNew.this);

		// If TangPlus cannot start, status is set to 5 so choiceFragment treats the screen as
		// idle.
		if (!mTangPlusIntermediator.iniTangPlus()) {
			Toast("手机不支持糖加传输");
			status = 5;
		}

		view.findViewById(R.id.btn_save).setOnClickListener(this);
		view.findViewById(R.id.llt_data_input_process).setOnClickListener(this);

		// Replaces the field-initialised handler; both are made on the UI thread, so they behave
		// the same.
		handler = new Handler();

	}

	private void startBlueToothEnable() {
		// Turns the adapter on only when it reports STATE_OFF; any other state is left alone.
		BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getApplicationContext().getSystemService(
				Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
			mBluetoothAdapter.enable();
		}
	}

	private void setBluetoothCleanBox() {
		// Cached value "1" checks the box and any other stored value unchecks it; with nothing
		// cached the box starts checked.
		String key = "mCb";
		String casheInfo = CasheDBService.getInstance(context).findValue(key);
		if (casheInfo != null) {
			if (casheInfo.equals("1")) {
				mCb.setChecked(true);
			} else {
				mCb.setChecked(false);
			}
		} else {
			mCb.setChecked(true);
		}

	}


	/**
	 * 在开始连接之前，还原状态
	 */
	private void beforeStartConnect() {
		try {
			// Drops any open link and old results, then starts a new BtRecord, so a retry never
			// reuses the last attempt's record.
			closeCap();
			initBtRecord();
			ArrayList<Integer> al = new ArrayList<Integer>();
			al.add(R.drawable.bluetooth_start_icon);
			stateIcon.setResourceIds(al);
			stateIcon.startGifAnimation();
			status = 0;
			mTvDataInputTag.setText("等待导入");
			mTvDataInputTag.setTextColor(getActivity().getResources().getColor(com.welletix.imappend.R.color.white));
			mTvData.setVisibility(View.GONE);
			mTvDataRemind.setText("请准备好糖+或智能血糖仪，导入数据");

			// With true, the save button becomes clickable and shows the import or re-import
			// label.
			setBtnClickable(true);
			mTvProgressDefault.setVisibility(View.VISIBLE);
			msbReadDataProcess.setVisibility(View.GONE);
		} catch (Exception e) {

		}
	}

	/**
	 * 开始连接
	 */
	private void startConnect() {
		// Start time of the attempt, used by setRuntime for the duration.
		runTime = new Date().getTime();
		btRecord.setTime(simpleDateFormat.format(new Date()));

		status = 1;
		ArrayList<Integer> al = new ArrayList<Integer>();
		al.add(R.drawable.connect_animate_01);
		al.add(R.drawable.connect_animate_02);
		al.add(R.drawable.connect_animate_03);
		stateIcon.setTimeSpan(200);
		stateIcon.setResourceIds(al);

		mTvDataInputTag.setText("连接中");
		mTvDataInputTag.setTextColor(getActivity().getResources().getColor(com.welletix.imappend.R.color.white));
		mTvProgressDefault.setImageResource(R.drawable.bluetooth_connect_bg);
		mTvData.setVisibility(View.GONE);
		mTvDataRemind.setText("连接成功后导入血糖数据");
		setBtnClickable(false);
	}

	/**
	 * 导入失败
	 */
	private void inputFail(String errorMag) {
		// Sets the failed stage; the UI updates and the failure record are inside the try, so a
		// missing resource skips them all.
		status = 3;

		try {
			ArrayList<Integer> al = new ArrayList<Integer>();
			al.add(R.drawable.bluetooth_failed_icon);
			stateIcon.setResourceIds(al);

			mTvDataInputTag.setText("导入失败");
			mTvDataInputTag.setTextColor(getActivity().getResources().getColor(com.welletix.imappend.R.color.white));
			mTvData.setVisibility(View.GONE);
			mTvDataRemind.setText("请确认糖+或智能血糖仪工作正常再重新导入");
			setBtnClickable(true);
			mTvProgressDefault.setVisibility(View.VISIBLE);
			msbReadDataProcess.setVisibility(View.GONE);
			mTvProgressDefault.setImageResource(R.drawable.bluetooth_failed_bg);
			// Saves this attempt as failed, storing the message in place of the duration.
			updateBtRecordFail(errorMag);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 数据导入中
	 */
	private void inputingData() {
		status = 4;
		ArrayList<Integer> al = new ArrayList<Integer>();
		al.add(R.drawable.connect_animate_01);
		al.add(R.drawable.connect_animate_02);
		al.add(R.drawable.connect_animate_03);
		stateIcon.setTimeSpan(200);
		stateIcon.setResourceIds(al);

		mTvDataInputTag.setText("数据导入");
		mTvDataInputTag.setTextColor(getActivity().getResources().getColor(com.welletix.imappend.R.color.white));
		mTvProgressDefault.setImageResource(R.drawable.bluetooth_connect_bg);
		mTvData.setVisibility(View.GONE);
		mTvDataRemind.setText("请保持血糖仪在手机附近");
		setBtnClickable(false);
	}

	/**
	 * 导入成功
	 */
	private void inputSuccess() {
		status = 5;
		ArrayList<Integer> al = new ArrayList<Integer>();
		al.add(R.drawable.bluetooth_success_icon);
		stateIcon.setResourceIds(al);
		mTvDataInputTag.setText("导入完成");
		setBtnClickable(true);
		mTvDataInputTag.setTextColor(getActivity().getResources().getColor(com.welletix.imappend.R.color.white));
		// Null when closeCap has already run, so the count text is left unchanged.
		if(btSugarRelations!=null){
			mTvDataRemind.setText("已成功导入"+btSugarRelations.size()+"条血糖记录");
		}
		// Asks for the first-use and daily-import task rewards after each successful import.
		TaskAPI.getInstance(getContext()).CallAPITaskReward(getActivity(),"首次使用血糖仪导入血糖","每天第一次血糖仪导入血糖","data/import","data/import_daily");
		mTvProgressDefault.setImageResource(R.drawable.bluetooth_successed_bg);
		msbReadDataProcess.setVisibility(View.GONE);
		// Must come after the count text above, because it sets btSugarRelations to null.
		closeCap();
	}

	/**
	 * 在失败这里更新记录
	 * 
	 * @param failMsg
	 *            失败错误提示消息
	 */
	private void updateBtRecordFail(String failMsg) {
		// On failure the usedtime field holds the error text and the item count is zero.
		btRecord.setUsedtime(failMsg);
		btRecord.setTime(simpleDateFormat.format(new Date()));
		btRecord.setResult("0");
		btRecord.setItem(0);

		// Keeps the object returned by put, which uploadSugarData reads for the record id through
		// get_id.
		btRecord = BlueToothDBService.getInstance(context).put(btRecord);
	}

	private void updateBtRecordSuccess() {
		// Duration string from setRuntime; uploadSugarData calls setRuntime first, so the value is
		// current.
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

	private String getRuntime() {
		return "" + returnTime;
	}

	private void setRuntime() {
		returnTime = 0;
		// Works in whole seconds, then converts back to ms: start 1,000,000 ms and now 1,045,500
		// ms gives 1045 - 1000 = 45, stored as 45000. If runTime is still -1, the result is 60000.
		if (runTime > 1000) {
			returnTime = (new Date().getTime() / 1000 - runTime / 1000);
		} else {
			returnTime = 60;
		}
		returnTime *= 1000;
	}

	private void setBtnClickable(boolean hasClick) {
		if (hasClick) {
			mBtnSave.setClickable(true);
			settime++;
			// beforeStartConnect in initView is the first call, so the label starts as "导入数据" and
			// later resets show "重新导入".
			if (settime == 1) {
				mBtnSave.setText("导入数据");
			} else {
				mBtnSave.setText("重新导入");
			}
			mBtnSave.setBackgroundResource(com.welletix.jkysim.R.drawable.common_btn_blue);
		} else {
			mBtnSave.setText("取消导入");
		}
	}

	/**
	 * Only codes -2 and -4 have their own text; every other code, including unknown ones, maps to
	 * "断开连接".
	 */
	private String getErrorMsg(int errorCode) {
		String result = "断开连接";
		if (errorCode == -2) {
			result = "未知血糖仪";
		} else if (errorCode == -4) {
			result = "数据解析失败";
		}
		return result;
	}



	private void closeCap() {
		// Closes the TangPlus link, clears the relations of the last import and dismisses any
		// dialog.
		mTangPlusIntermediator.tryCloseGap();
		btSugarRelations = null;
		dismissMyDialog();
	}

	@Override
	public void onClick(View v) {

		// Visitor accounts get no response from any of these views.
		if (!LoginHelper.getInstance().isVisitor()) {
			switch (v.getId()) {
				case R.id.btn_save:
				case R.id.llt_data_input_process:

					// From Android M on, BLE scanning needs coarse location at runtime; when it is
					// missing, the permission is requested with request code 11 and the scan is
					// not started here.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							getActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
									11);
						} else {
							startCap();
						}
					} else {
						startCap();
					}

					break;
				case R.id.rel_input_record:
					startActivity(new Intent(getActivity(), ImportActivity.class));
					break;

				case R.id.llt_check_clean:
					// Flips the box and stores the new state under the key that
					// setBluetoothCleanBox reads.
					mCb.setChecked(!mCb.isChecked());
					CasheDBService.getInstance(context).put("mCb", mCb.isChecked() ? "1" : "0");
					break;
			}
		}
	}

	public void startCap() {
		// The interrupt flag is cleared so this session's callbacks are processed again after an
		// earlier cancel.
		mTangPlusIntermediator.startBleConnect();
		isInterruptInput = false ;
	}


	@Override
	public void onConnectSuccerss() {
		// The callback may come from a Bluetooth thread, so the view change runs on the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SugarMachineInputFragmentNew.this.changeView2InputView();
			}
		});

	}

	@Override
	public void onWaringBleHasConnect() {
		showCheckDialog();

	}

	@Override
	public void onConnectFail() {
		// A failure after the user chose to stop is not shown as an error; the screen just returns
		// to waiting.
		if (!isInterruptInput) {
			System.err.println("connect fail");
			inputFail("没有找到设备");
		} else {
			beforeStartConnect();
		}

	}

	@Override
	public void onStartConnect() {
		startConnect();
	}

	@Override
	public void onGetRecords(final List data) {
		// Parsing and building records happens off the UI thread; the results are handed back
		// through handler.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				System.out.println("******** getRecord()   : " + isInterruptInput);
				if (!isInterruptInput) {
					if (data != null && data.size() > 0) {

						for (Object obj : data) {
							// Checked per record, so confirming a stop or destroying the fragment
							// ends the loop early without finishing the import.
							if (isInterruptInput) {
								return;
							}
							BSModel bsModel = (BSModel) obj;
							SugarData sugarData = new SugarData();
							// Raises NumberFormatException if the reading is not a number, which
							// ends this worker thread.
							sugarData.setValue(Float.valueOf(bsModel.getCapResult()));

							try {
								sugarData.setSn(mTangPlusIntermediator.getSN());
							} catch (Exception e) {
								e.printStackTrace();
							}
							long timeStamp = 0;
							try {
								// If the capture time does not parse, timeStamp stays 0, so
								// dataTime becomes 1.
								timeStamp = simpleDateFormat.parse(bsModel.getCapTime()).getTime();
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// dataTime is the capture time plus 1 ms; it is part of the MD5
							// keyCode below, so it must keep the same form.
							sugarData.setDataTime(timeStamp + 1);
							// Meal-period type from SugarDataUtil for the capture time, shifted up
							// by one.
							sugarData.setCollectTiming(SugarDataUtil.getSugarDataType(timeStamp) + 1);
							if (bsModel.getCapTime() != null) {
								// Keeps the date part before the first space, so "2020-01-02
								// 08:30:00" gives "2020-01-02".
								sugarData.setDay(bsModel.getCapTime().split(" ")[0]);
							}

							long dateLong = SugarDataUtil.changeDay2Long(bsModel.getCapTime());
							Calendar c = Calendar.getInstance();
							c.clear();
							c.setTimeInMillis(dateLong);
							c.set(Calendar.HOUR_OF_DAY, 0);
							sugarData.setState(0);
							sugarData.setCollectMethod(1);
							try {
								sugarData.setMac(mTangPlusIntermediator.getCurrentMac());
								sugarData.setSn(mTangPlusIntermediator.getSN());
								sugarData.setBrand(mTangPlusIntermediator.getBand());
							} catch (Exception e) {
								e.printStackTrace();
							}
							sugarData.setLclTime(new Date().getTime());
							try {
								sugarData.setCollectTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(bsModel.getCapTime()).getTime() + 1);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// Record key is the upper-case MD5 of user and method, SN (or empty),
							// dataTime and value, all joined as one string.
							sugarData.setKeyCode(MD5.getMD5Upper((BaseCommonUtil.getUid() + sugarData.getCollectMethod()) + (sugarData.getSn() == null ? "" : sugarData.getSn())
									+ sugarData.getDataTime() + sugarData.getValue()));
							System.out.println("保存第 " + sugarDatas.size() + "条 ; value : " + bsModel.getCapResult() + " ; date : "
									+ bsModel.getCapTime());
							sugarDatas.add(sugarData);

						}

						// Goes back to the UI thread, and stops there too if the import was
						// cancelled while records were being built.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (!isInterruptInput) {
									recordsCompleted();
								}
							}
						});
						System.out.println("读取成功，结束");
					} else {
						// No records: shows a notice, then recordsCompleted leads to capSuccessed,
						// which finds the list empty and resets the screen.
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast("没有需要上传的数据");
								recordsCompleted();
							}
						});

					}
				}

			}
		});

		// Priority 9 is just under Thread.MAX_PRIORITY (10).
		t.setPriority(9);
		t.start();
	}

	@Override
	public void onDeleteSuccess() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SugarMachineInputFragmentNew.this.Toast("删除记录成功");
			}
		});

	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before closeCap, so a worker thread still running and a later onConnectFail or
		// onCapFail see the stop.
		isInterruptInput = true ;
		closeCap();
		try{
			stateIcon.stopGIFAnimation();
		}catch(Exception exception){
		}
	}

	@Override
	public void onCapFail(final int errCode) {
		JkysLog.d(LOG_NAME, "这边失败了，错误码:" + errCode);
		// Assumes the host is SugarActivity; the cast throws if context is another type.
		SugarActivity activity = (SugarActivity) context;
		if (activity != null) {
			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTvInputTime.setText("最近一次导入时间：" + simpleDateFormat.format(new Date()));
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The link is closed even after a cancel; only the failure UI depends on the flag.
		closeCap();
		if (!isInterruptInput) {
			getActivity().runOnUiThread(new Runnable() { // 回到主线程，显示失败状态
				public void run() {
					// inputFail saves the failed record, then a new BtRecord is made for the next
					// try.
					inputFail(getErrorMsg(errCode));
					initBtRecord();
				}
			});
		}
	}

	private void changeView2InputView() {
		// Resets the progress text and moves to the importing stage; index and timeFlag are only
		// written here.
		percent = 0 + "%";
		index++;
		timeFlag = 3;
		inputingData();
	}



	private void uploadSugarData() {
		// Must run before updateBtRecordSuccess, which saves returnTime as the duration.
		setRuntime();
		mac = mTangPlusIntermediator.getCurrentMac();
		if (sugarDatas != null && sugarDatas.size() > 0) {
			updateBtRecordSuccess();
			btSugarRelations = new ArrayList<BtSugarRelation>();
			// Relation sIds count from 1 in import order; each relation's btId is the id of the
			// record just saved.
			int btIndex = 1;
			for (SugarData data : sugarDatas) {
				if (data != null) {
					BtSugarRelation btSugarRelation = new BtSugarRelation();
					btSugarRelation.setBtId(btRecord.get_id() + "");
					btSugarRelation.setsId(btIndex + "");
					btIndex++;
					btSugarRelation.setValue(data.getValue());
					btSugarRelation.setTime(data.getDataTime());
					btSugarRelation.setCollectingTime(data.getCollectTiming() + "");
					btSugarRelations.add(btSugarRelation);

				}
			}
			SugarDBService.getInstance(context).insertList(sugarDatas);
			// Replaces the imported list with every row stored for this MAC that still needs
			// upload, so earlier unsent readings are sent too.
			sugarDatas = SugarDBService.getInstance(context).showNeedToUpdate(mac);
			if (btSugarRelations != null && btSugarRelations.size() > 0) {
				BluetoothSugarDBService.getInstance(context).insertList(btSugarRelations);

			}
		}
		// Marks the rows as uploading (state 3) before the request is sent.
		if (sugarDatas != null && sugarDatas.size() > 0) {
			// 3：上传中
			SugarDBService.getInstance(context).upadteState(sugarDatas, 3);
			// update builds its request from sugarDatas at once, so it must run before the list is
			// replaced below.
			new Present(this).update();
		}
		timeFlag = -1;
		inputSuccess();
		// Starts an empty list for the next import; the upload callback keeps its own reference to
		// the sent list.
		sugarDatas = new ArrayList<SugarData>();
		mTvInputTime.setText("最近一次导入时间：" + btRecord.getTime());
	}
	
	private void recordsCompleted() {
		// Formats total over total as the percentage and fills the progress bar to total.
		percent = format.format((float) total / total);
		msbReadDataProcess.setProgress(total);
		System.out.println("*************************** case 11 ****");
		capSuccessed();
	}

	public void connectFailed() {
		handler.obtainMessage(10, "血糖仪插件蓝牙配对失败，请检查插件是否工作正常，如有疑问请咨询400-0000000").sendToTarget();
	}

	// 断开连接
	public void disConnect() {
		handler.obtainMessage(5, "血糖仪连接已断开。").sendToTarget();
	}

	private Button btnShowMac;

	/**
	 * Dismisses only when the dialog exists and is showing.
	 */
	private void dismissMyDialog() {
		if (this.myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
	}

	/**
	 * Stage code for the host activity; see the values listed on the class.
	 */
	public int getStatus() {
		return status;
	}

	public void choiceFragment() {
		// Switching while an import is running asks for confirmation first; in any other stage the
		// switch happens at once.
		if (status == 1 || status == 2 || status == 4) {
			if (changeCommdialog == null) {
				changeCommdialog = new com.dorsafen.tool.CommonDialog.Builder()
						.setTitle("正在导入血糖数据，切换页面会终止导入，确定要切换么？").setDes("")
						.setButtonText("取消", "确定").setImportantPosLeftOrRight(true).setLy(400)
						.setClickListenersecond(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Stops the import, throws away records read so far and resets the
								// UI before switching.
								isInterruptInput = true;
								sugarDatas = new ArrayList<>();
								beforeStartConnect();
								((SugarActivity) getActivity()).showMachineFragment();
								changeCommdialog.dissmiss();
							}
						}). setClickListenerfirtst(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								System.out.println("******** mTvCancel.setO : " + isInterruptInput);
								// Clears the stop flag so the import goes on.
								isInterruptInput = false;
								changeCommdialog.dissmiss();
							}
						}).setCheckable(false).build(getActivity());
			}
			changeCommdialog.show();
		} else {
			((SugarActivity) getActivity()).showMachineFragment();
		}
	}

	private void showCheckDialog() {
		if (commdialog == null) {
			commdialog = new com.dorsafen.tool.CommonDialog.Builder()
					.setTitle("确定终止导入？").setDes("")
					.setButtonText("取消", "确定").setImportantPosLeftOrRight(true).setLy(400)
					.setClickListenersecond(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Same stop steps as choiceFragment, but the user stays on this
							// screen.
							isInterruptInput = true;
							sugarDatas = new ArrayList<>();
							beforeStartConnect();
							commdialog.dissmiss();
						}
					}).setClickListenerfirtst(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							System.out.println("******** mTvCancel.setO : " + isInterruptInput);
							isInterruptInput = false ;
							commdialog.dissmiss();
						}
					}).setCheckable(false).build(getActivity());
		}
		commdialog.show();
		System.out.println("******** showCheckDialog() : " + isInterruptInput);

	}

	/**
	 * Upload presenter; isAvaiable and getFragment come from BaseFragmentPresent and are checked
	 * again in the async callback.
	 */
	private static class Present extends BaseFragmentPresent<SugarMachineInputFragmentNew> {

		public Present(SugarMachineInputFragmentNew fragment) {
			super(fragment);
		}

		public void update() {
			if (isAvaiable()) {
				SugarMachineInputFragmentNew fragment = getFragment();
				// Keeps the list being sent, so the callback marks exactly these rows even after
				// the fragment's field is replaced.
				final List<SugarData> sentSugarDatas = fragment.sugarDatas;
				GWApiSubscriber<UpdateSugarResult> sugarResultGWApiSubscriber = new GWApiSubscriber<UpdateSugarResult>() {
					@Override
					public void onError(Throwable e) {
						super.onError(e);
					}

					@Override
					public void onCompleted() {

					}

					@Override
					public void onNext(UpdateSugarResult pojo) {
						if (isAvaiable()) {
							SugarMachineInputFragmentNew mfragment = getFragment();
							// The rows in upload state for this MAC are fetched before the sent
							// rows are marked uploaded, and are deleted only when match is "2".
							List<SugarData> sugarDataList = SugarDBService.getInstance(mfragment.context).showUpdatingData(mfragment.mac);
							// 1：已上传
							SugarDBService.getInstance(mfragment.context).upadteState(sentSugarDatas, 1);
							mfragment.sugarDBService.upadteState(pojo.getSvrCbsl());
							// Match "1" opens a fixed web page through an ACTION_VIEW intent.
							if ("1".equals(pojo.getMatch())) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse("http://rewards.example/index.php?r=site/reward");
								intent.setData(content_url);
								mfragment.startActivity(intent);
							} else if ("2".equals(pojo.getMatch())) {
								mfragment.sugarDBService.deleteListBySugars(sugarDataList);
							}
							// After each server reply a new UpLoadSugarUtil is started with the
							// fragment's handler.
							UpLoadSugarUtil upLoadSugarUtil = new UpLoadSugarUtil(mfragment.context, mfragment.handler);
							upLoadSugarUtil.start();
						}
					}
				};
				// Converts each local row into the interface SugarData type for
				// bloodsugar_collection_20.
				ArrayList<com.welletix.jkysinterface.model.resp.pt.SugarData> sugarDatasSend = new ArrayList<>();
				for (int i = 0; i < fragment.sugarDatas.size(); i++) {
					sugarDatasSend.add(fragment.sugarDatas.get(i).convert2SugarData());
				}
				new BloodsugarService(fragment.getActivity().getApplicationContext()).bloodsugar_collection_20(
						sugarResultGWApiSubscriber, fragment.mac, sugarDatasSend);
			}

		}
	}

	@Override
	public void onResponse(Object object, String route, boolean networkOn) {
		super.onResponse(object, route, networkOn);
		SugarDBService.getInstance(context).showUpdatingData(mac);
		if ((object instanceof UpdateSugarPOJO)) {

		} else if (object instanceof TaskRewardPOJO) {
			TaskRewardPOJO message = (TaskRewardPOJO) object;
			// The reward tip is shown only for a successful TaskRewardPOJO with code 2000.
			if (message.isResultSuccess() && message.getCode() == 2000) {
				if (message.getCode() != 2210) {
					showTaskTip("记录血糖完成");
					if(getTaskListener != null){
						getTaskListener.getTaskList();
					}
				}
			}
		}

	}

	/**
	 * Keeps the fragment only through a WeakReference, so a pending response does not keep it in
	 * memory; a cleared reference is ignored.
	 */
	static class MedicalVolleyListenerImpl implements MedicalVolleyListener {
		private WeakReference<SugarMachineInputFragmentNew> fragmentWR;

		public MedicalVolleyListenerImpl(SugarMachineInputFragmentNew fragment) {
			fragmentWR = new WeakReference<SugarMachineInputFragmentNew>(fragment);
		}

		@Override
		public void successResult(ActionBase result, String url) {
			if (fragmentWR != null && fragmentWR.get() != null) {
				SugarMachineInputFragmentNew fragment = fragmentWR.get();
				// Only replies from the medication incentive-task route are handled; other URLs
				// and errors are ignored.
				if ("api/medication/1.0/md_incentive_task".equals(url)) {
					TaskIncentiveData bean = (TaskIncentiveData) result;
					if(bean!=null&&bean.getMessage() != null){
						TaskRewardUtils.handleTask(fragment.getActivity(), bean, "");
					}
				}
			}
		}

		@Override
		public void errorResult(ActionBase result, String url) {
		}
	}

	public void capSuccessed(){
		System.out.println("******** capSuccessed()   : " + isInterruptInput);
		// With no readings, the user is told there is nothing to sync and the screen goes back to
		// waiting; no record is saved.
		if(sugarDatas ==null || sugarDatas.size()==0){
			handler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getActivity(), "暂无数据需要同步！", Toast.LENGTH_SHORT).show();
					beforeStartConnect();
				}
			});
			return;
		}
		// Posted so that storing and uploading run on the handler's main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				uploadSugarData();
			}
		});
	}
}
