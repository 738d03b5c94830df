/*
 * An ImageView that, after turnToColor, paints a solid rectangle from its left edge whose width
 * grows by rate pixels every 10 ms until it reaches the given width. A Timer thread advances x and
 * posts message 0x123 to a main-thread Handler, which calls invalidate so that onDraw repaints
 * with the new width. cancelTask stops the timer and makes later turnToColor calls return early.
 */
package com.ixrelor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class AnimatorImageView extends ImageView {

	private Bitmap lastBitmap;

	/**
	 * Current fill width in pixels. It starts at 0 and only grows.
	 */
	private int x;

	private int rate = 5;
	private boolean changeColor = false;
	private boolean timerIsCancel = false;
	private int height;
	private final Timer timer = new Timer();

	public AnimatorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}


	public void cancelTask() {
		timerIsCancel = true;
		if (timer != null) {
			try {
				timer.cancel();
			} catch (Exception e) {
			}

		}
	}

	/**
	 * invalidate must run on the UI thread, so the timer thread sends 0x123 here instead of
	 * calling it directly.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0x123:
				invalidate();
				break;
			}
		}
	};

	/**
	 * Draws nothing until turnToColor sets changeColor. super.onDraw is never called, so the
	 * ImageView's own drawable is not painted.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (changeColor) {

			Bitmap bitmap = Bitmap.createBitmap(x, height, Bitmap.Config.RGB_565);
			bitmap.eraseColor(Color.parseColor("#4991fd"));
			canvas.drawBitmap(bitmap, 0, 0, null);

			bitmap.recycle();
			if (lastBitmap != null) {
				lastBitmap.recycle();
				lastBitmap = null;
			}
			lastBitmap = bitmap;
		}
	}

	/**
	 * A java.util.Timer cannot take new tasks after cancel; schedule would throw
	 * IllegalStateException, which the empty catch swallows.
	 */
	public void turnToColor(final int width, int height) {
		if (timerIsCancel) {
			return;
		}
		changeColor = true;
		this.height = height;

		try {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer cancels itself once x reaches width. With rate 5 and
					// width 100, that takes 20 ticks, about 200 ms.
					if (AnimatorImageView.this.x < width) {
						AnimatorImageView.this.x += AnimatorImageView.this.rate;
						handler.sendEmptyMessage(0x123);
					}

					if (AnimatorImageView.this.x >= width) {
						timer.cancel();
					}
				}
			}, 0, 10);
		} catch (Exception e) {
		}
	}
}
