/*
 * Shows the label screen and closes it when its back image is tapped; no other interaction is
 * handled.
 */
package com.ixrelor.area_doctor.area_main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.daltevik.wentang.R;

import com.ixrelor.base.BaseActivity;

public class LabelActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label);

		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back image is given this listener, so it is the only click handled here.
		if (v == backButton) {
			finish();
		}
	}
}
