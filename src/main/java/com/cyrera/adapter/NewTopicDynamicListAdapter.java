/*
 * Lists posts for one topic, hiding the parent row's come and renqi views and showing the topic
 * name as a "# " tag. Requests pass the topic id and do nothing while topic is null; setTopic can
 * supply one later.
 */
package com.cyrera.adapter;

import android.app.Activity;
import android.view.View;

import com.cyrera.common.manager.ApiManager;
import com.cyrera.data.Dynamic;
import com.cyrera.data.Topic;
import com.cyrera.listener.ListUIListener;

public class NewTopicDynamicListAdapter extends NewDynamicListAdapter {

	
	Topic topic;
	

	public NewTopicDynamicListAdapter(Activity context,
			ListUIListener listUIListener, Topic topic) {
		super(context, listUIListener, "theme-");
		this.topic = topic;
		
	}

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	@Override
	public void onBindViewHolder(DynamicTextViewHolder dynamicTextViewHolder, int position) {
		super.onBindViewHolder(dynamicTextViewHolder, position);
		dynamicTextViewHolder.comeVG.setVisibility(View.GONE);
		dynamicTextViewHolder.renqiTV.setVisibility(View.GONE);
		
		Dynamic dynamic = dynamicList.get(position);
		// A topic named Run shows as "# Run"; a missing topic sets empty text so a reused row
		// keeps no stale tag.
		String topicStr = dynamic.getTopic() == null ? "" : "# " + dynamic.getTopic().getName();
		dynamicTextViewHolder.topicTV.setText(topicStr);
	}

	
	@Override
	public void create() {
		// With no topic yet, no request is sent.
		if(topic != null){
			ApiManager.listDynamicForTopic(this, 1, context, topic.getId(), null, 20);
		}
		
	}


	@Override
	public void loadmore() {
		if(topic != null)
			ApiManager.listDynamicForTopic(this, 3, context, topic.getId(), baseLine, 20);
		
	}


	@Override
	public void refresh() {
		if(topic != null)
			ApiManager.listDynamicForTopic(this, 2, context, topic.getId(), null, 20);
	}
}
