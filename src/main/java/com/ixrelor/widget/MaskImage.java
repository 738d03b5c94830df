package com.ixrelor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image shown through a mask (the chat picture bubble), as the messaging module's MaskImage.
 */
public class MaskImage extends com.welletix.jkysim.widget.MaskImage {

    public MaskImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
