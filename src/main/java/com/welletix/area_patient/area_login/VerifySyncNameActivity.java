/*
 * Collects the patient's real name as one step of a hospital-record sync and uses it to look up
 * records for the hospital, department and ward passed in by the launching intent. onCreate reads
 * those ids and then wires the views, listeners and prefill in that order. Tapping next sends a
 * record query. Its callback either opens the authorization screen with the records or, on error
 * id 2003, queries bed numbers by name and opens the bed-number screen. A SyncFinishEvent on the
 * default EventBus, also posted by this screen's close button, finishes the activity.
 */
package com.welletix.area_patient.area_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.area_patient.entity.ListHospitalRecordsResult;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.view.ClearEditTextview;
import com.ixrelor.myinfo.MyInfoUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VerifySyncNameActivity extends PTTopActivity implements View.OnClickListener {
    private ClearEditTextview name_edt;
    private ImageView name_check_icon;
    private TextView next_step;
    /**
     * Name captured at the last valid next-step tap; the 2003 fallback reads this rather than the
     * field, so the bed query uses the name that was actually searched.
     */
    private String userName;

    /**
     * Set from intent extras in onCreate, defaulting to 0 when absent; department and ward are
     * forwarded only when positive.
     */
    private long hospitalId;
    private long departmentId;
    private long wardId;
    /**
     * May be null when the intent has no bedNumber extra; it is forwarded only when non-empty.
     */
    private String bedNumber;

    /**
     * Limit handed to LengthFilter and quoted in its toast; it counts UTF-16 chars, not visible
     * characters.
     */
    private int maxCharLength = 12;

    /**
     * Prefills the field only when both profile levels exist and the name is non-empty. It runs
     * after initEvent, so the prefilled text passes through the length filter and fires the
     * watcher that sets the icon.
     */
    private void initData() {
        if(MyInfoUtil.getInstance().getMyInfo() != null &&
                MyInfoUtil.getInstance().getMyInfo().getMyinfo() != null) {
            String myName = MyInfoUtil.getInstance().getMyInfo().getMyinfo().getName();
            if(!TextUtils.isEmpty(myName)) {
                name_edt.setText(myName);
                name_edt.setSelection(myName.length());
            }
        }
    }

    private void initEvent() {
        // Replaces any filters the view already had, leaving LengthFilter as the only one.
        name_edt.setFilters(new InputFilter[]{new VerifySyncNameActivity.LengthFilter(maxCharLength)});

        name_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon tracks only emptiness: one drawable while the field is empty, the other
                // as soon as it holds any text.
                if (TextUtils.isEmpty(s.toString())) {
                    name_check_icon.setImageResource(R.drawable.synchronize_btn_name_pre);
                } else {
                    name_check_icon.setImageResource(R.drawable.synchronize_btn_name_nor);
                }
            }
        });
        next_step.setOnClickListener(this);
        // Close is looked up here instead of being kept in a field; both clicks route to onClick.
        findViewById(R.id.close).setOnClickListener(this);
    }

    /**
     * Must run before initEvent and initData, which dereference these fields.
     */
    private void initView() {
        name_edt = (ClearEditTextview) findViewById(R.id.name_edt);
        name_check_icon = (ImageView) findViewById(R.id.name_check_icon);
        next_step = (TextView) findViewById(R.id.next_step);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Close does not call finish directly; the posted event reaches onEventMainThread,
                // and every other registered subscriber, on the main thread.
                EventBus.getDefault().post(new SyncFinishEvent());
                break;
            case R.id.next_step:
                // A false result from singleClick drops this tap, so quick repeat taps don't send
                // duplicate queries.
                if(!ViewUtil.singleClick()) {
                    return;
                }
                // The text is not trimmed, so a name of only spaces passes the empty check.
                userName = name_edt.getText().toString();
                if(TextUtils.isEmpty(userName)) {
                    ZernToast.showToast(getApplicationContext(), "请输入真实姓名");
                    return;
                }
                MedicalApiManager.getInstance().getListHospitalRecordsV20ByQrCode(new MedicalListenerImpl(this), hospitalId, departmentId, wardId, null, userName);
                LogController.insertLog("event-name-next");
                break;
        }
    }

    /**
     * Static and holding only a WeakReference, so a pending request does not strongly reference
     * the activity; each callback returns early once it has been collected.
     */
    static class MedicalListenerImpl implements GWResponseListener {
        private WeakReference<VerifySyncNameActivity> activityWR;

        public MedicalListenerImpl(VerifySyncNameActivity activity) {
            this.activityWR = new WeakReference<>(activity);
        }

        @Override
        public void successResult(Serializable result, String url, int tag, int id) {
            if (activityWR == null || activityWR.get() == null)
                return;
            VerifySyncNameActivity activity = activityWR.get();
            activity.hideLoadDialog();
            // Branches on the request url, because the same listener instance also serves the
            // bed-number fallback issued from errorResult.
            if("api/hospital/2.0/md_list_hospital_records".equals(url)) {
                ListHospitalRecordsResult listHospitalRecordsResult = (ListHospitalRecordsResult) result;
                Intent intent = new Intent(activity, AuthorizeSyncActivity.class);
                intent.putExtra("AUTHORIZE_NEED_SYNC_DATA", listHospitalRecordsResult.getRecords());
                intent.putExtra("hospitalId", activity.hospitalId);
                // Optional values are added only when set, so the next screen sees them absent
                // rather than as 0 or empty.
                if(activity.departmentId > 0) {
                    intent.putExtra("departmentId", activity.departmentId);
                }
                if(activity.wardId > 0) {
                    intent.putExtra("wardId", activity.wardId);
                }
                if(!TextUtils.isEmpty(activity.bedNumber)) {
                    intent.putExtra("bedNumber", activity.bedNumber);
                }
                // Reads the field's current text, whereas the fallback query uses the stored
                // userName.
                intent.putExtra("name", activity.name_edt.getText().toString());
                activity.startActivity(intent);
            } else if ("api/hospital/2.0/md_patient_beds".equals(url)) {
                Intent intent = new Intent(activity, VerifySyncBedNumberActivity.class);
                // The whole result object is passed through as a Serializable extra.
                intent.putExtra("bedNumberList", result);
                intent.putExtra("hospitalId", activity.hospitalId);
                if(activity.departmentId > 0) {
                    intent.putExtra("departmentId", activity.departmentId);
                }
                if(activity.wardId > 0) {
                    intent.putExtra("wardId", activity.wardId);
                }
                if(!TextUtils.isEmpty(activity.bedNumber)) {
                    intent.putExtra("bedNumber", activity.bedNumber);
                }
                intent.putExtra("name", activity.name_edt.getText().toString());
                activity.startActivity(intent);
            }
        }

        @Override
        public void errorResult(Serializable errorMsg, String url, int tag, int id) {
            if (activityWR == null || activityWR.get() == null)
                return;
            VerifySyncNameActivity activity = activityWR.get();
            activity.hideLoadDialog();
            // Only a 2003 error from the record query is acted on; any other error, including one
            // from the bed query, just hides the dialog.
            if("api/hospital/2.0/md_list_hospital_records".equals(url)) {
                if(id == 2003) {
                    // 未查到病历时，改为按姓名获取床号列表
                    MedicalApiManager.getInstance().getPatientBedNumber(this, activity.hospitalId, activity.departmentId, activity.wardId, activity.bedNumber, activity.userName);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogController.insertLog("page-synchronize-name");
        hospitalId = getIntent().getLongExtra("hospitalId", 0);
        departmentId = getIntent().getLongExtra("departmentId", 0);
        wardId = getIntent().getLongExtra("wardId", 0);
        bedNumber = getIntent().getStringExtra("bedNumber");

        setContentView(R.layout.activity_sync_verify_name);
        initView();
        initEvent();
        initData();

        // Registered after the views exist and unregistered in onDestroy, so the bus holds no
        // reference to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到同步结束事件时关闭页面
     *
     * @param event post传入的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncFinishEvent event) {
        finish();
    }

    /**
     * Non-static, so it can reach the activity's context for toasts and its maxCharLength for the
     * message text.
     */
    public class LengthFilter implements InputFilter {
        /**
         * Matched against the whole source, not just start..end, and one hit anywhere rejects the
         * entire insertion.
         */
        Pattern emoji = Pattern.compile(
                "(?:[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83E\uDD00-\uD83E\uDDFF]|[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]|[\u2600-\u26FF]\uFE0F?|[\u2700-\u27BF]\uFE0F?|\u24C2\uFE0F?|[\uD83C\uDDE6-\uD83C\uDDFF]{1,2}|[\uD83C\uDD70\uD83C\uDD71\uD83C\uDD7E\uD83C\uDD7F\uD83C\uDD8E\uD83C\uDD91-\uD83C\uDD9A]\uFE0F?|[#*0-9]\uFE0F?\u20E3|[\u2194-\u2199\u21A9-\u21AA]\uFE0F?|[\u2B05-\u2B07\u2B1B\u2B1C\u2B50\u2B55]\uFE0F?|[\u2934\u2935]\uFE0F?|[\u3030\u303D]\uFE0F?|[\u3297\u3299]\uFE0F?|[\uD83C\uDE01\uD83C\uDE02\uD83C\uDE1A\uD83C\uDE2F\uD83C\uDE32-\uD83C\uDE3A\uD83C\uDE50\uD83C\uDE51]\uFE0F?|[\u203C\u2049]\uFE0F?|[\u25AA\u25AB\u25B6\u25C0\u25FB-\u25FE]\uFE0F?|[\u00A9\u00AE]\uFE0F?|[\u2122\u2139]\uFE0F?|\uD83C\uDC04\uFE0F?|\uD83C\uDCCF\uFE0F?|[\u231A\u231B\u2328\u23CF\u23E9-\u23F3\u23F8-\u23FA]\uFE0F?)",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

        private final int mMax;

        public LengthFilter(int max) {
            mMax = max;
        }

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (emoji.matcher(source).find()) {
                ZernToast.showToast(getApplicationContext(), "不支持输入表情");
                return "";
            }

            // Room left once the replaced range is removed. Example: dest length 10, replacing
            // dstart 3 to dend 5 gives 12 - (10 - 2) = 4.
            int keep = mMax - (dest.length() - (dend - dstart));

            // Nothing fits, so the insertion is dropped.
            if (keep <= 0) {
                ZernToast.showToast(getApplicationContext(), "最多" + maxCharLength + "个字哦");
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // Turns the remaining room into an end index in source. Example: source "abcdef"
                // with start 0 and keep 4 yields "abcd".
                keep += start;
                ZernToast.showToast(getApplicationContext(), "最多" + maxCharLength + "个字哦");
                // Backs off one char so a surrogate pair is never split; if that leaves nothing,
                // the insertion is dropped.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }

        public int getMax() {
            return mMax;
        }
    }
}
