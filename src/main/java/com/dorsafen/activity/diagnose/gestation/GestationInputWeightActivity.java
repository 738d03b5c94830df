/*
 * Records a body weight typed on an in-page numeric keypad while the system soft keyboard is
 * suppressed, then saves it through MedicalApiManager. The "type" extra picks the path. With 1002,
 * an hour-precision time row is shown, the value is saved with the chosen time, and the server's
 * WeightToastData is returned to the caller. With any other value, a gestation weight is saved,
 * stamped with the current time. onDial edits the text field at the cursor, onClick checks the 20
 * to 150 range before sending, and UpdatePreWeightLis routes each response by its request path.
 */
package com.dorsafen.activity.diagnose.gestation;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.medical_service.R;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.BodyweightUpLoadData;
import com.dorsafen.result.WeightToastData;
import com.dorsafen.view.GestationKeyBoard;
import com.ixrelor.widget.wheel.YMDHSelectTimeView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * 体重录入
 */
public class GestationInputWeightActivity extends BaseActivity implements GestationKeyBoard.DialNumListener,
        View.OnClickListener, YMDHSelectTimeView.OnTimeGotListener, YMDHSelectTimeView.ButtonClickListener {

    private TextView title;
    private EditText weight_tv;
    private GestationKeyBoard gkeyBoard;
    private LinearLayout time_ll;
    private TextView time_tv;
    private int type;//1002--发现新页面的体重录入
    private YMDHSelectTimeView ymdhSelectTimeView;
    /**
     * Minutes are a literal 00, so every formatted time is cut to the hour; the fixed-width
     * pattern also makes the string comparison in OnTimeGot follow chronological order.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:00");

    private void InitData() {
        // Defaults to -1 when the extra is absent, which takes the gestation-weight path and keeps
        // the time row hidden.
        type = getIntent().getIntExtra("type", -1);
        if (type == 1002) {
            title.setText("请输入体重");
            time_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // Input comes only from gkeyBoard, so the field must not open the system keyboard; turning
        // off long clicks also removes the long-press text menu.
        hideSoftInputMethod(weight_tv);
        weight_tv.setLongClickable(false);
    }

    /**
     * 初始化控件地址
     */
    private void initView() {
        gkeyBoard = (GestationKeyBoard) findViewById(R.id.gestation_keyboard);
        time_ll = (LinearLayout) findViewById(R.id.time_ll);
        weight_tv = (EditText) findViewById(R.id.weight_tv);
        time_tv = (TextView) findViewById(R.id.time_tv);
        time_tv.setText(simpleDateFormat.format(TimeUtil.getCurrentTime()));
        title = (TextView) findViewById(R.id.title);
        findViewById(R.id.back_input_weight).setOnClickListener(this);
        gkeyBoard.setMdialListener(this);
        weight_tv.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        time_ll.setOnClickListener(this);

        // The picker starts at the current hour; picked times arrive through OnTimeGot and its
        // cancel button calls onButtonCancel.
        ymdhSelectTimeView = new YMDHSelectTimeView(context, simpleDateFormat.format(TimeUtil.getCurrentTime()));
        ymdhSelectTimeView.setOnTimeGotListener(this);
        ymdhSelectTimeView.setButtonListener(this);
    }

    @Override
    public void OnTimeGot(String time) {
        Log.d("ZernOnTimeGot", time);
        String nowTime = simpleDateFormat.format(TimeUtil.getCurrentTime());
        // A pick in a later hour than now is clamped back to the current hour on both the picker
        // and the label, so a future time cannot be saved.
        if (time.compareTo(nowTime) > 0) {
            ymdhSelectTimeView.setTimeOnlyHH(nowTime);
            time_tv.setText(nowTime);
        } else {
            time_tv.setText(time);
        }
    }

    public void hideSoftInputMethod(EditText ed) {

        // Keeps the keyboard hidden at the window level, while the steps below stop this field
        // from opening it on focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        int currentVersion = Build.VERSION.SDK_INT;
        String methodName = null;
        // The focus setter is looked up by name for the running API level: API 16 and above and
        // API 14 to 15 use different names, and older versions fall back to TYPE_NULL input.
        if (currentVersion >= 16) {
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName,
                        boolean.class);

                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                // If the method is absent, the fallback is to make the field non-typeable; the
                // other failures are only logged and leave the field as it was.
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
    public void onButtonCancel() {
        // Cancelling the picker resets the label to the current hour, which discards any earlier
        // pick.
        time_tv.setText(simpleDateFormat.format(TimeUtil.getCurrentTime()));
    }

    @Override
    public void onButtonOk() {

    }

    /**
     * Both save paths share this listener, and the activity is held weakly, so a response that
     * arrives after the screen has closed does nothing.
     */
    static class UpdatePreWeightLis implements GWResponseListener {
        private WeakReference<GestationInputWeightActivity> activityWR;

        public UpdatePreWeightLis(GestationInputWeightActivity activity) {
            this.activityWR = new WeakReference<GestationInputWeightActivity>(activity);
        }

        @Override
        public void errorResult(Serializable arg0, String functionname, int arg2, int requestCode) {
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoadDialog();
            }
        }

        @Override
        public void successResult(Serializable result, String functionname, int arg2, int requestCode) {
            if (activityWR != null && activityWR.get() != null) {
                GestationInputWeightActivity activity = activityWR.get();
                activity.hideLoadDialog();
                // Routes on the request path because one listener serves both saves; for any other
                // path, the only effect is hiding the dialog.
                if (functionname.equals("api/user/1.0/md_update_gestation_weight")) {//孕期体重
                    ZernToast.showToast(activity, "保存成功");
                    activity.finish();
                } else if (functionname.equals("api/user/1.0/md_user_save_dynamic_weight")) { //发现界面
                    if (result instanceof WeightToastData) {
                        WeightToastData data = (WeightToastData) result;
                        // The result code is the type, which is 1002 on this path, and the
                        // server's WeightToastData is sent back under "weightResult".
                        activity.setResult(activity.type, new Intent().putExtra("weightResult", data));
                        activity.finish();
                    } else {
                        // A response without WeightToastData is reported as a failure, but the
                        // screen still closes.
                        ZernToast.showToast(activity, "保存失败");
                        activity.finish();
                    }

                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_input_weight) {
            finish();
        } else if (id == R.id.weight_tv) {
            // Only one of the time picker and the keypad is shown at a time; the time_ll branch
            // does the reverse.
            ymdhSelectTimeView.dismiss();
            gkeyBoard.show();
        } else if (id == R.id.tv_save) {
            try {
                String strWeightValuetext = weight_tv.getText().toString();
                if (TextUtils.isEmpty(strWeightValuetext)) {
                    ZernToast.showToast(this, "请输入体重值");
                    return;
                }
                double strWeight = Double.parseDouble(strWeightValuetext);
                // Both bounds are inclusive: 20.0 and 150.0 pass, while 19.9 and 150.1 are
                // rejected.
                if (strWeight > 150.0 || strWeight < 20.0) {
                    ZernToast.showToast(this, "体重不能小于20kg或者大于150kg");
                    return;
                }

                //1002标识发现界面的体重录入
                if (type == 1002) {
                    showLoadDialog();
                    BodyweightUpLoadData data = new BodyweightUpLoadData();
                    // The label is parsed back with the same hour format, which gives the start of
                    // that hour in epoch milliseconds.
                    data.setTime(simpleDateFormat.parse(time_tv.getText().toString()).getTime());
                    data.setValue(Double.parseDouble(strWeightValuetext));
                    MedicalApiManager.getInstance().saveNewBodyWeightIncludeToast(new UpdatePreWeightLis(this), data);
                } else {
                    showLoadDialog();
                    // This path sends the raw text and the current time; the time row stays hidden
                    // here, so no other time can be chosen.
                    MedicalApiManager.getInstance().updateGestationWeight(new UpdatePreWeightLis(this), strWeightValuetext,
                            TimeUtil.getCurrentTime());
                }
            } catch (Exception e) {
                // A parse failure of either the weight or the time label ends in the same toast.
                e.printStackTrace();
                ZernToast.showToast(this, "请输入正确的体重值");
            }
        } else if (id == R.id.time_ll) {
            gkeyBoard.hide();
            ymdhSelectTimeView.show(time_tv);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestation_input_weight);
        initView();
        initEvent();
        InitData();
    }

    @Override
    public void onDial(GestationKeyBoard.DialObject dial) {
        Log.d("ZernKeyBoard", dial.getType() + "----" + dial.getDialnumber());
        // Key type 4 ends input: the value is set to one decimal place, so "65" or "65." becomes
        // "65.0", and then the keypad hides.
        if (dial.getType() == 4) {
            try {
                if (!TextUtils.isEmpty(weight_tv.getText().toString())) {
                    Float weightValue = Float.valueOf(weight_tv.getText().toString());
                    DecimalFormat df = new DecimalFormat("#.0");
                    String weightString = df.format(weightValue);
                    weight_tv.setText(weightString);
                    weight_tv.setSelection(weight_tv.length());
                }

                gkeyBoard.hide();
            } catch (Exception e) {
                e.printStackTrace();
                ZernToast.showToast(this, "请输入正确的体重值");
            }

        } else if (dial.getType() == 1) {
            // 输入的都从这里传入
            String weightCurrentValue = "";
            if (!TextUtils.isEmpty(weight_tv.getText().toString())) {
                weightCurrentValue = weight_tv.getText().toString();
            }
            // 判断是否是小数
            if (weightCurrentValue.matches("[1-9]([0-9]{1,2})[\\.][0-9]")) {
                return;

            } else {

                int position = weight_tv.getSelectionStart();
                // Inserts at the cursor rather than appending, so edits in the middle of the value
                // land where the cursor is.
                weight_tv.getText().insert(position, dial.getDialnumber() + "");
            }
        } else if (dial.getType() == 3) {
            if (TextUtils.isEmpty(weight_tv.getText().toString())) {
                return;
            }
            try {
                int position = weight_tv.getSelectionStart();
                // Deletes the character before the cursor; an out-of-range delete, as with the
                // cursor at 0, is caught and only logged.
                weight_tv.getText().delete(position - 1, position);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (dial.getType() == 2) {
            // A point may not start the value and may appear only once.
            if (TextUtils.isEmpty(weight_tv.getText().toString())) {
                return;
            }

            if (weight_tv.getText().toString().contains(".")) {
                return;
            }

            int position = weight_tv.getSelectionStart();
            // The point goes in at the cursor, in the same way as the digits.
            weight_tv.getText().insert(position, ".");
        }

    }
}
