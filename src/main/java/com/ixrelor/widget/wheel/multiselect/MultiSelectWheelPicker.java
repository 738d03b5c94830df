/*
 * Shows a full-screen popup with a cancel and OK bar above a fixed-height list in multiple-choice
 * mode. setItems fills the list and keeps the array, and OK walks that array, asking the list
 * which rows are checked. Cancel only dismisses, so nothing is reported.
 */
package com.ixrelor.widget.wheel.multiselect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup listing texts that can each be ticked; OK tells the listener the ticked texts and their
 * positions.
 */
public class MultiSelectWheelPicker extends PopupWindow {

    public interface Listener {
        void onMultiPicked(MultiSelectWheelPicker picker, List<String> selected, List<Integer> positions);
    }

    private final ListView list;
    /**
     * Starts empty so an OK before setItems reports empty lists.
     */
    private String[] items = new String[0];
    private Listener listener;

    public MultiSelectWheelPicker(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(0x64000000);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        TextView cancel = button(context, "取消");
        TextView ok = button(context, "确定");
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        // Multiple-choice mode makes the list keep a checked state per row, which isItemChecked
        // reads on OK.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        root.addView(bar);
        // The list is 600 pixels tall whatever the item count; rows beyond that scroll.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The list has no header, so row i is items[i]; positions come out ascending,
                    // e.g. ticking rows 2 and 0 gives [0, 2] and the matching texts.
                    List<String> selected = new ArrayList<String>();
                    List<Integer> positions = new ArrayList<Integer>();
                    for (int i = 0; i < items.length; i++) {
                        if (list.isItemChecked(i)) {
                            selected.add(items[i]);
                            positions.add(i);
                        }
                    }
                    listener.onMultiPicked(MultiSelectWheelPicker.this, selected, positions);
                }
                // Dismisses whether or not a listener is set; without one the checks are not read.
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

    public void setItems(String[] items) {
        // Null becomes an empty array so the OK loop and the adapter always get an array.
        this.items = items == null ? new String[0] : items;
        // The built-in multiple-choice row layout draws a check mark beside each text.
        list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_multiple_choice, this.items));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
