package com.ixrelor.area_patient.area_share;

/**
 * Sharing helpers, as the framework's ShareUtil.
 */
public class ShareUtil extends com.welletix.jkysopenframework.ShareUtil {
}
