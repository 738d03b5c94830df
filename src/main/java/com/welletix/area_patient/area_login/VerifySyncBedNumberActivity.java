/*
 * Asks a user whose name matched more than one record to type a bed number, suggests numbers from
 * the list passed in, then queries hospital records and opens AuthorizeSyncActivity with the
 * result. onCreate reads the hospital, department, ward, bed number, bed-number list and name
 * extras before initView runs, because initView uses the name in the subtitle. It then calls
 * initEvent, which needs the adapter that initView creates. The Next button sends the query
 * through MedicalListenerImpl, which holds the activity only weakly. Close posts a
 * SyncFinishEvent, and this activity finishes itself when it receives one on the main thread.
 */
package com.welletix.area_patient.area_login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welletix.activity.base.PTTopActivity;
import com.welletix.area_patient.area_login.adapter.BedNumberAdapter;
import com.welletix.area_patient.entity.ListHospitalRecordsResult;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysnetwork.model.ResponseError;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.view.ClearEditTextview;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerifySyncBedNumberActivity extends PTTopActivity implements View.OnClickListener {

    private ClearEditTextview bed_number_edt;
    private ImageView bed_number_check_icon;
    private TextView next_step, noAllMatchTV, promptTV, subTitleTV;
    private RecyclerView rvList;
    /**
     * Passed to LengthFilter as the largest number of characters the bed-number field may hold.
     */
    private int maxCharLength = 20;
    /**
     * These default to 0 when the extra is missing; departmentId and wardId are forwarded to the
     * next screen only when greater than 0.
     */
    private long hospitalId, departmentId, wardId;
    private String  bedNumber, userName;
    private BedNumberAdapter mAdapter;
    /**
     * Source of the suggestions; when it is null or empty the suggestion list is left untouched.
     */
    private List<String> bedNumberList;

    private void initEvent() {
        bed_number_edt.setFilters(new InputFilter[]{new LengthFilter(maxCharLength)});
        bed_number_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Suggestions are every list entry that contains the typed text, and they appear
                // only when none equals it exactly. With the list ["101","102","210"], typing "10"
                // keeps all three and shows the list with the not-found note; typing "101" is an
                // exact match, so the list is hidden and the prompt comes back.
                try {
                    String bedNumber = s.toString();
                    if (TextUtils.isEmpty(bedNumber)) {
                        bed_number_check_icon.setImageResource(R.drawable.bed_number_nor);
                    } else {
                        bed_number_check_icon.setImageResource(R.drawable.bed_number_pre);
                    }
                    String key = s.toString();
                    // The check icon above has already been updated, so an empty list affects only
                    // the suggestions.
                    if (bedNumberList == null || bedNumberList.size() == 0) return;
                    List<String> filterList = new ArrayList<>();
                    boolean hasMatch = false;
                    if (!TextUtils.isEmpty(key)) {
                        for (String bedNumber2 : bedNumberList) {
                            if (bedNumber2.contains(key)) {
                                if (bedNumber2.equals(key))
                                    hasMatch = true;
                                filterList.add(bedNumber2);
                            }
                        }
                    }
                    if (!hasMatch && !TextUtils.isEmpty(key) && filterList.size() > 0) {
                        mAdapter.setNewData(filterList);
                        updateListViewHeight();
                        rvList.setVisibility(View.VISIBLE);
                        noAllMatchTV.setText("无法找到" + key + "，请检查是否为以上病床号");
                        noAllMatchTV.setVisibility(View.VISIBLE);
                        promptTV.setVisibility(View.GONE);
                    } else {
                        rvList.setVisibility(View.GONE);
                        noAllMatchTV.setVisibility(View.GONE);
                        promptTV.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        next_step.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String bedNumber = (String) adapter.getData().get(position);
                // Setting the text runs afterTextChanged again with an exact match, which also
                // hides the list and restores the prompt.
                bed_number_edt.setText(bedNumber);
                rvList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Non-static so that it can use the activity's application context for its toasts.
     */
    public class LengthFilter implements InputFilter {
        private final int mMax;
        Pattern emoji = Pattern.compile(
                "(?:[\ud83c\udf00-\ud83d\uddff]|[\ud83e\udd00-\ud83e\uddff]|[\ud83d\ude00-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udeff]|[\u2600-\u26ff]\ufe0f?|[\u2700-\u27bf]\ufe0f?|\u24c2\ufe0f?|[\ud83c\udde6-\ud83c\uddff]{1,2}|[\ud83c\udd70\ud83c\udd71\ud83c\udd7e\ud83c\udd7f\ud83c\udd8e\ud83c\udd91-\ud83c\udd9a]\ufe0f?|[#*0-9]\ufe0f?\u20e3|[\u2194-\u2199\u21a9-\u21aa]\ufe0f?|[\u2b05-\u2b07\u2b1b\u2b1c\u2b50\u2b55]\ufe0f?|[\u2934\u2935]\ufe0f?|[\u3030\u303d]\ufe0f?|[\u3297\u3299]\ufe0f?|[\ud83c\ude01\ud83c\ude02\ud83c\ude1a\ud83c\ude2f\ud83c\ude32-\ud83c\ude3a\ud83c\ude50\ud83c\ude51]\ufe0f?|[\u203c\u2049]\ufe0f?|[\u25aa\u25ab\u25b6\u25c0\u25fb-\u25fe]\ufe0f?|[\u00a9\u00ae]\ufe0f?|[\u2122\u2139]\ufe0f?|\ud83c\udc04\ufe0f?|\ud83c\udccf\ufe0f?|[\u231a\u231b\u2328\u23cf\u23e9-\u23f3\u23f8-\u23fa]\ufe0f?)",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

        public LengthFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source,
                                   int start,
                                   int end,
                                   Spanned dest,
                                   int dstart,
                                   int dend) {
            // The pattern is searched across the whole source rather than only start to end, and
            // any match rejects the entire insertion.
            Matcher aim = emoji.matcher(source);
            if (aim.find()) {
                ZernToast.showToast(getApplicationContext(), "不支持输入表情");
                return "";
            }
            // Space left once the replaced range is removed. With mMax 20, dest of length 18,
            // nothing replaced and "abcd" inserted, keep is 2, so only "ab" is accepted.
            int keep = mMax - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                ZernToast.showToast(getApplicationContext(), "最多20个字哦");
                return "";
            } else if (keep >= end - start) {
                // Returning null accepts the inserted text as it is.
                return null;
            } else {
                keep += start;
                ZernToast.showToast(getApplicationContext(), "最多20个字哦");
                // If the cut would fall right after a high surrogate, it moves back one character
                // so a surrogate pair is never split; if that leaves nothing, the insertion is
                // dropped.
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

    /**
     * Uses userName, so onCreate must read the name extra before calling this.
     */
    private void initView() {
        bed_number_edt = (ClearEditTextview) findViewById(R.id.bed_number_edt);
        bed_number_check_icon = (ImageView) findViewById(R.id.bed_number_check_icon);
        next_step = (TextView) findViewById(R.id.next_step);
        rvList = (RecyclerView) findViewById(com.welletix.jkysim.R.id.rv_list);
        noAllMatchTV = (TextView) findViewById(R.id.tv_no_all_match);
        promptTV = (TextView) findViewById(com.welletix.action.R.id.tv_prompt);
        subTitleTV = (TextView) findViewById(R.id.sub_title);
        mAdapter = new BedNumberAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(mLayoutManager);
        rvList.setAdapter(mAdapter);
        subTitleTV.setText("您好，由于【" + userName + "】存在重名，请输入您的病床号进一步匹配");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
                // When singleClick returns false the tap is ignored, which stops repeat taps from
                // sending duplicate requests.
                if (!ViewUtil.singleClick()) {
                    return;
                }
                // Replaces the bed number taken from the intent, so successResult forwards the
                // typed value.
                bedNumber = bed_number_edt.getText().toString();
                if (TextUtils.isEmpty(bedNumber)) {
                    ZernToast.showToast(getApplicationContext(), "请输入病床号");
                    return;
                }
                LogController.insertLog("event-bed-next");
                MedicalApiManager.getInstance().getListHospitalRecordsV20ByQrCode(new MedicalListenerImpl(this), hospitalId, departmentId, wardId, bedNumber, userName);
                break;
            case R.id.close:
                // This activity finishes itself through its own SyncFinishEvent subscriber, and
                // any other registered subscriber of that event receives it as well.
                EventBus.getDefault().post(new SyncFinishEvent());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogController.insertLog("page-synchronize-bed");
        hospitalId = getIntent().getLongExtra("hospitalId", 0);
        departmentId = getIntent().getLongExtra("departmentId", 0);
        wardId = getIntent().getLongExtra("wardId", 0);
        bedNumber = getIntent().getStringExtra("bedNumber");
        // Unchecked cast of the serializable extra; a missing extra leaves the list null, which
        // turns suggestions off.
        bedNumberList = (List<String>) getIntent().getSerializableExtra("bedNumberList");
        userName = getIntent().getStringExtra("name");
        setContentView(R.layout.activity_sync_verify_bed_number);
        initView();
        initEvent();
        initData();
        EventBus.getDefault().register(this);
    }

    /**
     * Static and holding only a weak reference, so a pending request does not keep a finished
     * activity alive; once it has been collected, both callbacks do nothing.
     */
    static class MedicalListenerImpl implements GWResponseListener {
        private WeakReference<VerifySyncBedNumberActivity> activityWR;

        public MedicalListenerImpl(VerifySyncBedNumberActivity activity) {
            activityWR = new WeakReference<VerifySyncBedNumberActivity>(activity);
        }

        @Override
        public void errorResult(Serializable errorMsg,
                                String requestPath,
                                int requestCode,
                                int currentStatus) {
            if (null != activityWR && null != activityWR.get()) {
                activityWR.get().hideLoadDialog();
                if ("api/hospital/2.0/md_list_hospital_records".equals(requestPath)) {
                    // Uses the server's message when the error is a ResponseError with non-empty
                    // text; otherwise it shows a generic query-failed toast.
                    String msg = errorMsg instanceof ResponseError ? ((ResponseError) errorMsg).getMessage() : null;
                    ZernToast.showToast(activityWR.get().getApplicationContext(), TextUtils.isEmpty(msg) ? "查询失败" : msg);
                }
            }
        }

        @Override
        public void successResult(Serializable bean,
                                  String requestPath,
                                  int requestCode,
                                  int currentStatus) {
            if (null != activityWR && null != activityWR.get()) {
                VerifySyncBedNumberActivity context = activityWR.get();
                context.hideLoadDialog();
                if ("api/hospital/2.0/md_list_hospital_records".equals(requestPath)) {
                    ListHospitalRecordsResult result = (ListHospitalRecordsResult) bean;
                    Intent intent = new Intent(context, AuthorizeSyncActivity.class);
                    // The records and the name are always forwarded; the optional ids and bed
                    // number are added only when they hold a value.
                    intent.putExtra("AUTHORIZE_NEED_SYNC_DATA", result.getRecords());
                    intent.putExtra("hospitalId", context.hospitalId);
                    if(context.departmentId > 0)
                        intent.putExtra("departmentId", context.departmentId);
                    if(context.wardId > 0)
                        intent.putExtra("wardId", context.wardId);
                    if(!TextUtils.isEmpty(context.bedNumber))
                        intent.putExtra("bedNumber", context.bedNumber);
                    intent.putExtra("name", context.userName);
                    context.startActivity(intent);
                }
            }
        }
    }

    private void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncFinishEvent event) {
        finish();
    }

    /**
     * Sizes the list to at most three 44dp rows plus 1dp between rows. For example, five
     * suggestions give 3 × 44dp + 2 × 1dp = 134dp. The text watcher calls this only after setting
     * a non-empty list.
     */
    public void updateListViewHeight() {
        if (mAdapter == null) return;
        int height = 0;
        int mAdapterCount = mAdapter.getItemCount() > 3 ? 3 : mAdapter.getItemCount();
        for (int i = 0; i < mAdapterCount; i++) {
            height = height + DeviceUtil.dp2px(44);
        }
        ViewGroup.LayoutParams lp = rvList.getLayoutParams();//获取列表对应的布局的参数
        //给列表对应的布局的参数重新设置高度
        lp.height = height + DeviceUtil.dp2px(1) * (mAdapterCount - 1);

        rvList.setLayoutParams(lp);
    }

}
