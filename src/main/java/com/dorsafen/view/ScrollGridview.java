/*
 * A GridView that measures to the full height of all its rows instead of a scrollable window, with
 * overscroll effects turned off.
 */
package com.dorsafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ScrollGridview extends GridView {

	public ScrollGridview(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Every constructor calls this, so overscroll stays off however the view is created.
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public ScrollGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Let the grid grow to its full content height
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1,
				MeasureSpec.AT_MOST);
		// AT_MOST with a huge bound lets GridView size itself to every row; the shift keeps the
		// size within the 30 bits a measure spec leaves beside its mode bits. The incoming height
		// spec is ignored.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
