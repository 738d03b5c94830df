/*
 * Shows a list of texts on one wheel in a full-screen popup and reports the item under the middle.
 * Every finished scroll while showing sends the current text to the selected-listener, OK sends it
 * to the OK-listener, and cancel sends the text captured at show time to the selected-listener
 * again. The items list kept here is what getCurrentText indexes with the wheel's current
 * position.
 */
package com.ixrelor.widget.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welletix.jkysbase.BaseCommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Popup with one wheel of texts. Scrolling reports the item under the wheel's middle to the
 * selected-listener; OK reports it to the OK-listener.
 */
public class SingleSelectView extends PopupWindow implements OnWheelScrollListener {

    private final Context context;
    private final WheelView wheel;
    private final TextView tvOk, tvCancel;
    /**
     * Read by getCurrentText and the index checks in show; never null because setAdapter turns
     * null into an empty list.
     */
    private List<String> items = new ArrayList<String>();
    private OKListener okListener;
    private OnSelectedListener onSelectedListener;
    /**
     * Empty means no label; setUnitSymbol keeps it non-null.
     */
    private String unitSymbol = "";
    /** The text shown when the popup opened, reported again on cancel. */
    private String defaultValue;

    public SingleSelectView(Context context) {
        this(context, null);
    }

    public SingleSelectView(Context context, String defaultValue) {
        super(context);
        this.context = context;
        this.defaultValue = defaultValue;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(0x64000000);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        tvCancel = button(context, "取消");
        tvOk = button(context, "确定");
        bar.addView(tvCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(tvOk, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheel = new WheelView(context);
        wheel.setBackgroundColor(Color.WHITE);
        wheel.addScrollingListener(this);
        root.addView(bar);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onOkClick(SingleSelectView.this, getCurrentText());
                }
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null default, as from an empty wheel, sends nothing on cancel.
                if (onSelectedListener != null && defaultValue != null) {
                    onSelectedListener.OnSelected(SingleSelectView.this, defaultValue);
                }
                dismiss();
            }
        });
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 30, 0, 30);
        return tv;
    }

    public void setAdapter(List<String> items) {
        // The list is kept as given; with null or an empty list getCurrentText returns null.
        this.items = items == null ? new ArrayList<String>() : items;
        wheel.setAdapter(new NumericWheelAdapter(this.items));
    }

    public void setAdapter(String[] items) {
        // Wraps the array in a new list, so the array passed in is not the list held.
        setAdapter(new ArrayList<String>(Arrays.asList(items)));
    }

    public int getCurrentItem() {
        return wheel.getCurrentItem();
    }

    public void setCurrentItem(int index) {
        wheel.setCurrentItem(index);
    }

    /** The text of the current item, or null when the wheel is empty. */
    public String getCurrentText() {
        int i = wheel.getCurrentItem();
        // Out-of-range positions, such as 0 on an empty list, give null instead of throwing.
        return i >= 0 && i < items.size() ? items.get(i) : null;
    }

    public void setOkListener(OKListener okListener) {
        this.okListener = okListener;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /** The unit written after the values, such as "kg". */
    public void setUnitSymbol(String unitSymbol) {
        this.unitSymbol = unitSymbol == null ? "" : unitSymbol;
        // A leading space separates value and unit, so with "kg" the current item "70" is drawn as
        // "70 kg"; null or empty turns the label off.
        wheel.setLabel(TextUtils.isEmpty(this.unitSymbol) ? null : " " + this.unitSymbol);
        wheel.labelAviale = !TextUtils.isEmpty(this.unitSymbol);
    }

    public String getUnitSymbel() {
        return unitSymbol;
    }

    /** Shows more items at once, for long texts. */
    public void setshowLongTextq() {
        // The wheel's height is item height times this count, so the popup's wheel area grows from
        // 5 rows to 7.
        wheel.setVisibleItems(7);
    }

    public void show(View parent) {
        if (context instanceof Activity) {
            BaseCommonUtil.hideKeyBoard((Activity) context);
        }
        // Runs before the popup appears, so defaultValue is whatever is current right now,
        // including an index set by show(View, int).
        defaultValue = getCurrentText();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /** Shows with the given item current; an index outside the items keeps the current one. */
    public void show(View parent, int index) {
        if (index >= 0 && index < items.size()) {
            wheel.setCurrentItem(index);
        }
        show(parent);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Scroll reports are sent only while the popup is up.
        if (onSelectedListener != null && isShowing()) {
            onSelectedListener.OnSelected(this, getCurrentText());
        }
    }

    public interface OKListener {
        void onOkClick(SingleSelectView ssv, String value);
    }

    public interface OnSelectedListener {
        void OnSelected(SingleSelectView ssv, String value);
    }
}
