package com.ixrelor.util;

import android.app.Activity;

/**
 * The dialog that offers to take a photo or pick one, as the framework's TakePhotoDialog.
 */
public class TakePhotoDialog extends com.welletix.jkyswidget.TakePhotoDialog {

    public TakePhotoDialog(Activity activity) {
        super(activity);
    }
}
