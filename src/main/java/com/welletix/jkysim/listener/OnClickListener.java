package com.welletix.jkysim.listener;

/**
 * Clicks inside the IM screens that the host app handles: type 1 is a sender's avatar
 * (IMGlobal.AVATAR_ONCLICK), type 3 a patient's details (IMGlobal.PATIENT_DETAIL_ONCLICK).
 */
public interface OnClickListener {
    void onClick(int type, Object info);
}
