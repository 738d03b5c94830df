package com.welletix.tools;

/**
 * The tap guard under the name that the newer screens use; see {@link ClickUtils}.
 */
public class ClickUtil extends ClickUtils {
}
