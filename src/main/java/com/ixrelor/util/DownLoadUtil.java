/*
 * Runs the steps after login that fetch, store and sometimes update the user's profile. `start()`
 * uploads the push client id and records login info. Unless collection is already marked done, it
 * then checks for a bound phone, asks the server whether this is a first login, and routes to the
 * sync screen, the gender screen or `syncMyInfo`. `syncMyInfo` fetches the profile and saves it on
 * an io thread. It may upload a WeChat avatar whose handler then edits the profile, and every path
 * ends in `MainSelector.gotoTargetActivity`. `setRegister` and `setUserInfo` must be called before
 * `start` when register is "1", because the WeChat nickname is read from `userInfo`.
 */
package com.ixrelor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cn.daltevik.wentang.wxapi.WXEntryActivity;

import com.welletix.action.OpenActionUtil;
import com.welletix.area_patient.area_login.ChangeMobileActivity;
import com.welletix.area_patient.area_login.ChooseGenderActivity;
import com.welletix.area_patient.area_login.SyncActivity;
import com.welletix.area_patient.entity.CollectUserInfoBean;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyscommon.avatar.UpLoadWXAvatarTask;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.model.MyInfo;
import com.welletix.model.PTMyInfoPOJO;
import com.welletix.patient.network.UserInfoApimanger;
import com.welletix.tools.MainSelector;
import com.dorsafen.manager.MedicalApiManager;
import com.dorreza.LoginHelper;
import com.ixrelor.base.LoginUtil;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.proxy.BindPhoneProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 专门获取或上传个人信息
 */
public class DownLoadUtil implements GWResponseListener {
    /**
     * Set only when the constructor receives an `Activity`; otherwise it stays null.
     */
    public WeakReference<Activity> activityWR;
    /**
     * The profile stored from the fetched result in `syncMyInfo`; the same object is later sent in
     * the edit request.
     */
    MyInfo myInfo;
    private MyInfoUtil infoUtil;
    private PTMyInfoPOJO infoPOJO;
    private KeyValueDBService service;
    /**
     * Always the application context, never the caller's context.
     */
    public Context context;
    /**
     * Created anew on each successful fetch and given to the avatar upload task; when it handles a
     * message it sends the profile edit request.
     */
    Handler handler;
    private WXEntryActivity.UserInfo userInfo;
    /**
     * Trimmed value; "1" makes the WeChat nickname overwrite the profile nickname.
     */
    private String register;
    /**
     * When true, `start` skips the phone check and the first-login query and goes straight to
     * `syncMyInfo`.
     */
    private boolean isAlreadyCollect;
    /**
     * WeChat avatar source; when null, no avatar upload is attempted.
     */
    private String headUrl;

    public DownLoadUtil(Context context, String headuUrl) {
        this(context, headuUrl, false);
    }

    public static void downLoadPic(Context context, String url, ImageView imageView) {
        ImageManager.loadImage(url, context, imageView);
    }

    public static void downLoadPic(Context context, String url, ImageView imageView, int placeholderResId) {
        OpenActionUtil.loadImage(context,url,imageView,placeholderResId);
    }

    /**
     * 跳转到绑定手机界面
     */
    public static void enterBindPhone() {
        // Everything except the main page is closed before the top activity is read, so the
        // binding screen opens over what remains.
        BaseUtil.finishAllExceptMainActivity();
        Activity activity = BaseTopActivity.getTopActivity();
        Intent intent = new Intent(activity, ChangeMobileActivity.class);
        intent.putExtra("number", "手机号绑定");
        // The title text and forced-binding flag are passed only as extras to the phone-change
        // screen.
        intent.putExtra("isforceBandPhone", true);
        activity.startActivity(intent);
    }

    public static boolean isBoundPhone() {
        // Without a proxy, a missing mobile number opens the binding screen directly.
        return isBoundPhone(null);
    }

    public static boolean isBoundPhone(final BindPhoneProxy proxy) {
        // There are three paths: a cached number returns true and tells any proxy true; no number
        // with a proxy fetches the profile and reports the server's number later; no number
        // without a proxy opens the binding screen. The last two return false even if the server
        // later reports a number, so proxy callers must rely on the callback.
        if (!TextUtils.isEmpty(MyInfoUtil.getInstance().getMobile())) {
            if (proxy != null) {
                proxy.bindPhone(true);
            }
            return true;
        } else if (proxy != null) {
            UserInfoApimanger.clt_myinfo(new GWResponseListener() {
                @Override
                public void errorResult(Serializable serializable, String s, int i, int i1) {

                    // On failure the proxy is not called, so the flow that called `isBoundPhone`
                    // stops after this toast.
                    Activity top = BaseTopActivity.getTopActivity();
                    ZernToast.showToast(top.getApplicationContext(), "获取用户信息失败");
                    if (top instanceof BaseActivity) {
                        (((BaseActivity) top)).hideLoadDialog();
                    }
                }

                @Override
                public void successResult(Serializable serializable, String s, int i, int i1) {

                    // A result of any other type is ignored and the proxy is never called.
                    if (serializable != null && serializable instanceof PTMyInfoPOJO) {
                        PTMyInfoPOJO myInfo = (PTMyInfoPOJO) serializable;
                        MyInfoUtil.getInstance().saveMyInfo(myInfo);
                        proxy.bindPhone(!TextUtils.isEmpty(myInfo.getMyinfo().getMobile()));
                    }
                }
            });
        } else {
            enterBindPhone();
        }
        return false;
    }

    private void syncMyInfo() {
        UserInfoApimanger.clt_myinfo(new GWResponseListener() {
            @Override
            public void errorResult(Serializable o, String s, int i, int i1) {
                // A failed profile fetch skips saving and editing and goes straight to the target
                // page.
                MainSelector.gotoTargetActivity();
            }

            @Override
            public void successResult(final Serializable serializable, String s, int i, int i1) {
                handler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // The nickname is copied again here because `myInfo` is the object sent to
                        // the edit request.
                        if (register != null && register.equals("1")) {
                            myInfo.setNickname(userInfo.getNickname());
                        }
                        // Both outcomes of the edit lead to the same navigation, so the flow
                        // always reaches the target page once the edit returns.
                        UserInfoApimanger.clt_edit_myinfo(new GWResponseListener() {
                            @Override
                            public void errorResult(Serializable serializable, String s, int i, int i1) {
                                MainSelector.gotoTargetActivity();
                            }

                            @Override
                            public void successResult(Serializable serializable, String s, int i, int i1) {
                                MainSelector.gotoTargetActivity();
                            }
                        }, myInfo);
                        return true;
                    }
                });
                final PTMyInfoPOJO result = (PTMyInfoPOJO) serializable;
                // Saving and the upload-or-navigate decision run on an io-scheduler thread; the
                // emitted value is not consumed by the empty `subscribe()`.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        if (register != null && register.equals("1")) {
                            result.getMyinfo().setNickname(userInfo.getNickname());
                        }
                        MyInfoUtil.getInstance().saveMyInfo(result, register);
                        // Assigned before the upload starts so the handler later edits this
                        // freshly saved profile.
                        myInfo = result.getMyinfo();
                        String avatar = myInfo.getAvatar();
                        // Uploads only when a WeChat head URL was supplied and the check on the
                        // current avatar is empty. Otherwise it navigates immediately without
                        // editing the profile.
                        if (headUrl != null && TextUtils.isEmpty(avatar)) {
                            new UpLoadWXAvatarTask(context, headUrl, handler, BaseCommonUtil.CHRTYPE, PatientConst.AVATAR_UPLOAD_URL)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            Log.e("target", "target");
                            //去往目标页面
                            MainSelector.gotoTargetActivity();
                        }
                        e.onNext(true);
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        });
    }

    public DownLoadUtil(Context context, String headuUrl, boolean isAlreadyCollect) {
        // Only an `Activity` is kept, and only weakly; any other context leaves `activityWR` null.
        if (context instanceof Activity) {
            activityWR = new WeakReference<Activity>((Activity) context);
        }
        this.context = context.getApplicationContext();
        this.isAlreadyCollect = isAlreadyCollect;
        headUrl = headuUrl;
    }

    public WXEntryActivity.UserInfo getUserInfo() {
        return userInfo;
    }

    public void setRegister(String register) {
        // Trimming lets " 1 " still match the "1" check in `syncMyInfo`.
        this.register = register.trim();
    }

    public void setUserInfo(WXEntryActivity.UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void start() {
        service = KeyValueDBService.getInstance();
        infoUtil = MyInfoUtil.getInstance();
        infoPOJO = infoUtil.getMyInfo();
        GetuiPushUtil.sendSysconfPush(context);
        LoginUtil.setLoginInfo();
        // When collection is already marked done, the phone and first-login checks are skipped.
        if (!isAlreadyCollect) {
            BindPhoneProxy phoneProxy = new BindPhoneProxy() {
                @Override
                public void bindPhone(boolean isBinded) {
                    if (isBinded) {
                        MedicalApiManager.getInstance().getIsCollectUserInfo(new GWResponseListener() {
                            @Override
                            public void errorResult(Serializable serializable, String s, int i, int i1) {
                                // If the first-login query fails, the flow falls back to the
                                // normal profile sync.
                                syncMyInfo();
                            }

                            @Override
                            public void successResult(Serializable serializable, String s, int i, int i1) {
                                try {
                                    Activity top = BaseTopActivity.getTopActivity();
                                    CollectUserInfoBean info = (CollectUserInfoBean) serializable;
                                    // A null answer ends the flow with no navigation.
                                    if (info == null) {
                                        return;
                                    }
                                    // On a first login, an in-hospital account goes to
                                    // `SyncActivity` with that account as "Sync_Need_Data";
                                    // otherwise the gender screen opens. A returning user goes to
                                    // `syncMyInfo`.
                                    if (info.isFirstLogin()) {
                                        if (info.getInHospitalAccount() != null) {
                                            Intent intentPtNew = new Intent(top, SyncActivity.class);
                                            intentPtNew.putExtra("Sync_Need_Data", info.getInHospitalAccount());
                                            top.startActivity(intentPtNew);
                                        } else {
                                            top.startActivity(new Intent(top, ChooseGenderActivity.class));
                                        }
                                        // Login-flow activities are closed only when the top
                                        // activity is a `BaseTopActivity`.
                                        if (top instanceof BaseTopActivity) {
                                            LoginHelper.getInstance().finishLoginLogicActivity();
                                        }
                                    } else {
                                        syncMyInfo();
                                    }

                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        // An unbound phone sends the user to the forced binding screen instead of
                        // continuing.
                        enterBindPhone();
                    }
                }
            };
            // The return value is ignored; the flow continues only through the proxy callback.
            isBoundPhone(phoneProxy);
        } else {
            syncMyInfo();
        }
    }


    /**
     * Does the same setup as `start` but skips the phone and first-login checks. It fetches the
     * profile, saves it with a null register, then forwards the original result to `swListener`.
     * Errors are passed on unchanged.
     */
    public void startWithFirstLogin(final GWResponseListener swListener) {
        service = KeyValueDBService.getInstance();
        infoUtil = MyInfoUtil.getInstance();
        infoPOJO = infoUtil.getMyInfo();
        GetuiPushUtil.sendSysconfPush(context);
        LoginUtil.setLoginInfo();
        //获取用户信息
        UserInfoApimanger.clt_myinfo(new GWResponseListener() {
            @Override
            public void errorResult(Serializable serializable, String requestName, int requestCode, int code) {
                swListener.errorResult(serializable, requestName, requestCode, code);
            }

            @Override
            public void successResult(final Serializable serializable, final String requestName, final int requestCode, final int code) {
                final PTMyInfoPOJO result = (PTMyInfoPOJO) serializable;
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        MyInfoUtil.getInstance().saveMyInfo(result, null);
                        e.onNext(true);
                        e.onComplete();
                        // Called on the io thread only after `saveMyInfo` returns, so the caller
                        // sees the profile already stored.
                        swListener.successResult(serializable, requestName, requestCode, code);
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        });
    }

    @Override
    public void errorResult(Serializable serializable, String s, int i, int i1) {

    }

    @Override
    public void successResult(Serializable serializable, String s, int i, int i1) {
    }

}
