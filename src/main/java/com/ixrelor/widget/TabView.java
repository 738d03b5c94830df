/*
 * A tab item view that inflates its own layout and keeps handles to an icon, a label and an unread
 * marker. setData swaps the icon background and, optionally, the label. The unread marker is
 * switched between VISIBLE and GONE and read back through isImgUnreadVisiable.
 */
package com.ixrelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.jkyswidget.R;

public class TabView extends LinearLayout {
	private ImageView ivTab;
	private TextView	tvTab;
	/**
	 * 未读消息
	 */
	private ImageView	imgUnread;

	/**
	 * 新消息
	 */
	private ImageView	imgNewIcon;


	
	/**
	 * The layout is inflated with this view as its root, so its children attach straight to this
	 * LinearLayout and the lookups below resolve inside it.
	 */
	public TabView(Context context, AttributeSet datta) {
		super(context, datta);
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.widget_tab, this);
		ivTab = (ImageView) view.findViewById(R.id.img_tab);
		imgUnread  = (ImageView) view.findViewById(R.id.img_unread);
		imgNewIcon = (ImageView)view.findViewById(R.id.img_new_icon);
		tvTab = (TextView) view.findViewById(R.id.text_tab);
	}

	/**
	 * Only VISIBLE counts, so INVISIBLE and GONE both report false.
	 */
	public boolean isImgUnreadVisiable(){
	    return imgUnread.getVisibility() == View.VISIBLE;
	}
	
	public void setData(int imgRes) {
		ivTab.setBackgroundResource(imgRes);
	}
	public void setData(String textName, int imgRes) {
		ivTab.setBackgroundResource(imgRes);
		tvTab.setText(textName);
	}
	public void setImgUnreadVisiable(boolean isVisiable){
	    // Hiding uses GONE, so the marker also gives up its layout space.
	    if(isVisiable)
	        imgUnread.setVisibility(VISIBLE);
	    else 
	        imgUnread.setVisibility(GONE);
	}
	public void setImgNewMsgVisiable(boolean isVisiable){

	}
}
