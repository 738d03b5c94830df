package com.welletix.activity.base;

import android.content.Intent;
import android.text.TextUtils;

import com.welletix.area_patient.area_home.BannerActivity;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.tools.IntentUtil;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.base.BasePOJO;

/**
 * 基础Fragment type task: the fragment side of TaskActivity, with the replies of the older
 * server protocol and the jump to a redirect target.
 */
public class TaskFragment extends BaseFragment {

    /** A successful reply of a posted action. */
    public void parseData(String action, Object responseData) {
    }

    /** A failed reply (pojo is null when nothing came back): shows the server's message. */
    public void parseError(String action, BasePOJO pojo) {
        if (pojo != null && pojo.getMessage() != null) {
            Toast(pojo.getMessage());
        }
    }

    /**
     * Opens a redirect target: WEB_PAGE opens the url in BannerActivity, NATIVE opens the page that
     * IntentUtil knows by that name, from any screen. Other types and empty values do nothing.
     */
    public void goTo(String type, String url) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url) || getActivity() == null) {
            return;
        }
        if ("WEB_PAGE".equals(type)) {
            Intent intent = new Intent(getActivity(), BannerActivity.class);
            intent.putExtra("pageToUrl", url);
            startActivity(intent);
        } else if ("NATIVE".equals(type) && getActivity() instanceof BaseTopActivity) {
            IntentUtil.startIntent(url, (BaseTopActivity) getActivity(), null);
        } else if ("NATIVE".equals(type)) {
            Intent intent = IntentUtil.getIntent(url, getActivity(), null);
            if (intent != null && intent.getComponent() != null) {
                startActivity(intent);
            }
        }
    }
}
