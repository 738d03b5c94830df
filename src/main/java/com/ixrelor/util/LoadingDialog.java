/*
 * Wraps a non-cancelable Dialog that shows a looping GIF, a message line and a close icon near the
 * top of the screen. A Builder collects listeners and build creates the instance. show sizes the
 * window, starts the animation and displays it, stopAnimation freezes the GIF, and closeDialog
 * dismisses it, which forwards to the optional dismiss listener.
 */
package com.ixrelor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.jkysim.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class LoadingDialog implements DialogInterface.OnDismissListener, View.OnClickListener {
	public interface MessageDialogDismissListener {
		void dismiss();
	}

	/**
	 * Setters return the builder so calls can be chained before build; unset listeners stay null.
	 */
	public static class Builder {
		View.OnClickListener okListener;
		View.OnClickListener closeListener;
		MessageDialogDismissListener dismissListener;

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

		public LoadingDialog build(Context context) {
			return new LoadingDialog(context, this);
		}
	}

	private TextView loading_progress_tv;

	private Context context;
	private GifImageView gif_iv;
	private Builder builder;
	private Dialog dialog;
	private GifDrawable gifFromResource;

	private Window window;

	/**
	 * Private, so instances come only from Builder.build; the builder is kept for its dismiss
	 * listener.
	 */
	private LoadingDialog(Context context, Builder builder) {
		this.context = context;
		this.builder = builder;
		dialog = new Dialog(context , R.style.ImageloadingDialogStyle);
		window = dialog.getWindow();
		window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		dialog.setContentView(cn.daltevik.wentang.R.layout.dialog_loading_apk);
        // Back presses and outside touches cannot close the dialog, so it closes only when
        // dismissed in code, such as by closeDialog.
        dialog.setCancelable(false);
		dialog.setOnDismissListener(this);
		initViews(builder);
	}

	private void initViews(Builder builder) {
		loading_progress_tv = (TextView) dialog.findViewById(cn.daltevik.wentang.R.id.loading_progress_tv);
		gif_iv = (GifImageView) dialog.findViewById(cn.daltevik.wentang.R.id.gif_iv);
		ImageView close_iv = (ImageView) dialog.findViewById(cn.daltevik.wentang.R.id.close_iv);
        close_iv.setOnClickListener(builder.closeListener);
		try {
			gifFromResource = new GifDrawable(context.getResources(), cn.daltevik.wentang.R.drawable.load_progress);
			// A loop count of 0 makes the GIF repeat without end until stopAnimation.
			gifFromResource.setLoopCount(0);
			gif_iv.setImageDrawable(gifFromResource);
		} catch (IOException e) {
		}
	}

	public void setMsginfo(String msg) {
		loading_progress_tv.setText(msg);
	}

	public void show() {
		// Window size is recomputed from the display on every show: on a 1080x1920 screen the top
		// offset is 422 px and the width 907 px.
		setParamsToView();
		gifFromResource.start();
		dialog.show();
	}

	public void stopAnimation() {
		// Stop the animation on its last frame
		int f = gifFromResource.getNumberOfFrames();
		// For a GIF of 12 frames this seeks to index 11 before stopping, so the final frame stays
		// visible.
		gifFromResource.seekToFrame(f - 1);
		gifFromResource.stop();
	}

	public void closeDialog() {
		dialog.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (builder.dismissListener != null) {
			builder.dismissListener.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	private void setParamsToView() {
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics metric = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(metric);
		lp.y = (int) (metric.heightPixels * 0.22);
		lp.width = (int) (metric.widthPixels * 0.84);
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		window.setAttributes(lp);
	}
}
