/*
 * A ListView that measures to the full height of all its items instead of a scrollable window,
 * with overscroll effects turned off.
 */
package com.dorsafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollListview extends ListView {

	public ScrollListview(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Every constructor calls this, so overscroll stays off however the view is created.
		setOverScrollMode(ListView.OVER_SCROLL_NEVER);
	}

	public ScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Let the list grow to its full content height
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1,
				MeasureSpec.AT_MOST);
		// AT_MOST with a huge bound lets ListView size itself to every item; the shift keeps the
		// size within a measure spec's 30 size bits. The incoming height spec is ignored.
		super.onMeasure(widthMeasureSpec, expandSpec);

	}
}
