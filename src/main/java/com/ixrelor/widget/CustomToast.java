/*
 * A Toast that shows text in the custom_toast layout, centered and moved 150 pixels down.
 * show(String) first sets the text of tv_tip, then displays the toast.
 */
package com.ixrelor.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.jkyswidget.R;

public class CustomToast extends Toast {
	private View mContent;
	private TextView mTvTip;

	public CustomToast(Context context) {
		super(context);
		mContent = LayoutInflater.from(context).inflate(
				R.layout.custom_toast, null);
		// The TextView is kept so that each show(String) call can change the text without looking
		// it up again.
		mTvTip = (TextView) mContent.findViewById(R.id.tv_tip);
		setGravity(Gravity.CENTER, 0, 150);
		setDuration(2000);
		setView(mContent);

	}

	public void show(String str) {
		mTvTip.setText(str);
		show();
	}
	 
}
