/*
 * The view's height is fixed at 2*offset+1 rows, so scrolling by n rows puts list item n in the
 * middle row: scrollY = index * itemHeight. setSeletion clamps the index, colours that row black
 * and the rest light grey, reports it and scrolls there. After a touch ends, settle rounds the
 * scroll position to the nearest row and selects it, which snaps the wheel. setOffset has to come
 * before setItems and measuring, because both read it to build and size the blank rows.
 */
package com.welletix.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items with {@code offset} blank rows above and below; the row in the middle is
 * the selected one. The listener gets the selected row's index counted with the blank rows above
 * (index in the list + offset) and its text.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout container;
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex;
    private int itemHeight;
    private OnWheelViewListener listener;
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (itemHeight == 0) {
                return;
            }
            // With 80 px rows, a scrollY of 130 gives 1.625, which rounds to row 2. The zero check
            // above avoids a division by zero.
            int index = Math.round((float) getScrollY() / itemHeight);
            setSeletion(index);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
        // Each row is 40 dp tall, e.g. 80 px at density 2, and every scroll target is a multiple
        // of it.
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        // An empty list gives min(-1, x) = -1, which is raised to 0.
        selectedIndex = Math.max(0, Math.min(items.size() - 1, selectedIndex));
        container.removeAllViews();
        for (int i = 0; i < offset; i++) {
            container.addView(row(""));
        }
        for (String s : items) {
            container.addView(row(s));
        }
        for (int i = 0; i < offset; i++) {
            container.addView(row(""));
        }
        refreshColors();
    }

    private TextView row(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    /** Selects the item at the index of the list (without the blank rows). */
    public void setSeletion(final int position) {
        if (items.isEmpty()) {
            return;
        }
        selectedIndex = Math.max(0, Math.min(items.size() - 1, position));
        // The scroll is posted so it runs after any pending layout of rows just added. The colours
        // and the listener are updated at once, before the scroll finishes.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, selectedIndex * itemHeight);
            }
        });
        refreshColors();
        if (listener != null) {
            // Reported with the blank rows counted: list item 2 with offset 1 is reported as 3,
            // while getSeletedIndex returns 2.
            listener.onSelected(selectedIndex + offset, items.get(selectedIndex));
        }
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public String getSeletedItem() {
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    private void refreshColors() {
        // Blank rows never match: leading ones give i - offset below 0, and trailing ones give an
        // index past the end.
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i - offset == selectedIndex ? Color.BLACK : Color.LTGRAY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Clearing the pending settle first means that, of several lifts in quick succession,
            // only the last one snaps the wheel, 200 ms after it.
            removeCallbacks(settle);
            postDelayed(settle, 200);
        }
        return super.onTouchEvent(ev);
    }
}
