package com.welletix.action;

import com.welletix.jkysim.util.IMOpenActionUtil;

/**
 * The app's front end for the "opensource" provider (key-value store and images): the same
 * static calls as IMOpenActionUtil, under the name the app's screens use.
 */
public class OpenActionUtil extends IMOpenActionUtil {
}
