package com.welletix.tools.qrcode;

/**
 * The picture helpers of the QR scanner; see {@link com.welletix.jkyswidgetactivity.util.CommonUtils}.
 */
public class CommonUtils extends com.welletix.jkyswidgetactivity.util.CommonUtils {
}
