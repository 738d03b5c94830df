/*
 * Lists the newest posts across users, hiding the divider and padding on row 0. create and refresh
 * request from null, while loadmore pages from the last loaded post's creation time.
 */
package com.cyrera.adapter;

import android.app.Activity;
import android.view.View;

import com.cyrera.common.manager.ApiManager;
import com.cyrera.data.Buddy;
import com.cyrera.listener.ListUIListener;

public class SugarFriendDynamicListAdapter extends NewDynamicListAdapter {
	Buddy buddy;
	Long baseTime;

	public SugarFriendDynamicListAdapter(Activity context,
			ListUIListener listUIListener) {
		super(context, listUIListener);
		
	}

	@Override
	public void onBindViewHolder(DynamicTextViewHolder dynamicTextViewHolder, int position) {
		super.onBindViewHolder(dynamicTextViewHolder, position);
		if(position == 0){
			dynamicTextViewHolder.headerLine.setVisibility(View.GONE);
			dynamicTextViewHolder.headerPad.setVisibility(View.GONE);
		}else{
			dynamicTextViewHolder.headerLine.setVisibility(View.VISIBLE);
			dynamicTextViewHolder.headerPad.setVisibility(View.VISIBLE);
		
		}
	}
	
	@Override
	public void create() {
		ApiManager.listDynamicForNew(this, 1, context, null, 20);
	}


	@Override
	public void loadmore() {
		// On an empty list baseTime keeps its earlier value, which is null until the first
		// successful load-more.
		if(dynamicList.size()>0)baseTime = dynamicList.get(dynamicList.size()-1).getCreatedTime();
		ApiManager.listDynamicForNew(this, 3, context, baseTime, 20);
		
	}


	@Override
	public void refresh() {
		ApiManager.listDynamicForNew(this, 2, context, null, 20);
	}
}
