package com.ixrelor.area_patient.area_share;

import android.app.Activity;
import android.view.View;

import com.welletix.jkysopenframework.SharePopupWindow;

/**
 * The share panel of a web page (link, title, text and image), under the names that the older
 * pages call: the framework's {@link SharePopupWindow}.
 */
public class ShareUtil extends SharePopupWindow {
    public ShareUtil(Activity activity, String link, String title, String content) {
        super(activity, link, title, content);
    }

    public ShareUtil(Activity activity, String link, String title, String content, String image) {
        super(activity, link, title, content, image);
    }

    /** The tracking prefix of each share. */
    public void setEventTag(String eventTag) {
        setMaiDianCanSu(eventTag);
    }

    public void share(View anchor) {
        showSharePopForH5(anchor);
    }
}
