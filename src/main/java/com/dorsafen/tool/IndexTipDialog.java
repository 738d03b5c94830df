/*
 * Tip dialog with its own layout that fills the view through TipDialog's setResult and then always
 * hides the button row.
 */
package com.dorsafen.tool;

import android.app.Activity;
import android.view.View;

import com.welletix.medical_service.R;
import com.dorsafen.event.IndexTipCompleteEvent;

public class IndexTipDialog extends TipDialog {

    public IndexTipDialog(Activity context) {
        super(context);
    }

    @Override
    public int getViewLayout() {
        return R.layout.dialog_indextip;
    }

    @Override
    public void setResult(IndexTipCompleteEvent event) {
        super.setResult(event);
        llButtons.setVisibility(View.GONE);
    }
}
