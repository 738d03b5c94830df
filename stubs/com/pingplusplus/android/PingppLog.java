// Stand-in for the Ping++ SDK's log (com.pingplusplus.android), written for this project.
package com.pingplusplus.android;

import android.util.Log;

public class PingppLog {
    public static void d(String msg) {
        Log.d("PING++", msg);
    }
}
