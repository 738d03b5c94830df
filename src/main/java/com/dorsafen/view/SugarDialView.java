/*
 * Adds one extra key at the top left to GestationKeyBoard; its clicks reach the shared dial
 * listener as a DialObject of type TYPE_CANCEL, and every other click goes on to the parent's
 * handling.
 */
package com.dorsafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The number pad of the blood sugar input: the keys of GestationKeyBoard plus a cancel key that
 * reports DialObject.TYPE_CANCEL.
 */
public class SugarDialView extends GestationKeyBoard {
    private TextView cancelKey;

    public SugarDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cancelKey = new TextView(context);
        cancelKey.setText("取消");
        cancelKey.setPadding(30, 20, 30, 20);
        // The view itself is the key's click listener, so onClick must pick out the cancel key
        // before deferring.
        cancelKey.setOnClickListener(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(cancelKey, lp);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelKey) {
            if (getMdialListener() != null) {
                DialObject object = new DialObject();
                object.setType(DialObject.TYPE_CANCEL);
                getMdialListener().onDial(object);
            }
            // Returns so a cancel click never reaches the parent's handler, even with no listener
            // set.
            return;
        }
        super.onClick(v);
    }
}
