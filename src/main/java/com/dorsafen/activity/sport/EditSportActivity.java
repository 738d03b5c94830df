/*
 * Screen that only shows the edit-sport layout; it loads no data and handles no clicks.
 */
package com.dorsafen.activity.sport;

import android.os.Bundle;

import cn.daltevik.wentang.R;

import com.ixrelor.base.BaseActivity;

public class EditSportActivity extends BaseActivity	{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eidt_sport);
	}
}
