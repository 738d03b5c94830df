/*
 * Web screen that loads the URL passed in the "pageToUrl" extra and turns named actions raised by
 * the page into native screens. nativeCallAction parses each action's JSON payload and either
 * starts a screen directly or first fetches circle or user data. Two listeners receive those
 * results and open the circle or personal-space screen. Each listener holds the activity weakly
 * and drops the result if the activity is gone.
 */
package com.dorsafen.activity.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.welletix.jkysbase.SpUtil;
import com.welletix.tools.IntentUtil;
import com.dorsafen.activity.trilogy.WikiListActivity;
import com.cyrera.activity.CircleMainActivity;
import com.cyrera.activity.NewPersonalSpaceActivity;
import com.cyrera.common.manager.ApiManager;
import com.cyrera.common.manager.RequestManager;
import com.cyrera.data.Buddy;
import com.cyrera.data.CircleResult;
import com.cyrera.data.GetUserInfoResult;
import com.ixrelor.base.BaseWebViewActivity;

import java.lang.ref.WeakReference;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class OldBannerActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        String url = getIntent().getStringExtra("pageToUrl");
        mWebView.loadUrl(url);
        mWebView.requestFocus();
        // Stores true in shared preferences with the loaded URL as the key.
        SpUtil.inputSP(getApplicationContext(), url, true);
    }

    @Override
    public void webViewFinishLoaded() {
        super.webViewFinishLoaded();
        // Hides the loading dialog once the page has finished loading.
        progressDialog.hide();
    }

    @Override
    public void nativeCallAction(String action, String json) {
        super.nativeCallAction(action, json);
        // Dispatch is by exact action name; any name not listed falls through to IntentUtil with a
        // null payload.
        if (action.equals("page-forum-topic-detail")) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                IntentUtil.startIntent("page-forum-topic-detail", OldBannerActivity.this,
                        jsonObj.getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (action.equals("page-forum-circle")) {
            if (!StringUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    String circleId = jsonObj.getString("id");
                    // The circle screen opens later, in GetCircleRequestListener, once the circle
                    // info arrives.
                    ApiManager.getCircleInfo(new GetCircleRequestListener(OldBannerActivity.this), 0, context,
                            circleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "圈子Id不合法!", Toast.LENGTH_SHORT).show();
            }
        } else if (action.equals("wiki")) {
            //跳转百科栏目
            try {
                Intent i = new Intent(this, WikiListActivity.class);
                // For "wiki" the payload is the bare class id, e.g. "12", not JSON; non-numeric
                // text is ignored after printing the error.
                long l = Long.parseLong(json);
                i.putExtra("classid", l);
                startActivity(i);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (action.equals("page-forum-myspace")) {
            // 用户个人空间
            if (!StringUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    String useId = jsonObj.getString("id");
                    // Parsing to int and back normalises the id and rejects non-numeric ones, e.g.
                    // "007" is sent as "7", while "abc" shows the toast.
                    int id = Integer.parseInt(useId);

                    ApiManager.getUserInfo(3, new GetUserInfoRequestListener(this), 1, this, String.valueOf(id));
                } catch (JSONException e) {
                    Toast.makeText(context, "UserId找不到", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "UserId找不到", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                // An empty payload still requests user info, with a null user id.
                ApiManager.getUserInfo(3, new GetUserInfoRequestListener(this), 1, this, null);
            }
        } else {
            IntentUtil.startIntent(action, this, null);
        }
    }

    /**
     * 圈子
     */
    static class GetCircleRequestListener implements RequestManager.RequestListener<CircleResult> {
        /**
         * Weak reference so a pending request does not keep a closed activity in memory.
         */
        private WeakReference<OldBannerActivity> activityWR;

        public GetCircleRequestListener(OldBannerActivity activity) {
            activityWR = new WeakReference<OldBannerActivity>(activity);
        }

        @Override
        public void processResult(int requestId, int code, CircleResult result) {
            if (activityWR != null && activityWR.get() != null) {
                OldBannerActivity activity = activityWR.get();
                if (result != null && result.getCircle() != null) {
                    Intent intent = new Intent(activity, CircleMainActivity.class);
                    intent.putExtra("circle", result.getCircle());
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * 个人空间
     */
    static class GetUserInfoRequestListener implements RequestManager.RequestListener<GetUserInfoResult> {
        /**
         * Weak reference so a pending request does not keep a closed activity in memory.
         */
        private WeakReference<OldBannerActivity> activityWR;

        public GetUserInfoRequestListener(OldBannerActivity activity) {
            activityWR = new WeakReference<OldBannerActivity>(activity);
        }

        @Override
        public void processResult(int requestId, int code, GetUserInfoResult result) {
            if (activityWR != null && activityWR.get() != null) {
                OldBannerActivity activity = activityWR.get();
                if (result != null && result.getBuddy() != null && !StringUtils.isEmpty(result.getBuddy().getBuddyId())) {
                    Intent intent = new Intent();
                    intent.setClass(activity, NewPersonalSpaceActivity.class);
                    // The new screen receives a fresh Buddy carrying only the buddy id, not the
                    // full returned object.
                    Buddy otherBuddy = new Buddy();
                    otherBuddy.setBuddyId(result.getBuddy().getBuddyId());
                    intent.putExtra("otherBuddy", otherBuddy);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity.getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
