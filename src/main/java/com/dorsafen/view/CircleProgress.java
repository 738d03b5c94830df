/*
 * Draws a full grey circle as the track, then an arc from the top whose sweep is progress percent
 * of 360 degrees, shaded by a diagonal gradient. The setters do not repaint, so callers set
 * colours and progress and then call refresh or ReDraw.
 */
package com.dorsafen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top by a percentage (0 to 100), the filled part drawn in a
 * gradient from the start colour to the end colour over a grey track.
 */
public class CircleProgress extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint forePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int foreStartColor = Color.parseColor("#4991FD");
    private int foreEndColor = Color.parseColor("#4991FD");
    private int progress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 10 dp in pixels, e.g. 30 px at density 3.
        float stroke = 10 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(Color.parseColor("#E5E5E5"));
        forePaint.setStyle(Paint.Style.STROKE);
        forePaint.setStrokeWidth(stroke);
        forePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setForeStartColor(int color) {
        foreStartColor = color;
    }

    public void setForeEndColcor(int color) {
        foreEndColor = color;
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 are clamped, e.g. 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
    }

    public int getProgress() {
        return progress;
    }

    public void ReDraw() {
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the stroke is not clipped at the edge, and uses
        // the smaller side so the ring stays round.
        float half = backPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(half, half, size - half, size - half);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        forePaint.setShader(new LinearGradient(0, 0, size, size, foreStartColor, foreEndColor, Shader.TileMode.CLAMP));
        // The sweep is 360 * progress / 100, e.g. 90 degrees at 25, starting at -90, which is the
        // top.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, forePaint);
    }
}
