/*
 * Lets the user set height and weight on two tune wheels, recomputes BMI on every change and
 * colours a circular progress and a band label by the result. On "next" it either forwards the
 * figures in the incoming DiagnosisCommitData to the next diagnosis screen or submits them in a
 * UserInfoCollect to the server. The height and weight fields feed calculateBMI, while onClick
 * reads the values back from the labels. onCreate runs initView before initEvent so the views
 * exist before listeners are attached. A HealthTestEvent posted on EventBus closes the screen.
 */
package com.dorsafen.activity.diagnose;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.area_patient.entity.UserInfoCollect;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.welletix.sailerxwalkview.event.LanvavioSecurityEvent;
import com.dorsafen.event.HealthTestEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.proxy.MedicalServiceProxyImpl;
import com.dorsafen.result.BMIData;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.view.CircleProgress;
import com.dorsafen.view.TuneWheelBMI;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * BMI计算页面(包含输入模块)
 *
 */

public class BMICalculateActivity extends BaseSetMainContentViewActivity {

	public static final String BMI_HIGH = "HIGH";
	public static final String BMI_WEIGHT = "WEIGHT";
	
	/**
	 * Wheel limits: height runs from 60 to 200 and weight from 20 to 150. Values below the minimum
	 * are pushed back by the listeners, and the maximum is set on each wheel in initView.
	 */
	private final int MAX_HIEGHT = 200;
	private final int DEFAULT_HEIGHT = 160;
	private final int MAX_WEIGHT = 150;
	private final int DEFAULT_WIEGHT = 55;
	private final int MIN_HEGIHT = 60;
	private final int MIN_WEIGHT = 20;
	/**
	 * Diabetes type value that sends the flow straight to DiagnosisResultActivity and skips the
	 * blood pressure screen.
	 */
	private final int NONSUGER = 5;

	private BMIData bmiData;
	private List<BMIData.BmilistData> bmilist;

	private TuneWheelBMI mTunewheelH;
	private TuneWheelBMI mBmiTunewheelW;

	private TextView mBmiSymptomTv;
	private TextView mBmiWeightTv;
	private TextView mBmiHeightTv;
	private TextView mBmiNumTv;
	private CircleProgress mBmiCircleProgress;

	private TextView mNextBtn;
	/**
	 * Prints at least one integer digit and exactly one decimal, so 21.484375 shows as "21.5".
	 */
	private DecimalFormat df = new DecimalFormat("####0.0");

	private String typeValue = "BMI";
	private String inputTypeValue = "INPUT";
	/**
	 * 上个页面穿过来的传参
	 */
	private DiagnosisCommitData diagnosisCommitData;
	
	private UserInfoCollect mUserInfoCollect;

	/**
	 * Current inputs used by calculateBMI, in centimetres and kilograms as whole numbers, seeded
	 * from the incoming data when it is present.
	 */
	private int height = DEFAULT_HEIGHT;
	int weight = DEFAULT_WIEGHT;
	
	/**
	 * 计算BMI值
	 */
	private void calculateBMI() {
		double weightTmp=weight;
		// Converts centimetres squared to metres squared. For example, 160 gives 2.56, and weight
		// 55 then yields a BMI of about 21.48.
		double heightTmp=height*height*0.0001;
		double bmi = weightTmp/heightTmp;
		// Maps BMI onto the ring with 40 as the full scale and truncates the result: 21.48 becomes
		// 53. A BMI of 40 or more is capped at 100 below.
		int percent = (int)(((bmi / 40) * 100));
		// Bands are below 18.5, 18.5 to 24, 24 to 28 and 28 or above.
		if (bmi < 18.5&&bmi>0) {
			mBmiCircleProgress.setForeStartColor(Color.parseColor("#4991FD"));
			mBmiCircleProgress.setForeEndColcor(Color.parseColor("#4991FD"));
			mBmiSymptomTv.setText(R.string.thin);
		} else if (bmi >= 18.5 && bmi < 24) {
			mBmiCircleProgress.setForeStartColor(Color.parseColor("#94D94A"));
			mBmiCircleProgress.setForeEndColcor(Color.parseColor("#94D94A"));
			mBmiSymptomTv.setText(R.string.normal);
		} else if (bmi >= 24 && bmi < 28) {
			mBmiCircleProgress.setForeStartColor(Color.parseColor("#F76B1C"));
			mBmiCircleProgress.setForeEndColcor(Color.parseColor("#F76B1C"));
			mBmiSymptomTv.setText(R.string.overweight);
		} else if (bmi >= 28) {
			mBmiCircleProgress.setForeStartColor(Color.parseColor("#FC6B53"));
			mBmiCircleProgress.setForeEndColcor(Color.parseColor("#FC6B53"));
			mBmiSymptomTv.setText(R.string.fat); 
		}

		// A BMI of 0 or less matches no band above, so the colours and label keep their previous
		// state and only the ring and number are updated.
		if (percent < 100) {
			mBmiCircleProgress.setProgress(percent);
		} else {
			mBmiCircleProgress.setProgress(100);
		}
		mBmiCircleProgress.ReDraw();
		mBmiNumTv.setText(df.format(bmi) + "");
	}

	private void initEvent() {
		mTunewheelH.setOnValueChangeListener(new TuneWheelBMI.OnValueChangeListener() {

			@Override
			public void onValueChange(float fvalue) {
				// Below the minimum, the wheel and label snap back to 60, but the height field and
				// the BMI keep their last values.
				if (fvalue < MIN_HEGIHT) {
					mTunewheelH.setmValue(MIN_HEGIHT);
					mBmiHeightTv.setText(MIN_HEGIHT + "");
					mBmiHeightTv.setTextColor(Color.parseColor("#4991FD"));
				} else {
					int value = (int) fvalue;
					mBmiHeightTv.setText(value+"");
					mBmiHeightTv.setTextColor(Color.parseColor("#4991FD"));
					height = value;
					calculateBMI();
				}
			}
		});
		mBmiTunewheelW.setOnValueChangeListener(new TuneWheelBMI.OnValueChangeListener() {

			@Override
			public void onValueChange(float fvalue) {
				// Same floor rule as for height, at 20 kg. The return leaves weight and the BMI
				// unchanged.
				if (fvalue < MIN_WEIGHT) {
					mBmiTunewheelW.setmValue(MIN_WEIGHT);
					mBmiWeightTv.setText(MIN_WEIGHT + "");
					mBmiWeightTv.setTextColor(Color.parseColor("#4991FD"));
					return;
				} else {
					int value = (int) fvalue;
					weight = value;
					mBmiWeightTv.setText(value + "");
					mBmiWeightTv.setTextColor(Color.parseColor("#4991FD"));
					calculateBMI();
				}
			}
		});
		// The activity itself handles the next button, in onClick.
		mNextBtn.setOnClickListener(this);
	}

	private void initView() {
		// Both extras are optional. onClick uses the diagnosis data if it is present and falls
		// back to the user info otherwise.
		diagnosisCommitData = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");
		mUserInfoCollect = (UserInfoCollect) getIntent().getSerializableExtra("info");
		mNextBtn = (TextView) findViewById(R.id.activity_bmicalculate_next);
		mBmiCircleProgress = (CircleProgress) findViewById(R.id.activity_bmicalculate_circleProgress);
		mBmiNumTv = (TextView) findViewById(R.id.activity_bmicalculate_BMI);
		mBmiHeightTv = (TextView) findViewById(R.id.activity_bmicalculate_heightTv);
		mBmiWeightTv = (TextView) findViewById(R.id.activity_bmicalculate_weightTv);
		mTunewheelH = (TuneWheelBMI) findViewById(R.id.activity_bmicalculate_tunewheel_height);
		mBmiTunewheelW = (TuneWheelBMI) findViewById(R.id.activity_bmicalculate_tunewheel_weight);
		mBmiSymptomTv = (TextView) findViewById(R.id.activity_bmicalculate_symptom);

		if (diagnosisCommitData != null) {
			if (diagnosisCommitData.getHeight() != null) {
				height = diagnosisCommitData.getHeight();
				mBmiHeightTv.setText(height + "");
			}
			if (diagnosisCommitData.getWeight() != null) {
				// The weight is truncated to whole kilograms, so 55.9 becomes 55.
				weight = diagnosisCommitData.getWeight().intValue();
				mBmiWeightTv.setText(weight + "");
			}
		}
		// Renders the band and ring for the seeded or default values before the wheels are
		// positioned.
		calculateBMI();
		mTunewheelH.setmMaxValue(MAX_HIEGHT);
		mTunewheelH.setmValue(height);
		mBmiTunewheelW.setmMaxValue(MAX_WEIGHT);
		mBmiTunewheelW.setmValue(weight);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.activity_bmicalculate_next) {
			if (diagnosisCommitData != null) {
				// Values are read from the labels rather than the fields, so what is saved is
				// exactly what was last shown. This includes a snapped-back minimum.
				String heightStr = mBmiHeightTv.getText().toString();
				String weightStr = mBmiWeightTv.getText().toString();
				diagnosisCommitData.setHeight(Integer.parseInt(heightStr));
				diagnosisCommitData.setWeight(Double.parseDouble(weightStr));
				// Type 5 ends the test at the result screen. Every other type goes on to blood
				// pressure entry.
				if(diagnosisCommitData.getDiabetesType() == NONSUGER){
					Intent intent = new Intent(this,DiagnosisResultActivity.class);
					intent.putExtra("nextStepData", diagnosisCommitData);
					startActivity(intent);
				}else{
					Intent intent = new Intent(this, ChoiceBloodPressureActivity.class);
					intent.putExtra("nextStepData", diagnosisCommitData);
					startActivity(intent);
				}
			} else if(mUserInfoCollect != null) {
				String heightStr = mBmiHeightTv.getText().toString();
				String weightStr = mBmiWeightTv.getText().toString();
				mUserInfoCollect.setHeight(Integer.parseInt(heightStr));
				mUserInfoCollect.setWeight(Double.parseDouble(weightStr));
				
				// The loading dialog stays up until MedicalListenerImpl hides it on error, or on
				// success of the first-login step.
				showLoadDialog();
				
				MedicalApiManager.getInstance().CollectUserInfoV2(new MedicalListenerImpl(this), mUserInfoCollect);
			}
		}
		// The base class's click handling runs after this screen's handling, for every view.
		super.onClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_bmicalculate);
		setTitle("健康测试");
		initView();
		initEvent();
		// Registration is paired with the unregister in onDestroy, so the subscriber below is only
		// live while the activity exists.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Any HealthTestEvent closes this screen, whichever thread posted it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(HealthTestEvent event){
		finish();
	}
	
	
	/**
	 * A static nested class holding the activity through a WeakReference, so a pending request
	 * does not keep a destroyed activity alive. Each callback checks that the activity is still
	 * there.
	 */
	static class MedicalListenerImpl implements GWResponseListener {
		WeakReference<BMICalculateActivity> weakReference;
		
		MedicalListenerImpl(BMICalculateActivity activity) {
			weakReference = new WeakReference<>(activity);
		}
		
		@Override
		public void errorResult(Serializable arg0, String arg1, int arg2, int arg3) {
			if (weakReference != null && weakReference.get() != null) {
				BaseActivity activity = weakReference.get();
				
				Toast.makeText(activity, "信息收集失败", Toast.LENGTH_LONG).show();
				
				activity.hideLoadDialog();
			}
		}

		@Override
		public void successResult(final Serializable arg0, String arg1, int arg2, int arg3) {
			if (weakReference != null && weakReference.get() != null) {
				final BMICalculateActivity activity = weakReference.get();
		
				// Runs the first-login step on the RxJava io scheduler. The emitter sends one item
				// and completes whether or not a proxy is available, and nothing observes it.
				Observable.create(new ObservableOnSubscribe<Object>() {

					@Override
					public void subscribe(ObservableEmitter<Object> e) throws Exception {
						if (null != MedicalServiceProxyImpl.getProxy()) {
							MedicalServiceProxyImpl.getProxy().startWithFirstLogin(activity, new GWResponseListener() {
							
								@Override
								public void errorResult(Serializable arg0, String arg1, int arg2, int arg3) {
									// A first-login failure is reported just like a failed
									// submission: a toast and the loading dialog hidden.
									MedicalListenerImpl.this.errorResult(arg0, arg1, arg2, arg3);
								}
							
								@Override
								public void successResult(Serializable arg0, String arg1, int arg2, int arg3) {
									activity.hideLoadDialog();		
									// The dialog is hidden first, then the security event is
									// posted. The static first-login flag is set before
									// CommonDiseaseActivity opens, with its back-confirmation
									// dialog turned off.
									EventBus.getDefault().post(new LanvavioSecurityEvent(1025));
									
									Intent intent = new Intent(activity, CommonDiseaseActivity.class);
									
									DiagnosisResultActivity.isFirstLogin = true;
									
									intent.putExtra(CommonDiseaseActivity.Companion.getIS_NEED_SHOW_BACK_DIALOG(), false);
									
									activity.startActivity(intent);
								}
							});
						}
						
						e.onNext(true);
						e.onComplete();
					}
				}).subscribeOn(Schedulers.io()).subscribe();
			}
		}
		
	}
}
