/*
 * Activity that runs only the base class setup in onCreate and adds nothing of its own.
 */
package com.dorsafen.activity.sport;

import android.os.Bundle;

import com.ixrelor.base.BaseActivity;

public class TakeExercisesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
}
