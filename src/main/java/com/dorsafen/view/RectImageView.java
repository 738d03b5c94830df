package com.dorsafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The food pictures of the food detail dialog: a picture cropped to fill its rectangle.
 */
public class RectImageView extends ImageView {

    public RectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
