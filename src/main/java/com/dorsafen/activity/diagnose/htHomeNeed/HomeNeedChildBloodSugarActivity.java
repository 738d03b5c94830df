/*
 * Final step of the newborn-information flow. It reads an optional blood sugar value and rounds it
 * to one decimal, rejecting anything outside 1.0 to 33.3. The value is stored in the
 * DiagnosisCommitData received from the weight step, and the object is submitted with
 * commitBabyInfo. On a successful submit, it posts IndexSubmitCompleteEvent and calls
 * PTTopActivity.finishAllExceptMainForPTActivity to close the flow.
 */
package com.dorsafen.activity.diagnose.htHomeNeed;

import com.welletix.medical_service.R;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidget.DecimalPointTextWatcher;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.event.IndexSubmitCompleteEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.DiagnosisCommitData;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

public class HomeNeedChildBloodSugarActivity extends BaseSetMainContentViewActivity implements View.OnClickListener{
	private EditText weight_tv;
	/**
	 * These two constants are passed to the watcher's setDecimal and setInteger respectively.
	 */
	public static final int DECIMAL = 0x01;
	public static final int INTEGER = 0x02;
	private DiagnosisCommitData diagnosisCommitData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("新生儿信息");
		setMainContentView(R.layout.activity_home_need_child_blood_sugar);
		initView();
		initEvent();
		initData();
	}

	private void initData(){
		// This is the object built by the earlier steps, so the activity must be started with the
		// "nextStepData" extra.
		diagnosisCommitData = (DiagnosisCommitData) getIntent().getSerializableExtra("nextStepData");
	}
	private void initView(){
		weight_tv = (EditText) findViewById(R.id.weight_tv);
		weight_tv.setOnClickListener(this);
		weight_tv.addTextChangedListener(new DecimalPointTextWatcher(weight_tv).setInteger(INTEGER).setDecimal(DECIMAL));
		findViewById(R.id.gestation_bmi_commit).setOnClickListener(this);
	}
	private void initEvent(){
		weight_tv.setLongClickable(false);
	}

	/**
	 * Hides the soft keyboard for the window, then turns off show-on-focus for the field by
	 * calling an EditText method through reflection. The method name depends on the API level.
	 * Below 14, or when the method is missing, it falls back to TYPE_NULL input. Other reflection
	 * failures are only logged.
	 */
	public void hideSoftInputMethod(EditText ed) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		int currentVersion = Build.VERSION.SDK_INT;
		String methodName = null;
		if (currentVersion >= 16) {
			// 4.1
			methodName = "setShowSoftInputOnFocus";
		} else if (currentVersion >= 14) {
			// 4.0
			methodName = "setSoftInputShownOnFocus";
		}
		if (methodName == null) {
			ed.setInputType(InputType.TYPE_NULL);
		} else {
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(ed, false);
			} catch (NoSuchMethodException e) {
				ed.setInputType(InputType.TYPE_NULL);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.gestation_bmi_commit) {
			try{
				// This field's text is the blood sugar entry. An empty entry skips validation and
				// submits a null value.
				String weigtValue =  weight_tv.getText().toString();
				Float weigtValueFloat = null;
				if(!TextUtils.isEmpty(weigtValue)) {
					// Text that is not a number, such as ".", throws NumberFormatException. The
					// catch below turns that into an error toast.
					weigtValueFloat = Float.valueOf(weigtValue);
					float weight = weigtValueFloat.floatValue();
					// Math.round of a float returns an int, and the float cast before dividing by
					// 10 keeps one decimal. For example, 5.46 becomes 54.6, rounds to 55, and ends
					// as 5.5.
					weigtValueFloat = Float.valueOf((float)Math.round(weight*10)/10);
					// The float is widened to double before comparing, and 33.3f widens to just
					// below the double 33.3, so an entry of 33.3 passes. Rounding runs first, so
					// 0.95 becomes 1.0 and passes, while 33.36 becomes 33.4 and fails.
					if (weigtValueFloat.floatValue() > 33.3 || weigtValueFloat.floatValue() < 1) {
						ZernToast.showToast(this, "血糖不能小于1.0或者大于33.3");
						return;
					}
				}
				showLoadDialog();
				// Null when the field was empty, so blood sugar is optional in the submission.
				diagnosisCommitData.setBabySugar(weigtValueFloat);
				MedicalApiManager.getInstance().commitBabyInfo(new MedicalListenerImpl(this),diagnosisCommitData);
			}catch (Exception e){
				e.printStackTrace();
				hideLoadDialog();
				ZernToast.showToast(this, "请输入正确的血糖值");
			}
		}
	}
	static class MedicalListenerImpl implements GWResponseListener {
		private WeakReference<HomeNeedChildBloodSugarActivity> activityWR;
		public MedicalListenerImpl(HomeNeedChildBloodSugarActivity activity) {
			activityWR = new WeakReference<HomeNeedChildBloodSugarActivity>(activity);
		}
		@Override
		public void successResult(Serializable data, String apiName, int order, int resultCode) {
			if (activityWR != null && activityWR.get() != null) {
				HomeNeedChildBloodSugarActivity activity = activityWR.get();
				activity.hideLoadDialog();
				// Only the baby-info submit response ends the flow. Any other response just hides
				// the dialog.
				if(apiName.equals("api/user/1.0/md_babyInfoSubmit")){
					EventBus.getDefault().post(new IndexSubmitCompleteEvent());
					PTTopActivity.finishAllExceptMainForPTActivity();
				}
			}
		}

		@Override
		public void errorResult(Serializable data, String apiName, int order, int resultCode) {
			if (activityWR != null && activityWR.get() != null) {
				HomeNeedChildBloodSugarActivity activity = activityWR.get();
				activity.hideLoadDialog();
			}
		}
	}
}
