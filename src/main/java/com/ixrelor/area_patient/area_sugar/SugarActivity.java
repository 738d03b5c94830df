/*
 * Hosts blood-sugar entry in two modes, manual entry and meter import. Each mode is a fragment
 * added lazily to one container, and setStatus switches between them when called from the tab
 * buttons, intent extras or pager callbacks. onCreate also requests the last 30 days of readings
 * from the server for the window ending at endTime and starts the upload utility. The results
 * arrive on a static listener that holds the activity weakly and writes them into the local sugar
 * database. Back presses wait behind a confirmation dialog while the meter fragment reports a busy
 * status.
 */
package com.ixrelor.area_patient.area_sugar;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkyslog.LogController;
import com.welletix.tools.MainSelector;
import com.dorsafen.activity.other.SugarTableActivity;
import com.dorsafen.activity.sugar.SugarRecordsActivity;
import com.dorsafen.fragment.SugarControlInputFragment;
import com.dorsafen.fragment.TrumpIndexSugarInputFragment;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.HomeMiddleData;
import com.dorsafen.result.TrumpSugarBloodData;
import com.dorsafen.tool.CommonDialog;
import com.dorreza.LoginHelper;
import com.ixrelor.area_patient.area_mine.MyInfoUtil;
import com.ixrelor.area_patient.area_sugar.graph.SugarChartActivityNew;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.database.SugarDBService;
import com.ixrelor.util.UpLoadSugarUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SugarActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Captured once when the activity is constructed. The request window ends here and starts
	 * 2592000000 ms earlier (30 × 24 × 3600 × 1000), and the success callback reuses the same
	 * value.
	 */
	private long endTime = Const.getCurrentTime();
	private ViewPager viewPager;
	private FragmentTransaction trx;
	private Fragment manualInputFragment;
	private PagerAdapter adapter;
	private TextView mTvManul;
	private TextView mTvBluetooth;
	private TextView mTvRight;
	private ImageView imgChart;
	private List<Fragment> fragments;
	private Fragment showFragment;
	private Fragment[] fragmentArray;
	private SugarMachineInputFragmentNew machineInputFragment;
	/**
	 * Intent extra key; the value "BlueImport" asks onCreate to open the meter import tab.
	 */
	public static String PageIndex = "pageIndex";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SpUtil.inputSP(getApplicationContext(), "page-record",true);
		setContentView(R.layout.fragment_main_sugar_new);
		fragments = new ArrayList<Fragment>();
		mTvManul = (TextView) findViewById(R.id.tv_manul);
		mTvBluetooth = (TextView) findViewById(R.id.tv_bluetooth);
		mTvRight = (TextView) findViewById(com.welletix.imappend.R.id.tv_right);
		imgBack = (ImageView) findViewById(com.welletix.imappend.R.id.img_back);
		mTvManul.setOnClickListener(this);
		mTvBluetooth.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		mTvManul.setSelected(false);
		Intent intent = getIntent();
		boolean isImport = intent.getBooleanExtra("isImport", false);
		int sugar = intent.getIntExtra("sugar", -1);
		if (isImport) {
			setStatus(1);
		} else {
			setStatus(0);
		}
		// The import flag or a sugar extra of 1 opens the meter tab. With isImport false and sugar
		// 1, setStatus(0) runs first and creates the manual fragment, then setStatus(1) hides it
		// and shows the meter fragment.
		if (sugar == 1) {
			setStatus(1);
		}
		imgBack.setVisibility(View.VISIBLE);
           /*从服务端拉取近30天的血糖记录*/
		MedicalApiManager.getInstance()
				.getBloodSugarList(
						new MedicalVolleyListenerImpl(this),
						endTime - 2592000000L,
						endTime);
		// The Handler is created on the main thread here, and the upload utility starts as soon as
		// the screen is created.
		UpLoadSugarUtil upLoadSugarUtil = new UpLoadSugarUtil(context, new Handler());
		upLoadSugarUtil.start();

		// Unlike the flags above, this route goes through the API-level check, so on older devices
		// the manual tab stays selected.
		if ("BlueImport".equals(getIntent().getStringExtra(PageIndex))) {
			selectmTvBlue();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (MainSelector.isNeedNewMain()) {
			LogController.insertLog("page-record-glucose-trump");
		} 
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private CommonDialog changeCommdialog;
	private boolean isFromTrumpIndex = false;



	@Override
	public void onBackPressed() {
		// Without a meter fragment no import can be running, so back goes straight to the default
		// behaviour.
		if (machineInputFragment != null) {
			int status = machineInputFragment.getStatus();
			// 正在连接、同步或绑定血糖仪时，退出前需确认
			if (status == 1
					|| status == 2
					|| status == 4) {
				// Built once and reused on later back presses; the second listener dismisses the
				// dialog and finishes the screen, and the first only dismisses it.
				if (changeCommdialog == null) {
					changeCommdialog = new CommonDialog.Builder()
							.setTitle("正在导入血糖数据，切换页面会终止导入，确定要切换么？")
							.setDes("").setButtonText("取消", "确定")
							.setImportantPosLeftOrRight(true).setLy(400)
							.setClickListenersecond(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									changeCommdialog.dissmiss();
									finish();
								}
							}).setClickListenerfirtst(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									changeCommdialog.dissmiss();
								}
							}).setCheckable(false).build(this);
				}
				changeCommdialog.show();

			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTvManul) {
			setStatus(0);
		} else if (v == mTvBluetooth) {
			selectmTvBlue();
		} else if (v == mTvRight) {
			// Navigates only when showLoginActivity returns false. The destination depends on the
			// manual fragment's type and, for the trump fragment, on the stored sugar state. This
			// screen finishes after starting it.
			if (!LoginHelper.getInstance().showLoginActivity(this)) {
				if (manualInputFragment instanceof TrumpIndexSugarInputFragment) {
					if (new MyInfoUtil().getSugarState()) {
						startActivity(new Intent(this,
								SugarTableActivity.class));
					} else {
						startActivity(new Intent(this,
								SugarRecordsActivity.class));
					}
				} else {
					startActivity(new Intent(this, SugarChartActivityNew.class));
				}
				finish();
			}
		} else if (v == imgBack) {
			// Result code 10002 is set before going through onBackPressed, so the import
			// confirmation still guards this path.
			setResult(10002, null);
			onBackPressed();
		}

	}

	private void selectmTvBlue() {
		// Build.VERSION.SDK is a string, so it is parsed here. Below API 18 (JELLY_BEAN_MR2),
		// where Bluetooth Low Energy support begins, meter import is refused with a toast.
		String sdk = Build.VERSION.SDK;
		if (Integer.valueOf(sdk).intValue() < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Toast("您的手机蓝牙版本较低，不支持智能导入");
		} else {
			setStatus(1);
		}
	}
	public void showMachineFragment(){
		trx.hide(machineInputFragment);
		trx.show(manualInputFragment).commit();
	}

	private ImageView imgBack;
	/**
	 * Switches the single container between manual entry (0) and meter import (1). Each call
	 * stores a new transaction in trx and clears both tab selections before the chosen tab is
	 * selected again. Any other position only clears the selection and leaves the transaction
	 * uncommitted.
	 */
	private void setStatus(int position) {
		mTvManul.setSelected(false);
		mTvBluetooth.setSelected(false);
		trx = getSupportFragmentManager().beginTransaction();
		switch (position) {
            /*手动录入*/
			case 0:
				if (!MainSelector.isNeedNewMain()) {
					LogController.insertLog("page-record");
				}
				
				// The manual fragment is built once, chosen by intent extras. A meal extra gives
				// the control-input fragment. Otherwise an empty trump extra gives the plain
				// manual fragment, and a non-empty one gives a trump fragment, seeded from
				// trumpblood when that extra is present.
				if (manualInputFragment == null) {
					HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity meal = (HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity) getIntent()
							.getSerializableExtra("meal");
					if (meal == null) {
						String trumpCode = getIntent().getStringExtra("trump");
						if (TextUtils.isEmpty(trumpCode)) {
							manualInputFragment = new SugarManualInputFragmentNew();
						} else {
							TrumpSugarBloodData.BloodEntity boodentry = (TrumpSugarBloodData.BloodEntity) getIntent()
									.getSerializableExtra("trumpblood");
							if (boodentry == null) {
								manualInputFragment = TrumpIndexSugarInputFragment
										.getTrumpIndexSugarIndexFragment();
							} else {
								// The period from the extra is shifted down by one before it
								// reaches the fragment; for example, period 3 is passed as 2.
								manualInputFragment = TrumpIndexSugarInputFragment
										.getTrumpIndexSugarIndexFragment(
												(float) boodentry.getValue(),
												boodentry.getPeriod() - 1,
												boodentry.getKeyCode());
							}

						}
					} else {
						// A meal value that is not positive is passed as null, so the fragment
						// starts without a value; the right-side button is hidden in this mode.
						manualInputFragment = SugarControlInputFragment
								.getNewInstance(
										meal.getDateTime(),
										meal.getValue() > 0 ? (float)meal
												.getValue() : null, meal
												.getMonitorPoint(), meal);
						mTvRight.setVisibility(View.GONE);
					}
					trx.add(R.id.fragment_container, manualInputFragment).show(
							manualInputFragment).commit();
				} else if (machineInputFragment != null) {
					// When the meter fragment exists, choiceFragment handles the switch back, and
					// this transaction is not committed.
					machineInputFragment.choiceFragment();
				} else {
					trx.show(manualInputFragment).commit();
				}
				mTvManul.setSelected(true);
				break;
			case 1:
                /*血糖仪导入*/
				LogController.insertLog("page-import");
				// The manual fragment is hidden in the same transaction that shows the meter
				// fragment, so both changes are applied together.
				if (manualInputFragment != null) {
					trx.hide(manualInputFragment);
				}
				if (machineInputFragment == null) {
					machineInputFragment = new SugarMachineInputFragmentNew();
					trx.add(R.id.fragment_container, machineInputFragment)
							.show(machineInputFragment).commit();
				} else {
					trx.show(machineInputFragment).commit();
				}
				mTvBluetooth.setSelected(true);
				break;
		}
	}

	public void setPage(int position) {
		if (viewPager.getCurrentItem() != position) {
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		BaseCommonUtil.hideKeyBoard(SugarActivity.this);
	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions map directly to the two setStatus modes.
		setStatus(position);
	}

	@Override
	public void onResponse(Object response, String url, boolean isFromCache) {
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 11 resumes capture after 200 ms whatever grantResults holds;
		// machineInputFragment must already exist by then.
		if (requestCode == 11) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					machineInputFragment.startCap();
				}
			}, 200);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * The constructor replaces the activity's fragments list with one that holds only the manual
	 * fragment, so getCount returns 1. POSITION_NONE makes the pager rebuild its pages whenever
	 * the adapter is notified of a change.
	 */
	class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);

			fragments = new ArrayList<Fragment>();
			fragments.add(manualInputFragment);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

    // 静态监听器，避免持有外部Activity的强引用
    static class MedicalVolleyListenerImpl implements MedicalVolleyListener {

        // WeakReference到外部类的实例
        private WeakReference<SugarActivity> activityWR;

        public MedicalVolleyListenerImpl(SugarActivity activity) {
            this.activityWR = new WeakReference<SugarActivity>(activity);
        }

        /**
         * Returns quietly once the activity is gone. Otherwise it hides the loading dialog and,
         * for a non-null result, casts it to GetSugarDataPOJO, which throws ClassCastException for
         * any other type. It then stores the list by server id and calls show with 100 and the
         * same endTime used for the request window.
         */
        @Override
        public void successResult(ActionBase result, String taskUid) {
            if (activityWR == null || activityWR.get() == null) {
                return;
            }
            SugarActivity activity = activityWR.get();
            activity.hideLoadDialog();
            if (result != null) {
                GetSugarDataPOJO pojo = (GetSugarDataPOJO) result;
                SugarDBService.getInstance(activity.getApplicationContext()).insertListBySvrId(pojo.getBloodSugarList());
				SugarDBService.getInstance(activity.getApplicationContext()).show(activity.endTime,100);
            }
        }

        @Override
        public void errorResult(ActionBase result, String taskUid) {
            if (activityWR == null || activityWR.get() == null) {
                return;
            }
            SugarActivity activity = activityWR.get();
            activity.hideLoadDialog();
        }
    }
}
