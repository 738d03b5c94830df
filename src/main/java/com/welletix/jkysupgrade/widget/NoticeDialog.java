/*
 * Shows a non-cancelable confirmation dialog anchored at the top, with a message and OK and cancel
 * buttons. The Builder collects the two click listeners and a dismiss listener. build inflates the
 * layout and wires the buttons straight away, and show sizes the window before displaying it. The
 * dismiss listener fires on closeDialog but not on hideDialog, which only hides the window and
 * keeps the dialog for a later show.
 */
package com.welletix.jkysupgrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysupgrade.R;

/**
 * 描述:自定义提示对话框
 *
 */
public class NoticeDialog implements DialogInterface.OnDismissListener {


    private Builder builder;
    private Context context;
    private Dialog dialog;
    private Window window;
    private Button ok_btn;
    private Button cancel_btn;
    private TextView msginfo_tv;

    private NoticeDialog(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
        this.dialog = new Dialog(context, R.style.ImageloadingDialogStyle);
        this.window = dialog.getWindow();
        this.window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        this.dialog.setContentView(R.layout.dialog_notice);
        this.dialog.setCancelable(false);
        this.dialog.setOnDismissListener(this);
        initViews(builder);
    }

    /**
     * 初始化控件
     */
    private void initViews(Builder builder) {
        ok_btn = (Button) this.dialog.findViewById(R.id.ok_btn);
        cancel_btn = (Button) this.dialog.findViewById(R.id.cancel_btn);
        msginfo_tv = (TextView) this.dialog.findViewById(R.id.msginfo_tv);
        // The Builder's listeners are bound here, once, and a null listener leaves that button
        // without a click handler.
        ok_btn.setOnClickListener(builder.okListener);
        cancel_btn.setOnClickListener(builder.closeListener);
    }

    /**
     * 设置参数
     */
    private void setParamsToView() {
        WindowManager.LayoutParams layoutParams = this.window.getAttributes();
        int displayHeight = DeviceUtil.getScreenH();
        int displayWidth = DeviceUtil.getScreenW();
        // Uses the same placement as the loading dialog: 22% of the screen height from the top and
        // 84% of the screen width.
        layoutParams.y = (int) (displayHeight * 0.22D);
        layoutParams.width = (int) (displayWidth * 0.84D);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        this.window.setAttributes(layoutParams);
    }

    /**
     * 关闭对话框
     */
    public void closeDialog() {
        dialog.dismiss();
    }

    public Button getCancel_btn() {
        return cancel_btn;
    }

    /**
     * Returns true while the dialog is visible, and false after hideDialog even though the dialog
     * was not dismissed.
     */
    public boolean getDialogState() {
        return dialog.isShowing();
    }

    public Button getOk_btn() {
        return ok_btn;
    }

    public void hideDialog() {
        // Hides the dialog without dismissing it, so onDismiss and the dismiss listener do not
        // run.
        dialog.hide();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reached through closeDialog or any other dismissal of the dialog.
        if (builder.dismissListener != null) {
            builder.dismissListener.dismiss();
        }
    }

    public void setCancel_btn(Button cancel_btn) {
        // Only replaces the field. Listeners bound in initViews stay on the original button, and
        // later calls such as setOnOkLister act on the replacement.
        this.cancel_btn = cancel_btn;
    }

    /**
     * 设置信息
     */
    public void setMsginfo(String msginfo) {
        msginfo_tv.setText(msginfo);
    }

    public void setOk_btn(Button ok_btn) {
        this.ok_btn = ok_btn;
    }

    /**
     * 设置确定点击事件
     */
    public void setOnOkLister(View.OnClickListener okListener) {
        // Replaces the click listener that the Builder's okListener set on the current ok_btn.
        ok_btn.setOnClickListener(okListener);
    }

    public interface MessageDialogDismissListener {
        void dismiss();
    }

    /**
     * 显示对话框
     */
    public void show() {
        setParamsToView();
        dialog.show();
    }

    /**
     * 建造者模式 用来配置一些属性
     */
    public static class Builder {
        View.OnClickListener closeListener;
        MessageDialogDismissListener dismissListener;
        View.OnClickListener okListener;

        public NoticeDialog build(Context context) {
            return new NoticeDialog(context, this);
        }

        public Builder setCloseListener(View.OnClickListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public Builder setDismissListener(MessageDialogDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setOkListener(View.OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }
    }
}
