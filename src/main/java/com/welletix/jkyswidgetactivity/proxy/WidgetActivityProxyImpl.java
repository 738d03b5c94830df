package com.welletix.jkyswidgetactivity.proxy;

import android.app.Activity;
import android.content.Context;

import com.welletix.jkysbase.listener.GWResponseListener;

import java.util.List;

/**
 * The app hands in here what the picture screens need from the web-page bridge.
 */
public class WidgetActivityProxyImpl {
    private static WidgetActivityProxy proxy;

    public interface WidgetActivityProxy {
        /** Answers the pending web-page call with the result and closes the screen. */
        <T> void callLanvavioSuccessListener(Activity activity, T jsonObj);

        /** Uploads the chosen pictures for a web page. */
        void upLoadPicForLanvavio(GWResponseListener listener, List<String> imgList, Context context);
    }

    public static void setProxy(WidgetActivityProxy p) {
        proxy = p;
    }

    public static WidgetActivityProxy getProxy() {
        return proxy;
    }
}
