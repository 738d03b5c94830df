/*
 * Receives WeChat's callbacks through the open SDK. Both onCreate and onNewIntent hand the intent
 * to the IWXAPI, which calls back onReq or onResp, and the screen closes once the answer is
 * handled or when the intent isn't one the SDK accepts. A sign-in answer takes one of three paths,
 * chosen by the profile screen's static flag and by whether a code came back. A share answer
 * becomes a status and, when the share flags are set, a reward request. finish() runs right after
 * the login chain starts, so its later steps report only through EventBus and use the application
 * context.
 */
package cn.daltevik.wentang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorreza.model.WechatTokenInfo;
import com.dorreza.model.WechatTokenPOJOResult;
import com.google.gson.Gson;
import com.ixrelor.database.SQLiteHelper;
import com.ixrelor.util.DownLoadUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welletix.app_model_library.util.AppWorkUtil;
import com.welletix.area_patient.area_mine.PersonInfoActivity;
import com.welletix.area_patient.area_task.TaskUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.model.LanvavioLoginStatus;
import com.welletix.jkyslog.LogController;
import com.welletix.model.ShareStatus;
import com.welletix.patient.network.PTApiManager;
import com.welletix.tools.TaskListener;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

import cn.daltevik.wentang.BuildConfig;

/**
 * WeChat's answer to the app (the screen WeChat opens after a sign-in or a share).
 * Sign-in: while the profile binds WeChat (PersonInfoActivity.isBindWX) the code goes back as a BindWXEvent;
 * otherwise the code is exchanged for the user's token, the WeChat profile is read and the user is logged in
 * (LanvavioLoginStatus Login, or LoginFail when WeChat or the server refused).
 * Share: ShareStatus 10000 (shared), 10001 (cancelled) or 10002 (failed); a share that earns a reward
 * (isShareReward) asks for the "client/share" task reward.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Comes from BuildConfig. The same id creates the IWXAPI that parses WeChat's intents.
     */
    public static final String APP_ID = BuildConfig.WX_APP_ID;
    /** Set by the share screens before sharing. */
    public static boolean isShare = false;
    /**
     * Only counts together with isShare: a successful share asks for the reward only when both are
     * true. onShared clears both after every share answer, so each share must set them again.
     */
    public static boolean isShareReward = false;
    /**
     * Set to true after a WeChat login succeeds; nothing in this class sets it back to false.
     */
    public static boolean loged = false;
    /**
     * Passed to the TaskListener of the reward request when a share earns a reward.
     */
    public static String sharedmessage;

    /**
     * Created in onCreate; onNewIntent reuses it for a later callback delivered to the same
     * instance.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // handleIntent returns false when the intent isn't a WeChat callback; the screen has
        // nothing to show, so it closes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the latest callback.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat to the app aren't handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only sign-in answers carry a code; every other answer type goes to onShared.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast to SendAuth.Resp is made only for ERR_OK, so a refused or cancelled sign-in
            // yields a null code. Example: errCode ERR_USER_CANCEL gives null, which outside
            // binding ends in loginFailed.
            String code = resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : null;
            // Binding comes first and posts even a null code, so the profile screen learns of a
            // refusal too. The flag is cleared first, so the next sign-in logs in again.
            if (PersonInfoActivity.isBindWX) {
                PersonInfoActivity.isBindWX = false;
                EventBus.getDefault().post(new BindWXEvent(code));
            } else if (code != null) {
                login(code);
            } else {
                loginFailed("微信授权失败");
            }
        } else {
            onShared(resp.errCode);
        }
        // Runs after every branch, right after the login chain is started; the later steps use the
        // application context taken in login, not this activity.
        finish();
    }

    private void onShared(int errCode) {
        // Maps the SDK code to ShareStatus values: ERR_OK to 10000, ERR_USER_CANCEL to 10001, and
        // any other code to 10002.
        int status = errCode == BaseResp.ErrCode.ERR_OK ? 10000 : errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 10001 : 10002;
        // The reward needs a success and both flags; a share with isShareReward set but isShare
        // unset earns nothing.
        if (status == 10000 && isShare && isShareReward) {
            PTApiManager.getreward(new TaskListener(getApplicationContext(), sharedmessage), TaskUtil.TASK_CLIENTSHARE);
        }
        // Both flags are reset before the status is posted, whatever the outcome, so a stale flag
        // can't reward a later share.
        isShare = false;
        isShareReward = false;
        EventBus.getDefault().post(new ShareStatus(status));
    }

    /** code -> the user's token -> the WeChat profile -> the app's login. */
    private void login(String code) {
        // Taken here because readProfileAndLogin and wechatLogin are static and need a context
        // that outlives this activity.
        final android.content.Context context = getApplicationContext();
        WechatAPI.getInstance().getToken(new GWResponseListener() {
            @Override
            public void successResult(Serializable result, String s, int i, int i1) {
                // A result of another type, a missing token, or a token without openid all count
                // as a failed sign-in; both later requests need the openid.
                WechatTokenInfo token = result instanceof WechatTokenPOJOResult ? ((WechatTokenPOJOResult) result).getResult() : null;
                if (token == null || token.getOpenid() == null) {
                    loginFailed("微信授权失败");
                    return;
                }
                readProfileAndLogin(context, token);
            }

            @Override
            public void errorResult(Serializable result, String s, int i, int i1) {
                loginFailed("微信授权失败");
            }
        }, code);
    }

    private static void readProfileAndLogin(final android.content.Context context, final WechatTokenInfo token) {
        GetTask task = new GetTask();
        task.setOnResponseListener(new GetTask.OnWXResponseListener() {
            @Override
            public void OnResponse(String result) {
                // A profile that fails to parse leaves userInfo null. The login still goes on with
                // the openid alone, and the avatar download then gets a null address.
                UserInfo userInfo = null;
                try {
                    userInfo = new Gson().fromJson(result, UserInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wechatLogin(context, token.getOpenid(), userInfo);
            }
        });
        // The profile request needs the token's access_token and openid as query parameters;
        // GetTask hands the response text to OnResponse.
        task.execute("https://api.weixin.qq.com/sns/userinfo?access_token=" + token.getAccess_token() + "&openid=" + token.getOpenid());
    }

    private static void wechatLogin(final android.content.Context context, String openid, final UserInfo userInfo) {
        WechatAPI.getInstance().Login(new GWResponseListener() {
            @Override
            public void successResult(Serializable result, String s, int i, int i1) {
                // Anything other than a successful WechatPOJO, including a refusal from the
                // server, posts LoginFail.
                if (!(result instanceof WechatPOJO) || !((WechatPOJO) result).isResultSuccess()) {
                    loginFailed("微信登录失败");
                    return;
                }
                WechatPOJO pojo = (WechatPOJO) result;
                // Opens the per-user database named after the uid. Concatenating with an empty
                // string turns the uid into the name; for example, uid 42 gives "42".
                SQLiteHelper.getNewInstance(context, "" + pojo.getUid());
                AppWorkUtil.bindUserInfo(pojo);
                // Marks the session as logged in through WeChat, for code that reads this static
                // flag.
                loged = true;
                LogController.insertLog("login");
                // The avatar address is null when the profile couldn't be read. DownLoadUtil also
                // receives the profile and, for a WeChat user who was just registered, the
                // register value.
                DownLoadUtil downLoadUtil = new DownLoadUtil(context, userInfo == null ? null : userInfo.getHeadimgurl());
                downLoadUtil.setUserInfo(userInfo);
                if (pojo.getRegister() != null) {
                    downLoadUtil.setRegister(pojo.getRegister());
                }
                downLoadUtil.start();
                // The success event is posted once the download has been started, not once it has
                // finished.
                EventBus.getDefault().post(new LanvavioLoginStatus("微信登录成功", LanvavioLoginStatus.Login));
            }

            @Override
            public void errorResult(Serializable result, String s, int i, int i1) {
                loginFailed("微信登录失败");
            }
        }, openid);
    }

    /**
     * Every failure path ends here, and only the message differs: authorization failures before
     * the server login, login failures after it.
     */
    private static void loginFailed(String msg) {
        EventBus.getDefault().post(new LanvavioLoginStatus(msg, LanvavioLoginStatus.LoginFail));
    }

    /** The WeChat profile of the user who signed in. */
    public static class UserInfo implements Serializable {
        /**
         * Gson fills these fields from the profile JSON by matching field names; only nickname and
         * headimgurl have getters.
         */
        private String openid;
        private String nickname;
        private int sex;
        private String headimgurl;
        private String unionid;

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
