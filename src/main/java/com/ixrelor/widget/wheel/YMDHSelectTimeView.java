/*
 * Wraps a YMDHTimePickerView in a full-screen popup and forwards its values to an
 * OnTimeGotListener. The constructor inflates and wires the views, sets up the window and applies
 * a time limit. Each picker scroll calls OnScrolled, which stores the value, marks it changed and,
 * while the window is showing, reports it trimmed to the current state. For a value of the form
 * "YYYY-MM-DD", year state reports "YYYY-01-01" and year-month state reports "YYYY-MM-01". OK
 * repeats that report when a scroll has happened, and Cancel moves the picker back to
 * defaultString, or failing that originalValue. The string-based setTime2View variants defer their
 * picker changes by 300 ms through postDelayed.
 */
package com.ixrelor.widget.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkyswidget.R;

public class YMDHSelectTimeView extends PopupWindow implements YMDHTimePickerView.OnScrolledListener {
    private Context context;
    private View mContentView;
    public TextView mTvOk;
    public TextView mTvCancel;

    private YMDHTimePickerView mTimePickerView;
    private OnTimeGotListener mListener;
    private RelativeLayout mRltBtnContainer;
    private RelativeLayout layout_select;

    public static final int STATE_Y = 1;
    public static final int STATE_YM = 2;
    public static final int STATE_YMD = 3;
    /**
     * Chooses how OnScrolled and OK trim the picker value. Only setTimePickState changes it, and
     * the picker starts in the day-level state.
     */
    private int viewState = STATE_YMD;
    /**
     * Latest picker string. The substring calls assume at least eight leading characters in the
     * "YYYY-MM-" form.
     */
    private String value;

    private boolean changed = false;
    private boolean dismissWindow = false;
    /**
     * Set by setDefaultString and by setTime2View(String, boolean, boolean), and preferred over
     * originalValue by resetTime.
     */
    private String defaultString = null;

    private ButtonClickListener btnClickLinster;

    /**
     * Holds the constructor's time when that time is non-empty; it is the fallback reset target
     * for Cancel.
     */
    private String originalValue=null;

    /**
     * A null time leaves originalValue null, and -1 disables future times.
     */
    public YMDHSelectTimeView(Context context) {
        this(context, null);
    }

    private void initData() {
        setWindow();
    }

    private void initListener() {
        mTvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker is moved back before the button callback runs, so onButtonCancel
                // already sees the reset position.
                resetTime();
                if (btnClickLinster != null) {
                    btnClickLinster.onButtonCancel();
                }
                dismiss();
            }
        });

        mTvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // OK forwards the picker value formatted for the current state, and only after at
                // least one scroll. The shown code never resets changed to false.
                if (changed) {
                    String result = value;
                    // Uses the same trimming as OnScrolled. For example, "YYYY-MM-DD" becomes
                    // "YYYY-MM-01" in year-month state.
                    if (viewState == STATE_Y) {
                        result = value.substring(0, 4) + "-01-01";
                    } else if (viewState == STATE_YM) {
                        result = value.substring(0, 8) + "01";
                    }
                    mListener.OnTimeGot(result);
                }
                if (btnClickLinster != null) {
                    btnClickLinster.onButtonOk();
                }
                dismiss();
            }
        });

        // Routes every picker scroll into OnScrolled.
        mTimePickerView.setOnTimeViewScrolledListener(this);

    }

    private void initView(Context context) {
        this.context = context;
        mContentView = LayoutInflater.from(context).inflate(R.layout.ymdh_view_time_select, null);
        mTimePickerView = (YMDHTimePickerView) mContentView.findViewById(R.id.time_picker);
        mRltBtnContainer = (RelativeLayout) mContentView.findViewById(R.id.rlt_btn_container);
        mRltBtnContainer.setVisibility(View.VISIBLE);

        layout_select = (RelativeLayout) mContentView.findViewById(R.id.layout_select_time);
        layout_select.setBackgroundColor(0xE0000000);
        layout_select.getBackground().setAlpha(100);

        mTvCancel = (TextView) mContentView.findViewById(R.id.tv_cancel);
        mTvOk = (TextView) mContentView.findViewById(R.id.tv_ok);
    }

    private void resetTime() {
        JkysLog.e("timeview", "resetTime defaultString=" + defaultString);
        JkysLog.e("timeview", "resetTime originalValue=" + originalValue);
        String tempValue;
        // An empty defaultString falls back to originalValue. When both are empty, the picker is
        // not moved.
        if(TextUtils.isEmpty(defaultString)){
            tempValue=originalValue;
        }else{
            tempValue=defaultString;
        }
        if(!TextUtils.isEmpty(tempValue)){
            long result = changTime2Long(tempValue);
            mTimePickerView.changeLong2View(result);
        }
    }
    /** 滑动窗口属性设置 */
    private void setWindow() {
        setContentView(mContentView);// 设置View
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的高
        setFocusable(true);// 设置弹出窗口可获得焦点
        setBackgroundDrawable(new ColorDrawable(0x00000000));// 设置背景透明
    }

    @Override
    public void OnScrolled(String value) {
        // Stored even while hidden, so a later OK uses the latest scroll.
        this.value = value;
        if (isShowing()) {
            switch (viewState) {
            case STATE_Y:
                JkysLog.e("timeview", "OnTimeGot STATE_Y");
                String timeY = value.substring(0, 4) + "-01-01";
                mListener.OnTimeGot(timeY);
                break;
            case STATE_YM:
                JkysLog.e("timeview", "OnTimeGot STATE_YM");
                String timeYM = value.substring(0, 8) + "01";
                mListener.OnTimeGot(timeYM);
                break;
            case STATE_YMD:
                JkysLog.e("timeview", "OnTimeGot STATE_YMD");
                mListener.OnTimeGot(value);
                break;
            default:
                // Any state other than the three constants raises RuntimeException.
                throw new RuntimeException("SelectViev 标志位错误");
            }
        }

        // Set whether or not the window is showing, and read by the OK handler.
        changed = true;
    }

    public long changTime2Long(String tempTime) {
        long changTime2Long = mTimePickerView.changTime2Long(tempTime);
        JkysLog.e("timeview", "result=" + changTime2Long);
        return changTime2Long;
    }

    public String getDefaultString() {
        return defaultString;
    }

    public boolean getDismissWindow() {
        return dismissWindow;
    }

    /**
     * Returns the picker's current time string at its current position, not the system clock.
     */
    public String getToday() {
        return mTimePickerView.getTime();
    }

    /**
     * Sends the picker's time untrimmed, ignoring viewState.
     */
    public void getTime() {
        mListener.OnTimeGot(mTimePickerView.getTime());
    }

    public String getValue() {
        return value;
    }

    public int getViewState() {
        return viewState;
    }

    public void setBackgroundBlack() {
        // 滑动背景置灰
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }

    // 设置点击确定取消回调函数
    public void setButtonListener(ButtonClickListener btnClickLinster) {
        this.btnClickLinster = btnClickLinster;
    }

    /**
     * 是否可以选择当前之前的时间
     *
     * @param canBeforeNow
     */
    public void setCanBeforNow(boolean canBeforeNow) {
        mTimePickerView.setCanBeforeNow(canBeforeNow);
    }

    /**
     * 是否可以选择未来时间
     *
     * @param canOverNow
     */
    public void setCanOverNow(boolean canOverNow) {
        mTimePickerView.setCanOverNow(canOverNow);
    }

    /**
     * The caller's listener handles the click, and this popup does not dismiss itself here.
     */
    public void setClearBtn(android.view.View.OnClickListener clearListener) {
        View tvClear = mContentView.findViewById(R.id.tv_clear);
        tvClear.setVisibility(View.VISIBLE);
        tvClear.setOnClickListener(clearListener);
    }

    public void setDefaultString(String time) {
        this.defaultString = time;

    }

    public void setOnTimeGotListener(OnTimeGotListener listener) {
        mListener = listener;
    }

    /*** 设置时间显示在滑动键上 */
    public void setTime2View(long time) {
        // Moves the wheels at once, unlike the string-based variants, which wait 300 ms.
        mTimePickerView.setNoLimit();
        mTimePickerView.changeLong2View(time);
    }

    public void setTime2ViewWithOriandStart(final String tempTime, final String ori, final boolean canOverNow,
            final boolean canBeforeNow) {
        mTimePickerView.setNoLimit();

        // The ori time positions the wheels, and tempTime becomes the start time. Both are applied
        // after 300 ms, so until then the picker keeps its previous position.
        mTimePickerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mTimePickerView.changeLong2View(changTime2Long(ori));
                mTimePickerView.setCanOverNow(canOverNow);
                // setCanBeforeNow is applied only when future times are allowed.
                if (canOverNow) {
                    mTimePickerView.setCanBeforeNow(canBeforeNow);
                }
                mTimePickerView.setStartTime(changTime2Long(tempTime));
            }
        }, 300);
    }

    /**
     * 设置时间显示在滑动键上，并以该时间为起始时间
     */
    public void setTime2ViewWithStart(final String time, final boolean canOverNow, final boolean canBeforeNow) {
        mTimePickerView.setNoLimit();

        // The same time both positions the wheels and becomes the start time, applied after 300
        // ms.
        mTimePickerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mTimePickerView.changeLong2View(changTime2Long(time));
                mTimePickerView.setCanOverNow(canOverNow);
                if (canOverNow) {
                    mTimePickerView.setCanBeforeNow(canBeforeNow);
                }
                mTimePickerView.setStartTime(changTime2Long(time));
            }
        }, 300);
    }

    /**
     * 只设置时间的小时
     *
     * @param Time2View 含有小时的时间字符串
     */
    public void setTimeOnlyHH(String Time2View) {
        try {
            // Example: "YYYY-MM-DD 08:30" yields "08", which parses to 8 and is passed as "8". A
            // missing space or a non-numeric hour is printed and the hour is left unchanged.
            String time = Time2View.split(" ")[1].split(":")[0];
            int time_HH = Integer.parseInt(time);
            mTimePickerView.setHHTime("" + time_HH);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** 设置显示时间的状态 */
    public void setTimePickState(int state) {
        // Stored before the switch, so an invalid state is kept even though the call throws.
        viewState = state;
        switch (state) {
        case STATE_Y:
            mTimePickerView.setStateY();
            break;
        case STATE_YM:
            mTimePickerView.setStateYM();
            break;
        case STATE_YMD:
            mTimePickerView.setStateYMD();
            break;
        default:
            throw new RuntimeException("selectTimeView.setTimePickState 参数设置错误");
        }
    }

    /**
     * Replaces the value that OK trims and reports.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * show出popwindow
     *
     * @param parent
     */
    public void show(View parent) {

        if (context instanceof Activity) {
            BaseCommonUtil.hideKeyBoard((Activity) context);
        }

        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface ButtonClickListener {
        public void onButtonCancel();
        
        public void onButtonOk();
    }

    public interface OnTimeGotListener {
        public void OnTimeGot(String ymd);
    }

    public YMDHSelectTimeView(Context context, String time) {
        // -1 makes the main constructor disable future times.
        this(context, time,-1);
    }

    /**
     * 设置起始时间
     * @param time 起始时间
     * @param canNotOver 相对起始时间的限制
     */
    public YMDHSelectTimeView(Context context,String time, int canNotOver) {
        super(context);
        // An empty time is ignored, which leaves originalValue null.
        if(!TextUtils.isEmpty(time)){
            originalValue=time;
        }
        // The order matters: initView finds the views, initListener attaches handlers to them, and
        // initData then installs the content view.
        initView(context);
        initListener();
        initData();
        // A positive limit goes to the picker's setCanNotOver, and any other value disables future
        // times.
        if(canNotOver>0){
            mTimePickerView.setCanNotOver(canNotOver);
        }else{
            setCanOverNow(false);
        }
    }

    public void setTime2View(final String time, final boolean canOverNow, final boolean canBeforeNow) {
        // Set immediately rather than in the delayed task, so a Cancel within the 300 ms still
        // resets to this time.
        defaultString = time;
        mTimePickerView.setNoLimit();

        mTimePickerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                long longTime = changTime2Long(time);
                mTimePickerView.changeLong2View(longTime);
                mTimePickerView.setCanOverNow(canOverNow);
                if (canOverNow) {
                    mTimePickerView.setCanBeforeNow(canBeforeNow);
                }
            }
        }, 300);
    }

}
