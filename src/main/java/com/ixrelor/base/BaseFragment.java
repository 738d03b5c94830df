/*
 * Base for the app's fragments, supplying a shared progress dialog, task tips and handling of
 * expired logins. The host activity is kept in context from onAttach, and Toast,
 * showResponseErrorToast and the task tip depend on it. Both response interfaces are implemented:
 * the GWResponseListener callbacks only hide the dialog, and isDisable tells the older API to stop
 * calling once the fragment is detached. Subclasses override the callbacks and call super to keep
 * the dialog hidden.
 */
package com.ixrelor.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welletix.fragment.BaseTopFragment;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.MIUIUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidget.CustomProgressDialog;
import com.welletix.jkyswidget.R;
import com.welletix.jkyswidget.TaskToast;
import com.welletix.model.ActionBase;
import com.ixrelor.network.OnResponseListener;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequestUtil;

import java.io.Serializable;

public class  BaseFragment extends BaseTopFragment implements View.OnClickListener, GWResponseListener, OnResponseListener {
    /** The key-value store of the user's login (uid, token); a fragment that reads it sets it. */
    protected com.ixrelor.im.database.KeyValueDBService mValueDBService;


	/**
	 * One Gson instance shared by all fragments.
	 */
	public static final Gson GSON = new Gson();

	public void Toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Null until onAttach; members that toast or show tips must not run before it.
	 */
	public Activity context;


	@Override
	public void errorResult(Serializable response, String url, int responseCode, int resultCode) {
		hideLoadDialog();
	}

	private CustomProgressDialog mdialog;
	private TaskToast taskDialogView;

	/**
	 * Dismissal is posted to the UI thread so that network callbacks on other threads can call it;
	 * nothing happens once the fragment has no activity.
	 */
	public void hideLoadDialog() {
		if (mdialog != null && mdialog.isShowing()) {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							mdialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

	}

	/**
	 * 直接进入登陆页面
	 */
	protected boolean checkAndShowLogin() {
		try {
			// Asks the router for the login action with the host activity; the router's result is
			// cast to Boolean, and any failure counts as true.
			return   (Boolean) LocalRouter.getInstance(MaApplication.getMaApplication()).route(getActivity(), RouterRequestUtil.obtain(BaseCommonUtil.context).domain(BaseCommonUtil.demain).provider("MainProvider").action("LoginAction")
					.data("do", "showLoginActivity")
					.reqeustObject(getActivity()))
					.getResult();
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}




	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);
		context = activity;
		try {
			// A failure to build the task tip is only logged.
			taskDialogView=new TaskToast(context);
		} catch (Exception e) {
			JkysLog.w("zsty", e.getMessage());
		}
	};


	public void onDestroyView() {
		try {
			if (mdialog!=null) {
				if (mdialog.isShowing()) {
					mdialog.dismiss();
				}
			}
			// Cleared so the next showLoadDialog builds a dialog for the current activity rather
			// than reusing one tied to the old view.
			mdialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	};


	@Override
	public void onClick(View v) {
	}

	public void onPause() {
		super.onPause();
	}



	public void onResume() {
		super.onResume();
	};



	//这里是用来判断是否是小米6系统
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MIUIUtil.isMIUIV6();

	}

	public void showLoadDialog() {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// One dialog is created and then reused: a later call cancels it and shows
						// it again instead of stacking a second one.
						if (mdialog == null)
							mdialog = CustomProgressDialog.creatDialog(getActivity(),R.style.ImageloadingDialogStyle);
						else
							mdialog.cancel();
						mdialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public void showResponseErrorToast(ActionBase actionBase) {
		String message = actionBase == null ? null : actionBase.getMessage();
		// No reply or no message falls back to the network error text.
		if (message == null) {
			message = getString(com.welletix.common_ptdt.R.string.network_error);
		} else if (message != null && message.contains("过期")) {
			// A message containing "过期" resets both tokens to "anonymous", opens login and
			// replaces the text, except when the host is a login screen, so login does not open
			// itself again.
			if (!context.getClass().getSimpleName().contains("LoginActivity")) {
				SpUtil.inputSP(getContext(), "token", "anonymous");
				SpUtil.inputSP(getContext(), "newToken", "anonymous");
				checkAndShowLogin();
				message = "您的账号在另一台设备上登录，您被迫下线";
			}
		}
		ZernToast.showToast(context, message);
	}

	@Override
	public void successResult(Serializable response, String apiName, int responseCode, int resultCode) {
		hideLoadDialog();
	}

	public void showTaskTip(String text) {
		taskDialogView.show(text);
	}

	public void showTaskTip(final String text, long delayMillis) {
		// Posted to the main looper, so this can be called from any thread.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				taskDialogView.show(text);
			}
		}, delayMillis);
	}


	/** No more replies once the fragment is detached. */
	@Override
	public boolean isDisable() {
		return !isAdded();
	}

	/** A reply of the older API; the fragments that ask handle it. */
	@Override
	public void onResponse(Object responseEntity, String retCode, boolean isFromDB) {
	}

	/** Density-independent pixels to pixels, rounded. */
	protected int dp2px(float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives
		// 27.5 + 0.5, which becomes 28.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Hides the soft keyboard of the fragment's screen. */
	protected void hideKeyBoard() {
		if (getActivity() != null) {
			BaseCommonUtil.hideKeyBoard(getActivity());
		}
	}
}
