/*
 * Draws a vertical wheel of adapter texts and moves the current item as the finger drags. Touch
 * moves add up in dragged, and each full item height of drag steps currentItem by one through
 * setCurrentItem, which bounds or wraps the index. onDraw offsets the rows by the leftover drag so
 * the texts follow the finger between steps. Scroll listeners are told when a drag starts and when
 * the finger lifts after moving.
 */
package com.ixrelor.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts that is dragged up and down; the item in the middle is the current one.
 */
public class WheelView extends View {

    /**
     * Only getItemsCount and getItem are used; a null adapter draws nothing and ignores touches.
     */
    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean cyclic = false;
    private int visibleItems = 5;
    private String label;
    /** Whether the label is drawn beside the current item. */
    public boolean labelAviale = false;

    /**
     * Notified from copies of the list, so a listener may add listeners during its callback.
     */
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paint of the middle row; its text size also sets the item height.
     */
    protected final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    /**
     * Drag in pixels not yet turned into whole steps; positive when the finger has moved up.
     */
    private float dragged;
    /**
     * True from the first move until the finger lifts, so the start and finish callbacks come once
     * per drag.
     */
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 18sp in pixels, so items scale with the user's font setting.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemPaint.setTextSize(size);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(size);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setTextAlign(Paint.Align.CENTER);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A current item past the new list's end moves to the last item, so 30 with a 28-item list
        // becomes 27 and an empty list gives 0.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        // On an empty or missing adapter the call is ignored. Out-of-range indices are ignored
        // unless cyclic, in which case they wrap: with 24 items, -1 becomes 23 and 25 becomes 1.
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        currentItem = index;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidate();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** The text of the item at the index, null outside the items. */
    public String getTextItem(int index) {
        return adapter == null ? null : adapter.getItem(index);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemHeight() {
        // Each row is twice the text size tall, 36sp at the default size.
        return (int) (currentPaint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for room for visibleItems rows, within the parent's limits.
        int height = resolveSize(itemHeight() * visibleItems, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        int h = itemHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f - dragged;
        // One row past each edge is drawn so rows slide into view during a drag; 5 visible items
        // draw indices -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // The double modulo keeps negative indices positive, so row -1 of item 0 in a
                // 12-item list shows item 11.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            if (i == 0 && labelAviale && label != null) {
                text = text + label;
            }
            // Adding a third of the text size moves the baseline down so the text sits roughly
            // centred on the row's middle.
            float y = cy + i * h + currentPaint.getTextSize() / 3;
            canvas.drawText(text, cx, y, i == 0 ? currentPaint : itemPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when nothing can scroll, so they don't pass to views behind.
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        l.onScrollingStarted(this);
                    }
                }
                // Finger moving up makes dragged positive, which steps to later items.
                dragged += lastY - event.getY();
                lastY = event.getY();
                int h = itemHeight();
                // With a 100px item height, 250px of drag makes two steps and leaves 50px for
                // onDraw to offset.
                while (Math.abs(dragged) >= h) {
                    int step = dragged > 0 ? 1 : -1;
                    int before = currentItem;
                    setCurrentItem(currentItem + step);
                    dragged -= step * h;
                    // At the end of a non-cyclic list setCurrentItem changes nothing; dropping the
                    // leftover drag here ends the loop and stops the rows from being drawn past
                    // the end.
                    if (before == currentItem) {
                        dragged = 0;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The partial drag is dropped, so the wheel snaps back to the current item rather
                // than the nearer one.
                dragged = 0;
                invalidate();
                // A tap with no move never set scrolling, so it sends no finish callback.
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        l.onScrollingFinished(this);
                    }
                }
                break;
        }
        return true;
    }
}
