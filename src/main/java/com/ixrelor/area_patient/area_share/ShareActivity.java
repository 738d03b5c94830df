/*
 * Share screen with four targets. WeChat chat and Moments go through an IWXAPI that is registered
 * in onCreate and unregistered in onDestroy, and QQ goes through Tencent with this activity as its
 * IUiListener. Weibo goes either through SinaShareActivity or directly through the Weibo SDK,
 * depending on whether the Weibo app handles text shares. A completed QQ share, a valid Weibo
 * authorisation and a success result from SinaShareActivity each request a task reward, and that
 * reply is passed to TaskRewardUtils in onResponse.
 */
package com.ixrelor.area_patient.area_share;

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

import com.welletix.activity.SinaShareActivity;
import com.welletix.jkysbase.Const;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.tools.TaskRewardUtils;
import com.ixrelor.area_patient.area_task.TaskAPI;
import com.ixrelor.area_patient.area_task.TaskRewardPOJO;
import com.ixrelor.base.BaseSetMainContentViewActivity;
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
import java.util.List;

/**
 * 分享
 */
public class ShareActivity extends BaseSetMainContentViewActivity implements View.OnClickListener, IUiListener {
	/**
	 * Used for the WeChat message and the SinaShareActivity title extra; the QQ and Weibo SDK
	 * paths build their text from their own literals.
	 */
	String title = "推荐这款为糖友度身定制的APP";
	String text = "记录血糖、咨询医生、了解知识，方便好用";
	private TextView mWeixin;
	private TextView mWeiBo, mWeixinFriend,mQQFirend;
	private IWeiboShareAPI mWeiboShareAPI;
	// qq分享
	private Tencent mTencent;
	private AuthInfo mAuthInfo;
	/**
	 * Set only in AuthListener.onComplete, so before any authorisation sendMultiMessage sends an
	 * empty token.
	 */
	private Oauth2AccessToken mAccessToken;
	private ShareToast mShareToast;
	/**
	 * Created in regToWx, then unregistered and nulled in onDestroy.
	 */
	private IWXAPI api;
	/**
	 * Request code for SinaShareActivity, matched again in onActivityResult.
	 */
	public static final int SHARESINA = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any setup exception is printed and swallowed, which can leave later views and SDK
		// objects unset.
		try {
			setMainContentView(R.layout.activity_share);
			setTitle("分享掌上糖医");
			mWeixin = (TextView) findViewById(R.id.tv_weixin);
			mWeixinFriend = (TextView) findViewById(R.id.tv_friend);
			mQQFirend = (TextView) findViewById(com.welletix.jkysim.R.id.tv_qq);
			mWeiBo = (TextView) findViewById(R.id.tv_weibo);
			mShareToast =new ShareToast(context);
			mWeixin.setOnClickListener(this);
			mQQFirend.setOnClickListener(this);
			mWeiBo.setOnClickListener(this);
			mWeixinFriend.setOnClickListener(this);
			// 创建微信 API 对象
			regToWx();
			// 初始化qq分享
			mTencent = Tencent.createInstance(PatientConst.CHR_QQ_APP_ID, getApplicationContext());
			// 初始化微博的分享UI入口
			mAuthInfo = new AuthInfo(this, PatientConst.CHR_WEIBO_APP_KEY, PatientConst.CHR_WEIBO_REDIRECT_URL, Const.CHR_WEIBO_SCOPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if (api != null) {
			api.unregisterApp();
			api = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogController.insertLog("page-share");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Buttons are matched by identity against the views bound in onCreate.
		if (v == mWeixin) {
			sendWX(SendMessageToWX.Req.WXSceneSession);
		} else if (v == mWeixinFriend) {
			sendWX(SendMessageToWX.Req.WXSceneTimeline);
		} else if (v == mQQFirend) {
			onClickShare();
		} else if (v == mWeiBo) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); //意图：所有的分享组件(能匹配ACTION_SEND过滤的Activity)
			PackageManager pm = context.getPackageManager();

			// Lists every activity that accepts a plain-text ACTION_SEND, to check whether the
			// Weibo package is among them.
			final List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			//判断新浪组件是否存在
			String packageName = "com.sina.weibo";
			ResolveInfo sinaResolve = null;
			for (ResolveInfo produceObj : matches) {
				String gName = produceObj.activityInfo.applicationInfo.packageName;
				if (packageName.equals(gName)) {
					sinaResolve = produceObj;
					break;
				}
			}
			// When Weibo is not among them, SinaShareActivity is disabled and the Weibo SDK is
			// created and registered on each click before sending directly.
			if(sinaResolve == null){
				pm.setComponentEnabledSetting(new ComponentName(context.getApplicationContext(), SinaShareActivity.class),
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
				// 注册api
				try {
					mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(getApplicationContext(), PatientConst.CHR_WEIBO_APP_KEY);
					mWeiboShareAPI.registerApp();
				}catch (Exception e){
					e.printStackTrace();
				}
				sendMultiMessage();
				return;
			}
			// The component is re-enabled before it is started; DONT_KILL_APP keeps the app
			// process running during the change.
			pm.setComponentEnabledSetting(new ComponentName(context.getApplicationContext(), SinaShareActivity.class),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			Intent i = new Intent(this, SinaShareActivity.class);
			i.putExtra("maiDianCanSu", "");
			i.putExtra("textContent", "推荐这款为糖友度身定制的APP，记录血糖、咨询医生、了解知识，方便好用！");
			i.putExtra("webpageUrl", "http://server.example/app/share");
			i.putExtra("title", title);
			i.putExtra("imgUrl", "");
			i.putExtra("taskId", "taskId");
			// The result comes back to onActivityResult under SHARESINA.
			startActivityForResult(i, SHARESINA);
		}

	}

	private void regToWx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(getApplicationContext(), WXEntryActivity.APP_ID, true);

		// 将应用的appId注册到微信
		api.registerApp(WXEntryActivity.APP_ID);
	}

	private void sendWX(int scene) {
		// Without WeChat installed, a toast is posted on the UI thread and nothing is sent.
		if (!api.isWXAppInstalled()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast("尚未安装微信");
				}
			});
			return;
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://server.example/app/share";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = text;
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
			// The thumbnail bitmap is recycled during conversion, so it cannot be drawn again.
			msg.thumbData = bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = scene;
			// 调用api接口发送数据到微信  
			boolean rst = api.sendReq(req);
			// The static WXEntryActivity flags are set only when sendReq returns true.
			if (rst) {
				WXEntryActivity.isShareReward = true;
				WXEntryActivity.isShare = true;
			}
		}

	}

	// 把bitmap转换成byte[]  
	public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		// The bytes are taken after compression and before close; closing a ByteArrayOutputStream
		// has no effect on the array already returned.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// After recycle the caller must not use the bitmap again.
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 生成请求的唯一标识
	 *
	 * @param type
	 * @return
	 */
	private String buildTransaction(final String type) {
		// For type "webpage" at time 1234 ms this gives "webpage1234"; a null type gives just
		// "1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to Tencent first, so QQ share callbacks can reach this
		// listener whatever the request code.
		mTencent.onActivityResult(requestCode, resultCode, data);
		// Result code 10086 from SinaShareActivity requests the reward; any other result for that
		// request, including a cancel, shows the not-shared toast.
		if (requestCode == SHARESINA && resultCode == 10086) {
			TaskAPI.getInstance(context).getTaskReward(this, "client/share");
		} else if (requestCode == SHARESINA) {
			mShareToast.show("未进行分享");
		}
	}

	/**
	 * 新浪微博分享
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

		// 3. 发送请求消息到微博，唤起微博分享界面
		String token = "";
		// mAccessToken holds a token only after an earlier authorisation in this activity
		// instance.
		if (mAccessToken != null) {
			token = mAccessToken.getToken();
		}
		// AuthInfo 为微博初始化的对象
		mWeiboShareAPI.sendRequest(this, request, mAuthInfo, token, new AuthListener()) ;

	}

	/**
	 * 创建文本消息对象。
	 *
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = "推荐这款为糖友度身定制的APP，记录血糖、咨询医生、了解知识，方便好用！ http://server.example/app/share";
		textObject.actionUrl = "http://server.example/app/share";
		textObject.title = "掌上糖医";
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 *
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), com.welletix.jkysim.R.drawable.icon_launcher);
		imageObject.setImageObject(bmp);
		return imageObject;
	}

	/**
	 * 腾讯qq分享
	 */
	private void onClickShare() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "推荐这款为糖友度身定制的APP");//必填
		params.putString("summary", "记录血糖、咨询医生、了解知识，方便好用");//选填
		params.putString("targetUrl", "http://server.example/app/share");//必填
		params.putString("imageUrl", "http://static.example/share/share_icon.png");
		params.putString("appName", "掌上糖医");
		// This activity receives the outcome through onComplete, onCancel or onError.
		mTencent.shareToQQ(this, params, this);
	}

	@Override
	public void onCancel() {
		mShareToast.show("取消分享");
	}

	@Override
	public void onComplete(Object arg0) {
		// The reward is requested before the success toast is shown.
		TaskAPI.getInstance(context).getTaskReward(this, "client/share");
		mShareToast.show("qq分享成功");
	}

	@Override
	public void onError(UiError arg0) {

	}

	@Override
	public void onResponse(Object response, String taskName, boolean isCache) {
		if (response instanceof TaskRewardPOJO) {
			TaskRewardPOJO tr = (TaskRewardPOJO) response;
			// Only a successful result whose code equals 2000 is passed on; all other responses
			// are ignored.
			if (tr.isResultSuccess() && tr.getCode() == 2000) {
				TaskRewardUtils.handleTask(this, tr, "client/share");
			}
		}
	}

	/**
	 * Inner class, so it reads and writes mAccessToken and uses the outer activity's context.
	 */
	class AuthListener implements WeiboAuthListener {
		@SuppressLint("NewApi")
		@Override
		public void onComplete(Bundle values) {
			//从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid session stores the token text under the Weibo key and then requests the
			// reward; a storage failure is printed but does not stop the reward request.
			if (mAccessToken.isSessionValid()) {
				//保存 Token
				try{
					KeyValueDBService.getInstance().put(PatientConst.CHR_WEIBO_AccessToken, mAccessToken.toString());
				}catch (Exception e){
					e.printStackTrace();
				}

				TaskAPI.getInstance(ShareActivity.this.context).getTaskReward(ShareActivity.this, "client/share");
				mShareToast.show("分享成功");
			} else {
				String code = values.getString("code", "");
				Toast.makeText(ShareActivity.this, "新浪微博授权失败", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(ShareActivity.this, "取消新浪微博分享", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(ShareActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
