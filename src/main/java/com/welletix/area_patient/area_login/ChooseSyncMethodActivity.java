/*
 * Lets the user pick one of four ways to look up hospital records (QR scan, bound phone number, ID
 * card number, or name plus inpatient number) and starts that lookup. The chosen way is held in
 * the inherited syncMode field (1 to 4): clicks set it and restyle the option rows, and
 * nextStepProcess reads it to decide which request to send or whether to open the scanner. All
 * network replies go to one MedicalListenerImpl, which tells them apart by request path and, for
 * the record list, opens AuthorizeSyncActivity. QR results and the sync-finished signal come back
 * through EventBus, so the activity is registered for its whole lifetime.
 */
package com.welletix.area_patient.area_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.activity.ZxingScanActivity;
import com.welletix.area_patient.entity.HasHospitalRecordsData;
import com.welletix.area_patient.entity.ListHospitalRecordsResult;
import com.welletix.area_patient.entity.UserHospitalHistoryData;
import com.welletix.jkysbase.IdCardVerifyTools;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.model.BaseUserInfo;
import com.welletix.jkysim.R;
import com.welletix.jkyslog.LogController;
import com.welletix.model.PTMyInfoPOJO;
import com.welletix.tools.SugarSyncUtil;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.view.ClearEditTextview;
import com.libzxing.event.ContentData;
import com.ixrelor.myinfo.MyInfoUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择同步方式
 */

public class ChooseSyncMethodActivity extends SyncBaseActivity implements View.OnClickListener {
    private TextView title, phone_title, idcard_title, qrcode_title, next_step;
    private RelativeLayout phone_rl, idcard_rl, name_inpatientNum_input_rl;
    private LinearLayout phone_ll, idcard_ll;
    private View phoneLine, idcardLine;
    private ImageView phone_check_icon, idcard_check_icon, qrcode_check_icon, phone_icon, idcard_icon;
    private ImageView name_hNumber_check_icon, name_check_icon, inpatient_num_icon;
    private TextView phoneNum;
    private EditText idcard_edt;
    private ClearEditTextview name_edt, inpatient_num_edt;
    private TextView name_hNumber_title;
    private boolean isChooseMobile = true;// true:手机号 false:姓名+住院号
    /**
     * Bound phone number read once in initData; when it is empty the phone option is hidden and
     * the ID card option is shown instead.
     */
    private String mobile;
    /**
     * One listener serves every request made here, so successResult must branch on the request
     * path rather than on which button was tapped.
     */
    private MedicalListenerImpl lis;
    private int maxCharLength = 20;// 输入框输入最大长度
    private boolean isFirstSync = false; // 自动选择同步方式 true: 第一次自动选择同步方式;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.daltevik.wentang.R.layout.activity_choose_sync_mothod);

        LogController.insertLog("page-synchronize-way");

        // The order matters: initView fills the view fields that initEvent and initData then
        // dereference, so swapping these calls would throw a NullPointerException.
        initView();
        initEvent();
        initData();

        // Registration is paired with the unregister in onDestroy; it lets the scanner's
        // ContentData and the SyncFinishEvent reach the two onEventMainThread handlers.
        EventBus.getDefault().register(this);
    }


    /**
     * Looks up every view once and caches it in a field; the rest of the class uses only these
     * references.
     */
    private void initView() {
        title = (TextView) findViewById(butterknife.R.id.title);

        phone_rl = (RelativeLayout) findViewById(cn.daltevik.wentang.R.id.phone_rl);
        phone_ll = (LinearLayout) findViewById(cn.daltevik.wentang.R.id.phone_ll);
        phoneLine = findViewById(cn.daltevik.wentang.R.id.phone_line);

        idcard_rl = (RelativeLayout) findViewById(cn.daltevik.wentang.R.id.idcard_rl);
        idcard_ll = (LinearLayout) findViewById(cn.daltevik.wentang.R.id.idcard_ll);
        idcardLine = findViewById(cn.daltevik.wentang.R.id.idcard_line);

        name_inpatientNum_input_rl = (RelativeLayout) findViewById(cn.daltevik.wentang.R.id.name_inpatientNum_input_rl);

        phone_check_icon = (ImageView) findViewById(cn.daltevik.wentang.R.id.phone_check_icon);
        idcard_check_icon = (ImageView) findViewById(cn.daltevik.wentang.R.id.idcard_check_icon);
        qrcode_check_icon = (ImageView) findViewById(cn.daltevik.wentang.R.id.qrcode_check_icon);

        idcard_title = (TextView) findViewById(cn.daltevik.wentang.R.id.idcard_title);
        qrcode_title = (TextView) findViewById(cn.daltevik.wentang.R.id.qrcode_title);
        phone_title = (TextView) findViewById(cn.daltevik.wentang.R.id.phone_title);

        phone_icon = (ImageView) findViewById(cn.daltevik.wentang.R.id.phone_icon);
        idcard_icon = (ImageView) findViewById(cn.daltevik.wentang.R.id.idcard_icon);

        phoneNum = (TextView) findViewById(cn.daltevik.wentang.R.id.phoneNum);
        idcard_edt = (EditText) findViewById(cn.daltevik.wentang.R.id.idcard_edt);

        name_hNumber_check_icon = (ImageView) findViewById(cn.daltevik.wentang.R.id.name_hNumber_check_icon);
        name_hNumber_title = (TextView) findViewById(cn.daltevik.wentang.R.id.name_hNumber_title);
        name_check_icon = (ImageView) findViewById(cn.daltevik.wentang.R.id.name_check_icon);
        name_edt = (ClearEditTextview) findViewById(cn.daltevik.wentang.R.id.name_edt);
        inpatient_num_icon = (ImageView) findViewById(cn.daltevik.wentang.R.id.inpatient_num_icon);
        inpatient_num_edt = (ClearEditTextview) findViewById(cn.daltevik.wentang.R.id.inpatient_num_edt);

        next_step = (TextView) findViewById(cn.daltevik.wentang.R.id.next_step);

    }

    /**
     * Routes the close button, the next-step button and all four option rows to onClick, which
     * tells them apart by view id.
     */
    private void initEvent() {
        next_step.setOnClickListener(this);
        findViewById(cn.daltevik.wentang.R.id.close).setOnClickListener(this);
        findViewById(cn.daltevik.wentang.R.id.phone_click_rl).setOnClickListener(this);
        findViewById(cn.daltevik.wentang.R.id.name_inpatientNum_rl).setOnClickListener(this);
        findViewById(cn.daltevik.wentang.R.id.idcard_click_rl).setOnClickListener(this);
        findViewById(cn.daltevik.wentang.R.id.qrcode_click_rl).setOnClickListener(this);


        // setFilters replaces any filters the view already had, so this length and emoji filter is
        // the only one on the name and inpatient number fields.
        name_edt.setFilters(new InputFilter[]{new LengthFilter(maxCharLength)});
        inpatient_num_edt.setFilters(new InputFilter[]{new LengthFilter(maxCharLength)});
    }

    /**
     * Input filter that rejects emoji and caps the field at mMax chars, trimming pasted text
     * instead of refusing it outright and showing a toast each time it cuts or blocks input.
     */
    public class LengthFilter implements InputFilter {
        private final int mMax;
        /**
         * Compiled once for each filter instance; matcher(source).find() scans the whole source
         * sequence, not only the start..end slice being inserted.
         */
        Pattern emoji = Pattern.compile("(?:[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83E\uDD00-\uD83E\uDDFF]|[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]|[\u2600-\u26FF]\uFE0F?|[\u2700-\u27BF]\uFE0F?|\u24C2\uFE0F?|[\uD83C\uDDE6-\uD83C\uDDFF]{1,2}|[\uD83C\uDD70\uD83C\uDD71\uD83C\uDD7E\uD83C\uDD7F\uD83C\uDD8E\uD83C\uDD91-\uD83C\uDD9A]\uFE0F?|[#*0-9]\uFE0F?\u20E3|[\u2194-\u2199\u21A9-\u21AA]\uFE0F?|[\u2B05-\u2B07\u2B1B\u2B1C\u2B50\u2B55]\uFE0F?|[\u2934\u2935]\uFE0F?|[\u3030\u303D]\uFE0F?|[\u3297\u3299]\uFE0F?|[\uD83C\uDE01\uD83C\uDE02\uD83C\uDE1A\uD83C\uDE2F\uD83C\uDE32-\uD83C\uDE3A\uD83C\uDE50\uD83C\uDE51]\uFE0F?|[\u203C\u2049]\uFE0F?|[\u25AA\u25AB\u25B6\u25C0\u25FB-\u25FE]\uFE0F?|[\u00A9\u00AE]\uFE0F?|[\u2122\u2139]\uFE0F?|\uD83C\uDC04\uFE0F?|\uD83C\uDCCF\uFE0F?|[\u231A\u231B\u2328\u23CF\u23E9-\u23F3\u23F8-\u23FA]\uFE0F?)",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

        public LengthFilter(int max) {
            mMax = max;
        }

        /**
         * Follows the InputFilter contract: returning null accepts the change as typed, returning
         * "" drops it, and any other sequence is inserted in its place.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // An insertion that contains any match for the pattern is rejected whole, even if the
            // rest of it is plain text.
            if (emoji.matcher(source).find()) {
                ZernToast.showToast(getApplicationContext(), "不支持输入表情");
                return "";
            }
            // Room left after the edit: the current length minus the chars being replaced.
            // Example: mMax 20, dest length 18, nothing selected (dstart == dend), so keep = 20 -
            // 18 = 2. With a 3-char selection in a full 20-char field, keep = 20 - (20 - 3) = 3.
            int keep = mMax - (dest.length() - (dend - dstart));
            // The field is already full (or over the limit), so nothing from this insertion fits.
            if (keep <= 0) {
                ZernToast.showToast(getApplicationContext(), "最多20个字哦");
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // keep was a count; adding start makes it an end index into source. Pasting 5
                // chars at start 0 with keep 2 gives an end index of 2.
                keep += start;
                ZernToast.showToast(getApplicationContext(), "最多20个字哦");
                // Cutting right after a high surrogate would split a surrogate pair and leave half
                // a character, so the cut moves back one char.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    // If stepping back leaves nothing, for example keep was 1 and that char was a
                    // high surrogate, nothing is inserted.
                    if (keep == start) {
                        return "";
                    }
                }

                return source.subSequence(start, keep);
            }
        }

        /**
         * @return the maximum length enforced by this input filter
         */
        public int getMax() {
            return mMax;
        }
    }


    /**
     * Decides the initial layout and starts the background work. It must run after initView
     * because it writes to the views, and it reads the bound phone before choosing between the
     * direct layout and the record-check request.
     */
    private void initData() {

        lis = new MedicalListenerImpl(this);
        mobile = MyInfoUtil.getInstance().getMobile();

        if (TextUtils.isEmpty(mobile)) {// 未绑定手机号,直接显示身份证号和姓名+住院号
            phone_rl.setVisibility(View.GONE);
            phoneLine.setVisibility(View.GONE);
            idcard_rl.setVisibility(View.VISIBLE);
            idcardLine.setVisibility(View.GONE);
            // With no phone there is no check to wait for, so isFirstSync stays false and no
            // loading dialog is shown.
            isChooseMobile = false;
        } else {

            // 需要请求接口来判断选择哪种同步方式
            isFirstSync = true;
            // The reply is handled in MedicalListenerImpl.successResult, where isFirstSync makes
            // the phone-versus-ID-card layout choice happen only once.
            MedicalApiManager.getInstance().hasHospitalRecords(lis, mobile);
            // The phone row shows the number now, before the reply arrives.
            phoneNum.setText(mobile);
            isChooseMobile = true;
        }

        // 获取显示姓名
        Observable<Object> myJKID = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> subscriber) throws Exception {
                PTMyInfoPOJO myInfo = MyInfoUtil.getInstance().getMyInfo();
                if (myInfo != null && myInfo.getMyinfo() != null) {
                    BaseUserInfo tetBaseInfo = myInfo.getMyinfo();
                    if (name_edt != null && !TextUtils.isEmpty(tetBaseInfo.getName())) {
                        subscriber.onNext(tetBaseInfo.getName());
                    }
                }
            }
        });
        // The lookup runs on the io scheduler and the emitted name is delivered on the main
        // thread, because setText must run on the UI thread.
        myJKID.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object name) throws Exception {
                        // The cast is safe here because the only value ever emitted is the String
                        // from getName.
                        name_edt.setText((String) name);
                    }
                });


        // Shown only while the record check is out; the first listener callback of either kind
        // hides it.
        if (isFirstSync) showLoadDialog();
        // QR scanning is the mode nextStepProcess acts on until the user taps another option row.
        syncMode = 1; // 二维码同步

    }

    // 点击哪种同步方式的处理 (1:二维码 2:手机号 3:身份证 4:姓名+住院号)
    private void clickProcess() {
        // Each branch restyles all four options (check icon, title colour, icon, text colour and
        // input row visibility) so that only the selected one is highlighted. A syncMode outside 1
        // to 4 leaves the screen unchanged.
        if (syncMode == 1) {
            qrcode_check_icon.setImageResource(R.drawable.checkbox_choice);
            qrcode_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_666666));
            // isChooseMobile is set true only in the phone branch; the QR, ID card and name modes
            // all clear it.
            isChooseMobile = false;
            phone_check_icon.setImageResource(R.drawable.checkbox_nochoice);
            phone_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            phone_icon.setImageResource(cn.daltevik.wentang.R.drawable.synchronize_btn_phone_nor);
            phoneNum.setTextColor(getResources().getColor(R.color.health_grayCC));
            phone_ll.setVisibility(View.GONE);
            phoneLine.setVisibility(View.GONE);

            idcard_check_icon.setImageResource(R.drawable.checkbox_nochoice);
            idcard_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            idcard_icon.setImageResource(cn.daltevik.wentang.R.drawable.synchronize_btn_idcard_nor);
            idcard_edt.setTextColor(getResources().getColor(R.color.health_grayCC));
            idcard_ll.setVisibility(View.GONE);
            idcardLine.setVisibility(View.GONE);

            name_hNumber_check_icon.setImageResource(R.drawable.checkbox_nochoice);
            name_hNumber_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            name_check_icon.setImageResource(cn.daltevik.wentang.R.drawable.synchronize_btn_name_nor);
            name_edt.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            inpatient_num_icon.setImageResource(cn.daltevik.wentang.R.drawable.synchronize_btn_hosptial_nor);
            inpatient_num_edt.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            // The QR option has no input row of its own, so every input area is hidden in this
            // mode.
            name_inpatientNum_input_rl.setVisibility(View.GONE);
        } else if (syncMode == 2) {

            qrcode_check_icon.setImageResource(R.drawable.checkbox_nochoice);
            qrcode_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            isChooseMobile = true;
            phone_check_icon.setImageResource(R.drawable.checkbox_choice);
            phone_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_666666));
            phone_icon.setImageResource(cn.daltevik.wentang.R.drawable.synchronize_phone_icon);
            phoneNum.setTextColor(getResources().getColor(com.welletix.action.R.color.text_333333));
            phone_ll.setVisibility(View.VISIBLE);
            phoneLine.setVisibility(View.VISIBLE);

            idcard_check_icon.setImageResource(R.drawable.checkbox_nochoice);
            idcard_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            idcard_icon.setImageResource(cn.daltevik.wentang.R.drawable.synchronize_btn_idcard_nor);
            idcard_edt.setTextColor(getResources().getColor(R.color.health_grayCC));
            idcard_ll.setVisibility(View.GONE);
            idcardLine.setVisibility(View.GONE);

            name_hNumber_check_icon.setImageResource(R.drawable.checkbox_nochoice);
            name_hNumber_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            name_check_icon.setImageResource(cn.daltevik.wentang.R.drawable.synchronize_btn_name_nor);
            name_edt.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            inpatient_num_icon.setImageResource(cn.daltevik.wentang.R.drawable.synchronize_btn_hosptial_nor);
            inpatient_num_edt.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            name_inpatientNum_input_rl.setVisibility(View.GONE);
        } else if (syncMode == 3) {
            qrcode_check_icon.setImageResource(R.drawable.checkbox_nochoice);
            qrcode_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            isChooseMobile = false;
            phone_check_icon.setImageResource(R.drawable.checkbox_nochoice);
            phone_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            phone_icon.setImageResource(cn.daltevik.wentang.R.drawable.synchronize_btn_phone_nor);
            phoneNum.setTextColor(getResources().getColor(R.color.health_grayCC));
            phone_ll.setVisibility(View.GONE);
            phoneLine.setVisibility(View.GONE);

            idcard_check_icon.setImageResource(R.drawable.checkbox_choice);
            idcard_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_666666));
            idcard_icon.setImageResource(cn.daltevik.wentang.R.drawable.synchronize_btn_idcard);
            idcard_edt.setTextColor(getResources().getColor(com.welletix.action.R.color.text_333333));
            idcard_ll.setVisibility(View.VISIBLE);
            idcardLine.setVisibility(View.VISIBLE);

            name_hNumber_check_icon.setImageResource(R.drawable.checkbox_nochoice);
            name_hNumber_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            name_check_icon.setImageResource(cn.daltevik.wentang.R.drawable.synchronize_btn_name_nor);
            name_edt.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            inpatient_num_icon.setImageResource(cn.daltevik.wentang.R.drawable.synchronize_btn_hosptial_nor);
            inpatient_num_edt.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            name_inpatientNum_input_rl.setVisibility(View.GONE);
        } else if (syncMode == 4) {
            qrcode_check_icon.setImageResource(R.drawable.checkbox_nochoice);
            qrcode_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            isChooseMobile = false;
            phone_check_icon.setImageResource(R.drawable.checkbox_nochoice);
            phone_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            phone_icon.setImageResource(cn.daltevik.wentang.R.drawable.synchronize_btn_phone_nor);
            phoneNum.setTextColor(getResources().getColor(R.color.health_grayCC));
            phone_ll.setVisibility(View.GONE);
            phoneLine.setVisibility(View.GONE);

            idcard_check_icon.setImageResource(R.drawable.checkbox_nochoice);
            idcard_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            idcard_icon.setImageResource(cn.daltevik.wentang.R.drawable.synchronize_btn_idcard_nor);
            idcard_edt.setTextColor(getResources().getColor(R.color.health_grayCC));
            idcard_ll.setVisibility(View.GONE);
            idcardLine.setVisibility(View.GONE);

            name_hNumber_check_icon.setImageResource(R.drawable.checkbox_choice);
            name_hNumber_title.setTextColor(getResources().getColor(com.welletix.action.R.color.text_666666));
            name_check_icon.setImageResource(cn.daltevik.wentang.R.drawable.synchronize_btn_name_pre);
            name_edt.setTextColor(getResources().getColor(com.welletix.action.R.color.text_333333));
            inpatient_num_icon.setImageResource(cn.daltevik.wentang.R.drawable.synchronize_btn_hosptial_pre);
            inpatient_num_edt.setTextColor(getResources().getColor(com.welletix.action.R.color.text_333333));
            name_inpatientNum_input_rl.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContentData event) {
        // Only scan results tagged "sync" are handled; that tag matches the "from" extra that
        // nextStepProcess puts on the scanner intent, so scans started elsewhere are ignored.
        if (event.getFrom().equals("sync")) {
            SugarSyncUtil.qrcodeProcess(this, event.getContent());
        }
    }

    /**
     * Switches the highlight between the phone option (checked true) and the name plus inpatient
     * number option (checked false). When isNeedFocus is set it also moves focus: off both text
     * fields for phone, or onto the first empty field among name and inpatient number, falling
     * back to the name field.
     */
    private void isChoicePhoneNum(boolean checked, boolean isNeedFocus) {

        if (isNeedFocus) {
            if (checked) {
                name_edt.clearFocus();
                inpatient_num_edt.clearFocus();
            } else {
                if (TextUtils.isEmpty(name_edt.getText().toString())) {
                    name_edt.requestFocus();
                } else if (TextUtils.isEmpty(inpatient_num_edt.getText().toString())) {
                    inpatient_num_edt.requestFocus();
                } else {
                    //调用request之后，如果已经获取焦点，那么这次的request将不作为任何操作。
                    name_edt.requestFocus();
                }
            }
        }

        // Sets the flag before restyling, so isChooseMobile always agrees with what the user sees.
        isChooseMobile = checked;
        phone_check_icon.setImageResource(checked ? R.drawable.checkbox_choice : R.drawable.checkbox_nochoice);
        phone_title.setTextColor(getResources().getColor(checked ? com.welletix.action.R.color.text_333333 : com.welletix.action.R.color.text_999999));
        phone_icon.setImageResource(checked ? cn.daltevik.wentang.R.drawable.synchronize_phone_icon : cn.daltevik.wentang.R.drawable.synchronize_btn_phone_nor);
        phoneNum.setTextColor(getResources().getColor(checked ? com.welletix.action.R.color.text_333333 : R.color.health_grayCC));

        // Each ternary here is the mirror of the phone one above, so exactly one of the two
        // options looks selected.
        name_hNumber_check_icon.setImageResource(checked ? R.drawable.checkbox_nochoice : R.drawable.checkbox_choice);
        name_hNumber_title.setTextColor(getResources().getColor(checked ? com.welletix.action.R.color.text_999999 : com.welletix.action.R.color.text_333333));
        name_check_icon.setImageResource(checked ? cn.daltevik.wentang.R.drawable.synchronize_btn_name_nor : cn.daltevik.wentang.R.drawable.synchronize_btn_name_pre);
        name_edt.setTextColor(getResources().getColor(checked ? com.welletix.action.R.color.text_999999 : com.welletix.action.R.color.text_333333));
        inpatient_num_icon.setImageResource(checked ? cn.daltevik.wentang.R.drawable.synchronize_btn_hosptial_nor : cn.daltevik.wentang.R.drawable.synchronize_btn_hosptial_pre);
        inpatient_num_edt.setTextColor(getResources().getColor(checked ? com.welletix.action.R.color.text_999999 : com.welletix.action.R.color.text_333333));

    }

    /**
     * Same focus rule as in isChoicePhoneNum, without any restyling: clear both fields when
     * checked, otherwise focus the name field if empty, else the inpatient number field if empty,
     * else the name field.
     */
    private void nameHNumberFocusProcess(boolean checked) {
        if (checked) {
            name_edt.clearFocus();
            inpatient_num_edt.clearFocus();
        } else {
            if (TextUtils.isEmpty(name_edt.getText().toString())) {
                name_edt.requestFocus();
            } else if (TextUtils.isEmpty(inpatient_num_edt.getText().toString())) {
                inpatient_num_edt.requestFocus();
            } else {
                //调用request之后，如果已经获取焦点，那么这次的request将不作为任何操作。
                name_edt.requestFocus();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.daltevik.wentang.R.id.next_step: // 授权同步
                // The tap is dropped when ViewUtil.singleClick() returns false, so a quick repeat
                // tap does not send the same request twice.
                if (!ViewUtil.singleClick()) return;

                nextStepProcess();
                break;

            case cn.daltevik.wentang.R.id.close: // 关闭
                finish();
                break;

            case cn.daltevik.wentang.R.id.qrcode_click_rl: // 二维码同步
                // Each option row only records its mode and restyles the screen; no request is
                // sent until next_step is tapped.
                syncMode = 1;
                clickProcess();
                break;

            case cn.daltevik.wentang.R.id.phone_click_rl: // 手机号同步
                syncMode = 2;
                clickProcess();
                break;
            case cn.daltevik.wentang.R.id.idcard_click_rl: // 身份证同步
                syncMode = 3;
                clickProcess();
                break;
            case cn.daltevik.wentang.R.id.name_inpatientNum_rl: // 姓名+住院号同步
                syncMode = 4;
                clickProcess();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the input for the current syncMode and then sends the lookup or opens the scanner.
     * Lookup replies arrive in MedicalListenerImpl; a QR result arrives as a ContentData event.
     */
    private void nextStepProcess() {
        if (syncMode == 2) {
            // The phone mode sends the number read in initData without checking it, because this
            // option is only shown when that number is not empty.
            MedicalApiManager.getInstance().getListHospitalRecordsV20ByPhone(lis, mobile);
            LogController.insertLog("event-way-next-2");
        } else if (syncMode == 3) {
            String idcard = idcard_edt.getText().toString();

            // Each failed check shows a toast and returns before any request is sent.
            if (TextUtils.isEmpty(idcard)) {
                ZernToast.showToast(getApplicationContext(), "身份证号码不能为空");
                return;
            } else {

                LogController.insertLog("event-way-next-4");

                boolean isifIDCard = false;
                // An exception from the validator is treated like an invalid number, because
                // isifIDCard keeps its false default.
                try {
                    isifIDCard = IdCardVerifyTools.checkIDNo(idcard);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isifIDCard) {
                    ZernToast.showToast(getApplicationContext(), "请输入合法的身份证号");
                    return;
                }
            }

            MedicalApiManager.getInstance().getListHospitalRecordsV20ByIDCard(lis, idcard);
        } else if (syncMode == 4) {
            String userName = name_edt.getText().toString();
            String hospitalCode = inpatient_num_edt.getText().toString();

            // The name is checked before the inpatient number, so when both are empty only the
            // name prompt is shown.
            if (TextUtils.isEmpty(userName)) {
                ZernToast.showToast(getApplicationContext(), "请填写姓名");
                return;
            } else if (TextUtils.isEmpty(hospitalCode)) {
                ZernToast.showToast(getApplicationContext(), "请填写住院号");
                return;
            }


            LogController.insertLog("event-way-next-3");

            MedicalApiManager.getInstance().getListHospitalRecordsV20ByUserNameAndHCode(lis, userName, hospitalCode);
        } else if (syncMode == 1) {
            // The "from" extra tags the scan so that onEventMainThread(ContentData) accepts the
            // result it sends back.
            Intent intent = new Intent(this, ZxingScanActivity.class);
            intent.putExtra("from", "sync");

            LogController.insertLog("event-way-next-1");

            startActivity(intent);
        }
    }

    /**
     * 同步完成，结束当前界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncFinishEvent event) {
        // Closes this screen when the sync flow reports that it is done, so the user does not come
        // back to the method picker.
        this.finish();
    }


    /**
     * Static nested class holding the activity only through a WeakReference, so a slow network
     * reply does not keep a closed screen alive; a reply that arrives after the activity is
     * collected is ignored.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<ChooseSyncMethodActivity> activityWR;

        public MedicalListenerImpl(ChooseSyncMethodActivity _activity) {
            this.activityWR = new WeakReference<ChooseSyncMethodActivity>(_activity);
        }

        @Override
        public void errorResult(Serializable response, String path, int code, int extra) {
            // Any error only hides the loading dialog; the user stays on the screen and can try
            // again.
            if (activityWR == null || activityWR.get() == null) return;

            activityWR.get().hideLoadDialog();
        }

        @Override
        public void successResult(Serializable response, String path, int code, int extra) {
            if (activityWR == null || activityWR.get() == null) return;
            ChooseSyncMethodActivity theActivity = activityWR.get();
            // The dialog is hidden before branching, so it closes after every success, whichever
            // request the reply belongs to.
            theActivity.hideLoadDialog();

            if ("api/hospital/1.0/md_getUserHospitalHistory".equals(path)) {
                // isFirstSync makes the automatic layout choice happen at most once; clearing it
                // means a later reply on the same path changes nothing.
                if (theActivity.isFirstSync) {
                    theActivity.isFirstSync = false;

                    // The instanceof test means any other reply type is treated as having no
                    // record, which falls back to the ID card layout.
                    if (response instanceof UserHospitalHistoryData && ((UserHospitalHistoryData) response).isHasRecord()) {
                        theActivity.phoneNum.setText(theActivity.mobile);
                        theActivity.isChooseMobile = true;

                        theActivity.phone_rl.setVisibility(View.VISIBLE);
                        theActivity.phoneLine.setVisibility(View.GONE);
                        theActivity.idcard_rl.setVisibility(View.GONE);
                        theActivity.idcardLine.setVisibility(View.GONE);
                    } else {
                        theActivity.phone_rl.setVisibility(View.GONE);
                        theActivity.phoneLine.setVisibility(View.GONE);
                        theActivity.idcard_rl.setVisibility(View.VISIBLE);
                        theActivity.idcardLine.setVisibility(View.GONE);
                        theActivity.isChooseMobile = false;
                    }
                }
            } else if ("api/hospital/2.0/md_has_hospital_records".equals(path)) {
                if (theActivity.isFirstSync) {
                    theActivity.isFirstSync = false;

                    // Unlike the branch above, this cast is unchecked, so a reply of another type
                    // on this path would throw ClassCastException.
                    HasHospitalRecordsData data = (HasHospitalRecordsData) response;

                    String idcard = data.getCardNumber();
                    // Prefills the ID card field from the server only when a number came back, so
                    // an empty value does not wipe existing text.
                    if (!TextUtils.isEmpty(idcard)) theActivity.idcard_edt.setText(idcard);

                    // When the phone has records, only the phone option is shown; otherwise only
                    // the ID card option is shown. Either way isChooseMobile is set to match.
                    if (data.isHasRecord()) {
                        theActivity.phoneNum.setText(theActivity.mobile);
                        theActivity.isChooseMobile = true;

                        theActivity.phone_rl.setVisibility(View.VISIBLE);
                        theActivity.phoneLine.setVisibility(View.GONE);
                        theActivity.idcard_rl.setVisibility(View.GONE);
                        theActivity.idcardLine.setVisibility(View.GONE);
                    } else {
                        theActivity.phone_rl.setVisibility(View.GONE);
                        theActivity.phoneLine.setVisibility(View.GONE);
                        theActivity.idcard_rl.setVisibility(View.VISIBLE);
                        theActivity.idcardLine.setVisibility(View.GONE);
                        theActivity.isChooseMobile = false;
                    }
                }
            } else if ("api/hospital/2.0/md_list_hospital_records".equals(path)) {
                // The record list reply opens the authorize screen whichever mode sent the
                // request; the mode is passed along so that screen knows which identifier extras
                // to expect.
                ListHospitalRecordsResult data = (ListHospitalRecordsResult) response;
                Intent intent = new Intent(theActivity, AuthorizeSyncActivity.class);
                intent.putExtra("AUTHORIZE_NEED_SYNC_DATA", data.getRecords());
                intent.putExtra("AUTHORIZE_NEED_SYNC_MODE", theActivity.syncMode);
                // The identifier for each mode is read from the fields when the reply arrives, not
                // when the request was sent. Mode 1 (QR) adds no identifier extra.
                if (theActivity.syncMode == 2) {
                    intent.putExtra("mobile", theActivity.mobile);
                } else if (theActivity.syncMode == 3) {
                    intent.putExtra("idcard", theActivity.idcard_edt.getText().toString());
                } else if (theActivity.syncMode == 4) {
                    intent.putExtra("name", theActivity.name_edt.getText().toString());
                    intent.putExtra("hospitalCode", theActivity.inpatient_num_edt.getText().toString());
                }
                theActivity.startActivity(intent);
            }

        }
    }

}
