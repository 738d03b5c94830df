/*
 * Wraps UpLoadWXAvatarTask behind the UpLoadWxAvaTarTaskProxy contract. The constructor builds the
 * task from the same context, cache directory and handler, and executeOnExecutor starts it.
 */
package com.welletix.socialproxy;

import android.content.Context;
import android.os.Handler;

import com.welletix.proxy.UpLoadWxAvaTarTaskProxy;
import com.ixrelor.util.UpLoadWXAvatarTask;

import java.util.concurrent.Executor;

public class SocialUploadWxAvaTarTaskProxy extends UpLoadWxAvaTarTaskProxy {
    /**
     * Created once in the constructor, so every executeOnExecutor call on this proxy targets the
     * same task.
     */
    UpLoadWXAvatarTask upLoadWXAvatarTask;
    public SocialUploadWxAvaTarTaskProxy(Context mContext, String cacheImgDir, Handler handler) {
        super(mContext, cacheImgDir, handler);
        upLoadWXAvatarTask = new UpLoadWXAvatarTask(mContext, cacheImgDir, handler);

    }

    @Override
    public void executeOnExecutor(Executor util) {
        // Hands the caller's executor straight to the wrapped task.
        upLoadWXAvatarTask.executeOnExecutor(util);
    }
}
