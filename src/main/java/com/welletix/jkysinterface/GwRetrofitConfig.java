/*
 * Holds one static Context, which the static service classes read to build their Retrofit clients.
 */
package com.welletix.jkysinterface;

import android.content.Context;

public class GwRetrofitConfig {
    public static Context context;
}
