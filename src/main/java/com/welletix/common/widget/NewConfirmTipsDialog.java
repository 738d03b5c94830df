/*
 * Builds a centered confirmation dialog with a message, a confirm button and an optional cancel
 * button. Callers set the cancel visibility, confirm label and tag before the dialog is first
 * shown, because onCreate reads these fields only once, when it builds the views. Confirm runs the
 * caller's listener and then dismisses, while cancel only dismisses.
 */
package com.welletix.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welletix.common_onlypt.R;
import com.welletix.jkysbase.DeviceUtil;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * 确认提示框
 */
public class NewConfirmTipsDialog extends Dialog {

    TextView tipsTV;
    FancyButton confirmTV;
    FancyButton cancelTV;
    /**
     * Visible by default; setCancelVisibility takes a View visibility constant such as View.GONE.
     */
    int cancelVisibility = View.VISIBLE;
    View.OnClickListener confirmListener;
    String tips;
    String confirmTips;

    private Object tag;
    final Activity mContext;

    /**
     * confirmListener must not be null, since the confirm click calls it without a check.
     */
    public NewConfirmTipsDialog(Activity context, String tips, View.OnClickListener confirmListener) {
        super(context, R.style.ProgressBarDialog);
        this.mContext = context;
        this.tips = tips;
        this.confirmListener = confirmListener;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 80% of the screen width, truncated; a 1080-pixel screen gives 864 pixels,
        // applied by the setAttributes call below.
        lp.width = (int) (DeviceUtil.getScreenW() * 0.8);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.dimAmount = 0.6f;
        getWindow().setAttributes(attr);
        this.setContentView(R.layout.dialog_tips_xxx);
        this.confirmTV = (FancyButton) findViewById(R.id.confirmDel);
        this.cancelTV = (FancyButton) findViewById(R.id.cancelDel);
        this.tipsTV = (TextView) findViewById(R.id.tips);

        this.tipsTV.setText(tips);
        this.cancelTV.setVisibility(cancelVisibility);
        this.cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Putting the tag on the button lets the confirm listener read it back through v.getTag().
        confirmTV.setTag(tag);
        // Null or empty text keeps the label from the layout.
        if (confirmTips != null && !confirmTips.isEmpty()) {
            confirmTV.setText(confirmTips);
        }
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismissal.
                confirmListener.onClick(v);
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (DeviceUtil.getScreenW() * 0.8);
        // Notifies the window callback so the recomputed 80% width takes effect each time the
        // dialog starts.
        getWindow().getCallback().onWindowAttributesChanged(lp);
    }

    public void setCancelVisibility(int cancelVisibility) {
        this.cancelVisibility = cancelVisibility;
    }

    public void setConfirmText(String confirmTips) {
        this.confirmTips = confirmTips;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
