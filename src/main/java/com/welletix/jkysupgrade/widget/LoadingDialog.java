/*
 * Shows a non-cancelable loading dialog anchored at the top, with a looping GIF and a progress
 * text line while an upgrade runs. The Builder collects the listeners, and build creates the
 * Dialog and binds its views straight away. show sizes the window to the screen, then starts the
 * animation. Callers update the text with setMsginfo, freeze the GIF with stopAnimation and finish
 * with closeDialog, whose dismissal reaches the Builder's dismiss listener through onDismiss.
 */
package com.welletix.jkysupgrade.widget;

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
import com.welletix.jkysupgrade.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

/**
 * 描述:自定义加载对话框
 *
 */
public class LoadingDialog implements DialogInterface.OnDismissListener, View.OnClickListener {


    private Builder builder;
    private Context context;
    private Dialog dialog;
    private GifImageView gif_iv;
    private GifDrawable gifFromResource;
    private TextView loading_progress_tv;
    private Window window;


    private LoadingDialog(Context context, Builder builder) {
        this.context = context;

        this.builder = builder;
        this.dialog = new Dialog(context, R.style.ImageloadingDialogStyle);
        this.window = dialog.getWindow();
        this.window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        this.dialog.setContentView(R.layout.dialog_loading_apk);
        // The back key and taps outside the dialog do not dismiss it.
        this.dialog.setCancelable(false);
        this.dialog.setOnDismissListener(this);
        initViews(builder);
    }

    /**
     * 初始化控件
     */
    private void initViews(Builder builder) {
        loading_progress_tv = (TextView) this.dialog.findViewById(R.id.loading_progress_tv);
        gif_iv = (GifImageView) this.dialog.findViewById(R.id.gif_iv);
        ImageView close_iv = (ImageView) this.dialog.findViewById(R.id.close_iv);
        // The close icon gets the caller's closeListener unchanged, and this class adds no
        // dismissal to it.
        close_iv.setOnClickListener(builder.closeListener);
        try {
            gifFromResource = new GifDrawable(context.getResources(), R.drawable.load_progress);
            // A loop count of 0 makes the GIF repeat without end.
            gifFromResource.setLoopCount(0);
            gif_iv.setImageDrawable(gifFromResource);
        } catch (IOException e) {
            // 加载失败时不显示动画
        }
    }

    /**
     * 设置参数
     */
    private void setParamsToView() {
        WindowManager.LayoutParams layoutParams = this.window.getAttributes();
        int displayHeight = DeviceUtil.getScreenH();
        int displayWidth = DeviceUtil.getScreenW();
        // Places the window 22% of the screen height down and makes it 84% of the screen width
        // wide. For example, a 1080x1920 screen gives y 422 and width 907 after truncation.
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

    /**
     * 建造者模式 用来配置一些属性
     */
    public static class Builder {
        MessageDialogDismissListener dismissListener;
        View.OnClickListener okListener;
        View.OnClickListener closeListener;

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

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal of the dialog, including closeDialog and onClick.
        if (builder.dismissListener != null) {
            builder.dismissListener.dismiss();
        }
    }

    /**
     * 设置信息
     */
    public void setMsginfo(String msginfo) {
        loading_progress_tv.setText(msginfo);
    }

    public interface MessageDialogDismissListener {
        void dismiss();
    }

    /**
     * 显示对话框
     */
    public void show() {
        // The window size is applied on each show, so it follows the screen size at that moment.
        setParamsToView();
        gifFromResource.start();
        dialog.show();
    }
    /**
     * 停止动画播放
     */
    public void stopAnimation(){
        int pos = gifFromResource.getCurrentFrameIndex();
        int frames = gifFromResource.getNumberOfFrames();
        // Steps back one frame, wrapping around, before stopping. For example, frame 0 of 10 seeks
        // to frame 9, and frame 4 seeks to frame 3.
        gifFromResource.seekToFrame((pos - 1 + frames) % frames);
        gifFromResource.stop();
    }
}
