/*
 * Toast subclass with a custom share_toast layout, centred and shifted 150 pixels down;
 * show(String) replaces the tip text before showing, so one instance can be reused.
 */
package com.ixrelor.area_patient.area_share;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

public class ShareToast extends Toast {
    private View mContent;
    private TextView mTvTip;

    public ShareToast(Context context) {
        super(context);
        mContent= LayoutInflater.from(context).inflate(R.layout.share_toast, null);
        mTvTip = (TextView) mContent.findViewById(com.welletix.jkysim.R.id.tv_tip);
        setGravity(Gravity.CENTER ,0,150);
        setDuration(2000);
        setView(mContent);
    }

    public  void show(String tip){
        mTvTip.setText(tip);
        show();
    }
}
