package com.ixrelor.widget;

import android.content.Context;

/**
 * The animated loading dialog of the older screens (com.ixrelor.util.LoadingDialog), shown and
 * dismissed by these screens.
 */
public class LoadingDialog {
    private final com.ixrelor.util.LoadingDialog dialog;

    public LoadingDialog(Context context) {
        dialog = new com.ixrelor.util.LoadingDialog.Builder().build(context);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.closeDialog();
    }
}
