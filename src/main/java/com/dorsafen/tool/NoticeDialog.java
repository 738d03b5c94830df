/*
 * Shows a message dialog with an OK and a cancel button, placed near the top of the screen. A
 * Builder collects the two click listeners and a dismiss callback, and build creates the dialog.
 * The buttons are wired once, when the dialog is built. The dismiss callback is read from the
 * builder each time the dialog is dismissed. show sets the window's size and position before
 * showing it.
 */
package com.dorsafen.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welletix.jkysim.R;

public class NoticeDialog implements DialogInterface.OnDismissListener {
    private Context context;
    private Dialog dialog;
    private Builder builder;
    private Window window;
    private Button ok_btn;
    private Button cancel_btn;
    private TextView msginfo_tv;

    private NoticeDialog(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
        dialog = new Dialog(context, R.style.ImageloadingDialogStyle);
        window = dialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dialog.setContentView(cn.daltevik.wentang.R.layout.dialog_notice);
        // Back presses and taps outside the window do not close the dialog, so it goes away only
        // through this class's methods or whatever the button listeners do.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(this);
        initViews(builder);
    }

    private void initViews(Builder builder) {
        ok_btn = (Button) dialog.findViewById(cn.daltevik.wentang.R.id.ok_btn);
        cancel_btn = (Button) dialog.findViewById(cn.daltevik.wentang.R.id.cancel_btn);
        msginfo_tv = (TextView) dialog.findViewById(cn.daltevik.wentang.R.id.msginfo_tv);
        // The listeners are copied from the builder only here, so changing them on the builder
        // later does not affect this dialog.
        ok_btn.setOnClickListener(builder.okListener);
        cancel_btn.setOnClickListener(builder.closeListener);
    }

    public void setMsginfo(String str) {
        this.msginfo_tv.setText(str);
    }

    public boolean getDialogState() {
        return dialog.isShowing();
    }

    public void show() {
        setParamsToView();
        dialog.show();
    }

    public void closeDialog() {
        dialog.dismiss();
    }

    /**
     * Hides the window without dismissing it, so neither onDismiss nor the builder's callback
     * runs, and show can bring the dialog back.
     */
    public void hideDialog() {
        dialog.hide();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // The builder is read at dismiss time, so a dismiss listener set on it after build still
        // takes effect.
        if (builder.dismissListener != null)
            builder.dismissListener.dismiss();
    }

    public void setOnOkLister(View.OnClickListener lister) {
        ok_btn.setOnClickListener(lister);
    }

    public interface MessageDialogDismissListener {
        void dismiss();
    }


    public static class Builder {
        View.OnClickListener okListener;
        View.OnClickListener closeListener;
        MessageDialogDismissListener dismissListener;

        public Builder() {
        }

        public Builder setOkListener(View.OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public Builder setDismissListener(MessageDialogDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public NoticeDialog build(Context context) {
            NoticeDialog dialog = new NoticeDialog(context, this);
            return dialog;
        }
    }

    public Button getOk_btn() {
        return ok_btn;
    }

    /**
     * Replaces only the stored reference and leaves the button in the layout unchanged, though
     * setOnOkLister and getOk_btn then act on the new object.
     */
    public void setOk_btn(Button ok_btn) {
        this.ok_btn = ok_btn;
    }

    public Button getCancel_btn() {
        return cancel_btn;
    }

    public void setCancel_btn(Button cancel_btn) {
        this.cancel_btn = cancel_btn;
    }

    private void setParamsToView() {
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics metric = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The window is placed again on every show: on a 1080 by 1920 screen the top offset is 422
        // px and the width is 907 px.
        lp.y = (int) (metric.heightPixels * 0.22);
        lp.width = (int) (metric.widthPixels * 0.84);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);
    }


}
