/*
 * Abstract avatar-upload task: built from a context, cache image directory and handler, then
 * started on a caller-supplied executor.
 */
package com.welletix.proxy;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Executor;

public abstract class UpLoadWxAvaTarTaskProxy {

    public abstract void executeOnExecutor(Executor util);

    public UpLoadWxAvaTarTaskProxy(Context mContext, String cacheImgDir, Handler handler){

    }
}
