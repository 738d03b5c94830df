/*
 * Caches the child views of one mass-message row, so a recycled row can be rebound without looking
 * the views up again. The adapter fills it once and stores it as the row tag.
 */
package com.welletix.jkysim.adapter;

import android.support.percent.PercentRelativeLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MassViewHolder {
    public ImageView ivAvatar;
    public TextView time;
    public TextView textView;
    public TextView userNameTV;
    public TextView userCountTV;
    public RelativeLayout userCountRL;
    public PercentRelativeLayout imgLL;
    public ImageView img1;
    public ImageView img2;
    public ImageView img3;
    public ImageView img4;
}
