/*
 * Uploads a bitmap with its attachment details in the background. On success it stores the
 * server's reply as the message content and posts the message to the Handler with what = 2. A null
 * reply sends nothing, so the receiver gets no signal on failure.
 */
package com.ixrelor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixrelor.chat.image.AttachDetail;
import com.ixrelor.im.aidl.MessageItem;
import com.ixrelor.im.database.KeyValueDBService;

public class UploadBitmapTask extends AsyncTask<Object, Integer, String> {

	private AttachDetail detail;
	private Bitmap bitmap;
	private KeyValueDBService mValueDBService;
	private Handler mHandler;
	private MessageItem item;
	
	public UploadBitmapTask(Context context, AttachDetail detail,  Bitmap bitmap, Handler mHandler, MessageItem item) {
		mValueDBService = KeyValueDBService.getInstance(context);
		this.detail = detail;
		this.bitmap = bitmap;
		this.mHandler = mHandler;
		this.item = item;
	}

	@Override
	protected String doInBackground(Object... params) {
		String upUrl = "https://im.example:20001/api/upload";
		// detail.toString() is sent as the description; the returned string, or null, decides what
		// onPostExecute does.
		return UploadUtil.upload(upUrl, detail.toString(), bitmap);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			
			Log.i("msg", "onMessage ---onPostExecute-"+item.getFileName());
			System.out.println(result);
			item.setContent(result);
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = item;
			mHandler.sendMessage(msg);
		} 
	}

}
