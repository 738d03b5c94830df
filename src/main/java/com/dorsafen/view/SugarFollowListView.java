/*
 * A ListView whose height is capped at maxHeight, which stops its ancestors from intercepting its
 * touch streams and which can forward its touches to a sibling chart view. maxHeight starts at the
 * screen height. 300 ms after construction it is replaced by the measured height of a helper view
 * found three parents up. While iniScroll is set, onTouchEvent copies each event and dispatches
 * the copy to the sibling gv_chart, but only when this list's id is lv_chart.
 */
package com.dorsafen.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.medical_service.R;

public class SugarFollowListView extends ListView implements AbsListView.OnScrollListener {
    private int maxHeight;

    public SugarFollowListView(Context context) {
        super(context);
        init();
    }

    public SugarFollowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SugarFollowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        mTouchGesture = new GestureDetector(getContext(), new TouchGesture());
        setOnTouchListener(mOnListViewTouchListener);
        maxHeight = DeviceUtil.getScreenH();
        setOnScrollListener(this);
        // Handler() posts to the looper of the constructing thread. Any failed cast or missing
        // parent or view is caught, and maxHeight then stays at the screen height.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    maxHeight = ((RelativeLayout) getParent().getParent().getParent())
                            .findViewById(R.id.rl_mearsurehelp).getMeasuredHeight();
                    invalidate();
                    requestLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    private void setparentscorllable(boolean flag) {
        // Passing false tells the grandparent and its ancestors not to intercept this touch
        // stream, and true lets them intercept again. A missing grandparent is caught and printed.
        try {
            getParent().getParent()
                    .requestDisallowInterceptTouchEvent(!flag);// 这句话的作用 告诉父view，我的单击事件我自行处理，不要阻碍我。
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setparentscorllable(false);
                iniScroll = true;
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                setparentscorllable(true);
                break;
        }
        // Always intercepting sends every touch to this list's own onTouchEvent, so item views
        // never receive touch events directly.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets the list size itself to its content up to maxHeight, in place of the height
        // spec the parent passed in.
        int expandSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private boolean iniScroll = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Forwarding stops once scrolling settles, even when no ACTION_UP was seen.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            iniScroll = false;
        }
    }

    GestureDetector mTouchGesture;
    private View.OnTouchListener mOnListViewTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a fling makes the detector return true. The event still reaches onTouchEvent
            // either way.
            if (mTouchGesture.onTouchEvent(event)) {
                return false;
            }
            return false;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                iniScroll = true;
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                setparentscorllable(true);
                break;
        }

        // Events carrying edge flag 222 are not forwarded, and forwarded copies carry 111. Each
        // copy keeps its y and takes as x the chart's on-screen x plus 30.
        if (ev.getEdgeFlags() != 222) {
            MotionEvent motionEvent = MotionEvent.obtain(ev);
            if (getId() == R.id.lv_chart && iniScroll && getParent() != null) {
                // A sibling with id gv_chart must exist in the parent, or this lookup fails.
                View view = ((ViewGroup) getParent()).findViewById(R.id.gv_chart);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                motionEvent.setLocation(location[0] + 30, ev.getY());
                motionEvent.setEdgeFlags(111);
                ((ViewGroup) getParent()).findViewById(R.id.gv_chart).dispatchTouchEvent(motionEvent);
            }
        }
        // Cleared only after forwarding, so the ACTION_UP itself still reaches the chart.
        if (action == MotionEvent.ACTION_UP) {
            iniScroll = false;
        }
        return super.onTouchEvent(ev);
    }

    private class TouchGesture extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return true;
        }

    }
}
