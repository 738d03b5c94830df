/*
 * Shows a full-screen popup with three wheels and reports the choice through
 * SelectThreeItemListener as one "first/second/third" string. The constructor inflates the layout,
 * sets up the window and gives each wheel an adapter over its string list; notifyAdapter swaps all
 * three lists later. show sets the starting positions and whether cancel reports the current
 * choice, hides the keyboard when the context is an Activity and places the popup at the bottom.
 * OK, and a release above the button container, report through onClickOk. Cancel, and each
 * finished scroll while the popup shows, report through onScroll.
 */
package com.dorsafen.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.medical_service.R;
import com.ixrelor.widget.wheel.MedicalWheelView;
import com.ixrelor.widget.wheel.NumericWheelAdapter;
import com.ixrelor.widget.wheel.OnWheelScrollListener;
import com.ixrelor.widget.wheel.WheelView;

import java.util.ArrayList;

public class ThreeSelectWheelView extends PopupWindow implements OnWheelScrollListener, View.OnClickListener {
    private Context mContext;
    private View mContentView;
    private MedicalWheelView mFirstWheel;
    private MedicalWheelView mSecondWheel;
    private MedicalWheelView mThirdWheel;

    private TextView mTvTitle;
    private TextView mTvOk;
    private TextView mTvCancel;

    private String label;

    private Integer defalutFirstIndex;
    private Integer defaultSecondIndex;
    private Integer defaultThirdIndex;

    /**
     * When false, cancel sends an empty string instead of the current choice.
     */
    private boolean rememberdefault;


    private SelectThreeItemListener listener;
    private ArrayList<String> firstItems;
    private ArrayList<String> secondItems;
    private ArrayList<String> thirdItems;

    /**
     * Wheel positions index straight into these lists in getCurrentItemString, so each list must
     * hold an entry at its wheel's current position whenever a result is built.
     */
    public ThreeSelectWheelView(Context context, @NonNull ArrayList<String> firstItems, @NonNull ArrayList<String> secondItems, ArrayList<String> thirdItems) {
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(R.layout.view_three_wheel, null);
        // Must run after the inflate, since it sets mContentView as content and attaches its touch
        // listener.
        setWindow();
        mFirstWheel = (MedicalWheelView) mContentView.findViewById(R.id.wv_first);
        mSecondWheel = (MedicalWheelView) mContentView.findViewById(R.id.wv_second);
        mThirdWheel = (MedicalWheelView) mContentView.findViewById(R.id.wv_third);
        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        mTvOk = (TextView) mContentView.findViewById(R.id.tv_ok);
        mTvCancel = (TextView) mContentView.findViewById(R.id.tv_cancel);

        this.firstItems = firstItems;
        this.secondItems = secondItems;
        this.thirdItems = thirdItems;

        mFirstWheel.setAdapter(new NumericWheelAdapter(this.firstItems));
        mSecondWheel.setAdapter(new NumericWheelAdapter(this.secondItems));
        mThirdWheel.setAdapter(new NumericWheelAdapter(this.thirdItems));

        mFirstWheel.addScrollingListener(this);
        mSecondWheel.addScrollingListener(this);
        mThirdWheel.addScrollingListener(this);

        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    private String getCurrentItemString() {
        // Wheels resting on "A", "B" and "C" give "A/B/C".
        String threeValue = firstItems.get(mFirstWheel.getCurrentItem()) + "/" + secondItems.get(mSecondWheel.getCurrentItem()) + "/" + thirdItems.get(mThirdWheel.getCurrentItem());
        return threeValue;
    }

    private void setWindow() {
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The container is looked up on every touch. A release above its top edge confirms
                // the current choice, just like OK. Returning true consumes every touch on the
                // content view, including those below that edge.
                View view = mContentView.findViewById(R.id.rlt_btn_container);
                int top = view.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        if (listener != null) {
                            listener.onClickOk(ThreeSelectWheelView.this, getCurrentItemString());
                        }
                        ThreeSelectWheelView.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    private void show(View parent) {
        if (mContext instanceof Activity) {
            // Only an Activity context lets the keyboard be hidden first; other contexts skip
            // straight to showing.
            BaseCommonUtil.hideKeyBoard((Activity) mContext);
        }
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void notifyAdapter(@NonNull ArrayList<String> firstItems, @NonNull ArrayList<String> secondItems, ArrayList<String> thirdItems) {
        this.firstItems = firstItems;
        this.secondItems = secondItems;
        this.thirdItems = thirdItems;
        mFirstWheel.setAdapter(new NumericWheelAdapter(this.firstItems));
        mSecondWheel.setAdapter(new NumericWheelAdapter(this.secondItems));
        // A third list with one entry is drawn in the text_999999 colour, a longer one in
        // dark_black; the colour is set before the new adapter goes in.
        if (thirdItems.size() > 1) {
            mThirdWheel.changeSelectTextColor(mContext.getResources().getColor(R.color.dark_black));
        } else {
            mThirdWheel.changeSelectTextColor(mContext.getResources().getColor(R.color.text_999999));
        }
        mThirdWheel.setAdapter(new NumericWheelAdapter(this.thirdItems));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            if (listener != null) {
                listener.onClickOk(this, getCurrentItemString());
            }
            ThreeSelectWheelView.this.dismiss();
        } else if (v.getId() == R.id.tv_cancel) {


            if (listener != null) {
                String defaultString = "";
                // With rememberdefault true the listener receives the current choice in the same
                // "a/b/c" form; otherwise it receives an empty string.
                if (rememberdefault) {
                    defaultString = firstItems.get(mFirstWheel.getCurrentItem()) + "/" + secondItems.get(mSecondWheel.getCurrentItem()) + "/" + thirdItems.get(mThirdWheel.getCurrentItem());
                }
                listener.onScroll(this, defaultString);
            }
            ThreeSelectWheelView.this.dismiss();
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Scroll results reach the listener only while the popup is on screen.
        if (listener != null && isShowing() == true) {
            listener.onScroll(this, getCurrentItemString());
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public void setLabelForWheelView(String one, String two, String three) {
        mFirstWheel.setLabel(one);
        mSecondWheel.setLabel(two);
        mThirdWheel.setLabel(three);

    }

    public void setListener(SelectThreeItemListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * 弹出框   默认会记住轮子的位置
     *
     * @param parent
     * @param firstIndex
     * @param secondIndex
     * @param thirdIndex
     */
    public void show(View parent, @NonNull Integer firstIndex, @NonNull Integer secondIndex, @NonNull Integer thirdIndex) {
        // The four-argument form always remembers the wheels, so cancel reports the current
        // choice.
        show(parent, firstIndex, secondIndex, thirdIndex, true);
    }


    /**
     * 弹出框 是否记住轮子位置
     *
     * @param view
     * @param defalutFirstIndex
     * @param defaultSecondIndex
     * @param defaultThirdIndex
     * @param rememberdefault
     */
    public void show(View view, @NonNull Integer defalutFirstIndex, @NonNull Integer defaultSecondIndex, @NonNull Integer defaultThirdIndex, boolean rememberdefault) {
        this.rememberdefault = rememberdefault;

        // Indices must be valid positions in the current lists; they are set before the popup
        // appears and are also kept in the default fields.
        mFirstWheel.setCurrentItem(defalutFirstIndex);
        mSecondWheel.setCurrentItem(defaultSecondIndex);
        mThirdWheel.setCurrentItem(defaultThirdIndex);
        this.defalutFirstIndex = defalutFirstIndex;
        this.defaultSecondIndex = defaultSecondIndex;
        this.defaultThirdIndex = defaultThirdIndex;

        show(view);
    }

    /**
     * onClickOk carries a confirmed choice; onScroll carries both live scroll results and the
     * cancel result, which may be empty.
     */
    public interface SelectThreeItemListener {
        void onClickOk(ThreeSelectWheelView wheel3View, String result);

        void onScroll(ThreeSelectWheelView wheel3View, String default_result);
    }
}
