package com.welletix.jkysupgrade.widget;

import android.content.Context;

import com.welletix.jkyswidget.CustomProgressDialog;

/**
 * The upgrade module's loading dialog: the app's loading dialog, in the module's theme.
 */
public class UpgradeCustomProgressDialog extends CustomProgressDialog {
    public UpgradeCustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static UpgradeCustomProgressDialog creatDialog(Context context, int theme) {
        return new UpgradeCustomProgressDialog(context, theme);
    }
}
