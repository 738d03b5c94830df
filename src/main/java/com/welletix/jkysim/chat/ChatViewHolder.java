/*
 * Caches the views of one chat list row so they are found once and reused, with public fields
 * except the two row layouts, which are package-private.
 */
package com.welletix.jkysim.chat;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.jkysim.widget.MaskImage;

public class ChatViewHolder {

    public TextView time;

    public ImageView iconIV;//message status mark

    public TextView textView;//chat text content

    public ImageView ivFailed;//指示消息是否发送失败

    public TextView tvSoundTime;

    public MaskImage imageView;

    /**
     * 我发送的消息接收人的已读标记
     */
    public ImageView ivReadMark;

    public ImageView ivAvatar;

    /**
     * 消息发送中的圆形进度条
     */
    public ProgressBar progressBarSending;

    public TextView descTv;
    public TextView titleTV;
    public TextView nameTv;

    public LinearLayout templateLL;

    RelativeLayout wholeItemLayout;

    RelativeLayout itemLayout;

}
