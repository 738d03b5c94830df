/*
 * Shows four share buttons (WeChat chat, WeChat Moments, QQ and Sina Weibo), and each one sends
 * the same fixed recommendation of the app, with its link, title and launcher icon, through the
 * matching SDK. onCreate registers the WeChat API and creates the QQ and Weibo objects that the
 * click handlers later use, and onDestroy unregisters WeChat. Results come back on different
 * paths: QQ through onActivityResult into this class's IUiListener methods, Weibo through either
 * SinaShareActivity's result or AuthListener, and WeChat outside this class after static flags are
 * set on WXEntryActivity. Each successful QQ or Weibo path calls PTApiManager.getreward with task
 * key "client/share", and successResult passes a matching reward response on to TaskRewardUtils.
 */
package com.welletix.area_patient.area_share;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;
import cn.daltevik.wentang.wxapi.WXEntryActivity;

import com.welletix.action.OpenActionUtil;
import com.welletix.activity.SinaShareActivity;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.ShareUtil;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.model.TaskRewardPOJO;
import com.welletix.patient.network.PTApiManager;
import com.welletix.tools.TaskRewardUtils;
import com.ixrelor.util.PatientConst;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 分享有奖
 */
public class ShareActivity extends BaseSetMainContentViewActivity implements View.OnClickListener, IUiListener {
    /**
     * These are the four buttons, and onClick tells them apart by reference, so each must be the
     * same view instance that was given this listener.
     */
    private TextView mWeixin, mWeibo, mQQFirend, mWeixinFriend;
    /**
     * The WeChat handle is created in regToWx during onCreate and set to null in onDestroy, and
     * sendWX uses it without a null check.
     */
    private IWXAPI api;
    //标题
    String title = "推荐这款为糖友度身定制的APP";
    //描述
    String text = "记录血糖、咨询医生、了解知识，方便好用";

    /**
     * The QQ entry point must also receive onActivityResult so that QQ share results reach this
     * activity's listener methods.
     */
    private Tencent mTencent;
    private ShareToast mShareToast;
    /**
     * This is the request code for launching SinaShareActivity, and onActivityResult matches it
     * again.
     */
    public static final int SHARESINA = 10000;

    /**
     * It is created only on the Weibo branch where no Weibo client is found, right before
     * sendMultiMessage uses it.
     */
    private IWeiboShareAPI mWeiboShareAPI;
    private AuthInfo mAuthInfo;
    /**
     * It stays null until AuthListener.onComplete parses a token, so the first direct Weibo share
     * sends an empty token.
     */
    private Oauth2AccessToken mAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup steps share one try block, so an exception stops the remaining setup and
        // leaves later fields null instead of ending the activity.
        try {
            setMainContentView(R.layout.activity_share);
            setTitle("分享掌上糖医");
            mWeixin = (TextView) findViewById(R.id.tv_weixin);
            mWeixinFriend = (TextView) findViewById(R.id.tv_friend);
            mQQFirend = (TextView) findViewById(R.id.tv_qq);
            mWeibo = (TextView) findViewById(R.id.tv_weibo);
            mShareToast = new ShareToast(context);

            //监听
            mWeixin.setOnClickListener(this);
            mQQFirend.setOnClickListener(this);
            mWeibo.setOnClickListener(this);
            mWeixinFriend.setOnClickListener(this);

            //微信工具
            regToWx();

            //QQ
            mTencent = Tencent.createInstance(PatientConst.CHR_QQ_APP_ID, getApplicationContext());
            //微博
            mAuthInfo = new AuthInfo(this, PatientConst.CHR_WEIBO_APP_KEY, PatientConst.CHR_WEIBO_REDIRECT_URL, ShareUtil.CHR_WEIBO_SCOPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The app is unregistered before super.onDestroy, and the null check covers a setup that
        // failed before regToWx ran.
        if (api != null) {
            api.unregisterApp();
            api = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page view is logged on every resume, including each return from a share app.
        LogController.insertLog("page-share");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the QQ SDK first, whatever the request code, so that a QQ share can
        // report back through onComplete or onCancel.
        mTencent.onActivityResult(requestCode, resultCode, data);
        // A reward is requested only when SinaShareActivity answers request SHARESINA with result
        // code 10086. Any other result of that request tells the user nothing was shared.
        if (requestCode == SHARESINA && resultCode == 10086) {
            PTApiManager.getreward(this, "client/share");
        } else if (requestCode == SHARESINA) {
            mShareToast.show("未进行分享");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The buttons are compared by identity, and the flag passed to sendWX becomes the WeChat
        // scene: 0 for a chat, 1 for Moments.
        if (v == mWeixin) {
            //微信
            sendWX(0);
        } else if (v == mWeixinFriend) {
            //朋友圈
            sendWX(1);
        } else if (v == mQQFirend) {
            //QQ
            onClickShare();
        } else if (v == mWeibo) {
            //新浪
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // This lists the apps that accept a plain-text send and then looks among them for the
            // Weibo client package, stopping at the first match.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            ResolveInfo mIncludeApplicationInfo = null;
            for (ResolveInfo activityInfo : list) {
                if ("com.sina.weibo".equals(activityInfo.activityInfo.applicationInfo.packageName)) {
                    mIncludeApplicationInfo = activityInfo;
                    break;
                }
            }
            //没有安装新浪微博
            if (mIncludeApplicationInfo == null) {
                // With no Weibo client installed, SinaShareActivity is disabled and the share goes
                // through the Weibo SDK directly; DONT_KILL_APP keeps this process running while
                // the component state changes.
                context.getPackageManager().setComponentEnabledSetting(new ComponentName(context.getApplicationContext(), com.welletix.activity.SinaShareActivity.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                try {
                    mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(getApplicationContext(), PatientConst.CHR_WEIBO_APP_KEY);
                    mWeiboShareAPI.registerApp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendMultiMessage();
            } else {
                //安装了新浪微博
                context.getPackageManager().setComponentEnabledSetting(new ComponentName(context.getApplicationContext(), com.welletix.activity.SinaShareActivity.class),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                // The component is enabled again on every click that finds the client, because the
                // disabled state set in the other branch persists; the result returns to
                // onActivityResult under SHARESINA.
                intent = new Intent(ShareActivity.this, SinaShareActivity.class);
                intent.putExtra("maiDianCanSu", "");
                intent.putExtra("textContent", "推荐这款为糖友度身定制的APP，记录血糖、咨询医生、了解知识，方便好用！");
                intent.putExtra("webpageUrl", "http://server.share-demo.example/app/share");
                intent.putExtra("title", title);
                intent.putExtra("imgUrl", "");
                intent.putExtra("taskId", "taskId");
                startActivityForResult(intent, SHARESINA);
            }
        }
    }

    private TextObject getTextObj() {
        // Builds the text part of the Weibo message, with the link appended to the text and also
        // set as actionUrl.
        TextObject textObject = new TextObject();
        textObject.text = "推荐这款为糖友度身定制的APP，记录血糖、咨询医生、了解知识，方便好用！ http://server.share-demo.example/app/share";
        textObject.actionUrl = "http://server.share-demo.example/app/share";
        textObject.title = "掌上糖医";
        return textObject;
    }

    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // The launcher icon is decoded afresh on each call and handed to the Weibo image object.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private void sendMultiMessage() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        weiboMessage.mediaObject = getTextObj();
        weiboMessage.imageObject = getImageObj();
        //初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        //用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // An empty token is sent when none has been parsed yet; AuthListener receives the outcome
        // and stores the token for later shares.
        String token = "";
        if (mAccessToken != null) {
            token = mAccessToken.getToken();
        }
        //发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(this, request, mAuthInfo, token, new AuthListener());
    }

    /**
     * Called once from onCreate, with the same app id used both to create and to register the
     * instance that sendWX later needs.
     */
    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(getApplicationContext(), WXEntryActivity.APP_ID, true);
        //将应用的appId注册到微信
        api.registerApp(WXEntryActivity.APP_ID);
    }

    private void sendWX(final int flag) {
        // A web-page message is built only when WeChat is installed; otherwise a toast is shown
        // and nothing is sent.
        if (api.isWXAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://server.share-demo.example/app/share";
            //用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = text;
            // The thumbnail is the launcher icon converted to PNG bytes by bmpToByteArray.
            msg.thumbData = bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher), true);

            //构造一个req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            //transaction字段用与唯一标示一个请求
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // flag is used unchanged as the scene, and onClick passes only 0 or 1.
            req.scene = flag;

            //调用api接口发送数据到微信
            if (api.sendReq(req)) {
                // The static flags on WXEntryActivity are set only when sendReq returns true, so a
                // request WeChat never accepted leaves them unchanged.
                WXEntryActivity.isShareReward = true;
                WXEntryActivity.isShare = true;
            }

        } else {
            // onClick already runs on the UI thread, and there runOnUiThread runs the toast at
            // once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast("尚未安装微信");
                }
            });
        }
    }

    private String buildTransaction(final String type) {
        // The current millis are appended to the type, so "webpage" at 12345 ms gives
        // "webpage12345", and a null type gives just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 将bitmap转换成byte数组
     *
     * @param image
     * @param checkRoundedCorner 未使用
     * @return
     */
    public byte[] bmpToByteArray(final Bitmap image, final boolean checkRoundedCorner) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the bytes are read before the
        // stream is closed, and a failed close is only printed.
        image.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] imgData = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgData;
    }

    @Override
    public void successResult(Serializable result, String url, int status, int job_id) {
        super.successResult(result, url, status, job_id);
        // Only get_reward responses of type TaskRewardPOJO are handled here; other URLs go only to
        // the base class.
        if (url.equals("api/coin/1.0/get_reward") && result instanceof TaskRewardPOJO) {
            TaskRewardPOJO taskRewardPOJO = (TaskRewardPOJO) result;
            // A failed result returns early, and among the successful ones only code 2000 passes
            // the reward to TaskRewardUtils, under the same "client/share" key used when
            // requesting it.
            if (!taskRewardPOJO.isResultSuccess()) return;
            if (taskRewardPOJO.getCode() == 2000) {
                TaskRewardUtils.handleTask(this, taskRewardPOJO, "client/share");
            }
        }
    }

    private void onClickShare() {
        // A req_type of 1 is the QQ SDK's default share of title, summary, link and image; this
        // activity is the listener, so the outcome arrives at onComplete, onError or onCancel.
        Bundle bundle = new Bundle();
        //分享类型
        bundle.putInt("req_type", 1);
        //分享的标题。注：PARAM_TITLE、PARAM_IMAGE_URL、 PARAM_SUMMARY不能全为空，最少必须有一个是有值的。
        bundle.putString("title", title);
        //分享的消息摘要，最长50个字。
        bundle.putString("summary", text);
        //这条分享消息被好友点击后的跳转URL。
        bundle.putString("targetUrl", "http://server.share-demo.example/app/share");
        //分享图片的URL或者本地路径
        bundle.putString("imageUrl", "http://static.share-demo.example/share/share_icon_health.png");
        bundle.putString("appName", "掌上糖医");
        mTencent.shareToQQ(this, bundle,this);
    }

    @Override
    public void onComplete(Object o) {
        // A completed QQ share first asks the server for the reward, and the reply comes back
        // through successResult.
        PTApiManager.getreward(this, "client/share");
        mShareToast.show("qq分享成功");
    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {
        // Cancelling shows only a toast and requests no reward.
        mShareToast.show("取消分享");
    }

    /**
     * Receives the outcome of the direct Weibo share started in sendMultiMessage.
     */
    @SuppressLint("NewApi")
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid session saves the token string through OpenActionUtil, requests the reward
            // and reports success; a failed save is printed but does not stop the reward request.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                try{
                    OpenActionUtil.put(PatientConst.CHR_WEIBO_AccessToken, mAccessToken.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                PTApiManager.getreward(ShareActivity.this, "client/share");
                mShareToast.show("分享成功");
            } else {
                // 以下几种情况，您会收到 Code：
                // 1. 当您未在平台上注册的应用程序的包名与签名时；
                // 2. 当您注册的应用程序包名与签名不正确时；
                // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
                values.getString("code", "");
                Toast.makeText(ShareActivity.this, "新浪微博授权失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            // Cancelling only shows a toast, and no reward is requested.
            Toast.makeText(ShareActivity.this, "取消新浪微博分享", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The SDK exception message is shown directly to the user, and no reward is requested.
            Toast.makeText(ShareActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
