/*
 * Handles touches on clickable spans in a TextView, firing a span's click only when the finger
 * lifts soon enough after the press that selected it. On ACTION_DOWN over a span it selects the
 * span's text and records the time; on ACTION_UP over a span it checks the elapsed time before
 * calling onClick. Touches that hit no span clear the selection and pass to LinkMovementMethod.
 * getInstance hands out one shared instance, so every widget using it shares the recorded press
 * time.
 */
package com.welletix.jkysim.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls cannot build
     * two instances.
     */
    private static CustomLinkMovementMethod sInstance;

    /**
     * Wall-clock time of the last ACTION_DOWN on a span; at -1 an ACTION_UP with no earlier press
     * gives a huge elapsed time, so no click fires.
     */
    private long lastClickTime = -1;

    public static synchronized MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent
            event) {
        boolean result = false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Maps the touch from view coordinates to text layout coordinates, e.g. x=50 with 10
            // px total left padding and scrollX 0 becomes layout x 40.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // The zero-width range returns every span covering that offset; when several overlap,
            // only the first in the array is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                result = true;
                if (action == MotionEvent.ACTION_UP) {
                    long mClickTime = System.currentTimeMillis();
                    if (mClickTime - lastClickTime < ViewConfiguration.getLongPressTimeout()) {  //长按超时内抬起才响应点击
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }
            } else {
                Selection.removeSelection(buffer);
            }
        }
        // Other actions such as ACTION_MOVE or ACTION_CANCEL, and touches outside spans, are left
        // to LinkMovementMethod.
        if (!result) {
            result = super.onTouchEvent(widget, buffer, event);
        }
        return result;
    }
}
