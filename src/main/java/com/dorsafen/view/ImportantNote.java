/*
 * Shows a note banner over an activity's content area that slides mostly off the right edge after
 * a delay and slides back in when its remaining strip is tapped. show() attaches the inflated
 * layout once and schedules the first slide-out. onTouch and the animation callbacks then drive a
 * small state machine over isMins (slid out), clickab (no slide running) and nextmove (a slide-out
 * requested mid-slide). Each finished slide-in queues the next slide-out, and taps on the expanded
 * banner go to the ImportantNoteListener.
 */
package com.dorsafen.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.medical_service.R;

import java.lang.ref.WeakReference;

public class ImportantNote implements View.OnTouchListener, Animation.AnimationListener {
	private ImportantNoteListener listener;
	private final ViewGroup root;
	private View mContentView;
	private ImageView ivnote;
	private TextView tvNotes;
	/**
	 * False from the start of either slide until its end, so touches neither restart nor reverse a
	 * running animation.
	 */
	private boolean clickab = true;
	/**
	 * True once the banner has slid right; cleared as soon as a slide-in is started.
	 */
	private boolean isMins = false;
	private final int screenWidth;
	private final int startx;
	private final int endx;
	/**
	 * Slide offset in px is screen width minus 53dp, e.g. 1080 - 159 = 921 on a 3x screen, so a
	 * banner at x=0 as wide as the screen keeps its last 53dp visible.
	 */
	private final int distance;
	private final View rlback;
	/**
	 * Holds MOVETORIGHT when an outside tap arrives while sliding or minimized; cleared at every
	 * animation start and after each slide-out.
	 */
	private String nextmove = null;
	private final String MOVETORIGHT = "movetoright";
	private final String MOVETOLEFT = "movetoleft";
	private boolean mIsVisble = false;
	private boolean mShowed = false;

	public boolean isVisble() {
		return mIsVisble;
	}

	public boolean ismShowed() {
		return mShowed;
	}

	private WeakReference<Activity> activityRef;
	private TranslateAnimation translateAnimationL2R;
	private TranslateAnimation translateAnimationR2L;

	/**
	 * Re-enables touches. After a slide-in it queues the next slide-out, at once if an outside tap
	 * asked for it during the slide, else after 3000 ms. After a slide-out it marks the banner
	 * minimized and drops any request.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		clickab = true;
		if (animation == translateAnimationR2L) {// to left
			isMins = false;
			if (MOVETORIGHT.equals(nextmove)) {
				rlback.post(l2rrunnable);
			} else
				rlback.postDelayed(l2rrunnable, 3000);
		} else if (animation == translateAnimationL2R) {// to right
			isMins = true;
			nextmove = null;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Clearing here discards requests made before this slide, so only taps during it decide when
	 * the next slide-out runs.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		clickab = false;
		nextmove = null;
	}

	/**
	 * Only ACTION_DOWN is handled and only three cases consume it; all other touches return false
	 * so normal handling continues.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float y = event.getY();
			float x = event.getX();
			// Hit test against rlback's layout bounds in its parent, which the slide animations do
			// not move; only the drawing moves.
			int rbtp = rlback.getTop();
			int rblf = rlback.getLeft();
			if (y > rbtp && y < rbtp + rlback.getHeight() && x > rblf
					&& x < rblf + rlback.getWidth()) {// 在view 范围内

				if (isMins && clickab) {
					// When slid out, only taps right of distance land on the visible strip, e.g. x
					// > 921 in the 1080 px case.
					if (x > distance) {
						rlback.startAnimation(translateAnimationR2L);
						isMins = false;
						return true;
					}
				} else if (!isMins && clickab) {
					if (listener != null) {
						listener.onCLickNote();
						return true;
					}
				}
			} else {// out of rl border
				// An outside tap on an expanded, idle banner cancels the pending delayed slide-out
				// and slides now; otherwise it only records the request for the end of a running
				// slide-in.
				if (clickab && !isMins) {
					rlback.removeCallbacks(l2rrunnable);
					rlback.startAnimation(translateAnimationL2R);
				} else
					nextmove = MOVETORIGHT;
			}
		}
		return false;
	}

	public void setImageRes(int res) {
		ivnote.setImageResource(res);
	}

	public void setListener(ImportantNoteListener listener) {
		this.listener = listener;
	}

	/**
	 * Converts dp to px; the cast needs the params generated from root at inflate time to be
	 * margin params.
	 */
	public void setMarrginTop(double dip) {
		int realMargin = DeviceUtil.dp2px(dip);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mContentView
				.getLayoutParams();
		layoutParams.topMargin = realMargin;
		mContentView.setLayoutParams(layoutParams);
	}

	/**
	 * The activity must already have its content view, since the layout is inflated against
	 * android.R.id.content for its layout params but attached only in show().
	 */
	public ImportantNote(Activity mContext) {
		super();
		activityRef = new WeakReference<Activity>(mContext);
		root = (ViewGroup) activityRef.get().findViewById(android.R.id.content);
		mContentView = LayoutInflater.from(activityRef.get()).inflate(
				R.layout.view_important_note, root, false);
		tvNotes = (TextView) mContentView.findViewById(R.id.tv_note);
		ivnote = (ImageView) mContentView.findViewById(R.id.iv_note);
		screenWidth = DeviceUtil.getScreenW();
		startx = DeviceUtil.dp2px(53);
		endx = screenWidth;
		distance = endx - startx;
		rlback = mContentView.findViewById(R.id.rlback);
		mContentView.setOnTouchListener(this);
		// Both slides run 500 ms and keep their end position, and both report to this object,
		// whose callbacks tell them apart by identity.
		translateAnimationL2R = new TranslateAnimation(0, distance, 0, 0);
		translateAnimationL2R.setDuration(500);
		translateAnimationL2R.setFillAfter(true);
		translateAnimationL2R.setAnimationListener(this);
		translateAnimationR2L = new TranslateAnimation(distance, 0, 0, 0);
		translateAnimationR2L.setDuration(500);
		translateAnimationR2L.setFillAfter(true);
		translateAnimationR2L.setAnimationListener(this);
	}

	/**
	 * One shared instance for every slide-out post, so removeCallbacks in onTouch can cancel a
	 * pending one.
	 */
	private Runnable l2rrunnable = new Runnable() {
		@Override
		public void run() {
			rlback.startAnimation(translateAnimationL2R);
		}
	};

	public void setNote(String note) {
		tvNotes.setText(note);
	}

	/**
	 * Hiding acts only when the banner is marked visible; showing always applies. Neither attaches
	 * the view nor starts a slide.
	 */
	public void setVisble(boolean visble) {
		if (!visble) {
			if (mIsVisble) {
				mContentView.setVisibility(View.GONE);
				mIsVisble = false;
			}
		} else {
			mContentView.setVisibility(View.VISIBLE);
			mIsVisble = true;
		}
	}

	/**
	 * Looking up rlback in root tells whether the banner is attached. The first call adds it and
	 * schedules a slide-out in 3 s; later calls slide it back in if minimized or mid-slide, and
	 * otherwise only reassert visibility.
	 */
	public void show() {
		mContentView.setVisibility(View.VISIBLE);
		mIsVisble = true;
		mShowed = true;
		if (root.findViewById(R.id.rlback) == null) {
			root.addView(mContentView);
			rlback.postDelayed(l2rrunnable, 3000);
		} else if (isMins || !clickab) {
			rlback.startAnimation(translateAnimationR2L);
			isMins = false;
		}
	}

	public interface ImportantNoteListener {
		void onCLickNote();

	}

}
