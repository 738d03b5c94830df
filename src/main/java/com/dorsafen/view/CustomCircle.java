/*
 * ImageView that draws a progress ring over its image: a thin gray full circle, an orange arc
 * clockwise from twelve o'clock for the fraction in percent, and a red second arc for any part
 * above 100%. The fraction comes from an XML attribute or from setPercent, which triggers a
 * redraw. setDrawRes sets the image shown inside the ring.
 */
package com.dorsafen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.medical_service.R;

@SuppressLint("AppCompatCustomView")
public class CustomCircle extends ImageView {

    private Paint paPancil;
    /**
     * Fraction of a full turn, where 1 means a complete ring.
     */
    private float percent = 0;
    private int drawRes = 0;
    private int viewWidth;
    private int viewHeight;

    public CustomCircle(Context context) {
        super(context);
        iniView(context, null);
    }

    private void iniView(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.CustomCircle);
            if (a != null) {
                percent = a.getFloat(R.styleable.CustomCircle_circlepercent,0);
                a.recycle();
            }
        }
        paPancil = new Paint();
        paPancil.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is captured on the first draw and kept, so a later resize keeps drawing with
        // the first dimensions.
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        if (viewHeight == 0) {
            viewHeight = getHeight();
        }
        // One dp in pixels, used as the gray stroke width and as the inset of the arcs.
        int width = DeviceUtil.dp2px(1);
        paPancil.setColor(0xffE6E6E6);
        paPancil.setStyle(Paint.Style.STROKE);
        paPancil.setStrokeWidth(width);
        // The radius is half the width and the height is not considered, so the ring fits only
        // when the view is square.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, paPancil);
        paPancil.setColor(0xffFCAE53);
        paPancil.setStrokeWidth(2 * width);
        // Insetting by one stroke width keeps the 2 dp orange stroke inside the view bounds.
        RectF rfa = new RectF(width, width, viewWidth - width, viewHeight - width);
        // The sweep is percent times 360 capped at 360, so 0.25 draws a quarter ring and 1.5 draws
        // a full orange ring.
        canvas.drawArc(rfa, -90, percent * 360 >= 360 ? 360 : percent * 360, false, paPancil);
        // Overflow beyond 100% is drawn as a second ring on top
        if (percent > 1) {
            paPancil.setColor(0xffFC6449);
            rfa = new RectF(width, width, viewWidth - width, viewHeight - width);
            // With 1.5 the overflow is 0.5, giving a 180-degree red arc; anything from 200% upward
            // draws a full red ring.
            canvas.drawArc(rfa, -90, (percent - 1) * 360 >= 360 ? 360 : (percent - 1) * 360, false, paPancil);
        }

    }

    public int getDrawRes() {
        return drawRes;
    }

    /**
     * The id is stored for getDrawRes and shown immediately as the image.
     */
    public void setDrawRes(int drawRes) {
        this.drawRes = drawRes;
        setImageResource(drawRes);
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
       // postInvalidate schedules the redraw and may be called from any thread.
       postInvalidate();
    }

    public CustomCircle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView(context, attrs);
    }

    public CustomCircle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView(context,attrs);
    }
}
