/*
 * Draws a horizontal tick ruler centred on the current value and lets the user drag it, fling it
 * or step it by one. Finger moves and Scroller fling steps add pixel offsets to mMove.
 * changeMoveAndValue turns each whole tick width of mMove into a unit change of mValue, clamps the
 * value and notifies the listener. countMoveEnd rounds the leftover offset and snaps when a
 * gesture or fling ends. onDraw paints ticks outward from the centre from mValue and mMove, so the
 * offset left in mMove makes the ruler slide between values. onLayout must run first to supply the
 * width.
 */
package com.dorsafen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.welletix.jkysbase.DeviceUtil;

/**
 * Description: 体重调整控件
 */

public class TuneWheelFood extends View {


    /**
     * Major-tick period: a tick is long when its value is a multiple of this, so 10 gives one long
     * tick every ten values, and the listener gets mValue unchanged.
     */
    public static final int MOD_TYPE_ONE = 10;//一大格两个刻度

    /**
     * With this period the listener receives mValue / 2 instead of mValue.
     */
    public static final int MOD_TYPE_HALF = 2;//一大格两个刻度

    private static final int TEXT_SIZE =18;// 文字大小

    /**
     * Added to every vertical coordinate before the halving applied in drawScaleLine.
     */
    private static final float OFFSET = 30;// 偏移量

    private static final int ITEM_MAX_HEIGHT = 30;// 刻度线最高高度

    private static final int ITEM_MIN_HEIGHT = 15;// 刻度线最低高度

    /**
     * Gap between neighbouring ticks before scaling by mDensity; with density 3 one value step is
     * 30 pixels.
     */
    private static final int ITEM_ONE_DIVIDER = 10;//一大格几个刻度value值

    private static final int ITEM_HALF_DIVIDER = 40; //两大格间隔量

    /**
     * Lower bound enforced by changeMoveAndValue and countMoveEnd; the setters do not re-clamp
     * mValue.
     */
    private int mMinValue = 10;// 最小值，刻度1

    private int mValue = 60;// 默认值

    private int mMaxValue = 333;// 最大值

    /**
     * Sets the long-tick period and how notifyValueChange scales the value; any other period still
     * draws but never notifies.
     */
    private int mModType = MOD_TYPE_ONE;//mod mType 1一大格2刻度 2一大格1刻度

    private int mLineDivider = ITEM_ONE_DIVIDER;//刻度间隔量

    /**
     * Recomputed on every draw and 0 until the first one, so the add and minus buttons change
     * nothing before the view has drawn.
     */
    private int distance = 0;//记录两大格间隔


    private OnValueChangeListener mListener;

    private int mWidth, mHeight;

    /**
     * Field initializers run after View's constructor, so getContext() is already set here.
     */
    private Scroller mScroller = new Scroller(getContext());

    /**
     * Scale factor multiplied into every size constant.
     */
    private float mDensity = DeviceUtil.getDensity();

    /**
     * mLastX is the last finger x, or the last Scroller x during a fling; mMove is the pixel
     * offset not yet turned into value, positive when the ruler moved left and the value rises.
     */
    private int mLastX, mMove;//最后坐标，移动距离

    private Paint linePaint, bluePaint;

    private VelocityTracker mVelocityTracker;

    public TuneWheelFood(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    private void initPaint() {
        linePaint = new Paint();
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.parseColor("#999999"));
        bluePaint = new Paint();
        bluePaint.setStrokeWidth(4);
        bluePaint.setColor(Color.parseColor("#4990FC"));
    }

    /**
     * 画中间最小刻度带颜色遮罩的线
     *
     * @param canvas
     */
    private void drawMiddleLine(Canvas canvas) {
        canvas.save();
        Paint line = new Paint();
        line.setStrokeWidth(5);
        line.setColor(Color.RED);
        canvas.drawLine(mWidth/2, 0, mWidth/2, mHeight/2, line);

        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4*6);

        Paint paint2 = new Paint();
        paint2.setStrokeWidth(6);
        paint2.setColor(Color.parseColor("#66999999"));
        canvas.restore();
    }


    /**
     * 画刻度线
     *
     * @param canvas
     */
    private void drawScaleLine(Canvas canvas) {
        canvas.save();

        int width = mWidth;

        // 向上的三角形
        Path triangleUp = new Path();
        // 第一个点
        triangleUp.moveTo(mWidth / 2, (getPaddingTop() + OFFSET + ITEM_MAX_HEIGHT * mDensity) / 2 + mDensity * 5);
        // 第二个点
        triangleUp.lineTo(mWidth / 2 - 6 * mDensity, (getPaddingTop() + OFFSET + 50 * mDensity) / 2 + mDensity * 5);
        // 第三个点
        triangleUp.lineTo(mWidth / 2 + 6 * mDensity, (getPaddingTop() + OFFSET + 50 * mDensity) / 2 + mDensity * 5);
        // 闭合路径
        triangleUp.close();
        canvas.drawPath(triangleUp, bluePaint);

        // Each pass draws tick j on both sides, so a step of two tick widths gives enough passes
        // to reach each edge. Example: width 1080 and tick 30 give i = 0, 60 … 1080, which is 19
        // passes and reaches 540 px each way.
        for (int i = 0, j = 0; i <= width; i += mLineDivider * 2 * mDensity, j++) {

            // Tick for value mValue + j; subtracting mMove shifts the whole ruler left as the
            // offset grows.
            float startX1 = mWidth / 2 - mMove + mLineDivider * j * mDensity;
            if (j == 0) {
                // distance ends up as the pixel gap between tick 0 and tick 1 rounded up to whole
                // pixels, one tick width (30
                // at divider 10, density 3). The add and minus buttons reuse it.
                distance = (int) startX1;
            } else if (j == 1) {
                distance = (int) Math.ceil(Math.abs(distance - startX1));
            }
            // 判断位置，绘制刻度线
            if (startX1 + getPaddingRight() < width) {
                // Example: mValue 60 and j 5 give 65, not a multiple of 10, so a short tick.
                if ((mValue + j) % mModType == 0) {// 整刻度
                    // Only tick 0 with mMove at 0 lands exactly on the centre, so the selected
                    // value turns blue only at rest.
                    if (startX1 == mWidth / 2) {// 刚好处于中间时，变色
                        bluePaint.setStrokeWidth(6);
                        // Long ticks start higher than short ones, but both end at (top + 30 ×
                        // density + OFFSET) / 2, so all ticks share one bottom edge.
                        canvas.drawLine(startX1, (getPaddingTop() + OFFSET + 20) / 2, startX1, (getPaddingTop() + mDensity * ITEM_MAX_HEIGHT + OFFSET) / 2, bluePaint);


                    } else {
                        linePaint.setStrokeWidth(6);
                        canvas.drawLine(startX1, (getPaddingTop() + OFFSET + 20) / 2, startX1, (getPaddingTop() + mDensity * ITEM_MAX_HEIGHT + OFFSET) / 2, linePaint);


                    }
                } else {// 半刻度
                    if (startX1 == mWidth / 2) {// 刚好处于中间时，变色
                        bluePaint.setStrokeWidth(3);
                        canvas.drawLine(startX1, (getPaddingTop() + mDensity * ITEM_MIN_HEIGHT + OFFSET) / 2, startX1, (getPaddingTop() + mDensity * ITEM_MIN_HEIGHT + mDensity * ITEM_MIN_HEIGHT + OFFSET) / 2, bluePaint);


                    } else {
                        linePaint.setStrokeWidth(3);
                        canvas.drawLine(startX1, (getPaddingTop() + mDensity * ITEM_MIN_HEIGHT + OFFSET) / 2, startX1, (getPaddingTop() + mDensity * ITEM_MIN_HEIGHT + mDensity * ITEM_MIN_HEIGHT + OFFSET) / 2, linePaint);


                    }
                }
            }

            // Mirror tick for value mValue − j; at j 0 it redraws the centre tick.
            float startX2 = mWidth / 2 - mMove - (mLineDivider * j) * mDensity;// 向左画
            if (startX2 > getPaddingLeft()) {
                if ((mValue - j) % mModType == 0) {// 整刻度
                    if (startX2 == mWidth / 2) {// 刚好处于中间时，变色
                        bluePaint.setStrokeWidth(6);
                        canvas.drawLine(startX2, (getPaddingTop() + OFFSET + 20) / 2, startX2, (getPaddingTop() + mDensity * ITEM_MAX_HEIGHT + OFFSET) / 2, bluePaint);

                    } else {
                        linePaint.setStrokeWidth(6);
                        canvas.drawLine(startX2, (getPaddingTop() + OFFSET + 20) / 2, startX2, (getPaddingTop() + mDensity * ITEM_MAX_HEIGHT + OFFSET) / 2, linePaint);

                    }
                } else {// 半刻度
                    if (startX2 == mWidth / 2) {// 刚好处于中间时，变色
                        bluePaint.setStrokeWidth(3);
                        canvas.drawLine(startX2, (getPaddingTop() + mDensity * ITEM_MIN_HEIGHT + OFFSET) / 2, startX2, (getPaddingTop() + mDensity * ITEM_MIN_HEIGHT + mDensity * ITEM_MIN_HEIGHT + OFFSET) / 2, bluePaint);

                    } else {
                        linePaint.setStrokeWidth(3);
                        canvas.drawLine(startX2, (getPaddingTop() + mDensity * ITEM_MIN_HEIGHT + OFFSET) / 2, startX2, (getPaddingTop() + mDensity * ITEM_MIN_HEIGHT + mDensity * ITEM_MIN_HEIGHT + OFFSET) / 2, linePaint);

                    }
                }
            }
        }

        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScaleLine(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cached size used by the pointer and tick positions.
        mWidth = getWidth();
        mHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int tempX = (int) event.getX();
        // Keeps scrolling parents from taking over the horizontal drag.
        getParent().requestDisallowInterceptTouchEvent(true);

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling so it doesn't keep changing the value under
                // the finger.
                mScroller.forceFinished(true);
                mLastX = tempX;
                mMove = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // At the max, a leftward finger move would raise the value, so it is dropped and
                // only mLastX follows the finger; likewise rightward at the min.
                if ((mLastX - tempX > 0 && mValue == mMaxValue)
                        || (mLastX - tempX < 0 && mValue == mMinValue)) {
                    mLastX = tempX;
                    break;
                }

                // A finger moving 12 px left adds 12 to mMove.
                mMove += (mLastX - tempX);
                changeMoveAndValue();
                mLastX = tempX;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // At a bound the snap and fling are skipped; >= and <= also cover a release with
                // no movement since the last event.
                if ((mLastX - tempX >= 0 && mValue == mMaxValue)
                        || (mLastX - tempX <= 0 && mValue == mMinValue)) {
                    mLastX = tempX;
                    break;
                }

                // The snap runs first because it zeroes mLastX and mMove, which the fling's deltas
                // start from.
                countMoveEnd();
                countVelocityTracker();
                // mLastX stays 0 so the fling in computeScroll starts from the origin
                return true;
        }

        mLastX = tempX;
        return true;
    }


    private void countMoveEnd() {
        // Float division, rounding half up: with a 30 px tick, mMove 15 gives 0.5 and one step,
        // −15 gives −0.5 and none.
        int roundMove = Math.round(mMove / (mLineDivider * mDensity));
        mValue += roundMove;
        mValue = mValue > mMinValue ? mValue : mMinValue;
        mValue = mValue > mMaxValue ? mMaxValue : mValue;
        mLastX = 0;
        mMove = 0;

        // With mMove now 0 the redraw puts the selected tick on the centre.
        notifyValueChange();
        postInvalidate();
    }

    private void countVelocityTracker() {
        mVelocityTracker.computeCurrentVelocity(1000);//1000代表每秒移动的像素数
        float xVelocity = mVelocityTracker.getXVelocity();//水平速度，向左滑动为负值；斜向上滑动时，垂直方向为正或者负，但水平方向始终有值
        // Only releases faster than twice the system minimum fling; slower ones just stay snapped.
        if(Math.abs(xVelocity) > mMinVelocity){
            // Starts at 0 with an unbounded x range; a rightward swipe raises currX, so
            // computeScroll lowers mMove and the value, matching the drag direction.
            mScroller.fling(0,0,(int)xVelocity,0,Integer.MIN_VALUE,Integer.MAX_VALUE,0,0);}
    }

    private int mMinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()*2;

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Called while drawing; the postInvalidate in changeMoveAndValue asks for the next frame,
        // which keeps the fling going.
        if (mScroller.computeScrollOffset()) {
            // Once the fling reaches its end it snaps like a released drag.
            if (mScroller.getCurrX() == mScroller.getFinalX()) {

                countMoveEnd();

            } else {
                int xPosition = mScroller.getCurrX();
                mMove += (mLastX - xPosition);
                changeMoveAndValue();
                mLastX = xPosition;
            }
        }
    }


    private void changeMoveAndValue() {
        // Truncates toward zero: mMove 75 with a 30 px tick gives tem 2 and leaves 15; −45 gives
        // −1 and leaves −15.
        int tem = (int) (mMove / (mLineDivider * mDensity));
        if (Math.abs(tem) > 0) {
            mValue += tem;
            mMove -= tem * mLineDivider * mDensity;
            // Reaching the min or passing the max pins the value, clears the offset and stops the
            // fling, so the ruler cannot scroll past its ends.
            if (mValue <= mMinValue || mValue > mMaxValue) {
                mValue = mValue > mMinValue ? mMaxValue : mMinValue;
                mMove = 0;
                mScroller.forceFinished(true);
            }
            notifyValueChange();
        }
        // Redraws even when no whole tick was crossed, so the sub-tick offset slides visibly.
        postInvalidate();
    }

    public float getValue() {
        return mValue;
    }

    public int getmMinValue() {
        return mMinValue;
    }


    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.mListener = listener;
    }

    private void notifyValueChange() {
        if (mListener != null) {
            if (mModType == MOD_TYPE_ONE) {
                mListener.onValueChange(mValue);
            }
            if (mModType == MOD_TYPE_HALF) {
                // Integer division: 61 reports 30.
                mListener.onValueChange(mValue / 2);
            }
        }
    }

    /**
     * 初始化view布局,主要是弹窗出现时,相同内容显示效果一致
     *
     * @param mValue 提供标尺初始化位置
     */
    public void initDefaultViewParam(int mValue) {
        // Not clamped to the min/max range.
        this.mValue = mValue;

        invalidate();
        // Clearing the offset puts the selected tick exactly on the centre.
        mLastX = 0;
        mMove = 0;
        notifyValueChange();
    }

    public void setmMinValue(int mMinValue) {
        this.mMinValue = mMinValue;
    }

    public void setmMaxValue(int mMaxValue) {
        this.mMaxValue = mMaxValue;
    }

    public void setValue(float value) {
        // Scales by ten and truncates (6.5 gives 65), then does the full reset and notify.
        mValue = (int) (value * 10);
        initDefaultViewParam(mValue);
    }


    public void setmValue(int mValue) {
        // No redraw or notification follows.
        this.mValue = mValue;
    }


    //自定义回调接口
    public interface OnValueChangeListener {
        public void onValueChange(int value);
    }

    public void setClickMinus() {
        mScroller.forceFinished(true);
        // distance is the tick width rounded up, so this is one step down. With a 27.5 px tick,
        // distance 28 gives tem −1, and the −0.5 left over truncates to 0 in the int mMove.
        mMove = -distance;
        changeMoveAndValue();
        mLastX += distance;
    }

    public void setClickAdd() {
        mScroller.forceFinished(true);
        // Same single step, upward.
        mMove = distance;
        changeMoveAndValue();
        mLastX += distance;
    }
    /**
     * 计算左边刻度线起始位置
     *
     * @param lineCounts
     * @param middlePositionX 中线x轴坐标
     * @return
     */
    private float countLeftStart(int lineCounts, float middlePositionX,float mDensity) {
        return middlePositionX - (lineCounts < 20 ? mDensity * 1.0f : mDensity * 2) / 2;

    }
}
