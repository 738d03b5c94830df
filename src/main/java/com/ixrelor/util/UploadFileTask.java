/*
 * Uploads a file with its attachment details in the background and reports back to the Handler on
 * the main thread on success and on failure alike. On success the server's reply replaces the
 * message content. On a null reply the content is kept and the item is marked unsent with
 * setSent(0). Both cases use code 4 for type "Audio" and 2 otherwise, so receivers tell outcomes
 * apart by the item rather than by what.
 */
package com.ixrelor.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixrelor.chat.image.AttachDetail;
import com.ixrelor.im.aidl.MessageItem;
import com.ixrelor.im.database.KeyValueDBService;

import java.io.File;

public class UploadFileTask extends AsyncTask<Object, Integer, String> {

	private AttachDetail detail;
	private File file;
	private KeyValueDBService mValueDBService;
	private Handler mHandler;
	private MessageItem item;
	
	public UploadFileTask(Context context, AttachDetail detail,  File file, Handler mHandler, MessageItem item) {
		mValueDBService = KeyValueDBService.getInstance(context);
		this.detail = detail;
		this.file = file;
		this.mHandler = mHandler;
		this.item = item;
	}

	@Override
	protected String doInBackground(Object... params) {
		String upUrl = "http://im.example:20001/api/upload";
		return UploadUtil.upload(upUrl, detail.toString(), file);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			
			Log.d("upload", result);
			item.setContent(result);
			Message msg = Message.obtain();
			if(item.getType().equals("Audio")){
				msg.what = 4;
			}else{
				msg.what = 2;
			}
			msg.obj = item;
			mHandler.sendMessage(msg);
		} else {
			item.setSent(0);
			Message msg = Message.obtain();
			if(item.getType().equals("Audio")){
				msg.what = 4;
			}else{
				msg.what = 2;
			}
			msg.obj = item;
			mHandler.sendMessage(msg);
		}
	}

}
