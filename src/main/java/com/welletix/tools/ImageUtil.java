package com.welletix.tools;

/**
 * The picture helpers under the name that the older screens use; see
 * {@link com.welletix.jkysbase.ImageUtil}.
 */
public class ImageUtil extends com.welletix.jkysbase.ImageUtil {
}
