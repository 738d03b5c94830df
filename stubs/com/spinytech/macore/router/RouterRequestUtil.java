// Stand-in for the router library com.spinytech.macore, written for this project.
package com.spinytech.macore.router;

import android.content.Context;

public class RouterRequestUtil {
    public static RouterRequest<Object> obtain(Context context) {
        return new RouterRequest<>();
    }
}
