/*
 * Lists one user's posts by buddy id, hiding the divider and padding on the first row only. create
 * and refresh start from null; loadmore continues from the last loaded post.
 */
package com.cyrera.adapter;

import android.app.Activity;
import android.view.View;

import com.cyrera.common.manager.ApiManager;
import com.cyrera.data.Buddy;
import com.cyrera.listener.ListUIListener;

public class PersonalSpaceDynamicListAdapter extends NewDynamicListAdapter {
	Buddy buddy;

	public PersonalSpaceDynamicListAdapter(Activity context,
			ListUIListener listUIListener, Buddy buddy) {
		super(context, listUIListener);
		this.buddy = buddy;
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
		ApiManager.listDynamicForUser(this, 1, context, buddy.getBuddyId(), null, 20);
	}


	@Override
	public void loadmore() {
		// The paging point is the creation time of the last item, so the list must already hold at
		// least one post.
		ApiManager.listDynamicForUser(this, 3, context, buddy.getBuddyId(), dynamicList.get(dynamicList.size()-1).getCreatedTime(), 20);
		
	}


	@Override
	public void refresh() {
		ApiManager.listDynamicForUser(this, 2, context, buddy.getBuddyId(), null, 20);
	}
}
