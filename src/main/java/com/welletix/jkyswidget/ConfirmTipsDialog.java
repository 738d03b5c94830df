package com.welletix.jkyswidget;

import android.app.Activity;
import android.view.View;

import com.welletix.common.widget.NewConfirmTipsDialog;

/**
 * The confirm dialog under the name that the older screens use; see {@link NewConfirmTipsDialog}.
 */
public class ConfirmTipsDialog extends NewConfirmTipsDialog {
    public ConfirmTipsDialog(Activity context, String tips, View.OnClickListener confirmListener) {
        super(context, tips, confirmListener);
    }
}
