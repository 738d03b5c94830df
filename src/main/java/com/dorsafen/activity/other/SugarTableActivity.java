/*
 * Shows blood sugar records in one container that switches between two fragments, a weekly view
 * (target 0) and an in- and out-of-hospital list (target 1), each with its own tab and indicator
 * dot. setStatus hides the other fragment and shows the chosen one, adding it under a tag on first
 * use so that fragments restored by the FragmentManager are reused. Each switch also refreshes the
 * right-hand button through setClickInHospitalListTab and mTvRightLogic. Launches that carry a
 * "meal" extra become requests with code 10011, and their results are passed to both fragments.
 * While alive, the activity is registered on EventBus and answers IsNeedBundlePrivateDoctor events
 * with a dialog offering to add a private doctor.
 */
package com.dorsafen.activity.other;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.event.IsNeedBundlePrivateDoctor;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.medical_service.R;
import com.dorsafen.fragment.SugarListInAndOutHospitalFragment;
import com.dorsafen.fragment.SugarWeekFragment;
import com.dorsafen.tool.DiabeteSugarStateUtil;
import com.dorsafen.view.ListenableScrollView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 血糖表格界面
 */
public class SugarTableActivity extends BaseTopActivity implements View.OnClickListener {
	private View rlHead;
	private ImageView imgBack;

	private TextView mTvManul;
	private TextView mTvSugarList;

	private View mPointLeft;
	private View mPointRight;

	private FragmentTransaction trx;

	private TextView mTvRight;


	/**
	 * Drives mTvRight: true shows the sync label, while false falls back to the gestational check.
	 * setStatus resets it to false on tab 0 and copies inHospitalTabCliskStatus on tab 1.
	 */
	private boolean isClickInHospitalListTab = false;
	/**
	 * Stored value that is applied whenever tab 1 is selected, so the list tab gets its
	 * right-button state back after switching away and returning.
	 */
	private boolean inHospitalTabCliskStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//注册EventBus
		EventBus.getDefault().register(this);

		SpUtil.inputSP(BaseCommonUtil.context, "page-record", true);
		setContentView(R.layout.activity_suagrall_new);

		getWindow().setBackgroundDrawable(null);

		rlHead = findViewById(R.id.rl_top);

		mTvManul = (TextView) findViewById(R.id.tv_manul);
		mTvSugarList = (TextView) findViewById(R.id.tv_bluetooth);

		imgBack = (ImageView) findViewById(R.id.img_back);

		mPointLeft = findViewById(R.id.pointleft);
		mPointRight = findViewById(R.id.pointright);

		imgBack.setOnClickListener(this);

		mTvManul.setSelected(false);
		mPointLeft.setSelected(true);

		// The initial tab is picked 20 ms after onCreate from the TARGET extra, which defaults to
		// 0 (weekly). The tab click listeners are attached only then, so taps before the delay do
		// nothing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				//　手动/列表切换
				int target = getIntent().getIntExtra(TARGET, 0);
				setStatus(target);
				mTvManul.setOnClickListener(SugarTableActivity.this);
				mTvSugarList.setOnClickListener(SugarTableActivity.this);
			}
		}, 20);
		imgBack.setVisibility(View.VISIBLE);

		mTvRight = (TextView) findViewById(R.id.tv_sugarall_right);
		mTvRight.setOnClickListener(this);

		// The flag is still false here, so the button depends only on
		// DiabeteSugarStateUtil.isGestationaltype.
		mTvRightLogic();
	}

	/**
	 * When the flag is false, the gestational case only sets the text, and any other case hides
	 * the button.
	 */
	private void mTvRightLogic() {
		if (isClickInHospitalListTab) {
			mTvRight.setVisibility(View.VISIBLE);
			mTvRight.setText("同步血糖");
		} else {
			if (DiabeteSugarStateUtil.isGestationaltype()) {
				mTvRight.setText("方案指导");
			} else {
				mTvRight.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Switches to tab 1 only while the activity is not finishing; any exception from the switch is
	 * printed and swallowed.
	 */
	private void selectmSugarList() {
		try {
			if (!this.isFinishing()) {
				setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All four selectors are cleared first so that exactly one tab and one dot end up selected. A
	 * new transaction is begun on each call because a committed one cannot be reused. A target
	 * other than 0 or 1 clears the selection and never commits the transaction.
	 */
	private void setStatus(int target) {

		mTvManul.setSelected(false);
		mTvSugarList.setSelected(false);
		mPointLeft.setSelected(false);
		mPointRight.setSelected(false);
		trx = getSupportFragmentManager().beginTransaction();
		// The fields are null after the activity is recreated, so restored fragments are looked up
		// by tag before deciding to add new ones; otherwise a second copy would be stacked in the
		// container.
		if (sugarweekfragment == null) {
			sugarweekfragment = (SugarWeekFragment) getSupportFragmentManager().findFragmentByTag("sugarweek");
		}
		if (sugarlistFragment == null) {
			sugarlistFragment = (SugarListInAndOutHospitalFragment) getSupportFragmentManager().findFragmentByTag("sugarlist");
		}


		switch (target) {
		case 0:
			if (sugarlistFragment != null) {
				trx.hide(sugarlistFragment);
			}
			if (sugarweekfragment == null) {
				sugarweekfragment = new SugarWeekFragment();
				// For example, the first switch to tab 0 adds the weekly fragment under
				// "sugarweek", and later switches only show it again, so its state is kept.
				trx.add(R.id.fragment_container, sugarweekfragment, "sugarweek").show(sugarweekfragment).commit();
			} else {
				trx.show(sugarweekfragment).commit();
			}
			mTvManul.setSelected(true);
			mPointLeft.setSelected(true);
			setClickInHospitalListTab(false);
			break;
		case 1:
		    if (sugarweekfragment != null) {
				trx.hide(sugarweekfragment);
			}
			if (sugarlistFragment == null) {
				sugarlistFragment = new SugarListInAndOutHospitalFragment();
				trx.add(R.id.fragment_container, sugarlistFragment, "sugarlist").show(sugarlistFragment).commit();
			} else {
				trx.show(sugarlistFragment).commit();
			}
			mTvSugarList.setSelected(true);
			mPointRight.setSelected(true);
			// Restores the stored in-hospital state, so mTvRight shows the sync label again if the
			// list last reported it.
			setClickInHospitalListTab(this.inHospitalTabCliskStatus);
			break;
		}

	}

	@Override
	public void startActivity(Intent intent) {
		// Any launch whose intent has a serializable "meal" extra is sent as request 10011, so its
		// result returns to onActivityResult.
		if (intent.getSerializableExtra("meal") != null) {
			startActivityForResult(intent, 10011);
		} else {
			super.startActivity(intent);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for request 10011 go to every fragment that exists, and each one decides whether
		// to use them; other request codes get the default handling.
		if (requestCode == 10011) {
			if (sugarlistFragment != null) {
				sugarlistFragment.onActivityResult(requestCode, resultCode, data);
			}
			if (sugarweekfragment != null) {
				sugarweekfragment.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static String PageIndex="pageIndex";

	private SugarWeekFragment sugarweekfragment;
	private SugarListInAndOutHospitalFragment sugarlistFragment;

	@Override
	public void onResume() {
		super.onResume();
	}



	public static final String WEEKY_SUGAR_DATA = "WEEKY_SUGAR_DATA";



	private TransitionDrawable transitionDrawable;
	private ListenableScrollView scrollView;

	public static final String TARGET="target";


	CommonDialog commonDialog;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed so it does not outlive the window, and unregistering pairs with
		// the register call in onCreate so that no events arrive after destroy.
		if (commonDialog != null) {
			commonDialog.dissmiss();
		}
		EventBus.getDefault().unregister(this);
	}

	//血糖弹窗广播
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(IsNeedBundlePrivateDoctor event){

		 // The one-element array lets the button listeners, which are created before build
		 // returns, reach the dialog; it is filled right after build.
		 final CommonDialog[] shown = new CommonDialog[1];
		 commonDialog = new CommonDialog.Builder()
				.setTitle("添加私人医生")
				.setDes("添加私人医生后您可以免费咨询并获得健康指导")
				.setCheckable(false)
				.setButtonText("以后再说","去添加")
				.setImportantPosLeftOrRight(false)
				.setLy(300)
				.setClickListenerfirtst(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shown[0].dissmiss();

					}
				})
				.setClickListenersecond(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						//启动添加私人医生页面
						try {
							// The target screen is loaded by class name, so if that class is
							// missing the error is only printed and the dialog still closes.
							startActivity(new Intent(SugarTableActivity.this, Class.forName("com.welletix.area_patient.area_clinic.FindDoctorActivity")));
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}

						shown[0].dissmiss();
					}
				})
				.build(this);
		shown[0] = commonDialog;
		commonDialog.getDialog_icon().setImageResource(R.drawable.pop_image_doctor);
		commonDialog.getDialog_icon().setVisibility(View.VISIBLE);
		commonDialog.show();
	}


	@Override
	public void onClick(View v) {
		// mTvRight opens the sync-method screen when the flag is true. Otherwise it opens the
		// banner screen with a page address passed in the pageToUrl extra.
		if(v==mTvRight){
			if(isClickInHospitalListTab) {
				Intent intent = null;
				try {
					intent = new Intent(this, Class.forName("com.welletix.area_patient.area_login.ChooseSyncMethodActivity"));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}else{
				Intent intent = null;
				try {
					intent = new Intent(this, Class.forName("com.welletix.area_patient.area_home.BannerActivity"));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				intent.putExtra("pageToUrl","https://static.healthapp.example/html4app/build/renshenxuetang/index.html");
				startActivity(intent);
			}
		}else
		if (v == mTvManul) {
			setStatus(0);
		} else if (v == mTvSugarList) {
			selectmSugarList();
		} else if (v == imgBack) {
			// Result code 10002 with no data is set before going back, so the calling screen
			// receives it.
			setResult(10002,null);
			onBackPressed();
		}
	}


	/**
	 * Each change to the flag refreshes mTvRight immediately.
	 */
	public void setClickInHospitalListTab(boolean clickInHospitalListTab) {
		isClickInHospitalListTab = clickInHospitalListTab;

		mTvRightLogic();
	}

	/**
	 * Only stores the value; it takes effect the next time setStatus selects tab 1.
	 */
	public void setInHospitalTabCliskStatus(boolean inHospitalTabCliskStatus) {
		this.inHospitalTabCliskStatus = inHospitalTabCliskStatus;
	}
}
