/*
 * Shows a full-screen popup with two wheels that pick one entry each from two caller-supplied
 * string lists, and reports the pair as "first/second", plus " label" when a label is set. The
 * constructor inflates the layout, calls setWindow, binds each wheel to its list and registers
 * this object for wheel scrolls and button clicks. Callers set the listener, label and title, then
 * call a public show method with the starting indexes. Scroll ends, the OK button and a release
 * above the button bar go through getCurrentItemString to SelectTwoItemListener. Cancel instead
 * reports the starting pair or an empty string.
 */
package com.ixrelor.widget.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkyswidget.R;

import java.util.ArrayList;

/**
 * Popup window with two wheels for selecting a pair of items.
 */
public class TwoSelectView extends PopupWindow implements OnWheelScrollListener, View.OnClickListener {

    /**
     * Used to inflate the layout and, when it is an Activity, to hide the keyboard before showing.
     */
    protected Context mContext;

    protected WheelView mFirstWheel;

    protected WheelView mSecondWheel;

    private View mContentView;

    private TextView mTvTitle;

    private TextView mTvOk;

    private TextView mTvCancel;

    /**
     * Kept by reference; each wheel's current position is used as an index into its own list, so
     * the lists and the wheels must stay the same length.
     */
    private ArrayList<String> firstItems, secondItems;

    protected SelectTwoItemListener listener;
    /**
     * Written by the four-argument show and read only by the cancel branch of onClick.
     */
    private boolean rememberdefault;
    private Integer defalutFirstIndex;
    private Integer defaultSecondIndex;
    
    /**
     * Appended after a single space only when non-empty, both in getCurrentItemString and in the
     * cancel report.
     */
    private String label;

    public TwoSelectView(Context context, @NonNull ArrayList<String> firstItems, @NonNull ArrayList<String> secondItems) {
        this.mContext = context;
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.view_two_wheel, null);

        // Must follow the inflation, because setWindow installs mContentView as the window content
        // and adds its touch listener.
        setWindow();

        mFirstWheel = (WheelView) mContentView.findViewById(R.id.wv_first);
        mSecondWheel = (WheelView) mContentView.findViewById(R.id.wv_second);
        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        mTvOk = (TextView) mContentView.findViewById(R.id.tv_ok);
        mTvCancel = (TextView) mContentView.findViewById(R.id.tv_cancel);

        this.firstItems = firstItems;
        this.secondItems = secondItems;

        mFirstWheel.setAdapter(new NumericWheelAdapter(this.firstItems));
        mSecondWheel.setAdapter(new NumericWheelAdapter(this.secondItems));

        // Registration routes each finished scroll to onScrollingFinished.
        mFirstWheel.addScrollingListener(this);
        mSecondWheel.addScrollingListener(this);

        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    private void setWindow() {
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Filling the screen lets the content view receive touches above the button bar, which the
        // touch listener treats as a confirm.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // A tap above the button bar confirms the current selection and closes the window
        mContentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Both values are in the content view's coordinates. For example, if the button
                // container's top is 900 px, a release at y=400 confirms and closes, while a
                // release at y=950 does nothing here.
                final int buttomTop = mContentView.findViewById(R.id.rlt_btn_container).getTop();
                int me_y = (int) ev.getY();
                switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (me_y < buttomTop) {
                        if (listener != null) {
                            listener.onClickOk(TwoSelectView.this, getCurrentItemString());
                        }
                        dismiss();
                    }
                    break;
                }
                // Returning true consumes every event, so the gesture keeps reaching this listener
                // until ACTION_UP.
                return true;
            }
        });

    }

    private void show(View parent) {
        if (mContext instanceof Activity) {
            BaseCommonUtil.hideKeyBoard((Activity) mContext);
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    protected String getCurrentItemString() {
        // Example: with "10" at the first wheel's position, "20" at the second's and label "cm",
        // this returns "10/20 cm"; with no label it returns "10/20".
        return firstItems.get(mFirstWheel.getCurrentItem()) + "/" + secondItems.get(mSecondWheel.getCurrentItem())
                + (TextUtils.isEmpty(label) ? "": " "+label);
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Reports only while the window is visible.
        if (listener != null && isShowing()) {
            listener.onScroll(this, getCurrentItemString());
        }
    }
    public void setLabel(String label){
        this.label = label;
    }

    public void setListener(SelectTwoItemListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setUnlimit() {
        mFirstWheel.setCyclic(true);
        mSecondWheel.setCyclic(true);
    }

    /**
     * Remembers the starting indexes, so a later cancel reports that pair.
     */
    public void show(View parentView, @NonNull Integer defalutFirstIndex, @NonNull Integer defaultSecondIndex) {
        show(parentView, defalutFirstIndex, defaultSecondIndex, true);
    }

    public void show(View parentView, @NonNull Integer defalutFirstIndex, @NonNull Integer defaultSecondIndex,
            boolean rememberdefault) {
        this.rememberdefault = rememberdefault;
        // Wheel positions are set before showing and the indexes are stored, so the cancel branch
        // can rebuild the starting pair.
        this.mFirstWheel.setCurrentItem(defalutFirstIndex);
        this.mSecondWheel.setCurrentItem(defaultSecondIndex);
        this.defalutFirstIndex = defalutFirstIndex;
        this.defaultSecondIndex = defaultSecondIndex;
        show(parentView);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ok) {
            if (listener != null) {
                listener.onClickOk(TwoSelectView.this, getCurrentItemString());
            }
            dismiss();
        } else if (view.getId() == R.id.tv_cancel) {
            if (listener != null) {
                try {
                    // Cancel reports through onScroll, not onClickOk. Any exception, for example
                    // an index outside its list, is printed and swallowed so that dismiss still
                    // runs.
                    if (rememberdefault) {
                        listener.onScroll(TwoSelectView.this, firstItems.get(defalutFirstIndex) + "/"
                                + secondItems.get(defaultSecondIndex)+(TextUtils.isEmpty(label) ? "": " "+label));
                    } else {
                        listener.onScroll(TwoSelectView.this, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        }
    }


    /**
     * onClickOk receives confirmations (the OK button or a tap above the buttons), and onScroll
     * receives scroll ends and cancels.
     */
    public interface SelectTwoItemListener {
        public void onClickOk(TwoSelectView selectTwoView, String FirstItem_SecondItem);

        public void onScroll(TwoSelectView selectTwoView, String FirstItem_SecondItem);
    }

}
