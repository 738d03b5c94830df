/*
 * Provides a numeric keypad that slides in and out from the bottom and reports each key press as a
 * DialObject. The constructor inflates the key layout into this view and routes every key's click
 * to onClick. onClick maps the view id to a digit, point, delete or OK, and passes the result to
 * the listener if one is set. show and hide run a 150ms vertical slide and change visibility;
 * isAni, set by the animation callbacks, ignores both while a slide is running.
 */
package com.dorsafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.welletix.medical_service.R;

public class GestationKeyBoard extends RelativeLayout implements
		View.OnClickListener, Animation.AnimationListener {

	/**
	 * Describes one key press. dialnumber is meaningful only for TYPE_INT and otherwise stays 0;
	 * TYPE_CANCEL is declared but never produced by onClick.
	 */
	public class DialObject {
		public static final int TYPE_INT = 1;
		public static final int TYPE_POINT = 2;
		public static final int TYPE_DEL = 3;
		public static final int TYPE_OK = 4;
		public static final int TYPE_CANCEL = 5;

		private int dialnumber;
		/**
		 * Stays 0 until set, and onClick uses 0 to mean an unrecognised view.
		 */
		private int type;

		public int getDialnumber() {
			return dialnumber;
		}

		public int getType() {
			return type;
		}

		public void setDialnumber(int dialnumber) {
			this.dialnumber = dialnumber;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	public interface DialNumListener {
		void onDial(DialObject object);
	}

	private DialNumListener mdialListener;
	private View mainView;

	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;

	/**
	 * True from onAnimationStart to onAnimationEnd, and blocks show or hide calls that arrive
	 * during a slide.
	 */
	private boolean isAni = false;

	public GestationKeyBoard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniView(context);
	}

	public GestationKeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView(context);
	}

	public GestationKeyBoard(Context context) {
		super(context);
		iniView(context);
	}

	private void iniView(Context context) {
		// Inflated with this view as the root, so the keys become its children and findViewById
		// below finds them.
		mainView = LayoutInflater.from(context).inflate(
				R.layout.gestation_keyboard_item_input, this);
		findViewById(R.id.tv_input0).setOnClickListener(this);
		findViewById(R.id.tv_input1).setOnClickListener(this);
		findViewById(R.id.tv_input2).setOnClickListener(this);
		findViewById(R.id.tv_input3).setOnClickListener(this);
		findViewById(R.id.tv_input4).setOnClickListener(this);
		findViewById(R.id.tv_input5).setOnClickListener(this);
		findViewById(R.id.tv_input6).setOnClickListener(this);
		findViewById(R.id.tv_input7).setOnClickListener(this);
		findViewById(R.id.tv_input8).setOnClickListener(this);
		findViewById(R.id.tv_input9).setOnClickListener(this);
		findViewById(R.id.tv_inputpoint).setOnClickListener(this);
		findViewById(R.id.tv_inputdel).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
	}

	public DialNumListener getMdialListener() {
		return mdialListener;
	}

	public void hide() {

		// Ignored while a slide runs or when already GONE. The animation is built once and reused.
		if (!isAni && getVisibility() != View.GONE) {
			if (mHiddenAction == null) {
				mHiddenAction = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
				mHiddenAction.setDuration(150);
				mHiddenAction.setAnimationListener(this);
			}
			startAnimation(mHiddenAction);
			// Set straight after the animation starts; the slide is still drawn because the
			// animation is already attached.
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		isAni = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {

		isAni = true;
	}

	@Override
	public void onClick(View v) {
		// A new DialObject on each click, so listeners may keep it without it changing later.
		DialObject object = new DialObject();
		int id = v.getId();
		if (id == R.id.tv_input0) {
			object.setDialnumber(0);
			object.setType(DialObject.TYPE_INT);
		} else if (id == R.id.tv_input1) {
			object.setDialnumber(1);
			object.setType(DialObject.TYPE_INT);
		} else if (id == R.id.tv_input2) {
			object.setDialnumber(2);
			object.setType(DialObject.TYPE_INT);
		} else if (id == R.id.tv_input3) {
			object.setDialnumber(3);
			object.setType(DialObject.TYPE_INT);
		} else if (id == R.id.tv_input4) {
			object.setDialnumber(4);
			object.setType(DialObject.TYPE_INT);
		} else if (id == R.id.tv_input5) {
			object.setDialnumber(5);
			object.setType(DialObject.TYPE_INT);
		} else if (id == R.id.tv_input6) {
			object.setDialnumber(6);
			object.setType(DialObject.TYPE_INT);
		} else if (id == R.id.tv_input7) {
			object.setDialnumber(7);
			object.setType(DialObject.TYPE_INT);
		} else if (id == R.id.tv_input8) {
			object.setDialnumber(8);
			object.setType(DialObject.TYPE_INT);
		} else if (id == R.id.tv_input9) {
			object.setDialnumber(9);
			object.setType(DialObject.TYPE_INT);
		} else if (id == R.id.tv_inputpoint) {
			object.setType(DialObject.TYPE_POINT);
		} else if (id == R.id.tv_inputdel) {
			object.setType(DialObject.TYPE_DEL);
		} else if (id == R.id.tv_ok) {
			object.setType(DialObject.TYPE_OK);
		}

		// Filters out clicks from any view whose id matched no branch, since their type stays 0.
		if (object.getType() > 0 && mdialListener != null) {
			mdialListener.onDial(object);
		}
	}

	public void setMdialListener(DialNumListener mdialListener) {
		this.mdialListener = mdialListener;
	}

	public void show() {

		// The reverse of hide: only runs when not animating and not already VISIBLE, and slides up
		// from one full height below.
		if (!isAni && getVisibility() != View.VISIBLE) {
			if (mShowAction == null) {
				mShowAction = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				mShowAction.setDuration(150);
				mShowAction.setAnimationListener(this);
			}
			startAnimation(mShowAction);
			setVisibility(View.VISIBLE);
		}
	}
}
