/*
 * Shows a full-screen bottom popup with two scrolling wheels and reports the chosen pair of
 * strings through a DrugAmountItemListener. The constructor inflates the layout, configures the
 * window and fills each wheel from its string list; notifyAdapter later swaps both lists and the
 * meal-type label. A show overload sets the starting wheel positions before the window opens. Each
 * finished scroll reports the pair joined by a space, and OK or a tap above the button bar reports
 * it through onClickOk. Cancel reports either the pair joined by "/" or an empty string, depending
 * on the flag given to show.
 */
package com.dorsafen.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.medical_service.R;
import com.ixrelor.widget.wheel.MedicalWheelView;
import com.ixrelor.widget.wheel.NumericWheelAdapter;
import com.ixrelor.widget.wheel.OnWheelScrollListener;
import com.ixrelor.widget.wheel.WheelView;

import java.util.ArrayList;

public class DrugAmountSelectView extends PopupWindow implements
		OnWheelScrollListener, View.OnClickListener{

	private Context mContext;
	private MedicalWheelView mFirstWheel;
	private MedicalWheelView mSecondWheel;
	private TextView mTvOk;
	private TextView mTvCancel;
	private TextView mealType;

	/**
	 * Optional; every callback checks it for null, so the popup also works with no listener set.
	 */
	private DrugAmountItemListener listener;

	private View mContentView;

	/**
	 * Backing lists for the wheels; getCurrentItemString indexes them with the wheel positions, so
	 * they must stay in step with the adapters.
	 */
	private ArrayList<String> firstItems;
	private ArrayList<String> secondItems;

	/**
	 * Chosen per show call and read only when Cancel is pressed.
	 */
	private boolean rememberdefault;

	public interface DrugAmountItemListener {

		/**
		 * Called on OK and on a release above the button bar, each time just before dismiss.
		 */
		public abstract void onClickOk(DrugAmountSelectView popDrugAmount, String selectItem);
		/**
		 * Called after a wheel stops while the popup is showing, and once on Cancel.
		 */
		public void onScroll(DrugAmountSelectView popDrugAmount, String selectItem);
	}

	public void setListener(DrugAmountItemListener listener) {
		this.listener = listener;
	}

	public DrugAmountSelectView(Context context, @NonNull ArrayList<String> firstDefaultItems,
								@NonNull ArrayList<String> secondDefaultItems) {
		super();
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mContentView = inflater.inflate(R.layout.drug_amount_select_view, null);
		// Must run before the findViewById calls, because it installs the touch listener on the
		// same content view.
		setWindow();

		mFirstWheel = (MedicalWheelView) mContentView.findViewById(R.id.first_wheel);
		mSecondWheel = (MedicalWheelView) mContentView.findViewById(R.id.second_wheel);
		mealType = (TextView) mContentView.findViewById(R.id.meal_type);
		mTvOk = (TextView) mContentView.findViewById(R.id.tv_ok);
		mTvCancel = (TextView) mContentView.findViewById(R.id.tv_cancel);

		this.firstItems = firstDefaultItems;
		this.secondItems = secondDefaultItems;
		mFirstWheel.setAdapter(new NumericWheelAdapter(firstItems));
		mSecondWheel.setAdapter(new NumericWheelAdapter(secondItems));
		mFirstWheel.addScrollingListener(this);
		mSecondWheel.addScrollingListener(this);
		mTvCancel.setOnClickListener(this);
		mTvOk.setOnClickListener(this);
	}

	private void setWindow() {
		setContentView(mContentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// A background drawable is set so the popup has a transparent window behind the layout.
		setBackgroundDrawable(new ColorDrawable(0));

		mContentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of the button container is the boundary: a release above it, in the
				// dimmed area, counts as a confirm.
				int bottom = mContentView.findViewById(R.id.rlt_btn_container).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < bottom) {
						if (listener != null) {
							listener.onClickOk(DrugAmountSelectView.this, getCurrentItemString());
						}
						dismiss();
					}
				}
				// Returns true for every action, so the content view consumes all touches,
				// including those below the boundary.
				return true;
			}
		});
	}

	/**
	 * Joins the two selected entries with a space, e.g. positions 1 and 0 in ["1","2"] and ["mg"]
	 * give "2 mg".
	 */
	private String getCurrentItemString() {
		return firstItems.get(mFirstWheel.getCurrentItem()) + " "
				+ secondItems.get(mSecondWheel.getCurrentItem());
	}

	private void show(View parent) {
		// The keyboard can only be hidden through an Activity, so other context types skip this
		// step.
		if(mContext instanceof Activity) {
			BaseCommonUtil.hideKeyBoard((Activity) mContext);
		}
		// Anchored at the bottom, but with MATCH_PARENT width and height the popup covers the
		// whole window.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 更新适配器
	 * @param newMealType 餐食类型
	 * @param firstDefaultItems
	 * @param secondDefaultItems
	 */
	public void notifyAdapter(@NonNull String newMealType, @NonNull ArrayList<String> firstDefaultItems,
							  @NonNull ArrayList<String> secondDefaultItems) {
		setMealType(newMealType);
		this.firstItems = firstDefaultItems;
		this.secondItems = secondDefaultItems;
		// The wheel positions are not reset here, so the next read uses the old indexes against
		// the new lists.
		mFirstWheel.setAdapter(new NumericWheelAdapter(firstDefaultItems));
		// The second wheel's selected text is dark when it offers more than one choice and grey
		// when it has a single fixed entry.
		if (secondDefaultItems.size() > 1){
			mSecondWheel.changeSelectTextColor(mContext.getResources().getColor(R.color.dark_black));
		}else {
			mSecondWheel.changeSelectTextColor(mContext.getResources().getColor(R.color.text_999999));

		}
		mSecondWheel.setAdapter(new NumericWheelAdapter(secondDefaultItems));
	}

	public void setLabelForWheelView(String firstLable, String secondLable) {
		mFirstWheel.setLabel(firstLable);
		mSecondWheel.setLabel(secondLable);
	}

	public void setMealType(String mealType) {
		this.mealType.setText(mealType);
	}

	/**
	 * Defaults rememberdefault to true. The Integer arguments are unboxed, so they must not be
	 * null.
	 */
	public void show(View parent, @NonNull Integer firstCurrentItem, @NonNull Integer secondCurrentItem){
		show(parent, firstCurrentItem, secondCurrentItem, true);
	}

	public void show(View parent, @NonNull Integer firstCurrentItem, @NonNull Integer secondCurrentItem, boolean rememberdefault){
		this.rememberdefault = rememberdefault;
		mFirstWheel.setCurrentItem(firstCurrentItem);
		mSecondWheel.setCurrentItem(secondCurrentItem);
		show(parent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_ok){
			if (listener != null){
				listener.onClickOk(DrugAmountSelectView.this,getCurrentItemString());
			}
			dismiss();
		}else if (v.getId() == R.id.tv_cancel){
			if (listener != null){
				//回滚
				if (rememberdefault){
					listener.onScroll(DrugAmountSelectView.this,firstItems.get(mFirstWheel.getCurrentItem()) + "/"
							+ secondItems.get(mSecondWheel.getCurrentItem()));
				}else{
					listener.onScroll(DrugAmountSelectView.this,"");
				}
			}
			dismiss();
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Adapter changes or setCurrentItem while hidden may end a scroll; the isShowing check
		// keeps those from reaching the listener.
		if (listener != null && this.isShowing()) {
			listener.onScroll(DrugAmountSelectView.this, getCurrentItemString());
		}
	}
}
