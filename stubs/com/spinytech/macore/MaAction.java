// Stand-in for the router library com.spinytech.macore, written for this project.
// One routable action: the router calls invoke with the request and hands its result back.
package com.spinytech.macore;

import android.content.Context;

import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public interface MaAction<T> {
    boolean isAsync(Context context, RouterRequest<T> request);

    MaActionResult invoke(Context context, RouterRequest<T> request);

    String getName();
}
