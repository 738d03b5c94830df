/*
 * Builds the patient's personal page. It inflates the layout, routes every tappable row to one
 * click handler, and refills the header from the cached profile on each resume. Counts and badges
 * arrive asynchronously from several sources: a background check of the latest unread service
 * group, an unread-count query for the about row, a broadcast that lights the message dot, and two
 * network replies, handled in successResult and in the nested weak-referencing listener. Most
 * navigation goes through intentClass, which may return null, so branches guard their extras. The
 * receiver registered in onViewCreated is unregistered in onDestroyView.
 */
package com.welletix.area_patient.area_mine;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.action.IMActionUtil;
import com.welletix.action.OpenActionUtil;
import com.welletix.activity.ZxingScanActivity;
import com.welletix.activity.base.TaskFragment;
import com.welletix.activity.invite_code.RecommendActivity;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.activity.notice.MsgCenterActivity;
import com.ixrelor.area_patient.area_clinic.HealthGuideActivity;
import com.welletix.area_patient.area_mine.alarm.MyRemindActivity;
import com.welletix.area_patient.area_recipe.MyFavoriteActivity;
import com.ixrelor.area_patient.area_service.ServiceActivity;
import com.welletix.area_patient.entity.WalletInfoData;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyscommon.AppMsgCountUtil;
import com.welletix.jkysim.listener.OnIMMessageListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.model.MyInfo;
import com.welletix.model.PTMyInfoPOJO;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.tools.CacheUtil;
import com.welletix.tools.IntentUtil;
import com.dorsafen.activity.diagnose.CommonDiseaseActivity;
import com.dorsafen.activity.other.ReportEntranceActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.HealthFileBaseData;
import com.dorreza.LoginHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixrelor.App;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.util.PatientConst;
import com.ixrelor.widget.MyProgressDialog;
import com.lanvavio.bll.activity.ShopActivityNew;

import org.apache.commons.lang.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class MineFragment extends TaskFragment implements View.OnClickListener, OnIMMessageListener {
    private ImageView mImgInfo;
    private RelativeLayout mImgToken;
    private RelativeLayout mTicket;
    private RelativeLayout mRllAvatar;
    private TextView mTvName;
    private RelativeLayout mRelAbout;
    private RelativeLayout mRelRecommend, mRelShopOrder;
    private RoundedImageView mImgHeadIcon;
    private MyProgressDialog progressDialog;
    private MyInfo myInfo;
    private TextView coinNumTv, ticketNumTv, mine_sugar_wallet_num_tv;
    private FrameLayout mTvServiceFl;
    private ImageView mImgUnread;
    private RelativeLayout mImgOrder;
    private RelativeLayout mImgTask;
    /**
     * mHotDot is shown or hidden by MyHandler messages 2 and 3.
     */
    private ImageView mMessageImg, mHotDot;// 消息
    private boolean flag;
    @SuppressLint("HandlerLeak")
    private Handler handler = new MyHandler(this);
    /**
     * Starts at 0 and is written as text into the notice_pressed preference when the message row
     * is tapped.
     */
    private long baseIdNet = 0;
    private long mLastTime;
    private String pressed = null;
    private int count = 0;
    private long baseId = 0;
    private ImageView mImgSweep;
    private MsgCenterBroadcast msgCenterBroadcast;
    private View mymsg_redPoint;
    private View about_redPoint;
    private RelativeLayout rel_setting_wallet;
    private RelativeLayout rel_address_management;
    private LinearLayout mLlFavorite;
    private LinearLayout ll_mymsg;
    private LinearLayout ll_myreport;
    private LinearLayout ll_setClock;
    //消息有未读信息
    private boolean haveUnReadMsg = false;
    private boolean haveUnReadServerMsg = false;
    //定义常量
    public static final String LAST_CUSTOM_SERVICE_CLICK_TIME = "lastCustomServiceClickTime";
    public static final String LAST_UNREAD_SERVICE_NUM = "lastUnreadServiceNum";
    public static final String LASTCLICK_SERVICE_NUM = "lastclickServiceNum";


    /**
     * Created in onViewCreated and handed to the wallet request; it holds this fragment only
     * weakly.
     */
    MedicalVolleyListenerImpl medicalVolleyListener;
    /**
     * Holds the fragment through a weak reference, so a queued message does not keep a destroyed
     * fragment alive, and messages that arrive after it is collected are dropped. Code 2 shows
     * mHotDot and code 3 hides it. Code 0, or any other code, changes nothing.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MineFragment> mFragmentWR;

        public MyHandler(MineFragment activity) {
            mFragmentWR = new WeakReference<MineFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MineFragment fragment = mFragmentWR.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    break;
                case 2:
                    fragment.mHotDot.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    fragment.mHotDot.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against a
        // container.
        return inflater.inflate(R.layout.fragment_main_mine, null);
    }

    @Override
    public void parseData(String actionName, Object obj) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener and receiver are built before any request or registration uses them. The
        // receiver goes onto the host activity, and onDestroyView undoes that registration.
        medicalVolleyListener = new MedicalVolleyListenerImpl(this);
        msgCenterBroadcast = new MsgCenterBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.daltevik.wentang.healthguide.broadcast");
        getActivity().registerReceiver(msgCenterBroadcast, intentFilter);
        myInfoUtil = MyInfoUtil.getInstance();
        progressDialog = MyProgressDialog.creatDialog(context);
        mImgInfo = (ImageView) view.findViewById(R.id.img_setting_info);
        mRllAvatar = (RelativeLayout) view.findViewById(R.id.rll_mine_avatar);
        mTicket = (RelativeLayout) view.findViewById(R.id.rel_ticket);
        mImgToken = (RelativeLayout) view.findViewById(R.id.rel_setting_money);
        mImgSweep = (ImageView) view.findViewById(R.id.img_setting_sweep);
        mImgHeadIcon = (RoundedImageView) view.findViewById(R.id.img_icon);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mine_sugar_wallet_num_tv = (TextView) view.findViewById(R.id.mine_sugar_wallet_num_tv);
        ticketNumTv = (TextView) view.findViewById(R.id.ticket_num_tv);
        coinNumTv = (TextView) view.findViewById(R.id.mine_sugar_money_num_tv);
        mRelAbout = (RelativeLayout) view.findViewById(R.id.rel_about);
        mRelRecommend = (RelativeLayout) view.findViewById(R.id.rel_recommend);
        mRelShopOrder = (RelativeLayout) view.findViewById(R.id.rel_setting_gift);
        rel_setting_wallet = (RelativeLayout) view.findViewById(R.id.rel_setting_wallet);
        rel_address_management = (RelativeLayout) view.findViewById(R.id.rel_address_management);
        mTvServiceFl = (FrameLayout) view.findViewById(R.id.tv_serviceFl);
        mLlFavorite = (LinearLayout) view.findViewById(R.id.ll_my_favorite);
        // Looked up with the IM module's resource id; later uses check this view for null before
        // touching it.
        mImgUnread = (ImageView) view.findViewById(com.welletix.jkysim.R.id.img_unread);
        mMessageImg = (ImageView) view.findViewById(R.id.tv_message);
        mHotDot = (ImageView) view.findViewById(R.id.msg_unread);
        ll_mymsg = (LinearLayout) view.findViewById(R.id.ll_mymsg);
        ll_myreport = (LinearLayout) view.findViewById(R.id.ll_myreport);
        ll_setClock = (LinearLayout) view.findViewById(R.id.ll_setClock);
        mymsg_redPoint = view.findViewById(R.id.mymsg_redPoint);
        about_redPoint = view.findViewById(R.id.about_redPoint);

        // Four rows are bound by id without keeping a field. They, and all the fields below,
        // report to onClick.
        view.findViewById(R.id.my_prescribe).setOnClickListener(this);
        view.findViewById(R.id.consult_order).setOnClickListener(this);
        view.findViewById(R.id.rl_health_guide).setOnClickListener(this);
        view.findViewById(R.id.retest_tv).setOnClickListener(this);
        mMessageImg.setOnClickListener(this);
        mLlFavorite.setOnClickListener(this);
        mRelAbout.setOnClickListener(this);
        mRelRecommend.setOnClickListener(this);
        mImgInfo.setOnClickListener(this);
        mRllAvatar.setOnClickListener(this);
        mTicket.setOnClickListener(this);
        rel_address_management.setOnClickListener(this);
        mImgToken.setOnClickListener(this);
        mImgSweep.setOnClickListener(this);
        mTvServiceFl.setOnClickListener(this);
        mRelShopOrder.setOnClickListener(this);
        rel_setting_wallet.setOnClickListener(this);
        ll_mymsg.setOnClickListener(this);
        ll_myreport.setOnClickListener(this);
        ll_setClock.setOnClickListener(this);


        // Initial badge state comes first: the unread service check, the shop-order row and the
        // about-row dot. The network requests follow.
        checkUnReadMsg();
        setShopOrderVisible();
        queryRedPoint();

        networkApiCallCreate();
        networkApiCallVisible();
    }

    public void networkApiCallCreate(){

    }

    //之前处于隐藏状态 参数 hidden变为false时的调用 用于请求网络数据
    public void networkApiCallVisible(){
        // The shop counts come back through this fragment's successResult, while the wallet reply
        // goes to medicalVolleyListener. Visitors skip the wallet request, so that reply never
        // makes the balance view visible for them.
        MineAPI.getInstance().getMyShopInfo(this);
        // 访客不请求钱包信息
        if(!LoginHelper.getInstance().isVisitor()){
            MedicalApiManager.getInstance().getWalletInfoByUser(medicalVolleyListener);
        }
    }


    //如果距离上次时间较短，则不请求网络，直接显示本地缓存数据
    public void networkApiCallExpire(){
        // Acts only when a time is recorded under MINE and more than MAX_CACHE_MILLISECOND has
        // passed since then; with no recorded time nothing happens. Example: with a limit of 60000
        // ms, a time recorded 90000 ms ago passes the check, one recorded 30000 ms ago does not.
        Long lastCacheTime = CacheUtil.lastCacheTimeMap.get("MINE");
        long nowTime = System.currentTimeMillis();
        if(lastCacheTime!=null){
            if((nowTime - lastCacheTime) >CacheUtil.MAX_CACHE_MILLISECOND){
                networkApiCallCreate();
            }
        }
    }

    /**
     * Does the group and preference reads on the io scheduler and the view update on the main
     * thread. It emits 1 only when an unread service group exists and its time is later than the
     * stored last-click time, and 0 otherwise. The badge shows only for a positive result.
     */
    private void checkUnReadMsg(){
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                ChatGroup unReadGroup = IMActionUtil.getLastUnreadServiceGroup(getActivity());
                if(unReadGroup == null){
                    //没未读消息
                    e.onNext(0);
                }else{
                    // Defaults to 0, so if the preference is missing, is not a Long, or the read
                    // throws, any unread group with a positive time counts as new. Example: group
                    // time 1500 against a stored 1200 emits 1; against a stored 1500 it emits 0,
                    // because equal is not later.
                    Long lastServiceClickTime =0L;
                    try{
                        Object spObj =  SpUtil.getSP(App.context, "last_CLICK_SERVICEUNREADTIME", 0L);
                        if(spObj!=null && spObj instanceof Long){
                            lastServiceClickTime = (Long) spObj;
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                    if(unReadGroup.getTime()> lastServiceClickTime){
                        e.onNext(1);
                    }else{
                        e.onNext(0);
                    }
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                               @Override
                               public void accept(Integer result) throws Exception {
                                   // Guarded because the lookup by the IM module id can yield
                                   // null.
                                   if(mImgUnread !=null){
                                       if(result >0){
                                           mImgUnread.setVisibility(View.VISIBLE);
                                       }else{
                                           mImgUnread.setVisibility(View.GONE);
                                       }
                                   }
                               }
                           }

                );
    }

    /**
     * Asks for the unread count under the key validation-appver. A count above zero shows the
     * about row's red dot; zero or less hides it. The callback uses about_redPoint directly, so it
     * relies on onViewCreated having bound it.
     */
    private void queryRedPoint(){
        AppMsgCountUtil.getInstance().queryRedPointUnread("validation-appver", new AppMsgCountUtil.QueryUnreadListener() {
            @Override
            public void onQueryed(int count) {
                if(count>0){
                    about_redPoint.setVisibility(View.VISIBLE);
                }else{
                    about_redPoint.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        queryRedPoint();
        if(!hidden){
            networkApiCallVisible();
            networkApiCallExpire();
        }
    }
    /**
     * Runs on every resume, so these rows are reset each time. A later change, such as ll_myreport
     * from the health-file reply, lasts only until the next resume.
     */
    private void setNewVersionUiStyle(){
        ll_mymsg.setVisibility(View.GONE);
        ll_myreport.setVisibility(View.GONE);
        ll_setClock.setVisibility(View.GONE);
        mLlFavorite.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        setNewVersionUiStyle();
        // Falls back to an empty MyInfo when either the cached wrapper or its inner info is
        // missing. As a result, the getters below and the extra in onClick never see a null
        // myInfo.
        PTMyInfoPOJO ptMyInfoPOJO = MyInfoUtil.getInstance().getMyInfo();
        if (ptMyInfoPOJO != null) {
            myInfo = ptMyInfoPOJO.getMyinfo();
            if (myInfo == null) {
                myInfo = new MyInfo();
            }
        } else {
            myInfo = new MyInfo();
        }

        try {
            // When the uid equals -1000, the header shows a tap-to-log-in prompt, zero counts, a
            // hidden wallet and the default avatar, and none of the profile fields are read.
            if (BaseCommonUtil.getUid() == -1000L) {
                mTvName.setText("请点击登录");
                coinNumTv.setText("0");
                mine_sugar_wallet_num_tv.setText("");
                mine_sugar_wallet_num_tv.setVisibility(View.GONE);
                ticketNumTv.setText("0");
                mImgHeadIcon.setImageResource(R.drawable.social_new_avatar);
            } else {
                // When an open id is stored, a blank nickname or avatar in the profile is filled
                // from stored preferences. Values already present are kept.
                String openId = SpUtil.getSP(getContext(), "wx_openid", "");
                if(!StringUtils.isEmpty(openId)){
                    //已绑定微信登陆
                    if(StringUtils.isEmpty(myInfo.getNickname())){
                        String nickName =   SpUtil.getSP(getContext(), PatientConst.WX_NICKNAME, "");
                        myInfo.setNickname(nickName);
                    }
                    //获取头像
                    if(StringUtils.isEmpty(myInfo.getAvatar())){
                        String headimgurl =  SpUtil.getSP(getContext(), "wx_headimgurl", "");
                        myInfo.setAvatar(headimgurl);
                    }
                }

                // An avatar containing http is used as it is. Anything else, including null, is
                // appended to a fixed host prefix. A null avatar therefore gives a path ending in
                // null, which the next check catches, so the default image is shown instead.
                // Example: /a/b.png becomes the prefix followed by /a/b.png.
                String path;
                if (myInfo.getAvatar() != null && myInfo.getAvatar().contains("http")) {
                    path = myInfo.getAvatar();

                } else {
                    path = "http://static-image.app.example" + myInfo.getAvatar();
                }
                if (path != null && !path.endsWith("null")) {
                    OpenActionUtil.loadImage(this, path, mImgHeadIcon, ImageLoadManager.DEFAULT_USER_AVATAR);
                } else {
                    mImgHeadIcon.setImageResource(R.drawable.social_new_avatar);
                }

                myInfo.getName();
                // The nickname is preferred when not empty; otherwise the stored name is shown.
                if (!TextUtils.isEmpty(myInfo.getNickname())) {
                    mTvName.setText(myInfo.getNickname());
                } else {
                    mTvName.setText(myInfo.getName());
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch either starts its page itself or leaves an Intent here, and the single
        // startActivity at the end launches it. A null intent, from an unmatched id or from
        // intentClass declining, launches nothing.
        Intent intent = null;

        switch (v.getId()) {
            case R.id.img_setting_info:
            case R.id.rll_mine_avatar:
                intent = intentClass(PersonInfoActivity.class);
                if (intent != null) {
                    // Passes the profile prepared in onResume to the profile page.
                    intent.putExtra("myInfo", myInfo);
                }
                break;
            case R.id.rel_ticket:
                // Several rows open the same shop activity and differ only in the PageToUrl extra,
                // which selects the page it loads.
                intent = intentClass(ShopActivityNew.class);
                if (intent != null) {
                    intent.putExtra(LanvavioActionHandler.PageToUrl, "hybird://shop/index.html#coupon_manage");
                }
                break;
            case R.id.rel_setting_money:
                //跳转云币中心
                intent = intentClass(ShopActivityNew.class);
                if (intent != null) {
                    intent.putExtra(LanvavioActionHandler.PageToUrl, "https://static.app.example/collection/yunbi-center/dist/index.html?hidenav=true");
                    LogController.insertLog("event-click-coin-center");
                }
                break;
            case R.id.img_setting_sweep:
                intent = intentClass(ZxingScanActivity.class);
                break;
            case R.id.my_prescribe:
                // Web pages open through IntentUtil only when the host is a BaseTopActivity;
                // otherwise the tap does nothing. These branches skip intentClass, so no login
                // check runs before them.
                if (mActivity instanceof BaseTopActivity) {
                    IntentUtil.startIntent("page-public-web", (BaseTopActivity) mActivity, "https://static.app.example/collection/internetHospital/dist/page/recipe_list.html");
                }
                break;
            case R.id.tv_serviceFl:
                intent = intentClass(ServiceActivity.class);
                break;
            case R.id.rel_about:
                // Built directly rather than through intentClass, so this page opens without the
                // login check.
                intent = new Intent(getActivity(), AboutActivity.class);
                break;
            case R.id.rel_recommend:
                intent = intentClass(RecommendActivity.class);
                break;
            case R.id.ll_my_favorite:
                intent = intentClass(MyFavoriteActivity.class);
                break;
            case R.id.rel_setting_gift:
                intent = intentClass(ShopActivityNew.class);
                if (intent != null) {
                    intent.putExtra(LanvavioActionHandler.PageToUrl, "hybird://shop/index.html#!/order_list");
                }
                break;
            case R.id.rel_setting_wallet:
                intent = intentClass(ShopActivityNew.class);
                if (intent != null) {
                    intent.putExtra(LanvavioActionHandler.PageToUrl, "hybird://shop/index.html#!/wallet");
                }
                break;
            case R.id.rl_health_guide:
                intent = intentClass(HealthGuideActivity.class);
                break;
            case R.id.retest_tv:
                intent = intentClass(CommonDiseaseActivity.class);//重新检测跳转
                break;
            case R.id.rel_address_management:
                intent = intentClass(ShopActivityNew.class);//收货地址管理
                if (intent != null) {
                    intent.putExtra(LanvavioActionHandler.PageToUrl, "hybird://shop/index.html#select_address");
                }
                break;
            case R.id.ll_mymsg:
                // Records baseIdNet as text before opening the message center.
                SpUtil.inputSP(App.context, "notice_pressed", baseIdNet + "");
                intent = intentClass(MsgCenterActivity.class);// 消息
                break;
            case R.id.ll_myreport:
                LogController.insertLog("page-report-trump");
                intent = intentClass(ReportEntranceActivity.class);// 报告
                break;
            case R.id.ll_setClock:
                intent = intentClass(MyRemindActivity.class);//提醒
                break;
            case R.id.consult_order:
                if (mActivity instanceof BaseTopActivity) {
                    IntentUtil.startIntent("page-public-web", (BaseTopActivity) mActivity, "https://static.app.example/collection/zixundingdan/index.html");
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Lets callers set the service badge directly; a null view is ignored.
     */
    public void setServiceRed(boolean isVisibility) {
        if (mImgUnread != null) {
            mImgUnread.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void pageStopTime() {
        // Reports the page end to LogController, tagged page-my.
        HashMap<String, Object> extInfo = new HashMap<String, Object>();
        extInfo.put("extTag", "page-my");
        LogController.onPageEnd(getActivity(), this, extInfo);
    }

    /**
     * Used by most rows: when showLoginActivity returns true, null is returned and no page is
     * opened. Otherwise it returns an Intent for cls on the host activity.
     */
    private Intent intentClass(Class<?> cls) {
        if (LoginHelper.getInstance().showLoginActivity(getActivity())) {
            return null;
        }
        return new Intent(getActivity(), cls);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        JkysLog.d("Dev-setUserVisibleHint", "-" + isVisibleToUser);
    }

    private MyInfoUtil myInfoUtil;

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSession(List<ChatGroup> session) throws RemoteException {
        if(!(getActivity() instanceof MainActivity_pt_new)){
            return;
        }
    }

    @Override
    public void onStatusChanged(int status, String msg) throws RemoteException {
    }

    @Override
    public void onMessage(List<ChatMessage> msg, int number) throws RemoteException {
    }

    @Override
    public void successResult(Serializable data, String apiName, int id, int status) {
        super.successResult(data, apiName, id, status);
        progressDialog.dismiss();
        if (data instanceof MyInfoShopPOJO) {
            MyInfoShopPOJO myInfoShopPOJO = (MyInfoShopPOJO) data;
            if (myInfoShopPOJO.isResultSuccess()) {
                ticketNumTv.setText(String.valueOf(myInfoShopPOJO.getCoupon()));
                coinNumTv.setText(String.valueOf(myInfoShopPOJO.getCoin()));
            }
        }
    }

    /**
     * Non-static because it writes the fragment's fields. On the health-guide action it shows the
     * message dot and sets haveUnReadMsg.
     */
    private class MsgCenterBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.daltevik.wentang.healthguide.broadcast".equals(action)) {
                mymsg_redPoint.setVisibility(View.VISIBLE);
                haveUnReadMsg = true;
            }
        }
    }


    /**
     * 设置店铺订单可见
     */
    public void setShopOrderVisible() {
        mRelShopOrder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws if the receiver is not registered. Any exception is swallowed
        // so that view teardown still completes.
        try {
            getActivity().unregisterReceiver(msgCenterBroadcast);//注销组播接受者
        } catch (Exception e) {
        }
    }

    /**
     * Static and weakly referencing, so a pending reply does not hold the fragment, and replies
     * after it is collected are dropped. It branches on apiName to handle two different APIs.
     */
    static class MedicalVolleyListenerImpl implements GWResponseListener {
        private WeakReference<MineFragment> weakReference;

        MedicalVolleyListenerImpl(MineFragment mineFragment){
            this.weakReference = new WeakReference<MineFragment>(mineFragment);
        }

        @Override
        public void successResult(Serializable serializable, String apiName, int i, int i1) {
             if(weakReference==null || weakReference.get() == null){
                 return;
             }
            MineFragment target = weakReference.get();

            // The report row's visibility follows the diabetes type code: 1 or 2 shows it, any
            // other code hides it, and a missing type leaves it unchanged. A null reply returns
            // early.
            if (apiName.equals("api/user/2.0/md_user_basic_info")) {
                HealthFileBaseData healthFileBaseData = (HealthFileBaseData) serializable;
                if (healthFileBaseData == null) {
                    return;
                }
                if(healthFileBaseData.getDiabetesType() !=null){
                    if (healthFileBaseData.getDiabetesType().getCode().equals("1") || healthFileBaseData.getDiabetesType().getCode().equals("2")) {
                        target.ll_myreport.setVisibility(android.view.View.VISIBLE);
                    } else {
                        target.ll_myreport.setVisibility(android.view.View.GONE);
                    }
                }

            } else if (apiName.equals("api/mall/1.0/mall_wallet_info")) {
                if(serializable!=null && serializable instanceof WalletInfoData) {
                    WalletInfoData walletInfo = (WalletInfoData)serializable;
                    // balance / 100 is float division, and new BigDecimal(float) keeps the float's
                    // exact binary value, so setScale is what produces a clean two-place figure.
                    // Example: 12345 gives the float 123.4499969…, which half-up rounding at two
                    // places turns into 123.45.
                    float balance = walletInfo.getBalance();
                    //钱包余额除以100化为金额
                    BigDecimal balanceDecimal = new BigDecimal(balance / 100);
                    //保留两位小数
                    balanceDecimal = balanceDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);//四舍五入
                    target.mine_sugar_wallet_num_tv.setVisibility(android.view.View.VISIBLE);
                    target.mine_sugar_wallet_num_tv.setText(balanceDecimal.toString()+"元");
                }
            }
        }

        @Override
        public void errorResult(Serializable serializable, String s, int i, int i1) {

        }
    }

}
