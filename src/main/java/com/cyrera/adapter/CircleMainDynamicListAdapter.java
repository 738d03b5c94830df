/*
 * Lists the posts of one circle, reusing the parent adapter's rows and changing a few markers on
 * each. create, refresh and loadmore all ask ApiManager for the circle's posts with this adapter
 * as the callback, passing 1, 2 or 3 respectively. The circle must be non-null, since every
 * request and every owner check reads it.
 */
package com.cyrera.adapter;

import android.app.Activity;
import android.view.View;

import com.cyrera.common.manager.ApiManager;
import com.cyrera.data.Circle;
import com.cyrera.data.Dynamic;
import com.cyrera.listener.ListUIListener;

public class CircleMainDynamicListAdapter extends NewDynamicListAdapter {
	Circle circle;

	public CircleMainDynamicListAdapter(Activity context,
			ListUIListener listUIListener, Circle circle) {
		super(context, listUIListener);
		this.circle = circle;
	}

	@Override
	public void onBindViewHolder(DynamicTextViewHolder dynamicTextViewHolder, int position) {
		super.onBindViewHolder(dynamicTextViewHolder, position);
		dynamicTextViewHolder.comeVG.setVisibility(View.GONE);
		Dynamic dynamic = dynamicList.get(position);

		// A level of 0 hides the recommend tag and a level of 2 shows it; every branch sets
		// visibility because rows are reused.
		if (dynamic.getRecForCircleLevel() > 0)
			dynamicTextViewHolder.circleRecommendTag.setVisibility(View.VISIBLE);
		else
			dynamicTextViewHolder.circleRecommendTag.setVisibility(View.GONE);

		// The owner tag appears only when the post's owner and buddy id are present and that id
		// equals the circle's owner id.
		if (dynamic.getOwner()  != null && dynamic.getOwner().getBuddyId() != null && dynamic.getOwner().getBuddyId().equals(circle.getOwnerId()))
			dynamicTextViewHolder.circleOwnerTag.setVisibility(View.VISIBLE);
		else
			dynamicTextViewHolder.circleOwnerTag.setVisibility(View.GONE);

		// Row 0 hides the separator line and top padding, so the list starts without a divider.
		if (position == 0) {
			dynamicTextViewHolder.headerLine.setVisibility(View.GONE);
			dynamicTextViewHolder.headerPad.setVisibility(View.GONE);
		} else {
			dynamicTextViewHolder.headerLine.setVisibility(View.VISIBLE);
			dynamicTextViewHolder.headerPad.setVisibility(View.VISIBLE);

		}
	}
	
	@Override
	public void create() {
		ApiManager.listDynamicForCircle(this, 1, context, circle.getId(), null, 20);
	}

	@Override
	public void loadmore() {
		// Only load-more sends baseLine; create and refresh pass null.
		ApiManager.listDynamicForCircle(this, 3, context, circle.getId(), baseLine, 20);
	}

	@Override
	public void refresh() {
		ApiManager.listDynamicForCircle(this, 2, context, circle.getId(), null, 20);
	}

}
