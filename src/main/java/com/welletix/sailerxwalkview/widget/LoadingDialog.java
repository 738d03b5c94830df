/*
 * Shows a modal loading dialog near the top of the screen with a looping GIF, a progress message
 * and a close image. The Builder collects callbacks, and build() creates the dialog, which
 * inflates its layout and wires its views in the constructor. show() sizes the window from the
 * screen dimensions, starts the GIF and then displays it. Every dismissal, whatever triggers it,
 * reaches onDismiss, which forwards to the builder's dismiss listener if one was set.
 */
package com.welletix.sailerxwalkview.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.sailerxwalkview.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class LoadingDialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private Builder builder;
    private GifImageView gif_iv;
    private Window window;
    private GifDrawable gifFromResource;
    private TextView loading_progress_tv;

    /**
     * The content view must be set before initViews looks views up by id. setCancelable(false)
     * stops the back key and outside touches from closing the dialog, so it closes only through an
     * explicit dismiss.
     */
    private LoadingDialog(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
        dialog = new Dialog(context, R.style.ImageloadingDialogStyle);
        window = dialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dialog.setContentView(R.layout.dialog_loading_apk);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(this);
        initViews(builder);
    }

    /**
     * The close image gets the builder's listener directly, so a tap runs only the caller's code,
     * and dismissing is left to that listener. A loop count of 0 makes the GIF repeat
     * indefinitely. If loading the GIF throws, gifFromResource stays null.
     */
    private void initViews(Builder builder) {
        loading_progress_tv = (TextView) dialog.findViewById(R.id.loading_progress_tv);
        gif_iv = (GifImageView) dialog.findViewById(R.id.gif_iv);
        ImageView close_iv = (ImageView) dialog.findViewById(R.id.close_iv);
        close_iv.setOnClickListener(builder.closeListener);
        try {
            gifFromResource = new GifDrawable(context.getResources(), R.drawable.load_progress);
            gifFromResource.setLoopCount(0);
            gif_iv.setImageDrawable(gifFromResource);
        } catch (IOException e) {
        }
    }

    /**
     * Places the window 22% of the screen height below the top edge and makes it 84% of the screen
     * width wide, with the casts truncating. For example, a 1920x1080 screen gives y = 422 (from
     * 422.4) and width = 907 (from 907.2).
     */
    private void setParamsToView() {
        WindowManager.LayoutParams params = window.getAttributes();
        int screen_h = DeviceUtil.getScreenH();
        int screen_w = DeviceUtil.getScreenW();
        params.y = (int) (screen_h * 0.22);
        params.width = (int) (screen_w * 0.84);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);
    }

    public void closeDialog() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogDialog) {
        if (null != builder.dismissListener)
            builder.dismissListener.dismiss();
    }

    public void setMsginfo(String loading_msg) {
        loading_progress_tv.setText(loading_msg);
    }

    /**
     * The layout parameters are recomputed from the current screen size on every show, before the
     * dialog becomes visible.
     */
    public void show() {
        setParamsToView();
        gifFromResource.start();
        dialog.show();
    }

    /**
     * Steps back one frame before stopping, clamped so frame 0 stays at 0. For example, at frame 5
     * the animation freezes on frame 4.
     */
    public void stopAnimation() {
        int frame = gifFromResource.getCurrentFrameIndex();
        gifFromResource.seekToFrame(Math.max(frame - 1, 0));
        gifFromResource.stop();
    }

    public static interface MessageDialogDismissListener {
        public void dismiss();
    }

    /**
     * Each setter returns this for chaining, and every listener is null until it is set. Each call
     * to build creates a new dialog that shares these listeners.
     */
    public static class Builder {
        View.OnClickListener closeListener;
        MessageDialogDismissListener dismissListener;
        View.OnClickListener okListener;

        public LoadingDialog build(Context context) {
            return new LoadingDialog(context, this);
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
