/*
 * Shows the user's own invite code with part of the reward message highlighted, shares an invite
 * link to WeChat chats or Moments or to QQ, holds a Weibo send path, and lets the user submit a
 * friend's invite code. onCreate binds the views and draws the cached profile through setData. It
 * then registers the share SDKs and sends two requests, whose replies arrive in successResult
 * matched by API path. The profile reply is cached and redrawn. The code-state reply decides
 * whether the code-entry row, the already-used code, or no code section is shown, and a successful
 * code change asks for that state again. The share popup is rebuilt on each open and closed before
 * any click is handled.
 */
package com.welletix.activity.invite_code;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.daltevik.wentang.R;
import cn.daltevik.wentang.wxapi.WXEntryActivity;

import com.welletix.action.OpenActionUtil;
import com.welletix.activity.base.TaskActivity;
import com.welletix.area_patient.area_mine.MineAPI;
import com.welletix.bean.MyCodeResponse;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.ShareUtil;
import com.welletix.model.ActionBase;
import com.welletix.model.PTMyInfoPOJO;
import com.welletix.patient.network.UserInfoApimanger;
import com.ixrelor.myinfo.MyInfoUtil;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also serves as the QQ share listener: onComplete, onError and onCancel each show a short toast.
 */
public class RecommendActivity extends TaskActivity implements IUiListener {
    /**
     * These fields are filled by RecommendActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate.
     */
    @BindView(R.id.rl_write_code)
    RelativeLayout rlWriteCode;
    @BindView(R.id.tv_invite_from)
    TextView tvInviteForm;

    @BindView(R.id.rl_code_used)
    RelativeLayout rlCodeUsed;
    @BindView(R.id.tv_used_code)
    TextView tvUsedCode;

    @BindView(R.id.et_input_code)
    EditText etInputCode;

    @BindView(R.id.tv_confirm_code)
    TextView tvConfirmCode;
    @BindView(R.id.rl_main_view_area)
    RelativeLayout rlMainViewArea;

    /**
     * Holds the friend-code section; successResult shows or hides it based on the code-state
     * reply.
     */
    private View mAreaCode;
    /**
     * The share popup is shown against this view's window.
     */
    private RelativeLayout mRltCode;

    private TextView mTvCode;
    private TextView mTvCoin;
    /**
     * Set to null by dismissPop after closing, so showSharePop builds a new one for each open.
     */
    private PopupWindow mPopupWindow;
    private LinearLayout shareLayout;
    private Tencent mTencent;
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Filled by AuthListener after a Weibo authorization; while it is null, an empty token is
     * sent.
     */
    private Oauth2AccessToken mAccessToken;
    private AuthInfo mAuthInfo;
    private TextView tv_cancel;
    private TextView tv_weixinfriend, tv_weixinquan, tv_qq;
    /**
     * These share defaults apply only until setData replaces webpageUrl, title and textContent
     * from the profile's QR code data; textContent starts as null.
     */
    private String code, textContent, webpageUrl = "http://static.wellness-app.example/html/drinvite.html", title = "加入掌上糖医，免费获云币，兑换精美礼品";

    private int rewardCoin;

    // IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI api;

    /**
     * The id is the type prefix followed by the current millisecond count, for example "webpage"
     * plus the digits; a null type gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Decodes the launcher icon anew on each call and labels it with the share title and text for
     * the Weibo image part.
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher));
        imageObject.title = title;
        imageObject.description = textContent;
        return imageObject;
    }

    /**
     * The Weibo text is the share text and link joined by one space, and the link is also set as
     * the action URL.
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = textContent + " " + webpageUrl;
        textObject.title = title;
        textObject.actionUrl = webpageUrl;
        return textObject;
    }

    /**
     * sendWX uses api, so this must run before any share click; onCreate calls it and onDestroy
     * unregisters it.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(context, WXEntryActivity.APP_ID, false);
        // 将该app注册到微信
        api.registerApp(WXEntryActivity.APP_ID);
    }

    /**
     * Depends on mWeiboShareAPI, which share2Sina creates just before calling this; AuthListener
     * receives the authorization outcome.
     */
    private void sendMultiMessage() {

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = getTextObj();
        weiboMessage.imageObject = getImageObj();

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        String token = mAccessToken != null ? mAccessToken.getToken() : "";

        mWeiboShareAPI.sendRequest(this, request, mAuthInfo, token, new AuthListener());
    }

    /**
     * scene picks the WeChat target: onClick passes 0 for a chat and 1 for Moments. The popup
     * closes first, and a toast replaces the send when WeChat is not installed.
     */
    private void sendWX(int scene) {
        dismissPop();
        if (!api.isWXAppInstalled()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(RecommendActivity.this, R.string.check_weixin, Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        // 初始化一个WXWebpageObject对象
        WXWebpageObject localWXImageObject = new WXWebpageObject();
        localWXImageObject.webpageUrl = webpageUrl;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(localWXImageObject);

        msg.title = title;
        msg.description = textContent;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher);
        // The thumbnail is the launcher icon encoded as PNG bytes.
        byte[] bitmapStream = bmpToByteArray(bmp, true);
        msg.thumbData = bitmapStream;
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");//唯一标识
        req.message = msg;
        req.scene = scene;
        // 向微信发起请求
        if (api.sendReq(req)) {
            WXEntryActivity.isShareReward = false;
            WXEntryActivity.isShare = true;
        }
    }

    /**
     * Takes code, reward, share link, text and title from the cached profile's QR code data and
     * colours part of the invite message. With no profile or no QR data, the fields keep their
     * earlier values, and mTvCode still shows the current code, which may be null.
     */
    private void setData() {
        PTMyInfoPOJO myInfo = MyInfoUtil.getInstance().getMyInfo();
        if (myInfo != null) {
            PTMyInfoPOJO.QrCode qrCode = myInfo.getQrcode();
            if (qrCode != null) {
                this.code = qrCode.getCode();
                rewardCoin = qrCode.getRewardCoin();
                String label = qrCode.getInviteMsg();
                SpannableString sb = new SpannableString(label);
                // The highlight runs from the first "各得" to the end, so "邀请好友各得50云币" colours
                // "各得50云币".
                if (label.contains("各得")) {
                    sb.setSpan(new ForegroundColorSpan(0xFFFC6B53), label.indexOf("各得"), label.length(), 0);
                } else {
                    // Without "各得", the span starts at the first digits followed by 云币, so
                    // "送你20云币" colours "20云币"; with no match, the text stays plain.
                    Pattern pattern = Pattern.compile("\\d+云币");
                    Matcher matcher = pattern.matcher(label);
                    if (matcher.find()) {
                        sb.setSpan(new ForegroundColorSpan(0xFFFC6B53), label.indexOf(matcher.group()), label.length(), 0);
                    }
                }

                mTvCoin.setText(sb);

                // The QR image value becomes the link that the WeChat, QQ and Weibo paths all send
                // as their target.
                webpageUrl = qrCode.getImage();
                textContent = qrCode.getShareMsg();
                title = qrCode.getShareTitle();
            }
        }

        mTvCode.setText(code);
    }

    /**
     * Sends a link card to QQ with req_type 1, the current title, text and link, and a fixed icon;
     * this activity receives the result callbacks.
     */
    private void share2QQ() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", textContent);
        params.putString("targetUrl", webpageUrl);
        params.putString("imageUrl",
                "http://static.wellness-app.example/share/share_icon_health.png");
        params.putString("appName", "掌上糖医");
        mTencent.shareToQQ(RecommendActivity.this, params, this);
        dismissPop();
    }

    /**
     * If creating or registering the API throws, the error is only printed and sendMultiMessage
     * still runs.
     */
    private void share2Sina() {
        // 创建微博分享接口实例
        try {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, PatientConst.CHR_WEIBO_APP_KEY);
            mWeiboShareAPI.registerApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMultiMessage();
    }

    /**
     * Inflates a new full-screen share sheet on every call, points its four buttons at onClick,
     * and places it at the bottom centre of mRltCode's window.
     */
    private void showSharePop() {
        shareLayout = (LinearLayout) LayoutInflater.from(RecommendActivity.this).inflate(R.layout.popupwindow_share, null);
        tv_cancel = (TextView) shareLayout.findViewById(R.id.tv_cancel);
        tv_weixinfriend = (TextView) shareLayout.findViewById(R.id.tv_weixinfriend);
        tv_weixinquan = (TextView) shareLayout.findViewById(R.id.tv_weixinquan);
        tv_qq = (TextView) shareLayout.findViewById(R.id.tv_qq);
        tv_cancel.setOnClickListener(this);
        tv_weixinfriend.setOnClickListener(this);
        tv_weixinquan.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_qq.setVisibility(View.VISIBLE);
        mPopupWindow = new PopupWindow(shareLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setAttributes(params);
        mPopupWindow.showAtLocation(mRltCode, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Both requests answer through successResult: the profile under the clt_myinfo path and the
     * code state under my_code.
     */
    private void syncMyInfo() {
        UserInfoApimanger.clt_myinfo(this);
        MineAPI.getInstance().queyMyCodeState(this);
    }

    /**
     * Encodes the bitmap as PNG; the quality value of 100 has no effect on the lossless PNG
     * format.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Does nothing unless the popup is showing; otherwise it hides the popup, restores full window
     * alpha and drops the reference.
     */
    public void dismissPop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1f;
            getWindow().setAttributes(params);
            mPopupWindow = null;
        }
    }

    /**
     * Passes results to the QQ SDK so that it can call onComplete, onError or onCancel here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel() {
        Toast("取消分享");
    }

    /**
     * Every click first closes any open popup and runs the base handling, so tv_cancel needs no
     * case of its own.
     */
    @Override
    public void onClick(View v) {
        dismissPop();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_qq:
                share2QQ();
                break;
            case R.id.tv_recommend_friend:
                LogController.insertLog("event-recommend");
                showSharePop();
                break;
            case R.id.tv_weixinfriend:
                sendWX(0);
                break;
            case R.id.tv_weixinquan:
                sendWX(1);
                break;
            // Tapping the code copies its displayed text to the clipboard and confirms with a
            // toast.
            case R.id.tv_code:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                cmb.setText(mTvCode.getText());
                Toast.makeText(getApplicationContext(), "邀请码复制成功", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onComplete(Object arg0) {
        Toast("分享成功");
    }

    /**
     * The order matters: views must be bound before setData writes to them, and the QQ and WeChat
     * handles must exist before any share click. syncMyInfo runs last so that its replies redraw
     * what setData drew from the cache.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_recommend);
        ButterKnife.bind(this);

        setTitle("推荐有奖");

        findViewById(R.id.tv_recommend_friend).setOnClickListener(this);

        mRltCode = (RelativeLayout) findViewById(R.id.rlt_code);
        mTvCode = (TextView) findViewById(R.id.tv_code);
        mTvCode.setOnClickListener(this);
        mTvCoin = (TextView) findViewById(R.id.tv_coin);

        mTencent = Tencent.createInstance(PatientConst.CHR_QQ_APP_ID, context);

        mAreaCode = findViewById(R.id.ll_code);

        // Turns the confirm button blue at 4 or more characters and grey below that, matching the
        // length check on confirm.
        etInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 4) {
                    tvConfirmCode.setBackground(new ColorDrawable(0xFF4991FD));
                } else {
                    tvConfirmCode.setBackground(new ColorDrawable(0xffe6e6e6));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only entries longer than 3 characters are sent, and shorter input is ignored without a
        // message. The reply comes back to successResult under the change_code path.
        tvConfirmCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etInputCode.getText().toString();
                if (code.length() > 3) {
                    MineAPI.getInstance().changeInViteCode(RecommendActivity.this, code);
                    showLoadDialog();
                }
            }
        });

        setData();

        regToWx();

        // Passed with every Weibo send in sendMultiMessage.
        mAuthInfo = new AuthInfo(this, PatientConst.CHR_WEIBO_APP_KEY, PatientConst.CHR_WEIBO_REDIRECT_URL,
                ShareUtil.CHR_WEIBO_SCOPE);

        syncMyInfo();
    }

    /**
     * Closes the popup and releases the WeChat registration before the base teardown.
     */
    @Override
    protected void onDestroy() {
        dismissPop();
        if (null != api) {
            api.unregisterApp();
            api = null;
        }
        super.onDestroy();
    }

    @Override
    public void onError(UiError arg0) {
        Toast("分享失败");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-invitation-code");
    }

    /**
     * Nothing runs once the activity is finishing, and a null reply only hides the loading dialog.
     */
    @Override
    public void successResult(Serializable returnValue, String apiPath, int flag, int resultNumber) {
        super.successResult(returnValue, apiPath, flag, resultNumber);
        if (isFinishing()) {
            return;
        }
        if (returnValue == null) {
            hideLoadDialog();
            return;
        }
        // For the profile reply, cache it first so that setData, which reads from the cache, shows
        // the new data.
        if (apiPath.equals("api/myinfo/1.0/clt_myinfo")) {
            PTMyInfoPOJO bean = (PTMyInfoPOJO) returnValue;
            MyInfoUtil.getInstance().saveMyInfo(bean);
            setData();
        } else if (apiPath.equals("api/user/1.0/my_code")) {
            hideLoadDialog();
            MyCodeResponse myCodeResponse = (MyCodeResponse) returnValue;
            if (myCodeResponse.isOk()) {
                // The code section appears when the server allows a code change or a code is
                // already set. Without a code, the entry row shows; with one, the used code and
                // the inviter's nickname show. The top margin is 10dp with the section and 90dp
                // without it.
                if (myCodeResponse.isChangeCode() || !TextUtils.isEmpty(myCodeResponse.getInviteCode())) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlMainViewArea.getLayoutParams();
                    layoutParams.setMargins(DeviceUtil.dp2px(24), DeviceUtil.dp2px(10), DeviceUtil.dp2px(24), 0);
                    rlMainViewArea.setLayoutParams(layoutParams);
                    mAreaCode.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(myCodeResponse.getInviteCode())) {
                        rlCodeUsed.setVisibility(View.GONE);
                        rlWriteCode.setVisibility(View.VISIBLE);
                    } else {
                        rlCodeUsed.setVisibility(View.VISIBLE);
                        rlWriteCode.setVisibility(View.GONE);

                        tvInviteForm.setText("您已使用了好友" + myCodeResponse.getInviteUserNick() + "的邀请码");
                        tvUsedCode.setText("- " + myCodeResponse.getInviteCode() + " -");
                    }
                } else {
                    mAreaCode.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlMainViewArea.getLayoutParams();
                    layoutParams.setMargins(DeviceUtil.dp2px(24), DeviceUtil.dp2px(90), DeviceUtil.dp2px(24), 0);
                    rlMainViewArea.setLayoutParams(layoutParams);
                }
            }
        } else if (apiPath.equals("api/user/1.0/change_code")) {
            // A successful change fetches the code state again, and that reply hides the loading
            // dialog opened by the confirm click.
            if (returnValue != null && returnValue instanceof ActionBase) {
                MineAPI.getInstance().queyMyCodeState(this);
            }
        }
    }

    /**
     * A valid token is kept in mAccessToken and stored through OpenActionUtil, and a storage error
     * is only printed; an invalid token shows a failure toast.
     */
    @SuppressLint("NewApi")
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onCancel() {
            Toast.makeText(RecommendActivity.this, "取消新浪微博失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete(Bundle values) {

            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {

                try {
                    OpenActionUtil.put(PatientConst.CHR_WEIBO_AccessToken, mAccessToken.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                String code = values.getString("code", "");
                Toast.makeText(RecommendActivity.this, "新浪微博授权失败",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(RecommendActivity.this,
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }
}
