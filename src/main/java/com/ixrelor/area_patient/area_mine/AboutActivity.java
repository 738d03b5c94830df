/*
 * Shows app version details, links to the agreement, share and feedback screens, and checks for a
 * newer app version that can be downloaded and installed as an APK. Version replies go to
 * ResponseListenerIMPL and download callbacks go to LoadingListener. Both hold the activity only
 * weakly, and download events reach LoadHandler as Messages, which updates the progress dialog on
 * the main thread. The fields length, totalLengths and isFirstCheckUpata carry state between these
 * helpers. The check started in onCreate only marks an available update, while a later check from
 * the update row also opens the confirm dialog.
 */
package com.ixrelor.area_patient.area_mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.dorsafen.tool.DownLoadApkUtil;
import com.dorsafen.tool.NoticeDialog;
import com.dorreza.LoginHelper;
import com.welletix.jkysbase.ZernToast;
import com.ixrelor.area_patient.AppAPI;
import com.ixrelor.area_patient.area_login.ValidationAppverPOJO;
import com.ixrelor.area_patient.area_login.WebviewActivity;
import com.ixrelor.area_patient.area_service.FeedbackActivity;
import com.ixrelor.area_patient.area_share.ShareActivity;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.network.OnResponseListener;
import com.ixrelor.util.LoadingDialog;

import java.lang.ref.WeakReference;

/**
 * 关于activity
 *
 */
public class AboutActivity extends BaseSetMainContentViewActivity implements View.OnClickListener {
	private RelativeLayout mAgreement,mShare,mIdea,mCheckVersionUpdate;
	private TextView mVersionId;
	private NoticeDialog mNoticeDialog,commonCancelDialog;
	private ImageView redpoint_iv;
	private TextView right;
	private TextView version_tv;
	private LoadingDialog mLoadingDialog;
	private DownLoadApkUtil apkUtil;
	/**
	 * Built in onCreate before apkUtil, so LoadingListener finds a handler to post to once the
	 * download starts.
	 */
	private LoadHandler mHander; 
	/**
	 * Stays true until the first version reply is handled. While it is true, an available update
	 * only shows the red dot and version text, and a 6000 reply shows no toast.
	 */
	private boolean isFirstCheckUpata = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setMainContentView(R.layout.activity_about);
		setTitle("关于掌上糖医");
		mHander = new LoadHandler(this);
		apkUtil = new DownLoadApkUtil(new LoadingListener(this), DownLoadApkUtil.downLoadUrl);
		
		mVersionId = (TextView) findViewById(R.id.tv_version_id);
		mAgreement = (RelativeLayout) findViewById(R.id.rel_agreement);
		mShare = (RelativeLayout) findViewById(R.id.rel_share);
		mIdea = (RelativeLayout) findViewById(R.id.rel_idea);
		mCheckVersionUpdate = (RelativeLayout) findViewById(R.id.rel_checkUpdate);
		redpoint_iv = (ImageView) findViewById(R.id.redpoint_iv);
		version_tv = (TextView) findViewById(R.id.version_tv);
		// Shows the app version followed by the stored repo version code in parentheses, which
		// defaults to 1. For example, version 3.2 with nothing stored reads "3.2(1)".
		mVersionId.setText(Const.getAppVer(getApplicationContext()) + "("+ SpUtil.getSP(this,"Key_RepoVersionCode_Zern",1)+")");
		mAgreement.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mIdea.setOnClickListener(this);
		mCheckVersionUpdate.setOnClickListener(this);
		
		
		KeyValueDBService dbService = KeyValueDBService.getInstance();
		String strUid = dbService.findValue("uid");
		
		// A missing uid becomes "-1000" so that parseInt gets a number instead of null.
		if (strUid == null) {
			strUid = "-1000";
		}
		int uid = Integer.parseInt(strUid);
		// 版本更新
		AppAPI.getInstance(this).getValidationAppVer(new ResponseListenerIMPL(this) , Const.getAppVer(getApplicationContext()));
	}

	/**
	 * Compares the view by identity after super.onClick has run. A tap on the update row repeats
	 * the version check, and once the first reply has cleared isFirstCheckUpata, an available
	 * update opens the confirm dialog.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mAgreement) {
			Intent intent = new Intent();
			intent.setClass(this, WebviewActivity.class);
			intent.putExtra("url", "http://203.0.113.10:8092/html/icing.html");
			startActivity(intent);
		} else if (v == mShare) {
			startActivity(new Intent(this , ShareActivity.class));
		} else if (v == mIdea) {
			startActivity(new Intent(this , FeedbackActivity.class));
		} else if (v == right) {// 退出登录
			// Asks for confirmation first; confirming calls ForcedReLogin and then finish, and
			// cancelling only dismisses the dialog.
			String str = "确定要退出吗？";
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(str);
			builder.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							LoginHelper.getInstance().ForcedReLogin(AboutActivity.this);
							finish();
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		}else if(v == mCheckVersionUpdate){
			// 版本更新
			AppAPI.getInstance(this).getValidationAppVer(new ResponseListenerIMPL(this) , Const.getAppVer(getApplicationContext()));
		}
	}
	
	/**
	 * Handles only a null reply, by hiding the loading dialog and showing the network message.
	 * Version replies go to ResponseListenerIMPL and are not handled here.
	 */
	@Override
	public void onResponse(Object response, String taskId, boolean rawData) {
		if (response == null) {
			hideLoadDialog();
			Toast(Const.NET_CHECK_SHOW);
		}
	}
	
	/**
	 * Builds a dialog only when none exists or getDialogState returns false, so repeated update
	 * replies do not stack dialogs. Confirming closes the dialog, opens the progress dialog and
	 * starts the download; closing only dismisses it.
	 */
	private void showUpdateNewVersionDialog(){
		if(mNoticeDialog== null || !mNoticeDialog.getDialogState()){
			mNoticeDialog = new NoticeDialog.Builder().setCloseListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mNoticeDialog.closeDialog();
						}
					}).setOkListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mNoticeDialog.closeDialog();

							showLoadingDialog();
							apkUtil.downLoadStart();
						}
					}).setDismissListener(new NoticeDialog.MessageDialogDismissListener() {
						@Override
						public void dismiss() {
						}
					}).build(AboutActivity.this);
			mNoticeDialog.setMsginfo("确定要更新版本吗？");
			mNoticeDialog.show();
		}
		
	}
	
	/**
	 * Progress starts at 0% and LoadHandler updates it. The close button asks for confirmation
	 * while apkUtil reports that a download is running, and otherwise just closes.
	 */
	private void showLoadingDialog(){
		mLoadingDialog = new LoadingDialog.Builder()
				.setCloseListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (apkUtil.getLoadingState()) {
							showCancelDialog();
						} else {
							mLoadingDialog.closeDialog();
						}
					}
				}).build(AboutActivity.this);

		mLoadingDialog.setMsginfo("下载进度" + "  0%");

		mLoadingDialog.show();
	}
	
	/**
	 * Confirming cancels the download and closes the cancel, update and progress dialogs; closing
	 * dismisses only this dialog.
	 */
	private void showCancelDialog(){
		commonCancelDialog = new NoticeDialog.Builder()
				.setCloseListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						commonCancelDialog.closeDialog();
					}
				})
				.setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						apkUtil.cancelDownLoad();
						commonCancelDialog.closeDialog();
						mNoticeDialog.closeDialog();
						mLoadingDialog.closeDialog();
					}
				}).build(AboutActivity.this);
		commonCancelDialog.setMsginfo("确定要中断下载吗？");
		commonCancelDialog.show();
		
	}
	
	/**
	 * Turns download callbacks into Messages whose arg1 values 1 to 5 select a branch in
	 * LoadHandler. Each callback does nothing once the weakly held activity has been collected.
	 */
	static class LoadingListener implements DownLoadApkUtil.DownLoadListener {
		WeakReference<Context> weakReference;

		LoadingListener(Context mContext) {
			weakReference = new WeakReference<Context>(mContext);
		}

		@Override
		public void loadProgress(int length) {
			if (weakReference != null && weakReference.get() != null) {
				AboutActivity activity = (AboutActivity) weakReference.get();
				activity.length = length;
				Message message = new Message();
				message.arg1 = 1;
				activity.mHander.sendMessage(message);
			}
		}

		@Override
		public void totalLength(int totalLenght) {
			if (weakReference != null && weakReference.get() != null) {
				AboutActivity activity = (AboutActivity) weakReference.get();
				activity.totalLengths = totalLenght;
			}
		}

		@Override
		public void loadError() {
			if (weakReference != null && weakReference.get() != null) {
				AboutActivity activity = (AboutActivity) weakReference.get();
				Message message = new Message();
				message.arg1 = 2;
				activity.mHander.sendMessage(message);
			}
		}

		@Override
		public void loadSuccess() {
			if (weakReference != null && weakReference.get() != null) {
				AboutActivity activity = (AboutActivity) weakReference.get();
				Message message = new Message();
				message.arg1 = 3;
				activity.mHander.sendMessage(message);
			}
		}

		@Override
		public void loadErrorNoSpare() {
			if (weakReference != null && weakReference.get() != null) {
				AboutActivity activity = (AboutActivity) weakReference.get();
				Message message = new Message();
				message.arg1 = 4;
				activity.mHander.sendMessage(message);
			}
		}

		@Override
		public void fileNotFound() {
			if (weakReference != null && weakReference.get() != null) {
				AboutActivity activity = (AboutActivity) weakReference.get();
				Message message = new Message();
				message.arg1 = 5;
				activity.mHander.sendMessage(message);
			}
		}
	}

	/**
	 * Written by LoadingListener and read by LoadHandler case 1.
	 */
	private int length;
	private int totalLengths;
	
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates it, which
	 * is the main thread because onCreate builds it, so dialog and toast updates run there.
	 */
	static class LoadHandler extends Handler {
		WeakReference<AboutActivity> weakReference;

		LoadHandler(AboutActivity aboutActivity) {
			weakReference = new WeakReference<AboutActivity>(aboutActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (weakReference != null && weakReference.get() != null) {
				AboutActivity activity = weakReference.get();
				switch (msg.arg1) {
				case 1:
					// Divides in double, multiplies by 100 and truncates. For example, 512 of 2048
					// gives 25, and 1023 of 2048 gives 49.95, shown as 49.
					int percent = (int)(activity.length * 1.0 / activity.totalLengths * 100);
					activity.mLoadingDialog.setMsginfo("下载进度" + "  " + percent + "%");
					break;
				// Codes 2, 4 and 5 show a centred toast for 1500 ms and stop the animation but
				// leave the progress dialog open. Only code 3 closes it and installs the APK.
				case 2:
					ZernToast.showToastForTime(activity, "系统异常",
							Gravity.CENTER, 0, 0, 1500);
					activity.mLoadingDialog.stopAnimation();
					break;
				case 3:
					activity.mLoadingDialog.stopAnimation();
					activity.mLoadingDialog.closeDialog();
					activity.apkUtil.installApk(activity);
					break;
				case 4:
					ZernToast.showToastForTime(activity, "存储空间不足",
							Gravity.CENTER, 0, 0, 1500);
					activity.mLoadingDialog.stopAnimation();
					break;
				case 5:
					ZernToast.showToastForTime(activity, "apk下载失败，本地文件不存在",
							Gravity.CENTER, 0, 0, 1500);
					activity.mLoadingDialog.stopAnimation();
					break;
				default:
					break;
				}
			}
		}
	}
	
	/** 版本 */
	static class ResponseListenerIMPL implements OnResponseListener {
		WeakReference<Context> weakReference;
		ResponseListenerIMPL(Context context) {
			weakReference = new WeakReference<Context>(context);
		}

		/**
		 * In Java a null response can be cast without error, so the null branch below is reached;
		 * it shows the network message and clears the first-check flag. Codes 6200 and 6100 both
		 * show the red dot and the latest version, and open the update dialog after the first
		 * reply. For 6000 the server message is toasted after the first reply and version_tv is
		 * made visible. Any other code changes nothing, including the flag. For example, a 6200
		 * reply to the onCreate check shows the dot only, and a second 6200 from the update row
		 * opens the dialog.
		 */
		@Override
		public void onResponse(Object response, String taskId, boolean rawData) {
			if (weakReference != null
					&& weakReference.get() != null) {
				AboutActivity context = (AboutActivity) weakReference.get();
				ValidationAppverPOJO responses = (ValidationAppverPOJO) response;

				 if (response == null) {
					 context.hideLoadDialog();
					 context.Toast(Const.NET_CHECK_SHOW);
					 context.isFirstCheckUpata = false;
				 } else if (responses.getCode() == 6200) {
					 context.redpoint_iv.setVisibility(View.VISIBLE);
					 context.version_tv.setText(responses.getLatestVer());
					 if(!context.isFirstCheckUpata){
						 context.showUpdateNewVersionDialog();
					 }
					 context.isFirstCheckUpata = false;
				 } else if (responses.getCode() == 6100) {
					 context.redpoint_iv.setVisibility(View.VISIBLE);
					 context.version_tv.setText(responses.getLatestVer());
					 if(!context.isFirstCheckUpata){
						 context.showUpdateNewVersionDialog();
					 }
					context.isFirstCheckUpata = false;
				 }else if(responses.getCode() == 6000){
					 if(!context.isFirstCheckUpata){
						 ZernToast.showToast(context.getApplicationContext(), responses.getMessage()+"");
					 }
					 context.isFirstCheckUpata = false;
					 context.version_tv.setVisibility(View.VISIBLE);
				 }
			}
		}
		@Override
		public boolean isDisable() {
			return false;
		}
	};
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Logs the page view on every resume, not only when the activity is created.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 关于
		LogController.insertLog("page-about");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
