/*
 * Handles switching between a logged-in user and the guest state, and the screens around login,
 * through a lazily created singleton. Logging out, forced re-login and the login prompts all go
 * through setUidToGuest. That method clears user data only when the stored uid is positive and
 * sets the uid to -1000. It then calls OpenActionUtil.delete and fetches notification ids on an IO
 * thread, and cancels those notifications on the main thread. Status changes are posted as
 * LanvavioLoginStatus events on the default EventBus: code 10001 for logout (success or failure),
 * 10002 when the user is already logged in, and 10003 when the login screen is requested.
 */
package com.dorreza;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.welletix.action.IMActionUtil;
import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkyscommon.LoginBaseUtil;
import com.welletix.jkysim.R;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysbase.model.LanvavioLoginStatus;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.tools.IMAppMsgCountUtil;
import com.welletix.tools.MainSelector;
import com.ixrelor.App;
import com.ixrelor.database.SQLiteHelper;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.util.BaseUtil;
import com.ixrelor.util.LoginIntentUtil;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginHelper {


    private LoginHelper() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the JVM's class
     * initialization creates the single instance lazily and thread-safely.
     */
    private static class LazyHolder {
        private static final LoginHelper INSTANCE = new LoginHelper();
    }

    public static final LoginHelper getInstance() {
        return LazyHolder.INSTANCE;
    }


    /**
     * 跳转到主页
     */
    public void gotoMainActivity(BaseTopActivity baseTopActivity) {
        // When a web page started the login, only the login-flow activities are closed, so the
        // user goes back to that page. The flag is then reset so the next login takes the normal
        // path to the main screen.
        if (LanvavioActionHandler.isH5CallLogin) {
            finishLoginLogicActivity();
            LanvavioActionHandler.isH5CallLogin = false;
        } else {
            // Otherwise every activity except the main one is finished and the main screen is
            // started.
            BaseUtil.finishAllExceptMainActivity();
            MainSelector.startMainActivity(baseTopActivity);
        }

    }

    /**
     * 退出登录操作
     */
    public boolean LoginOut() {
        try {
            LogController.insertLog("logout");//写登出日志
            App.messageUnreadNum = 0L;//清除内存中未读消息
            // setUidToGuest does nothing unless the uid is positive, so a repeated logout still
            // writes the log and posts the event but skips the cleanup.
            LoginHelper.getInstance().setUidToGuest(App.context);
            LanvavioLoginStatus lanvavioLoginStatus = new LanvavioLoginStatus("用户登出", 10001);
            EventBus.getDefault().post(lanvavioLoginStatus);
            return true;
        } catch (Exception ex) {
            // Any exception in the steps above is caught here. The same code 10001 is posted with
            // a failure message, so listeners receive a logout status either way, and false is
            // returned.
            LanvavioLoginStatus lanvavioLoginStatus = new LanvavioLoginStatus("用户登出失败信息", 10001);
            EventBus.getDefault().post(lanvavioLoginStatus);
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 调用登录框
     */
    public boolean showLoginActivity(Activity activity) {
        //当前uid小于0，说明是游客
        if (LoginHelper.getInstance().isVisitor()) {
            setUidToGuest(activity != null ? activity.getApplicationContext() : App.context);
            LanvavioLoginStatus lanvavioLoginStatus = new LanvavioLoginStatus("呼起登录框!", 10003);
            EventBus.getDefault().post(lanvavioLoginStatus);
            // With a null activity the 10003 event has already been posted, but no login screen
            // opens and false is returned.
            if (activity != null) {
                activity.overridePendingTransition(R.anim.slide_in_to_b_bottom, R.anim.slide_in_from_a_bottom);
                LoginIntentUtil.startLoginActivity();
            } else {
                return false;
            }
        } else {
            // Any uid of zero or above counts as logged in here, so the request is refused with
            // code 10002.
            LanvavioLoginStatus lanvavioLoginStatus = new LanvavioLoginStatus("您已经登录了，唤起登录框失败!", 10002);
            EventBus.getDefault().post(lanvavioLoginStatus);
            return false;
        }
        return true;
    }

    /**
     * H5调用登录方法
     */
    public void H5CallLogin(Activity activity) {
        // Unlike showLoginActivity, there is no visitor check and no event. The activity must be
        // non-null because it is used for the transition.
        setUidToGuest(activity);
        LoginIntentUtil.startLoginActivity();
        activity.overridePendingTransition(R.anim.slide_in_to_b_bottom, R.anim.slide_in_from_a_bottom);

    }

    /**
     * 强制重新登录
     */
    public void ForcedReLogin(Activity activity) {
        // Runs the same steps as LoginOut, then clears the activity stack, starts the main screen
        // only if none exists, and asks for the login screen.
        try {
            LogController.insertLog("logout");//写登出日志
            LoginHelper.getInstance().setUidToGuest(App.context);
            App.messageUnreadNum = 0L;//清除内存中未读消息
            LanvavioLoginStatus lanvavioLoginStatus = new LanvavioLoginStatus("用户登出", 10001);
            EventBus.getDefault().post(lanvavioLoginStatus);

            BaseUtil.finishAllExceptMainActivity();
            if (!BaseUtil.isExistedMain()) {
                MainSelector.startMainActivity(activity);
            }
            LanvavioLoginStatus lanvavioLoginStatusReLogin = new LanvavioLoginStatus("呼起登录框!", 10003);
            EventBus.getDefault().post(lanvavioLoginStatusReLogin);
            // A null activity skips only opening the login screen. The logout and both events
            // still happen.
            if (activity != null) {
                activity.overridePendingTransition(R.anim.slide_in_to_b_bottom, R.anim.slide_in_from_a_bottom);
                LoginIntentUtil.startLoginActivity();
            }
        } catch (Exception e) {
            // Failures are not rethrown; listeners get the 10001 failure status instead.
            LanvavioLoginStatus lanvavioLoginStatus = new LanvavioLoginStatus("用户登出失败信息", 10001);
            EventBus.getDefault().post(lanvavioLoginStatus);
            e.printStackTrace();
        }
    }

    public boolean isVisitor() {
        // A negative uid means guest. A uid of 0 is not treated as a visitor.
        return BaseCommonUtil.getUid() < 0;
    }

    /**
     * 将uid重置为游客(-1000)，仅在已登录时执行
     */
    public void setUidToGuest(final Context context) {

        // Only a positive (logged-in) uid triggers the reset. An already-guest uid skips all
        // cleanup, including notification cancelling.
        if (BaseCommonUtil.getUid() > 0) { // uid大于0，说明登录了，才退出
            MyInfoUtil.destroyInstance();
            LoginBaseUtil.setLogoutInfo();
            IMAppMsgCountUtil.resetAppMsgCount();
            // The crash-report user id and the stored uid both switch to -1000 on the calling
            // thread, before the asynchronous work starts.
            CrashReport.setUserId(App.context, "-1000");
            BaseCommonUtil.setUid(-1000);
            // The open-action deletion, the notification-id lookup and the database instance for
            // the guest id run on the IO scheduler. The ids are delivered to the main thread for
            // cancelling.
            Observable.create(new ObservableOnSubscribe<String[]>() {
                @Override
                public void subscribe(final ObservableEmitter<String[]> e) throws Exception {

                    //退出登录的时候需要将离线打开行为列表清空
                    OpenActionUtil.delete();
                    String[] arr = IMActionUtil.getNotificationIdArr(context);
                    SQLiteHelper.getNewInstance(context, "-1000");
                    // A null id array ends the stream with an error, which the empty error
                    // consumer absorbs. Under RxJava's emitter rules, the onComplete that follows
                    // a terminal event is ignored.
                    if (null != arr) {
                        e.onNext(arr);
                    } else {
                        e.onError(new Throwable());
                    }
                    e.onComplete();
                }

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String[]>() {
                @Override
                public void accept(String[] arr) throws Exception {
                    IMActionUtil.cancelNotification(context, arr);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // No notification ids, so there is nothing to cancel.
                }
            });
        }

    }

    /**
     * 判断跳转之前是否需要登录
     */
    public boolean isNeedLogin(String from, String pageName) {

        // Returns true for exact page ids and for whole families matched by prefix. For example,
        // "page-doctor-detail-7" matches through startsWith, but "page-doctor-list" matches
        // nothing. from must be non-null: a null value passes every equals test and then throws a
        // NullPointerException at the first startsWith.
        if ("page-message-center".equals(from)
                || "page-public-web".equals(from)
                || "page-sign".equals(from)
                || "page-my-info".equals(from)
                || "page-favor-dietary".equals(from)
                || "page-mycoin".equals(from)
                || "page-mytask".equals(from)
                || "page-mywarn".equals(from)
                || "page-invitation-code".equals(from)
                || "page-convert".equals(from)
                || "page-change-record".equals(from)
                || "page-customer-service".equals(from)
                || "page-my-diabete-info".equals(from)
                || "page-encyclo".equals(from)
                || "page-medical-glucose".equals(from)
                || "page-medical-meal".equals(from)
                || "page-medical-sports".equals(from)
                || "page-record".equals(from)
                || "page-import".equals(from)
                || "page-doctor".equals(from)
                || from.startsWith("page-doctor-detail")
                || "page-q".equals(from)
                || "page-forum-expert-list".equals(from)
                || from.startsWith("page-forum-myspace")
                || from.startsWith("page-forum-topic-detail")
                || from.startsWith("page-forum-circle")
                || from.startsWith("page-diabetes-education")
                || from.startsWith("page-encyclo-classify")
                || from.startsWith("page-medical-sports-recommend")
                || from.equals("page-customer-service-im")
                || from.equals("page-submit")) {

            return true;
        }
        return false;
    }

    /**
     * 将对象类型转换为activity
     */
    public Activity ChangeToActivity(Object object) {
        Activity activity = null;
        // A Fragment yields its host activity, which is null if the fragment is not attached.
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            activity = fragment.getActivity();
        } else if (object instanceof Activity) {
            activity = (Activity) object;
        } else {
            // Any other object, null included, falls back to the first entry in BaseTopActivity's
            // tracked list, or null when that list is empty.
            List<Activity> activities = BaseTopActivity.getsActivities();
            if (activities.size() > 0) {
                activity = activities.get(0);
            }
        }
        return activity;
    }

    public void finishLoginLogicActivity() {
        List<Activity> activities = BaseTopActivity.sActivities;
        // Walks the shared list by index from the end. Activities already finishing are skipped,
        // so finish is not called on them twice.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                if (isLoginLogicActivity(activity)) {
                    activity.finish();
                    // Zero animation resources make the login screens close without a visible
                    // transition.
                    activity.overridePendingTransition(0, 0);
                }
            }
        }
    }

    private boolean isLoginLogicActivity(Activity activity) {

        // Matches by substring of the fully qualified class name, so any class whose name contains
        // one of these words counts as part of the login flow.
        return activity.getClass().getName().contains("LoginActivity")
                || activity.getClass().getName().contains("RegistActivity")
                || activity.getClass().getName().contains("InputVerifyCodeActivity")
                || activity.getClass().getName().contains("PasswordLoginActivity")
                || activity.getClass().getName().contains("ChooseGenderActivity")
                || activity.getClass().getName().contains("ChooseDiabetesTypeActivity")
                || activity.getClass().getName().contains("ChooseAgeActivity");
    }
}
