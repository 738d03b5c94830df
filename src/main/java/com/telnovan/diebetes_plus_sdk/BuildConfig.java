package com.telnovan.diebetes_plus_sdk;

/**
 * Build settings of the meter library: no log files, and the app's own build (not the ForAli one).
 */
public final class BuildConfig {
    public static final boolean LOG_ABLE = false;
    public static final boolean ForAli = false;
}
