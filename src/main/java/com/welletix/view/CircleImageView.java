package com.welletix.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar of the comment lists: the served de.hdodenhof CircleImageView under the name the
 * app's layouts use.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
