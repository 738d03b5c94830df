/*
 * Finds the channel once and caches it in BaseAppImp.channel, a static field shared with the rest
 * of the app, so later calls return the cached value without reading the manifest.
 */
package com.welletix.jkysbase;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.welletix.jkysbase.proxy.BaseAppImp;

/**
 * The distribution channel: the one set on {@link BaseAppImp#channel}, else the manifest's
 * UMENG_CHANNEL meta-data, else "official".
 */
public class ChannelUtil {
    public static final String DEFAULT_CHANNEL = "official";

    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(BaseAppImp.channel)) {
            return BaseAppImp.channel;
        }
        String channel = null;
        try {
            // Any failure here, such as the package not being found, leaves channel null and so
            // leads to the default.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get("UMENG_CHANNEL");
                channel = value == null ? null : value.toString();
            }
        } catch (Exception e) {
            channel = null;
        }
        // Caches the default too, so the manifest is read at most once while the field stays set.
        BaseAppImp.channel = TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
        return BaseAppImp.channel;
    }
}
