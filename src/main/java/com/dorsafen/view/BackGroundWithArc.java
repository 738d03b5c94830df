/*
 * Draws a white anti-aliased filled circle whose top edge rises slightly above the bottom of the
 * view, so only a shallow arc of it is visible. The radius and how far the arc rises come from XML
 * attributes or from field defaults.
 */
package com.dorsafen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welletix.medical_service.R;

public class BackGroundWithArc extends View {
    private Paint paint;
    /**
     * Radius of the circle in pixels.
     */
    private float round = 500;
    /**
     * Distance in pixels from the bottom of the view to the top of the circle.
     */
    private float arcPadding = 20;

    public BackGroundWithArc(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    public BackGroundWithArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniViewWithAttr(context, attrs);
        iniView();
    }

    private void iniViewWithAttr(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.backgroundArc);
        round = typedArray.getDimension(R.styleable.backgroundArc_round_circle, 500);
        // When the attribute is absent the padding falls back to 500, not to the field's 20 used
        // by the single-argument constructor.
        arcPadding = typedArray.getDimension(R.styleable.backgroundArc_padding_bottom_pos, 500);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre sits one radius below the line at height minus padding, so the circle's top
        // touches that line; with height 300, padding 20 and radius 500 the centre y is 780 and
        // the top is at 280, showing a 20 px arc.
        canvas.drawCircle((float) (getWidth() * 0.5), getHeight() - arcPadding + round, round, paint);

    }
}
