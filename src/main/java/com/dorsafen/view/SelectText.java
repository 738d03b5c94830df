/*
 * Draws a horizontal row of labels, each with an optional detail line after a newline, and lets
 * the user drag the row sideways so that one label settles at the view's horizontal center as the
 * selection. setTextArrays measures every label with the bright paint and fills leftPos and
 * middlePos. These are the content x positions that onDraw, the touch handling and the
 * nearest-item search all share. The first draw scrolls the selected item to the center. A drag
 * then scrolls directly and re-picks the nearest item, and a release snaps with the Scroller and
 * reports a changed selection to the listener.
 */
package com.dorsafen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.medical_service.R;

import java.util.ArrayList;

/**
 * Description: 滚动选择视图
 */

public class SelectText extends View {
    int textLeftPadding = 18;
    int textRightPadding = 18;

    ArrayList<String> textArrays;
    /**
     * Index into textArrays and middlePos; with the default of 2 the first draw reads
     * middlePos.get(2), so a list with fewer than three entries needs setSelectIndex with a valid
     * index before it is shown.
     */
    private int selectIndex = 2;
    /**
     * Half the canvas width, set only in onDraw, so it is 0 until the first draw; added to the
     * scroll offset it gives the content x at the view's center.
     */
    private int cavansMiddleWidth;
    private float inputLastX, inputLastY;
    /**
     * leftPos.get(i) is the content x past the right end of item i plus its padding, and item i+1
     * starts drawing there.
     */
    ArrayList<Integer> leftPos;
    /**
     * middlePos.get(i) is the content x of item i's horizontal center, used for snapping, icon
     * placement and detail text.
     */
    ArrayList<Integer> middlePos;
    private Paint darkWhitePaint;
    private Paint brightWhitePaint;
    private Paint darkWhitePaintDetailtime;
    private Paint brightWhitePaintDetailtime;

    private Paint iconPaintWhite;
    private Bitmap iconSelect;
    private Bitmap iconNotSelect;
    private Rect iconRect;
    private Rect iconNotSelectRect;
    Scroller scroller;
    private int mTouchSlop;
    private int startIndex;
    /**
     * Set after the first non-empty draw, so the initial centering scroll happens only once.
     */
    private boolean firstCanvas = false;
    /**
     * When set, receives every touch event in place of this view's own drag handling.
     */
    iTouchdis mtouchdis;
    private SelectChangeListener selectChangeListener;
    private int detailwidth;

    private int dp2px(double dipValue) {
        return DeviceUtil.dp2px(dipValue);
    }

    /**
     * 找到距离中间最近的图片
     */
    private int getMostNearMiddleNumber() {
        // The content x at the view's center is getScrollX() plus cavansMiddleWidth, and the loop
        // keeps the index whose middlePos lies closest to it, with the strict comparison keeping
        // the earlier index on ties. Example: scroll 100, half width 200 and middlePos [50, 280,
        // 400] give distances 250, 20 and 100, so the result is 1. An empty list returns 0.
        int currentLeft = getScrollX();
        int MostNearMiddleNumber = 0;
        int midWidth = Integer.MAX_VALUE;
        for (int i = 0; i < middlePos.size(); i++) {
            if (Math.abs(middlePos.get(i) - currentLeft - cavansMiddleWidth) < midWidth) {
                midWidth = Math.abs(middlePos.get(i) - currentLeft - cavansMiddleWidth);
                MostNearMiddleNumber = i;
            }
        }
        return MostNearMiddleNumber;
    }

    public SelectText(Context context) {
        super(context);
        iviView(context);
    }


    public SelectText(Context context, AttributeSet attrs) {
        super(context, attrs);
        iviView(context);
    }

    private void iviView(Context context) {
        textArrays = new ArrayList<>();

        darkWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        darkWhitePaint.setStrokeWidth(3);
        darkWhitePaint.setTextSize(dp2px(16));
        darkWhitePaint.setColor(0xA5ffffff);
        // Both constructors overwrite the field initializers with density-scaled paddings.
        textLeftPadding = dp2px(12.5);
        textRightPadding = dp2px(12.5);

        brightWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brightWhitePaint.setStrokeWidth(3);
        brightWhitePaint.setTextSize(dp2px(18));
        brightWhitePaint.setColor(0xffffffff);

        darkWhitePaintDetailtime = new Paint(Paint.ANTI_ALIAS_FLAG);
        darkWhitePaintDetailtime.setStrokeWidth(3);
        darkWhitePaintDetailtime.setTextSize(dp2px(12));
        darkWhitePaintDetailtime.setColor(0xA5ffffff);

        brightWhitePaintDetailtime = new Paint(Paint.ANTI_ALIAS_FLAG);
        brightWhitePaintDetailtime.setStrokeWidth(3);
        brightWhitePaintDetailtime.setTextSize(dp2px(12));
        brightWhitePaintDetailtime.setColor(0xffffffff);

        leftPos = new ArrayList<>();

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        scroller = new Scroller(context);
        // Both icons must be bitmap drawables, or the cast fails; their sizes later center them
        // under each item.
        iconSelect = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_blood_time_pre)).getBitmap();
        iconNotSelect = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_blood_time_nor)).getBitmap();
    }

    private void notifySelectedChange(String selectText) {
        if (selectChangeListener != null) {
            selectChangeListener.changeSelectText(selectText);
        }
    }

    public void setSelectIndex(int index) {
        // Only redraws: after the first draw the scroll position does not move, so the highlight
        // changes without recentering. The index must be valid for textArrays and middlePos when
        // the next draw runs.
        this.selectIndex = index;
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing; each frame applies the Scroller's current
        // position and invalidates again until the animation reports it is finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes straight to onTouchEvent and is reported as consumed, so the view
        // receives the whole gesture whatever onTouchEvent returns.
        onTouchEvent(ev);
        return true;
    }

    public interface iTouchdis {
        boolean onTouch(View v, MotionEvent event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the listener dropped on detach, no selection change is reported after the view
        // leaves the window.
        selectChangeListener = null;
    }

    public void setTextArrays(ArrayList<String> textArrays) {
        this.textArrays = textArrays;
        leftPos = new ArrayList<>();
        middlePos = new ArrayList<>();
        Rect r = new Rect();
        // The list must hold at least one entry; item 0 is measured whole, while later items use
        // only the text before the first newline.
        brightWhitePaint.getTextBounds(this.textArrays.get(0),
                0, this.textArrays.get(0).length(), r);
        // Item 0 starts at textLeftPadding, so its slot ends after one more left padding and a
        // right padding: width 40 with paddings of 10 gives leftPos 70 and middlePos 30.
        leftPos.add(r.width() + 2 * textLeftPadding + textRightPadding);

        middlePos.add(textLeftPadding + r.width() / 2);
        for (int i = 1; i < this.textArrays.size(); i++) {
            Rect rText = new Rect();
            String s = textArrays.get(i).split("\n")[0];
            brightWhitePaint.getTextBounds(s,
                    0, s.length(), rText);

            // Each later slot adds both paddings and the label width to the previous slot end;
            // item i is drawn from leftPos.get(i - 1), so its center is that start plus half its
            // width.
            leftPos.add(leftPos.get(i - 1) + textLeftPadding
                    + textRightPadding + rText.width());
            middlePos.add(leftPos.get(i - 1) + rText.width() / 2);
        }
        iconPaintWhite = new Paint();
        iconPaintWhite.setAlpha(255);

        iconRect = new Rect(0, 0, iconSelect.getWidth(), iconSelect.getHeight());
        iconNotSelectRect = new Rect(0, 0, iconNotSelect.getWidth(), iconNotSelect.getWidth());

        Rect rDetail = new Rect();
        // Detail lines are centered with the width of this fixed sample string, so every detail
        // line gets the same offset from its item's center.
        String s = "2小时";
        brightWhitePaintDetailtime.getTextBounds(s,
                0, s.length(), rDetail);
        detailwidth = rDetail.width();
        postInvalidate();
    }

    public void setSelectChangeListener(SelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textArrays == null || textArrays.size() == 0) {
            return;
        }
        cavansMiddleWidth = canvas.getWidth() / 2;
        if (!firstCanvas) {
            // Scrolls by the gap between the selected center and the current view center, which
            // puts the selected item in the middle; middlePos must already be filled by
            // setTextArrays.
            scrollBy(middlePos.get(selectIndex) - getScrollX() - cavansMiddleWidth, 0);
            firstCanvas = true;
        }
        if (this.selectIndex == 0) {
            // A baseline at minus the font's top metric puts the top of the tallest glyphs at y 0.
            canvas.drawText(textArrays.get(0), textLeftPadding,
                    -brightWhitePaint.getFontMetrics().top, brightWhitePaint);
        } else {
            canvas.drawText(textArrays.get(0), textLeftPadding,
                    -darkWhitePaint.getFontMetrics().top, darkWhitePaint);
        }
        for (int i = 1; i < this.textArrays.size(); i++) {
            String s = textArrays.get(i);
            String[] strings = s.split("\n");

            if (i != selectIndex) {
                Rect rect = new Rect();
                darkWhitePaint.getTextBounds(strings[0],
                        0, strings[0].length(), rect);

                Rect rectb = new Rect();
                brightWhitePaint.getTextBounds(strings[0],
                        0, strings[0].length(), rectb);
                // Unselected labels use the smaller dark paint inside a slot sized for the bright
                // paint, so they shift right by half the width difference: bright 60 and dark 50
                // shift by 5.
                canvas.drawText(strings[0], leftPos.get(i - 1)
                        + (rectb.width() - rect.width()) / 2, -darkWhitePaint.getFontMetrics().top, darkWhitePaint);
                if (strings.length > 1){
                    // The part after the first newline is drawn at a fixed 35 dp baseline, and any
                    // further lines are ignored.
                    canvas.drawText(strings[1], middlePos.get(i) - detailwidth / 2, dp2px(35),
                            darkWhitePaintDetailtime);
                }
            } else {
                canvas.drawText(strings[0], leftPos.get(i - 1), -brightWhitePaint.getFontMetrics().top, brightWhitePaint);
                if (strings.length > 1) {
                    canvas.drawText(strings[1], middlePos.get(i) - detailwidth / 2, dp2px(35),
                            brightWhitePaintDetailtime);
                }
            }
        }

        // Icons sit 40 dp down, centered on each item's middle, and the selected icon marks
        // selectIndex.
        for (int i = 0; i < middlePos.size(); i++) {
            if (i == selectIndex) {
                canvas.drawBitmap(iconSelect, middlePos.get(i) - iconSelect.getWidth() / 2, dp2px(40), iconPaintWhite);
            } else {
                canvas.drawBitmap(iconNotSelect, middlePos.get(i) - iconNotSelect.getWidth() / 2, dp2px(40), iconPaintWhite);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The external handler takes over completely and its result is returned.
        if (mtouchdis != null) {
            return mtouchdis.onTouch(this, event);
        }
        // Until setTextArrays runs there are no positions, so touches are consumed and ignored.
        if (middlePos == null) {
            return true;
        }
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                inputLastX = event.getX();
                inputLastY = event.getY();
                // Stops any running snap so the finger takes over, and records the starting
                // selection for comparison on release.
                scroller.forceFinished(true);
                startIndex = selectIndex;
                break;

            case MotionEvent.ACTION_MOVE:
                // Only moves that are more horizontal than vertical scroll; the content moves
                // twice the finger distance, so dragging 10 px left calls scrollBy(20) and the row
                // follows the finger left.
                if (Math.abs(x - inputLastX) > Math.abs(y - inputLastY)) {
                    int dx = (int) ((inputLastX - x) * 2);
                    scrollBy(dx, 0);
                    int temp = getMostNearMiddleNumber();
                    if (temp != selectIndex) {
                        selectIndex = temp;
                        postInvalidate();
                    }
                }
                // The last position updates on every move, vertical ones included, so each step's
                // delta is measured from the previous event.
                inputLastX = event.getX();
                inputLastY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                Log.e("up", "action_up");
            // ACTION_UP falls through, so release and cancel share the snap logic.
            case MotionEvent.ACTION_CANCEL:
                int num = getMostNearMiddleNumber();
                int currentLeft = getScrollX();
                selectIndex = num;
                postInvalidate();
                // The listener hears only of a selection that differs from the one at ACTION_DOWN,
                // not of changes made during the drag.
                if (startIndex != selectIndex) {
                    notifySelectedChange(textArrays.get(selectIndex));
                }
                // Animates over 200 ms across the distance from the current view center to the
                // chosen item's center; the direct computeScroll call applies the first step at
                // once.
                scroller.startScroll(getScrollX(), 0, middlePos.get(num)
                        - currentLeft - cavansMiddleWidth, 0, 200);
                computeScroll();
                break;

            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    public String getSelectText() {
        // Returns the whole entry, including any detail line after the newline.
        return textArrays.get(selectIndex);
    }

    public void setMtouchdis(iTouchdis mtouchdis) {
        this.mtouchdis = mtouchdis;
    }

    public interface SelectChangeListener {
        void changeSelectText(String changeText);
    }
}
