/*
 * A Crosswalk view that takes over the back key only while the proxy helper reports that it needs
 * to handle back presses.
 */
package com.welletix.sailerxwalkview.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import org.xwalk.core.XWalkView;

public class MyXwalkView extends XWalkView {
    public MyXwalkView(Context context) {
        super(context);
    }

    public MyXwalkView(Context context, Activity activity) {
        super(context, activity);
    }

    public MyXwalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the flag is set, both the press and the release are consumed, but only the release
        // dismisses the popup, so one press dismisses it once. When the flag is clear, back goes
        // to the default XWalkView handling, with no native-back call.
        if (LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().isNeedHandlerBackKeyPress() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().dismissSharePopup();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
