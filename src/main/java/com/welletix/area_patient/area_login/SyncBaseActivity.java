/*
 * Base activity for the sync screens: it defines SYNC_MODE_QRCODE, SYNC_MODE_PHONE,
 * SYNC_MODE_IDCARD and SYNC_MODE_NAME_HNUMBER (1 to 4), the intent keys for passing a mode and its
 * data, and a syncMode field for subclasses.
 */
package com.welletix.area_patient.area_login;

import com.welletix.activity.base.PTTopActivity;

public class SyncBaseActivity extends PTTopActivity {

    protected static final int SYNC_MODE_QRCODE = 1;
    protected static final int SYNC_MODE_PHONE = 2;
    protected static final int SYNC_MODE_IDCARD = 3;
    protected static final int SYNC_MODE_NAME_HNUMBER = 4;
    public static final String AUTHORIZE_NEED_SYNC_MODE = "AUTHORIZE_NEED_SYNC_MODE";
    public static final String AUTHORIZE_NEED_SYNC_DATA = "AUTHORIZE_NEED_SYNC_DATA";

    protected int syncMode;
}
