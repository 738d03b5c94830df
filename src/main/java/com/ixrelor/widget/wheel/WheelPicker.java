/*
 * Shows a list of texts on one wheel in a popup opened for a text view, and on OK writes the
 * chosen text into that view and reports it. show records the target view and tries to start on
 * the item equal to its current text. Two listener kinds are held, and OK calls both with the same
 * value, then dismisses; cancel only dismisses.
 */
package com.ixrelor.widget.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
 * Popup with one wheel of texts; OK tells the listener the text picked and the view that the
 * popup was shown for gets it.
 */
public class WheelPicker extends PopupWindow {

    public interface WheelPickListener {
        void onWheelPicked(WheelPicker picker, String value);
    }

    public interface PickListener {
        void onPicked(WheelPicker picker, String value);
    }

    private final Context context;
    private final WheelView wheel;
    /**
     * Public so callers can restyle or relabel the OK button.
     */
    public TextView confirmView;
    private final TextView cancelView;
    private List<String> items = new ArrayList<String>();
    private WheelPickListener wheelPickListener;
    private PickListener pickListener;
    /**
     * Set by show and written by OK; null until the first show.
     */
    private TextView target;

    public WheelPicker(Context context) {
        super(context);
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(0x64000000);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        cancelView = button(context, "取消");
        confirmView = button(context, "确定");
        bar.addView(cancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirmView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheel = new WheelView(context);
        wheel.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = getCurrentText();
                // An empty list gives a null value, which leaves the view's text alone but is
                // still passed to both listeners.
                if (target != null && value != null) {
                    target.setText(value);
                }
                if (wheelPickListener != null) {
                    wheelPickListener.onWheelPicked(WheelPicker.this, value);
                }
                if (pickListener != null) {
                    pickListener.onPicked(WheelPicker.this, value);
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

    public void setItems(List<String> items) {
        // Kept as given; null becomes an empty list so getCurrentText and the index checks work.
        this.items = items == null ? new ArrayList<String>() : items;
        wheel.setAdapter(new NumericWheelAdapter(this.items));
    }

    public void setItems(String[] items) {
        setItems(new ArrayList<String>(Arrays.asList(items)));
    }

    public void setItemList(ArrayList<String> items) {
        setItems(items);
    }

    public int getCurrentItem() {
        return wheel.getCurrentItem();
    }

    public void setCurrentItem(int index) {
        wheel.setCurrentItem(index);
    }

    /**
     * Same as setCurrentItem; the index is not a value to search for.
     */
    public void setCurrentValue(int index) {
        wheel.setCurrentItem(index);
    }

    public String getCurrentText() {
        int i = wheel.getCurrentItem();
        return i >= 0 && i < items.size() ? items.get(i) : null;
    }

    public void setCyclic(boolean cyclic) {
        wheel.setCyclic(cyclic);
    }

    /**
     * setListener, setWheelPickListener and setOnPickListener all set the same single listener, so
     * the last call wins.
     */
    public void setListener(WheelPickListener listener) {
        wheelPickListener = listener;
    }

    public void setWheelPickListener(WheelPickListener listener) {
        wheelPickListener = listener;
    }

    public void setOnPickListener(WheelPickListener listener) {
        wheelPickListener = listener;
    }

    public void setPickListener(PickListener listener) {
        pickListener = listener;
    }

    /** Shows the popup for the text view, on the item equal to its text if there is one. */
    public void show(TextView view) {
        // indexOf finds the first equal item; with duplicates the earliest one is chosen, and -1
        // when absent keeps the current item.
        int index = items.indexOf(view.getText().toString());
        show(view, index);
    }

    /** Shows the popup with the given item current; an index outside the items keeps the current one. */
    public void show(TextView view, int index) {
        // Stored before the popup shows, so OK writes into the view from the latest show.
        target = view;
        if (index >= 0 && index < items.size()) {
            wheel.setCurrentItem(index);
        }
        if (context instanceof Activity) {
            BaseCommonUtil.hideKeyBoard((Activity) context);
        }
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
