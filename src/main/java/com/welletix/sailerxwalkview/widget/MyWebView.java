/*
 * A WebView that sends back-key releases to the proxy helper of the LanvavioManagerHelper
 * singleton. If the helper says it needs to handle back, the share popup is dismissed. Otherwise,
 * when the view is hosted by an Activity, the helper performs the native back with this view. All
 * other key events use the standard WebView handling.
 */
package com.welletix.sailerxwalkview.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only ACTION_UP is acted on, and the back ACTION_DOWN falls through to super. Returning true
     * consumes the release, so the WebView's own back handling never sees it, even when the
     * context is not an Activity and nothing else happens.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().isNeedHandlerBackKeyPress()) {
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().dismissSharePopup();
            } else {
                if (getContext() instanceof Activity) {
                    LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().callNativeBack((Activity) getContext(), this);
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


}
