/*
 * Shows a dialog styled with R.style.CustomDialog that is pinned to the bottom of the screen,
 * spans the full screen width with no decor padding, and dims what lies behind it to 30%. onCreate
 * sets the gravity, padding, width and dim amount, and onStart sets the width again each time the
 * dialog starts.
 */
package com.welletix.area_patient.area_recipe;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysim.R;

public class ActionSheetDialog extends Dialog{

	final Activity mContext;

	public ActionSheetDialog(Activity context) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attributes;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().getAttributes().width = DeviceUtil.getScreenW();
        attributes = getWindow().getAttributes();
        attributes.dimAmount = 0.3f;
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = DeviceUtil.getScreenW();
        // Hands the edited attributes to the window callback, which for a Dialog updates the shown
        // window's layout with the new width.
        getWindow().getCallback().onWindowAttributesChanged(attributes);
    }
}
