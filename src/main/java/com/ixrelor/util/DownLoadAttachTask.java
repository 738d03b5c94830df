/*
 * Looks up a cached file name for a chat message's image or audio attachment in the background and
 * posts the updated message to a Handler. doInBackground parses the message's JSON content, builds
 * the full URL and writes the file name (plus audio length) into the shared MessageItem.
 * onPostExecute then sends that same item on the main thread.
 */
package com.ixrelor.util;

import android.text.TextUtils;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixrelor.cache.AttachFileCache;
import com.ixrelor.chat.audio.AudioItem;
import com.ixrelor.chat.image.AttachItem;
import com.ixrelor.im.aidl.MessageItem;
import com.ixrelor.network.JsonUtil;

public class DownLoadAttachTask extends AsyncTask<Object, Integer, String> {
	private MessageItem item;
	private Handler mHandler;
	String url;
	private boolean isImage = false;
	private boolean isOriginalImage = false;
	private Context context;

	public DownLoadAttachTask(Context con, MessageItem item, Handler handler,
			boolean isOriginalImage) {
		this.item = item;
		mHandler = handler;
		context = con;
		this.isOriginalImage = isOriginalImage;

		// Any type other than exactly "Image", including null, takes the audio path.
		if ("Image".equals(item.getType())) {
			isImage = true;
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		AttachFileCache aCache = AttachFileCache.getInstance(context);
		String content = item.getContent();

		if (isImage) {
			
			AttachItem attachItem = JsonUtil.convertJsonToCommonObj(content,
					AttachItem.class);
			
			// Originals use the full file path; otherwise the thumbnail is used, falling back to
			// the full path when the thumbnail is null.
			if (isOriginalImage) {
				url = "http://im.example:20001" + attachItem.getFileUrl();
				
			} else {
				url = "http://im.example:20001"
						+ (attachItem.getThumbnail() == null ? attachItem
								.getFileUrl() : attachItem.getThumbnail());
			}
		} else {
			AudioItem audioitem = JsonUtil.convertJsonToCommonObj(content,
					AudioItem.class);
			
			url = "http://im.example:20001" + audioitem.getFileUrl();
			item.setTimeText(audioitem.getAudioLength()+"");
		}

		String filename = aCache.getFileName(url, isImage);
		
		// With no cached name the URL itself becomes the file name, so the returned value is never
		// empty or null.
		if (TextUtils.isEmpty(filename)) {
			filename = url;
		}
		item.setFileName(filename);

		return filename;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {

			if (mHandler != null) {
				Message msg = Message.obtain();
				msg.obj = item;
				// 3 marks an image result and 5 an audio one; the receiver reads the updated item
				// from msg.obj.
				if (isImage) {
					msg.what = 3;
				} else {
					msg.what = 5;
				}

				mHandler.sendMessage(msg);
			}

		}
	}

}
