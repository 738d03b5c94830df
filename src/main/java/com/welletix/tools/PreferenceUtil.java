package com.welletix.tools;

/**
 * The settings store under the name that the newer screens use; see {@link PreferenceUtils}.
 */
public class PreferenceUtil extends PreferenceUtils {
}
