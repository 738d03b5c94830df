/*
 * Builds a bottom panel with chat, moments and cancel buttons. A chat or moments tap logs the
 * share, builds a WeChat web page request from the link, title and text given at construction, and
 * sends it from a worker thread after loading the optional image as its thumbnail. The panel
 * closes as soon as a share starts, without waiting for the send. mPopupWindow holds the panel
 * most recently shown, so dismissPop and getmPopupWindow act on that one and see null before the
 * first show.
 */
package com.welletix.jkysopenframework;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welletix.jkysbase.BitmapUtil;
import com.welletix.jkyscommon.proxy.CommonProxyImpl;

import cn.daltevik.wentang.R;

/**
 * The share panel of a page: a link with its title, text and image goes to a WeChat chat or to
 * the WeChat moments. Each share is logged with the page's tracking prefix (setMaiDianCanSu).
 */
public class SharePopupWindow {
    private final Activity activity;
    private final String link;
    private final String title;
    private final String desc;
    private final String image;
    /**
     * Until it is set, the log entry is the bare target name.
     */
    private String maiDianCanSu = "";
    private PopupWindow mPopupWindow;

    public SharePopupWindow(Activity activity, String link, String title, String desc) {
        this(activity, link, title, desc, null);
    }

    public SharePopupWindow(Activity activity, String link, String title, String desc, String image) {
        this.activity = activity;
        this.link = link;
        this.title = title;
        this.desc = desc;
        this.image = image;
    }

    public void setMaiDianCanSu(String maiDianCanSu) {
        this.maiDianCanSu = maiDianCanSu;
    }

    public PopupWindow getmPopupWindow() {
        return mPopupWindow;
    }

    public void showSharePop(View anchor) {
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_share, null);
        content.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SendMessageToWX.Req.WXSceneSession, "wechat");
            }
        });
        content.findViewById(R.id.share_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SendMessageToWX.Req.WXSceneTimeline, "moments");
            }
        });
        content.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
        // The popup is focusable (last argument true), fills the width and wraps its height. It is
        // shown at the bottom of the window that holds the anchor.
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /** The panel of a web page, over the page's view. */
    public void showSharePopForH5(View rootView) {
        showSharePop(rootView);
    }

    public void dismissPop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void share(int scene, String target) {
        CommonProxyImpl.CommonProxy proxy = CommonProxyImpl.getCommonProxy();
        // The prefix and the target are joined with no separator.
        proxy.insertLog(maiDianCanSu + target);
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, proxy.getWXEntryActivity_APPID(), true);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        final WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = desc;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        proxy.setWXEntryActivityisShare(true);
        // The image is fetched off the main thread and goes as a 100 x 100 thumbnail; without it the
        // link goes alone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null image skips loading. A load that returns null leaves thumbData unset, so
                // the link goes without a picture.
                Bitmap bitmap = image == null ? null : ImageLoadManager.getBitmap(activity, image, 100, 100);
                if (bitmap != null) {
                    // Scaling again to 100 x 100 keeps the thumbnail at that size whatever size
                    // the loader returned.
                    message.thumbData = BitmapUtil.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 100, 100, true), false);
                }
                api.sendReq(req);
            }
        }).start();
        // This runs at once on the caller's thread, while the worker may still be loading the
        // image.
        dismissPop();
    }
}
