/*
 * Holds the views of one chat row so ChatListAdapter looks them up only once. Each setup method
 * fills only the fields its layout has and leaves the rest null.
 */
package com.ixrelor.chat;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrelor.widget.MaskImage;

public class ChatViewHolder {
    public TextView time;
    public TextView textView;
    public MaskImage imageView;
    public TextView tvSoundTime;
    public ImageView ivReadMark;

    public ImageView ivAvatar, ivFailed;
    public ProgressBar progressBarSending;
}
