/*
 * A ListView that asks an OnLoadListener for the next page when scrolling stops near the end of
 * the data while the user was moving toward later rows, and shows a spinner footer meanwhile. It
 * registers itself as its own scroll listener and forwards every event to the listener set through
 * setOnScrollListener. Callers end a load with endLoad or loadError, and forbidLoad and resumeLoad
 * switch automatic loading off and on. Header and footer additions are counted so the number of
 * data rows can be worked out.
 */
package com.welletix.jkyswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welletix.jkysbase.JkysLog;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;

public class MyListView extends ListView implements AbsListView.OnScrollListener{
	private View mFootView;
	private TextView mTip;
	private ProgressBar mProgressBar;
	private boolean isLoading = false;
	/**
	 * Set to 1 after the first visible row moved forward and 0 after it moved back; only 1 lets a
	 * load start.
	 */
	private int scrollDirection = 1;
	/**
	 * How many rows before the last data row a load may already start; always kept at zero or
	 * above.
	 */
	private int loadOffset = 0;
	private boolean forbidLoad = false;
	/**
	 * Header and footer views counted through the overrides below, including the load footer;
	 * subtracted from getCount to get the number of data rows.
	 */
	private int otherViewCount;

	public class OnFooterClickListener implements OnClickListener{
		/**
		 * Clicking the footer calls onLoad directly, without the isLoading or forbidLoad checks.
		 */
		public void onClick(View v) {
			if (onLoadListener != null) {
				onLoadListener.onLoad();
			}

		}

	}

	private OnScrollListener mScrollListener;
	private int mLastFirstVisibleItem;
	private OnFooterClickListener onFooterViewClickListener;
	private OnLoadListener onLoadListener;

	public MyListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	/**
	 * Does not replace the internal listener; the given one only receives forwarded events.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	public int getLoadOffset() {
		return loadOffset;
	}

	public void setLoadOffset(int loadOffset) {
		this.loadOffset = loadOffset;
		if (this.loadOffset < 0)
			this.loadOffset = 0;
	}

	public OnLoadListener getOnLoadListener() {
		return onLoadListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private void initWithContext(Context context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mFootView = inflater.inflate(R.layout.foot_load, this, false);
		onFooterViewClickListener = new OnFooterClickListener();
		mFootView.setOnClickListener(onFooterViewClickListener);
		mProgressBar = (ProgressBar) mFootView
				.findViewById(R.id.google_progress);
		android.graphics.drawable.Drawable drawable = new FoldingCirclesDrawable.Builder(
				context).colors(getProgressDrawableColors()).build();
		mProgressBar.setIndeterminateDrawable(drawable);
		mTip = (TextView) mFootView.findViewById(R.id.foot_tip);
		mTip.setText("努力加载中...");
		// Uses the superclass setter because the override above only stores the external listener.
		super.setOnScrollListener(this);
		addFooterView(mFootView);
	}

	public void addFooterView(View v) {
		super.addFooterView(v);
		otherViewCount++;
	}

	public void addHeaderView(View v) {
		super.addHeaderView(v);
		otherViewCount++;
	}

	public boolean removeHeaderView(View v) {
		boolean result = super.removeHeaderView(v);
		if (result) {
			otherViewCount--;
		}
		return result;
	}

	public boolean removeFooterView(View v) {
		boolean result = super.removeFooterView(v);
		if (result) {
			otherViewCount--;
		}
		return result;
	}

	public void startLoad() {
		isLoading = true;
		mTip.setText("努力加载中...");
		mFootView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Only clears the flag; the footer stays as startLoad left it.
	 */
	public void endLoad() {
		isLoading = false;
	}

	public void loadError(String errorText) {
		isLoading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 data rows, one footer and loadOffset 3, getCount is 21 and loadPosition is 17,
		// so a load starts once position 17 or later is visible.
		int loadPosition = view.getCount() - otherViewCount - loadOffset;
		// A load needs at least one data row, with no load in progress and loading not forbidden.
		if ((view.getCount() - otherViewCount) > 0 && !isLoading
				&& !forbidLoad) {
			if (view.getLastVisiblePosition() >= loadPosition) {
				//上拉加载
				if (scrollDirection == 1) {
					startLoad();
					if (onLoadListener != null) {
						onLoadListener.onLoad();
					}
				}
			}
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Equal positions keep the previous direction.
		if (mLastFirstVisibleItem < firstVisibleItem) {
			scrollDirection = 1;
			JkysLog.i("SCROLLING DOWN", "TRUE");
		}
		if (mLastFirstVisibleItem > firstVisibleItem) {
			scrollDirection = 0;
			JkysLog.i("SCROLLING UP", "TRUE");
		}
		mLastFirstVisibleItem = firstVisibleItem;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public void forbidLoad(String msg, boolean scrollToEnd) {
		forbidLoad = true;
		isLoading = false;
		// Without scrollToEnd the spinner and tip stay visible.
		if (scrollToEnd) {
			mProgressBar.setVisibility(View.GONE);
			mTip.setText("");
		}
	}

	public void resumeLoad() {
		forbidLoad = false;
	}

	private int[] getProgressDrawableColors() {
		int[] colors = { getResources().getColor(android.R.color.holo_blue_bright),
				getResources().getColor(android.R.color.holo_green_light),
				getResources().getColor(android.R.color.holo_orange_light),
				getResources().getColor(android.R.color.holo_red_light) };
		return colors;
	}

}
