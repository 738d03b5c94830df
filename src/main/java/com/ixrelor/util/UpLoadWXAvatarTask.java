/*
 * Downloads an avatar image from a URL into the external-storage image cache on a background
 * thread, then on the main thread hands the saved file path to UploadAvatarUtil for upload; when
 * no path comes back it sends an empty message with what 0 to the handler instead.
 */
package com.ixrelor.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ixrelor.cache.MImageCache;

/**
 * update user's avatar photo
 *
 */

public class UpLoadWXAvatarTask extends AsyncTask<Object, Integer, String>{

	private String url;
	private Handler handler;
	private Context context;
	private String filePath = null;
	
	public UpLoadWXAvatarTask(Context context, String url, Handler handler) {
		this.context = context;
		this.url = url;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Object... params) {
		MImageCache cache = MImageCache.getInstance(context.getApplicationContext());
		filePath = cache.putStreamToExtStorage(url, true);
		return filePath;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			UploadAvatarUtil.uploadAvatar(context, handler, filePath);
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
		}
	}
}
