/*
 * View holder for custom chat messages that exposes two public widget fields; the constructor
 * assigns neither, so whatever binds the holder must set them.
 */
package com.welletix.jkysim.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.welletix.jkysim.widget.DrugGuideListView;
import com.welletix.jkysim.widget.PrecribedDrugListView;

/**
 * 自定义消息的ViewHolder
 */
public class CustomChatViewHolder extends BaseViewHolder {

    public PrecribedDrugListView precribedDrugListView;
    public DrugGuideListView drugGuideListView;

    public CustomChatViewHolder(final View itemView) {
        super(itemView);


    }
}
