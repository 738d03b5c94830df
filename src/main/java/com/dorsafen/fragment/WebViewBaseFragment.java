/*
 * Hosts a Crosswalk XWalkView with a two-way bridge between the page and native code, for
 * subclasses to load a page into. The page calls native code by navigating to a URL that starts
 * with "native-call:"; the resource client splits it on "#", takes part 2 as the command and part
 * 3, URL-decoded, as its payload, handles built-in commands such as progress and toasts, and hands
 * the rest to nativeCallAction. Native code calls the page by loading "javascript:" URLs on the UI
 * thread. When a page finishes loading, webViewFinishLoaded sends the user info and then a ready
 * event. onAttach must run before onCreateView, which reads activity.
 */
package com.dorsafen.fragment;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.medical_service.R;
import com.welletix.model.PTMyInfoPOJO;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;
import com.dorsafen.tool.MedicalServiceRouterUtil;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.widget.MyProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * webView base
 */
public class WebViewBaseFragment extends BaseFragment {
	protected View mview;
    public MyProgressDialog progressDialog;
    public XWalkView mWebView;
    public Activity activity;
    /**
     * Becomes true on the first navigation the resource client sees; until then webViewMethodJS
     * does nothing.
     */
    private boolean flag = false;
    /**
     * Prefix that marks a page-to-native call; it must begin the URL.
     */
    public static String nativeCall = "native-call:";
    /**
     * Command names are matched against the whole third "#" segment, trailing colons included, so
     * the page must send "alert::" rather than "alert".
     */
    public static String nativeCallAlert = "alert::";
    public static String nativeCallToastSuccess = "toastsuccess:";
    public static String nativeCallToastError = "toasterror:";
    public static String nativeCallLoading = "loading:";
    public static String nativeCallLoaded = "loaded:";
    public static String nativeCallLog = "log:";
    /**
     * Set by the "canBackHtml" command: "0" clears it, "1" sets it, and any other payload leaves
     * it unchanged.
     */
    private boolean isCanback = true;


    private void initWebView() {
        // Appends Android release, device model and brand to the helper's user agent, followed by
        // a fixed browser signature.
        String ua = LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().getUserAgent() + "; Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.BRAND + " " + Build.MODEL + ") " + "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.130 Crosswalk/14.43.343.25 Mobile Safari/537.36";
        mWebView.setUserAgentString(ua);
        mWebView.requestFocus();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_weekly_report, container, false);
        // The dialog is shown before any page loads and is dismissed on a finished load or a
        // "loaded:" command.
        progressDialog = MyProgressDialog.creatDialog(context);
        progressDialog.show();
        mWebView = (XWalkView) v.findViewById(R.id.weekly_webView);
        // Remote debugging is on only when the app's flags mark it debuggable.
        XWalkPreferences.setValue("remote-debugging", (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        XWalkPreferences.setValue("javascript-can-open-window", true);
        XWalkPreferences.setValue("allow-universal-access-from-file", false);
        mWebView.setUIClient(new XWalkUIClient(mWebView) {
            @Override
            public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
                // Only a FINISHED load dismisses the dialog and runs the finish hook; a failed or
                // cancelled load leaves the dialog up.
                if (status == LoadStatus.FINISHED) {
                    progressDialog.dismiss();
                    webViewFinishLoaded();
                }
                super.onPageLoadStopped(view, url, status);
            }
        });
        mWebView.setResourceClient(new XWalkResourceClient(mWebView) {
            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
                super.onReceivedLoadError(view, errorCode, description, failingUrl);
                webViewOnReceivedError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view,
                                                    String url) {
                if (url.indexOf(nativeCall) == 0) {
                    // Example: "native-call:#x#toastsuccess:#Saved%20ok" splits into four parts,
                    // giving command "toastsuccess:" and payload "Saved ok".
                    String str[] = url.split("#");
                    String callfun = "";
                    String content = "";
                    // With fewer than three parts both stay empty, no named command matches, and
                    // nativeCallAction receives two empty strings.
                    if (str.length > 2) {
                        callfun = str[2];
                        if (str.length > 3) {
                            content = str[3];
                        }
                        try {
                            content = URLDecoder.decode(content, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // Alert and log commands are accepted but do nothing.
                    if (callfun.equals(nativeCallAlert)) {

                    } else if (callfun.equals(nativeCallLoading)) {
                        progressDialog.show();
                    } else if (callfun.equals(nativeCallLoaded)) {
                        progressDialog.dismiss();
                    } else if (callfun.equals(nativeCallLog)) {

                    } else if (callfun.equals(nativeCallToastSuccess)) {
                        // Toast commands close any open dialog before showing the payload as a
                        // tip.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        showTaskTip(content);
                    } else if (callfun.equals(nativeCallToastError)) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        showTaskTip(content);
                    } else if ("getUserInfo".equals(callfun)) {
                        // Answers the page's request with a getUserInfo(...) call, separate from
                        // the setUserInfo event sent after loading.
                        getUserInfo();
                    } else if ("canBackHtml".equals(callfun)) {
                        if (!TextUtils.isEmpty(content)) {
                            if ("0".equals(content)) {
                                isCanback = false;
                            } else if ("1".equals(content)) {
                                isCanback = true;
                            }
                        }
                    } else {
                        nativeCallAction(callfun, content);
                    }
                }
                flag = true;
                // Returning true for native-call URLs keeps the page where it is; other URLs get
                // the default handling.
                return url.indexOf(nativeCall) == 0 || super.shouldOverrideUrlLoading(view, url);
            }

		});
		initWebView();

		mview = v;
		return v;
	}

	@Override
	public void onDestroyView() {
		// Dismisses the dialog, destroys the web view, then drops context, so code that reads
		// context must not run after this.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (mWebView != null)
			mWebView.onDestroy();
		context = null;
		super.onDestroyView();
	}

    public void webViewFinishLoaded() {
        fixH5LogUID();
    }

    /**
     * Hook for subclasses that runs after any load error, with no default action.
     */
    public void webViewOnReceivedError() {

    }

    /**
     * Builds the JSON passed to setUserInfo. The activity field is "Main" for class names
     * containing MainActivity_pt_new and the simple class name otherwise; mobile stays empty when
     * the profile lookup throws or has no number.
     */
    public String getUserInfo(Activity activity) {
        String access_Token = null;
        KeyValueDBService.getInstance();
        access_Token = BaseCommonUtil.getToken();
        long uid = BaseCommonUtil.getUid();
        String chr = "clt";    //Chanel
        // 提醒首页标志
        String activityName = "";
        if (activity.getClass().getSimpleName().contains("MainActivity_pt_new")) {
            activityName = "Main";
        } else {
            activityName = "" + activity.getClass().getSimpleName() + "";
        }
        // 端的环境类型
        String envtype = "0";
        String mobile = "";
        try {
            PTMyInfoPOJO myInfo = MedicalServiceRouterUtil
                    .getMyinfo();
            if (myInfo.getMyinfo().getMobile() != null) {
                mobile = myInfo.getMyinfo().getMobile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{\"uid\":" + uid + ",\"uuid\":\""
                + DeviceUtil.getDeviceUUID(activity)
                + "\",\"envType\":\"" + envtype + "\",\"sn\":\""
                + DeviceUtil.getDeviceName() + "\",\"appver\":\""
                + DeviceUtil.getAppVer(activity) + "\",\"chr\":\"" + chr
                + "\",\"token\":\"" + access_Token + "\",\"activity\":\"" + activityName + "\",\"inApp\":\"true\"" + ",\"mobile\":\"" + mobile + "\"" + "}";
    }

    /**
     * Runs JavaScript on the UI thread, but only after flag is set by a first navigation; earlier
     * calls are dropped.
     */
    public void webViewMethodJS(final String jsMethod) {
        if (flag) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.load("javascript:" + jsMethod, "");
                }
            });
        }
	}

    /**
     * Sends setUserInfo and then ready as two UI-thread loads; runOnUiThread keeps them in this
     * order whether or not the caller is already on the UI thread.
     */
    private void fixH5LogUID() {
        final String fireUserInfoFun = "Lanvavio.fire('setUserInfo','" + getUserInfo(activity) + "')";
        if (mWebView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.load("javascript:" + fireUserInfoFun, "");
                }
            });
        }
        if (mWebView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.load("javascript:Lanvavio.fire('ready')", "");
                }
            });
		}
	}

	/**
	 * Uses the old token and context, and sends only uid, uuid, sn, appver, chr and token, fewer
	 * fields than getUserInfo(Activity).
	 */
	private void getUserInfo() {
		String sAccess_Token = BaseCommonUtil.getOldToken();
		long uid = BaseCommonUtil.getUid();
		String chr = "clt"; // Chanel
		String str = "{\"uid\":" + uid + ",\"uuid\":\""
				+ DeviceUtil.getDeviceUUID(context) + "\",\"sn\":\""
		 		+ DeviceUtil.getDeviceName() + "\",\"appver\":\""
		 		+ DeviceUtil.getAppVer(context) + "\",\"chr\":\"" + chr
		 		+ "\",\"token\":\"" + sAccess_Token + "\"}";
        final String fireUserInfoFun = "getUserInfo('" + str + "')";
        if (mWebView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.load("javascript:" + fireUserInfoFun, "");
                }
            });
        }
    }

    /**
     * Receives each command the bridge does not handle itself, with its decoded payload; empty by
     * default.
     */
    public void nativeCallAction(String method, String data) {
	}
}
