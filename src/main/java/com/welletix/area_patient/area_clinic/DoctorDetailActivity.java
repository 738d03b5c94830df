/*
 * Shows one doctor's profile page (identified by the "conId" intent extra), lists the doctor's
 * paid services, and lets the user bind or unbind the doctor as a private doctor. onCreate starts
 * three independent requests: the doctor detail, the user's existing service-pack bindings
 * (collected by MedicalListenerImpl into haveBinding, haveBindCurrentDoctor and nameBuilder), and
 * the consultation order state (orderAdvisoryInfo). Responses addressed to the activity itself
 * arrive in successResult and are told apart by their request path. The detail response fills the
 * views through setData, which rebuilds the service rows via SriviceAdapter. Clicks on service
 * rows and on the hire button start purchase or bind requests whose results come back through the
 * same successResult.
 */
package com.welletix.area_patient.area_clinic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.action.IMActionUtil;
import com.welletix.action.OpenActionUtil;
import com.welletix.area_patient.area_home.BannerActivity;
import com.welletix.area_patient.area_login.ChangeMobileActivity;
import com.welletix.event.BindPrvivateDoctorEvent;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkysim.network.MedicalApiManager;
import com.welletix.jkysim.util.CounltAdviseJumpUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.model.ActionBase;
import com.welletix.model.Consultant;
import com.welletix.model.OrderAdvisoryInfo;
import com.welletix.model.QueryCoinInfo;
import com.welletix.model.TaskRewardPOJO;
import com.welletix.tools.TaskRewardUtils;
import com.dorsafen.activity.healthfile.HealthFileHomeActivty;
import com.dorsafen.result.ServicePackInfoData;
import com.dorreza.LoginHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixrelor.myinfo.area_main.DoctorAPI;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DoctorDetailActivity extends BaseSetMainContentViewActivity implements AdapterView.OnItemClickListener {

    private TextView tvDepartment;
    private TextView tvSpecialties;
    private RoundedImageView imgHeadIcon;
    private TextView tvJobTitle;
    private TextView tvHospital;
    /**
     * Doctor record from the detail response; it stays null until that response arrives, so the
     * row click handlers and the tag code assume it has been loaded.
     */
    private Consultant consutant;
    private TextView tvResume;
    private TextView tvHire;
    /**
     * Doctor id read from the intent extra "conId" (0 if absent); used as the key for every
     * request on this page.
     */
    private long conId;
    private List<Service> services;
    private LinearLayout lvService;
    private Toast mToast2;
    /**
     * Overlay explaining the consultation service. The clickable span opens it; the close icon,
     * the back key and any tap outside it hide it.
     */
    private View windowAboutConsultService;
    private TextView hospital, tvName;
    /**
     * When true, the next rebuild of the consultation row clears its price and requests it again.
     * onResume sets it, building the row clears it, and a failed request sets it again so a later
     * rebuild retries.
     */
    private boolean needquery = false;
    /**
     * Order state that decides whether tapping the consultation row opens chat directly; null
     * until queryOrderInfo or a row click has fetched it.
     */
    private OrderAdvisoryInfo orderAdvisoryInfo;
    /**
     * False only until the first onResume, so the order query in onCreate is not repeated by that
     * first resume.
     */
    private boolean firstonResume = false;
    private SriviceAdapter adapter;
    private QueryCoinInfo queryCoinInfo;
    /**
     * Whether this doctor is currently the user's private doctor; it starts from the intent extra,
     * is overwritten by the detail response, and flips on each successful bind or unbind.
     */
    private boolean privateConsultant;
    private Service service;
    private String name;
    private TagFlowLayout taglayout;
    private TextView mTvCancel, mTvOk;


    /**
     * Builds service rows by hand into the lvService LinearLayout instead of acting as a real list
     * adapter; notifyDataSetChanged inflates a new view for every service each time it runs.
     */
    class SriviceAdapter {

        public int getCount() {
            return services!=null ? services.size() : 0;
        }

        public Service getItem(int position) {
            return services.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a fresh row every call (convertView and parent are ignored) and sets its icon,
         * text, price and click action according to the service id: 1 is the consultation row, 2
         * the health report row, and any other id a generic paid service.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_service, lvService,false);
            Holder holder = new Holder();
            holder.imgTag = (ImageView) view.findViewById(R.id.img_tag);
            holder.tvTag = (TextView) view.findViewById(R.id.tv_tag);
            holder.tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
            holder.line = view.findViewById(com.welletix.jkysim.R.id.line);
            // Captured as final so the click listeners below keep the service for this position
            // even after the list is rebuilt.
            final Service service = services.get(position);
            holder.tvTag.setText(service.getName());
            holder.tvDesc.setText(service.getDesc());
            switch (service.getSvcId()){
                case 1:
                    holder.imgTag.setImageResource(R.drawable.doctor_icon_talk);
                    holder.line.setVisibility(View.VISIBLE);
                    holder.tvDesc.setText("提供在线问诊功能");
                    // The span covers indices 1 to length-1, so only the text inside the
                    // parentheses is clickable and underlined, not the brackets themselves.
                    SpannableString spannableString = new SpannableString("(详情介绍)");
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(0xff999999);
                            ds.setUnderlineText(true);
                        }

                        @Override
                        public void onClick(View widget) {
                            LogController.insertLog("event-click-doctor-intro");
                            windowAboutConsultService.setVisibility(View.VISIBLE);
                        }
                    }, 1, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvDesc.append(spannableString);
                    // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the
                    // transparent highlight removes the colored flash it would otherwise draw on
                    // the tapped text.
                    holder.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.tvDesc.setHighlightColor(Color.TRANSPARENT);
                    final TextView tvPrice = holder.tvPrice;
                    // The price is loaded only when needquery is set, so rebuilding rows for other
                    // reasons does not send the coin request again.
                    if (needquery){
                        tvPrice.setText("");
                        needquery = false;
                        // Only stores the coin info; the price text is filled in by the second
                        // request below.
                        addRequestDispose(MedicalApiManager.getInstance().getOrderCoin(new GWResponseListener() {
                            @Override
                            public void errorResult(Serializable serializable, String url, int action, int subAction) {

                            }

                            @Override
                            public void successResult(Serializable serializable, String url, int action, int subAction) {
                                queryCoinInfo = (QueryCoinInfo) serializable;
                            }
                        }, conId, BaseCommonUtil.getUid(), 1000));

                        // Fills the price label of the row built here, through the captured
                        // tvPrice; on failure needquery is set again so a later rebuild retries.
                        addRequestDispose(MedicalApiManager.getInstance().getOrderCoin(new GWResponseListener() {
                            @Override
                            public void errorResult(Serializable serializable, String url, int action, int subAction) {
                                needquery = true;
                            }

                            @Override
                            public void successResult(Serializable serializable, String s, int i, int i1) {
                                queryCoinInfo = (QueryCoinInfo) serializable;
                                // The original price is divided by 100 and rounded to two
                                // decimals, half up. Example: 1500 gives 15.0, printed "15.0" and
                                // trimmed to "15"; 1250 gives "12.5"; 1234 gives "12.34".
                                float price = queryCoinInfo.getOriginalCoin()/ 100f;
                                BigDecimal bigDecimal = new BigDecimal(price).setScale(2, RoundingMode.HALF_UP);
                                String payment = bigDecimal.floatValue() + "";
                                if (payment.endsWith(".0")){
                                    payment = payment.replace(".0", "");
                                }else if (payment.endsWith(".00")){
                                    payment = payment.replace(".00", "");
                                }
                                // Drops a trailing zero after the decimal point when the float
                                // string still ends in one.
                                if (payment.endsWith("0") && payment.contains(".")){
                                    payment = payment.substring(0, payment.length() -1);
                                }
                                // The whole label, coin count and value in yuan, is drawn in the
                                // accent color at 14dp by the span below.
                                SpannableString spanString = new SpannableString(queryCoinInfo.getPrice() + "云币/次(价值¥" + payment + ")".replaceAll(".0", ""));
                                spanString.setSpan(new ForegroundColorSpan(0xfffc6449) {
                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setTextSize(dp2px(14.0));
                                    }
                                }, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvPrice.setText(spanString);

                            }
                        }, conId, BaseCommonUtil.getUid(), 1000));
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogController.insertLog("event-click-im-advice");

                            // Chat opens at once when the cached order state allows consulting,
                            // before the activity check, so an ongoing consultation stays
                            // reachable.
                            if (orderAdvisoryInfo != null && orderAdvisoryInfo.isCanConsult()){
                                IMActionUtil.startChatActivity(DoctorDetailActivity.this, consutant.getConId());
                                return;
                            }

                            // An inactive doctor cannot be consulted; the user is sent to a web
                            // page of recommended doctors, with this doctor's id passed in the
                            // page URL.
                            if (!consutant.isActive()){
                                LogController.insertLog("page-doctor-recommend1");
                                Intent intent = new Intent(DoctorDetailActivity.this, BannerActivity.class);
                                intent.putExtra("pageToUrl", "https://static.healthapp.example/wechat-official-account/build/disease/" + "#/recommendDoctor?doctorId="
                                        + consutant.getConId());
                                startActivity(intent);
                                return;
                            }

                            // With order state cached, the jump util chooses the next screen;
                            // otherwise the state is fetched first under a loading dialog and the
                            // same decision is made in the callback, this time also passing the
                            // doctor's prescribing flag.
                            if (null != orderAdvisoryInfo) {
                                if (orderAdvisoryInfo.isCanConsult()) {
                                    IMActionUtil.startChatActivity(DoctorDetailActivity.this, consutant.getConId());
                                } else {
                                    CounltAdviseJumpUtil.jumptoTarget(orderAdvisoryInfo, DoctorDetailActivity.this, consutant.getConId());
                                }
                            } else {
                                showLoadDialog();
                                addRequestDispose(MedicalApiManager.getInstance().getOrderInfo(new GWResponseListener() {
                                            @Override
                                            public void successResult(Serializable result, String from, int sequence, int subSequence) {
                                                hideLoadDialog();
                                                orderAdvisoryInfo = (OrderAdvisoryInfo) result;
                                                if (null == orderAdvisoryInfo) {
                                                    return;
                                                }
                                                if (orderAdvisoryInfo.isCanConsult()) {
                                                    IMActionUtil.startChatActivity(DoctorDetailActivity.this, consutant.getConId());
                                                } else {
                                                    CounltAdviseJumpUtil.jumptoTarget(orderAdvisoryInfo, DoctorDetailActivity.this, consutant.getConId(), consutant.getCanPrescribe());
                                                }
                                            }

                                            @Override
                                            public void errorResult(Serializable result, String from, int sequence, int subSequence) {
                                                // A failed lookup sets needquery so the price is
                                                // requested again on the next row rebuild.
                                                needquery = true;
                                                hideLoadDialog();
                                            }
                                        }
                                        , conId, BaseCommonUtil.getUid(), 1000));
                            }
                        }
                    });
                    break;
                case 2:
                    holder.imgTag.setImageResource(R.drawable.doctor_icon_health);
                    holder.line.setVisibility(View.GONE);
                    // A price of 0 shows a limited-time-free label; any other price shows it in
                    // coins.
                    if (service.getPrice() == 0){
                        holder.tvPrice.setText("限时免费");
                    }else {
                        holder.tvPrice.setText(service.getPrice() + "云币");
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogController.insertLog("event-click-im-report");
                            // selectedService must be set before the purchase request, because
                            // successResult reads it when the purchase_service response arrives.
                            selectedService = service;
                            addRequestDispose(DoctorAPI.getInstance().puechaseService(DoctorDetailActivity.this, consutant.getConId(), selectedService.getSvcId()));
                        }
                    });
                    break;
                default:
                    holder.imgTag.setImageResource(R.drawable.icon_clinic_tag);
                    // For generic services a zero price leaves the label empty instead of showing
                    // a free label.
                    if (service.getPrice() == 0){
                        holder.tvPrice.setText("");
                    }else {
                        holder.tvPrice.setText(service.getPrice() + "云币");
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedService = service;
                            addRequestDispose(DoctorAPI.getInstance().puechaseService(DoctorDetailActivity.this, consutant.getConId(), selectedService.getSvcId()));
                        }
                    });
                    break;

            }

            return view;
        }

        /**
         * Clears lvService and appends one freshly built row per service; it does nothing while
         * services is null.
         */
        public void notifyDataSetChanged(){
            if (services != null){
                lvService.removeAllViews();
                for(int i = 0; i < services.size(); i++){
                    View view = getView(i, null, null);
                    lvService.addView(view);
                }
            }
        }
    }



    /**
     *  填充数据
     */
    private void setData() {
        // Copies every field of the loaded doctor into the views; it must run only after consutant
        // and services are set from the detail response. The avatar path is appended to a fixed
        // image host, and nothing is loaded if the path is empty.
        if (!TextUtils.isEmpty(consutant.getAvatar()))
            OpenActionUtil.loadImage(this, "http://static-image.healthapp.example" + consutant.getAvatar()
                    , imgHeadIcon, R.drawable.social_new_avatar);
        tvName.setText(consutant.getName());
        setTitle(consutant.getName());
        tvJobTitle.setText(consutant.getJobTitle());
        tvHospital.setText(consutant.getHospital());
        hospital.setText(consutant.getHospital());
        tvDepartment.setText(TextUtils.isEmpty(consutant.getDepartment()) ? "" : consutant.getDepartment());
        // The department line is hidden entirely when empty rather than shown blank.
        tvDepartment.setVisibility(!TextUtils.isEmpty(consutant.getDepartment()) ? View.VISIBLE : View.GONE);
        updateTag();
        tvSpecialties.setText(consutant.getSpecialties());
        tvResume.setText(consutant.getResume());
        // 更新服务列表
        adapter.notifyDataSetChanged();
        // The hire button text and color mirror privateConsultant: the unbind label when bound,
        // the add label otherwise.
        if (privateConsultant){
            tvHire.setText("解绑私人医生");
            tvHire.setTextColor(getResources().getColor(com.welletix.jkysim.R.color.un_bundling));
        }else{
            tvHire.setText("加为私人医生");
            tvHire.setTextColor(getResources().getColor(com.welletix.jkysim.R.color.social_primary));
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Looks up all views from the layout and wires the click listeners. The overlay starts
        // hidden, and both it and tvHire send their clicks to this activity's onClick.
        tvName  = (TextView) findViewById(R.id.tv_name);
        imgHeadIcon = (RoundedImageView) findViewById(R.id.img_headicon);
        tvJobTitle = (TextView) findViewById(R.id.tv_job_title);
        tvHospital = (TextView) findViewById(R.id.tv_hospital);
        hospital = (TextView) findViewById(R.id.hospital);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        tvSpecialties = (TextView) findViewById(R.id.tv_be_good_at);
        tvResume = (TextView) findViewById(R.id.tv_resumes);
        tvHire = (TextView) findViewById(R.id.tv_hire);
        lvService = (LinearLayout) findViewById(R.id.lv_service);
        windowAboutConsultService = findViewById(R.id.window_about_couslutservice);
        windowAboutConsultService.setOnClickListener(this);
        windowAboutConsultService.setVisibility(View.GONE);
        closeIv = findViewById(R.id.iv_close);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowAboutConsultService.setVisibility(View.GONE);
            }
        });
        tvHire.setOnClickListener(this);
    }

    private View closeIv;

    /**
     * Refreshes orderAdvisoryInfo in the background; errors are ignored, and the old value,
     * possibly null, is kept.
     */
    private void queryOrderInfo(){
        addRequestDispose(MedicalApiManager.getInstance().getOrderInfo(new GWResponseListener() {
            @Override
            public void successResult(Serializable result, String from, int sequence, int subSequence) {
                orderAdvisoryInfo = (OrderAdvisoryInfo) result;
            }

            @Override
            public void errorResult(Serializable result, String from, int sequence, int subSequence) {
            }
        }, conId, BaseCommonUtil.getUid(), 1000));
    }

    /**
     * Sets up the page and starts its requests. doctorIdList and nameBuilder are created before
     * any request is sent, because MedicalListenerImpl appends to nameBuilder when its response
     * arrives. The hire button is set from the intent extra right away so it is correct before the
     * detail response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_doctor_detail);
        getWindow().setBackgroundDrawable(null);
        initView();
        doctorIdList = new ArrayList<>();
        nameBuilder = new StringBuilder();
        // A missing extra gives id 0, which is then used unchanged in every request.
        conId = getIntent().getLongExtra("conId", 0);
        name = getIntent().getStringExtra("name");
        if (name == null){
            name = "";
        }
        privateConsultant = getIntent().getBooleanExtra("privateConsultant", false);
        if (privateConsultant){
            tvHire.setText("解绑私人医生");
            tvHire.setTextColor(getResources().getColor(com.welletix.jkysim.R.color.un_bundling));
        }
        setTitle(name);
        showLoadDialog();
        // This activity is the listener; its answer comes back through successResult under the
        // show_consultant path.
        MedicalApiManager.getInstance().getDoctorDetail(this, conId);
        // Uses the separate listener class so this response is handled apart from this activity's
        // successResult.
        com.dorsafen.manager.MedicalApiManager.getInstance().getServicePakBuyInfo(new MedicalListenerImpl(this));
        adapter = new SriviceAdapter();
        lvService.removeAllViews();
        taglayout = (TagFlowLayout) findViewById(R.id.doctor_tag);
        queryOrderInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Cancels the cached toast and dismisses both cached dialogs so none of them outlives the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mToast2 != null){
            mToast2.cancel();
        }
        if (commonDialog != null){
            commonDialog.dissmiss();
        }
        if (bandleDialog != null){
            bandleDialog.dissmiss();
        }
    }

    /**
     * Reports the page end with the doctor id as a parameter for analytics.
     */
    @Override
    public void pageStopTime() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("doctorId", conId);
        LogController.onPageEnd(this, params);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Logs a view event for this doctor. Every resume after the first re-queries the order state,
     * since it may have changed on another screen. needquery is set so the next row rebuild
     * reloads the consultation price.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-doctor-detail-" + conId);
        if (firstonResume){
            queryOrderInfo();
        }
        needquery = true;
        firstonResume = true;
    }

    class Holder{
        ImageView imgTag;
        TextView tvTag;
        TextView tvDesc;
        TextView tvPrice;
        View line;
    }

    /**
     * Users who are not logged in are sent to login by LoginHelper and the click stops there. For
     * tv_hire: a bound doctor gets the remove-bind dialog only when the user has a binding and it
     * is to this doctor, and the plain unbind dialog otherwise. An unbound doctor gets the
     * change-doctor dialog when the user is already bound to another doctor, and otherwise the
     * bind request is sent at once.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        final boolean b = LoginHelper.getInstance().showLoginActivity(DoctorDetailActivity.this);
        if (b) {
            return;
        }
        switch (v.getId()){
            case R.id.tv_hire:
                if (privateConsultant) {
                    if (haveBinding && haveBindCurrentDoctor) {
                        showRemoveBindDialog();
                    } else {
                        showUnBundlingDialog();
                    }
                } else {
                    if (!haveBindCurrentDoctor && haveBinding) {
                        showChangeDoctorDialog();
                    } else {
                        showLoadDialog();
                        // setPrivateConsultant receives 15 while privateConsultant is true and 10
                        // otherwise; its answer arrives under the private_consultant path.
                        if (privateConsultant) {
                            DoctorAPI.getInstance().setPrivateConsultant(this, 15, conId);
                        } else {
                            DoctorAPI.getInstance().setPrivateConsultant(this, 10, conId);
                        }
                    }
                }
                break;
        }
    }
    
    /**
     * Back first closes the consultation overlay if it is showing, and only a second press leaves
     * the page.
     */
    @Override
    public void onBackPressed() {
        if (windowAboutConsultService.getVisibility() != View.GONE){
            windowAboutConsultService.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * On finger-up while the overlay is visible, a touch outside its on-screen rectangle hides it
     * and is consumed so nothing underneath reacts. Touches inside it, or any touch while it is
     * hidden, pass through normally. The bounds checks are strict, so a touch exactly on an edge
     * counts as outside.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction()){
            case MotionEvent.ACTION_UP:
                int[] location = new int[2];
                windowAboutConsultService.getLocationOnScreen(location);
                int endX = location[0] + windowAboutConsultService.getWidth();
                int endY = location[1] + windowAboutConsultService.getHeight();
                if((ev.getX() > location[0] && ev.getX() < endX && ev.getY() > location[1]
                        && ev.getY() < endY) || windowAboutConsultService.getVisibility() == View.GONE){
                    break;
                }
                windowAboutConsultService.setVisibility(View.GONE);
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 请求完成后吐出提示
     * @param context 上下文
     * @param text 提示下内容
     */
    public void showToastCustomView(Context context, String text) {
        // The toast is built once and reused. The text is applied only when it is first created,
        // so later calls show the first view again and ignore their text argument. Passing null
        // keeps whatever text the toast layout defines.
        if (mToast2 == null) {
            mToast2 = new Toast(context);
            View view = LayoutInflater.from(context).inflate(com.welletix.action.R.layout.toast_layout, null);
            TextView textView = (TextView) view.findViewById(com.welletix.action.R.id.toast_tv);
            if (text != null) {
                textView.setText(text);
            }
            mToast2.setView(view);
            mToast2.setGravity(Gravity.CENTER, 0, 0);
            mToast2.setDuration(Toast.LENGTH_SHORT);
        }
        mToast2.show();
    }

    /**
     * Ids of bound doctors; created in onCreate.
     */
    private ArrayList<Long> doctorIdList;
    /**
     * Set by MedicalListenerImpl when any service pack in the user's list has status 0.
     */
    private boolean haveBinding;
    /**
     * Set by MedicalListenerImpl when one of the user's service packs belongs to this doctor.
     */
    boolean haveBindCurrentDoctor ;
    /**
     * One field shared by the unbind, remove-bind and change-doctor dialogs; it holds the one
     * built last, and that is the one dismissed in onDestroy.
     */
    private CommonDialog commonDialog;
    private int balance;
    /**
     * Service whose purchase request is in flight; read in successResult under the
     * purchase_service path.
     */
    private Service selectedService;
    private int price;
    /**
     * Phone-binding dialog, built on first need and reused afterwards.
     */
    private CommonDialog bandleDialog;

    /**
     * Names of the doctors in the user's service packs, joined with "、". Example: two packs for
     * doctors A and B give "A、B". The change-doctor dialog embeds this text in its message.
     */
    private StringBuilder nameBuilder;
    /**
     * Routes every successful response by its request path, after hiding the loading dialog. The
     * reward path runs the task-reward handling only for code 2000 with a positive coin amount.
     * The detail path stores the doctor and services and fills the page. The bind path toggles the
     * private-doctor state, and the purchase path opens chat, warns about the coin balance, or
     * prompts for the health file.
     */
    @Override
    public void successResult(Serializable result, String from, int sequence, int subSequence) {
        super.successResult(result, from, sequence, subSequence);
        hideLoadDialog();
        if (from.equals("api/coin/1.0/get_reward")){
            if (result instanceof TaskRewardPOJO) {
                TaskRewardPOJO taskRewardPojo = (TaskRewardPOJO) result;
                if (taskRewardPojo.getCode() == 2000
                        && taskRewardPojo.getCoin() > 0) {
                    TaskRewardUtils.handleTask(this
                            , taskRewardPojo, "relation/bind_con");
                }
            }
        }else if ("api/consultant/1.0/show_consultant".equals(from)){
            if (result instanceof DoctorDetailPOJO) {
                DoctorDetailPOJO doctorDetailPOJO = (DoctorDetailPOJO) result;
                if (doctorDetailPOJO.isResultSuccess()) {
                    // privateConsultant is overwritten from the server copy, so the detail
                    // response replaces the intent extra's value.
                    this.consutant = doctorDetailPOJO.getConsultant();
                    setTitle(consutant.getName());
                    privateConsultant = consutant.isPrivateConsultant();
                    services = doctorDetailPOJO.getServices();
                    setData();
                }
            }
        }else if ("api/consultant/1.0/private_consultant".equals(from)){
            // The bind event is posted before the result is checked, so listeners are told even
            // when the server refused or asked for a phone number.
            EventBus.getDefault().post(new BindPrvivateDoctorEvent());
            if (result instanceof ActionBase){
                ActionBase actionBase = (ActionBase) result;
                // 未绑定手机号
                if (actionBase.getCode() == 3170){
                    bandlePhoneNumDialog();
                    return;
                }
                if (actionBase.isResultSuccess()){
                    if(privateConsultant){
                        tvHire.setText("加为私人医生");
                        tvHire.setTextColor(getResources().getColor(com.welletix.jkysim.R.color.social_primary));
                        privateConsultant = false;
                    }else{
                        // After a successful bind, a confirmation toast appears 700 ms later; the
                        // button switches to the unbind state right away.
                        tvHire.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showToastCustomView(DoctorDetailActivity.this, null);
                            }
                        }, 700);
                        tvHire.setText("解绑私人医生");
                        tvHire.setTextColor(getResources().getColor(com.welletix.jkysim.R.color.un_bundling));
                        privateConsultant = true;
                    }

                    // Keeps the cached doctor record in step with the new state so updateTag adds
                    // or removes the private-doctor tag.
                    if (consutant != null) {
                        consutant.setPrivateConsultant(privateConsultant);
                        updateTag();
                    }
                }
            }
        }

        // Checked separately from the chain above, but the request paths are distinct, so only one
        // branch handles a response.
        if ("api/consultant/1.0/purchase_service".equals(from)){
            if (result instanceof ServicePOJO){
                ServicePOJO servicePOJO = (ServicePOJO) result;
                // 未绑定手机号
                if (servicePOJO.getCode() == 3170){
                    bandlePhoneNumDialog();
                    return;
                }
                // 请求成功
                if (servicePOJO.getCode() == 2000){
                    // With code 2000, service 1 opens chat when balance covers price, and any
                    // service with balance below price shows an insufficient-coins message.
                    if (selectedService.getSvcId() == 1 && balance >= price){
                        IMActionUtil.startChatActivity(DoctorDetailActivity.this, consutant.getConId());
                    }else if (balance < price) {
                        Toast("云币余额不足");
                    }
                    try {
                    // 健康报告
                    if (selectedService.getSvcId() == 2){
                        if (balance >= price && servicePOJO.getCode() != 5110){
                            showCheckVersionDialog();
                        }
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 提示去填写健康档案
     */
    private void showCheckVersionDialog() {
        // The dialog cannot be cancelled by back or outside taps. Its content is replaced only
        // after show(), because an AlertDialog installs its own layout when it is first shown. OK
        // opens the health file screen, and either button closes the dialog.
        final AlertDialog mDialog = new AlertDialog.Builder(DoctorDetailActivity.this).create();
        mDialog.show();
        mDialog.setCancelable(false);
        mDialog.getWindow().setContentView(R.layout.dialog_health_report_write);
        mTvCancel=(TextView) mDialog.getWindow().findViewById(R.id.tv_login_cancel);
        mTvOk=(TextView) mDialog.getWindow().findViewById(R.id.tv_login_ok);

        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentHealth = new Intent(DoctorDetailActivity.this, HealthFileHomeActivty.class);
                startActivity(intentHealth);
                mDialog.dismiss();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * 显示解绑dialog
     */
    private void showUnBundlingDialog() {

        // The left button ("解绑") sends the unbind request under a loading dialog and logs the
        // click; the right button only closes the dialog.
        commonDialog = (new CommonDialog.Builder()).setTitle("确认解绑私人医生").setDes(null).setCheckable(false).setButtonText("解绑", "取消").setImportantPosLeftOrRight(false).setLy(300).setClickListenerfirtst(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadDialog();
                LogController.insertLog("event-click-relieve-doctor");
                DoctorAPI.getInstance().setPrivateConsultant(DoctorDetailActivity.this, privateConsultant ? 15 : 10, conId);
                commonDialog.dissmiss();
            }
        }).setClickListenersecond(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dissmiss();
            }
        }).build(this);

        commonDialog.show();
    }

    /**
     *  解除绑定私人医生提示
     */
    private void showRemoveBindDialog() {

        // The message comes from a string resource. Cancel is the first button, and the second
        // confirms and sends the unbind request without showing a loading dialog.
        commonDialog = (new CommonDialog.Builder()).setTitle("提示").setDes(getString(R.string.remove_binding)).setCheckable(false).setButtonText("取消", "确定").setLy(300).setClickListenerfirtst(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dissmiss();
            }
        }).setClickListenersecond(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogController.insertLog("event-click-relieve-doctor");
                DoctorAPI.getInstance().setPrivateConsultant(DoctorDetailActivity.this, privateConsultant ? 15 : 10, conId);
                commonDialog.dissmiss();
            }
        }).build(this);

        commonDialog.show();
    }

    // 切换私人医生提示
    private void showChangeDoctorDialog() {
        // The message places the already bound doctors' names from nameBuilder between two
        // resource strings. Confirming sends the bind request for this doctor.
        commonDialog = (new CommonDialog.Builder())
                .setTitle("提示")
                .setDes(getString(R.string.change_doctor_notice) + nameBuilder.toString() + getString(R.string.change_doctor_notice1)).setCheckable(false).setButtonText("取消", "确定").setLy(300).setClickListenerfirtst(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dissmiss();
            }
        }).setClickListenersecond(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoctorAPI.getInstance().setPrivateConsultant(DoctorDetailActivity.this, privateConsultant ? 15 : 10, conId);
                commonDialog.dissmiss();
            };
        }).build(this);

        commonDialog.show();
    }

    /**
     * Built once and reused, so repeated 3170 responses show the same dialog. Confirm opens the
     * mobile-binding screen with the "number" extra, and both buttons dismiss the dialog.
     */
    private void bandlePhoneNumDialog(){
        if (bandleDialog == null){
            bandleDialog = new CommonDialog.Builder()
                    .setDes("")
                    .setTwobutton(true)
                    .setCheckable(false)
                    .setImportantPosLeftOrRight(false)
                    .setButtonText("取消", "确定")
                    .setTitle("诊所服务需要您绑定手机号")
                    .setImportantPosLeftOrRight(false)
                    .setLy(600)
                    .setClickListenerfirtst(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bandleDialog.dissmiss();
                        }
                    }).setClickListenersecond(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DoctorDetailActivity.this, ChangeMobileActivity.class);
                            intent.putExtra("number", "手机号绑定");
                            startActivity(intent);
                            bandleDialog.dissmiss();
                        }
                    }).build(this);
        }
        bandleDialog.show();
    }

    /**
     * Edits the doctor's tag list in place and rebinds the tag layout. The private-doctor tag
     * follows isPrivateConsultant, added at the front or removed. The duty-doctor and
     * internet-hospital tags are only ever added, each once, at the front. When all three apply,
     * the list starts with the internet-hospital tag, then duty doctor, then private doctor, then
     * the server's own tags.
     */
    public void updateTag(){
        if (consutant.getTags() == null){
            consutant.setTags(new ArrayList<String>());
        }
        if (consutant.isPrivateConsultant()) {
            if (!consutant.getTags().contains("私人医生")){
                consutant.getTags().add(0, "私人医生");
            }
        }else {
            consutant.getTags().remove("私人医生");
        }

        if (consutant.isDutyDoctor()) {
            if (!consutant.getTags().contains("住院责任医生")) {
                consutant.getTags().add(0, "住院责任医生");
            }
        }

        if (consutant.getCanPrescribe() == 1) {
            if (!consutant.getTags().contains("互联网医院")) {
                consutant.getTags().add(0, "互联网医院");
            }
        }

        // An empty tag list hides the layout instead of leaving an empty block.
        if (consutant.getTags().size() > 0){
            taglayout.setVisibility(View.VISIBLE);
            taglayout.setAdapter(new YDoctorsAdapter.DoctorTagAdapter(this, consutant.getTags(), true));
        }else {
            taglayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static class holding the activity through a WeakReference, so a pending request does not
     * keep a closed activity alive; every callback returns early once the activity has been
     * collected.
     */
    private static class MedicalListenerImpl implements GWResponseListener {

        WeakReference<DoctorDetailActivity> weakReference;

        MedicalListenerImpl(DoctorDetailActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        /**
         * Walks the user's service packs and updates the activity's binding flags and name list.
         * Any exception, such as a failed cast of the result, ends the loop and leaves whatever it
         * had set so far.
         */
        @Override
        public void successResult(Serializable result, String from, int sequence, int subSequence) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            DoctorDetailActivity activity = weakReference.get();
            try {
                ServicePackInfoData data = (ServicePackInfoData) result;
                if (data == null){
                    return;
                }
                List<ServicePackInfoData.ResultBean > list = (ArrayList) data.getResult();
                if(list != null){
                    for(int i =0; i < list.size(); i ++){
                        ServicePackInfoData.ResultBean resultBean = list.get(i);
                        if(resultBean.getStatus()== 0){
                            // haveBinding becomes true if at least one pack has status 0 and is
                            // never reset here; the else branch leaves it unchanged.
                            activity.haveBinding |= true;
                        }else{
                            activity.haveBinding |= false;
                        }
                        // Compares the pack's doctor id with this page's conId to detect a binding
                        // to the doctor being viewed.
                        if(activity.conId == resultBean.getDoctorId()){
                            activity.haveBindCurrentDoctor = true;
                        }
                        // The separator is written before every name except the first, so no
                        // separator leads or trails.
                        if(i > 0){
                            activity.nameBuilder.append("、");
                        }
                        activity.nameBuilder.append(resultBean.getDoctorName());
                    }
                }
            } catch (Exception e) {
            }

        }

        /**
         * On failure only the loading dialog is hidden, and the binding flags keep their default
         * false values.
         */
        @Override
        public void errorResult(Serializable result, String from, int sequence, int subSequence) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().hideLoadDialog();
        }
    }
}
