/*
 * Shares text and an image to Sina Weibo, then closes. onCreate reads the share content from
 * intent extras, builds the auth info and registers the share API, then share2Sina runs
 * sendMultiMessage on a worker thread to open Weibo's share screen. The Weibo client's reply comes
 * back through onNewIntent and onResponse, which set a result code and finish. The auth path
 * triggered by sendRequest ends in AuthListener, which stores any valid token. A touch that
 * reaches the activity also finishes it.
 */
package com.welletix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.jkysopenframework.ShareUtil;
import com.ixrelor.util.PatientConst;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;

public class SinaShareActivity extends Activity implements IWeiboHandler.Response{

    private String taskID;
    private String maiDianCanSu;
    private String textContent;
    private String imgUrl;
    private String title;
    /**
     * Default share link, used unless the intent supplies a non-empty webpageUrl.
     */
    private String webpageUrl = "http://static.share-host.example/html/drinvite.html";

    private IWeiboShareAPI mWeiboShareAPI;

    /**
     * Assigned only in AuthListener.onComplete, so sendMultiMessage sees null on a fresh instance
     * and sends an empty token.
     */
    private Oauth2AccessToken mAccessToken; // 用于获取微博用户信息 ，获取access_token
    /**
     * 微博授权认证信息
     */
    private AuthInfo mAuthInfo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JkysLog.e("test", "" + requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and before any content is set, or the window feature
        // cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        textContent = this.getIntent().getStringExtra("textContent");
        String url = this.getIntent().getStringExtra("webpageUrl");
        if (!TextUtils.isEmpty(url)) {
            webpageUrl = url;
        }
        imgUrl = this.getIntent().getStringExtra("imgUrl");
        title = this.getIntent().getStringExtra("title");
        taskID = this.getIntent().getStringExtra("taskId");
        maiDianCanSu = this.getIntent().getStringExtra("maiDianCanSu");

        mAuthInfo = new AuthInfo(this, PatientConst.CHR_WEIBO_APP_KEY,
                PatientConst.CHR_WEIBO_REDIRECT_URL, ShareUtil.CHR_WEIBO_SCOPE);

        // 创建微博 SDK 接口实例
        try {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(SinaShareActivity.this, PatientConst.CHR_WEIBO_APP_KEY);
            mWeiboShareAPI.registerApp();
        } catch (Exception e) {
            e.printStackTrace();
        }

        share2Sina();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 接收微博客户端返回的分享结果
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * 微博客户端返回的请求结果，errCode 为 0 表示分享成功
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        new Intent();

        //微博分享打点
        if (baseResp.errCode != 0) {
            setResult(10087);
            Toast.makeText(getApplicationContext(), "微博分享失败", Toast.LENGTH_SHORT).show();
        }else {
            if (!TextUtils.isEmpty(maiDianCanSu)) {
                // The event name is the caller-supplied prefix with the platform suffix appended;
                // nothing is logged when no prefix was passed.
                LogController.insertLog(maiDianCanSu + "新浪微博");
            }
            setResult(10086);
            Toast.makeText(getApplicationContext(), "微博分享成功", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * 构造一个用于获取微博TextObject消息对象
     *
     * @return TextObject
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // The link is put into the text as well as actionUrl, separated by one space, e.g.
        // textContent "abc" gives "abc " followed by the link.
        textObject.text = textContent + " " + webpageUrl;
        textObject.title = title;
        textObject.actionUrl = webpageUrl;
        return textObject;
    }

    /**
     * 构造一个用于获取微博ImageObject消息对象
     *
     * @return ImageObject
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // 设置缩略图，加载失败时使用应用图标
        Bitmap bitmap = OpenActionUtil.getBitmap(this, imgUrl, 50, 50);

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher);
        }
        imageObject.setImageObject(bitmap);
        imageObject.title = title;
        imageObject.description = textContent;
        return imageObject;
    }

    /**
     * Encodes the bitmap as PNG, where the quality value 100 is ignored because PNG is lossless,
     * and returns the bytes from the in-memory stream.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取分享的唯一标识
     */
    private String buildTransaction(final String type) {
        // Example: type "text" gives "text" followed by the current millisecond count, and a null
        // type gives the count alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void share2Sina() {
        // Moves the message building, including the thumbnail fetch, off the UI thread.
        ThreadPoolTools.getInstance().postWorkerTask(new Runnable() {
            @Override
            public void run() {
                sendMultiMessage();
            }
        });

    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     *
     */
    private void sendMultiMessage() {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        weiboMessage.mediaObject = getTextObj();
        weiboMessage.imageObject = getImageObj();

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面；有 AccessToken 则带上，没有则传空串
        String token = "";
        if (mAccessToken != null) {
            token = mAccessToken.getToken();
        }
        // Passes the auth info and the token (or an empty string) along with the request, so the
        // SDK can run its authorization flow and report it to AuthListener.
        mWeiboShareAPI.sendRequest(SinaShareActivity.this, request, mAuthInfo, token,
                new AuthListener());
    }

    /**
     * 微博认证授权回调类。
     */
    @SuppressLint("NewApi")
    class AuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                //微博分享成功打点
                LogController.insertLog(maiDianCanSu + "新浪微博");
                Toast.makeText(getApplicationContext(), maiDianCanSu + "新浪微博分享成功", Toast.LENGTH_LONG).show();
                try {
                    /**
                     * 实现全局唯一key-value缓存
                     */
                    KeyValueDBService.getInstance().put(
                            PatientConst.CHR_WEIBO_AccessToken,
                            mAccessToken.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            } else {
                String code = values.getString("code", "");
                Toast.makeText(getApplicationContext(), "新浪微博授权失败", Toast.LENGTH_LONG).show();
                finish();
            }

        }

        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "取消新浪微博分享", Toast.LENGTH_LONG).show();
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }
    /**
     * Any touch the activity itself receives closes it, ending the share screen without waiting
     * for a response.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }
}
