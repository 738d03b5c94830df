package com.welletix.area_patient.area_share;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

public class ShareToast extends Toast {

    private TextView mTvTip;
    private View mContent;

    public ShareToast(Context context) {
        super(context);
        // Inflated without a parent, so the root's layout parameters are not applied.
        mContent = LayoutInflater.from(context).inflate(R.layout.share_toast, null);
        // The id comes from com.welletix.jkysim.R and must exist in share_toast, or show(String) fails
        // on a null mTvTip.
        mTvTip = (TextView) mContent.findViewById(com.welletix.jkysim.R.id.tv_tip);
        // Centered, then shifted 150 pixels downward.
        setGravity(Gravity.CENTER, 0, 150);
        setDuration(2000);
        setView(mContent);
    }

    /**
     * One toast instance is reused, so the text is replaced before each show.
     */
    public void show(String string){
        mTvTip.setText(string);
        show();
    }
}
