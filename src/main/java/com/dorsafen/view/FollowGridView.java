/*
 * Makes a grid that caps its own height and claims every touch for itself. When the grid has the
 * id gv_chart, it also passes touches and scroll offsets to a sibling list with id lv_chart. The
 * height cap starts at the screen height and is replaced 300ms after creation by the measured
 * height of a view found three parents up. Touch handling tells the grandparent to stop
 * intercepting on DOWN and allows it again on UP. iniScroll marks a gesture in progress; DOWN sets
 * it, and UP or an idle scroll state clears it.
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
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.medical_service.R;

public class FollowGridView extends GridView implements AbsListView.OnScrollListener
{
    /**
     * Upper bound passed to onMeasure as an AT_MOST spec.
     */
    private int maxHeight;
    /**
     * Gates forwarding to the sibling list; only set while a touch gesture or the scroll it
     * started is active.
     */
    private boolean iniScroll = false;

    public FollowGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FollowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FollowGridView(Context context) {
        super(context);
        init();
    }

    GestureDetector mTouchGesture;
    private View.OnTouchListener mOnListViewTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) 
        {
            // TouchGesture returns true from onFling, so the event that completes a fling is
            // consumed here and never reaches onTouchEvent.
            if (mTouchGesture.onTouchEvent(event)) {
                return true;
            }
            return false;
        }
    };

    private void init() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        maxHeight = DeviceUtil.getScreenH();

        setOnScrollListener(this);

        mTouchGesture = new GestureDetector(getContext(), new TouchGesture());
        setOnTouchListener(mOnListViewTouchListener);

        Handler handler = new Handler();
        // Delayed so the view tree is attached and measured. Any failure, such as a
        // ClassCastException or a missing view, is printed and the screen-height cap stays.
        Runnable r = new Runnable() {

            public void run() {
                try {
                    // Expects the great-grandparent to be a RelativeLayout that holds
                    // rl_mearsurehelp, whose height becomes the new cap.
                    maxHeight = ((RelativeLayout) getParent().getParent().getParent())
                            .findViewById(com.welletix.medical_service.R.id.rl_mearsurehelp).getMeasuredHeight();
                    // requestLayout makes onMeasure run again with the new maxHeight.
                    invalidate();
                    requestLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(r, 300);
    }

    private class TouchGesture extends GestureDetector.SimpleOnGestureListener {   
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,   
                float velocityY) {   
            return true;   
        }   
    }

    private void setparentscorllable(boolean b) {
        try {
            // Acts on the grandparent. Passing false asks it not to intercept, which keeps it from
            // taking the gesture away from the grid.
            getParent().getParent().requestDisallowInterceptTouchEvent(!b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        int action = event.getAction();
        switch(action)
        {
            case MotionEvent.ACTION_DOWN:
                setparentscorllable(false);
                iniScroll = true;
                break;
            case MotionEvent.ACTION_UP:
                setparentscorllable(true);
                break;
        }
        // Always true, so child item views never receive touch events; the grid's own onTouchEvent
        // handles them all.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, maxHeightSpec);
    }

    @Override
    public void fling(int velocityY){
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch(action)
        {
            case MotionEvent.ACTION_DOWN:
                iniScroll = true;
                break;
            case MotionEvent.ACTION_UP:
                setparentscorllable(true);
                iniScroll = false;
                break;
        }

        // Copies are forwarded only for events whose edge flags are not 111. Forwarded copies are
        // tagged 222.
        if(ev.getEdgeFlags() != 111)
        {
            MotionEvent _ev = MotionEvent.obtain(ev);
            if(getId() == R.id.gv_chart)
            {

                if (iniScroll && getParent() != null){
                    View listview = ((ViewGroup) getParent()).findViewById(R.id.lv_chart);
                    //传递touch指令到外边的ListView
                    int[] location = new int[2];
                    listview.getLocationOnScreen(location);
                    // The copy's x is moved to the list's screen x plus 30 and keeps the grid's y,
                    // so the list sees the touch at the same height.
                    _ev.setLocation(location[0] + 30, ev.getY());

                    _ev.setEdgeFlags(222);
                    //dispathtouch
                    ((ViewGroup) getParent()).findViewById(R.id.lv_chart).dispatchTouchEvent(_ev);
                }
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        //gv处于滚动状态，并在滚的时候让listview也滚
        if(getId() == R.id.gv_chart)
        {
            if (iniScroll && getParent() != null){
                //获取父节点中的内部ListView 对象
                View listview = ((ViewGroup) getParent()).findViewById(R.id.lv_chart);
                //调用内部ListView 的scrollTo函数，让ListView随GridView滚动到同一位置
                listview.scrollTo(0,this.getScrollY());
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE){
            iniScroll = false;
        }
    }
}
