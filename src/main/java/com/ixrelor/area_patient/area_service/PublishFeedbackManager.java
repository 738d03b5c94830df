/*
 * Runs the feedback send on its own thread. It uploads each image path in turn, collects the
 * returned URLs, then calls ListCstServiceAPI.sendServiceOpinion with itself as the listener.
 * onResponse then shows a thank-you or failure toast depending on the response type and code.
 */
package com.ixrelor.area_patient.area_service;

import android.content.Context;
import android.widget.Toast;

import com.welletix.jkysbase.Constant;
import com.welletix.jkysbase.model.UploadNetWorkResult;
import com.cyrera.common.util.FileImageUpload;
import com.ixrelor.network.OnResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PublishFeedbackManager extends Thread implements OnResponseListener{

	private Context mContext;

	Feedback feedback;

	private List<String> picUpList = new ArrayList<String>();
	private AtomicInteger imageUploadingCount = new AtomicInteger(0);

	public PublishFeedbackManager(Feedback feedback, Context context) {
		super();
		// Keeps only the application context, so toasts can still show after the starting activity
		// has finished.
		mContext = context.getApplicationContext();
		this.feedback = feedback;
	}

	@Override
	public void run(){

		if(feedback.getImages() != null){
			for(int i = 0;i<feedback.getImages().size();i++){
				int imagesType = 1;
				File file = new File(feedback.getImages().get(i));
				String imageUrl = null;
				if(file != null){
					imageUrl = FileImageUpload.upLoadImageDynamic(imagesType, file, "http://api.health.example:8095/api/10/upload");
					// A null upload response adds no entry, while a parsed response that is not ok
					// adds null. So picUpList can be shorter than the image list or hold nulls.
					if(imageUrl !=null){
						UploadNetWorkResult jsonData = Constant.GSON.fromJson(imageUrl, UploadNetWorkResult.class);
						if(jsonData != null && jsonData.isOk()){
							picUpList.add(jsonData.getUrl());
						}
						else{
							picUpList.add(null);
						}
					}
				}
			}
		}

		// 调接口
		ListCstServiceAPI.getInstance(mContext).sendServiceOpinion(this, feedback.getUserContact(), feedback.getContent(), picUpList);

	}

	@Override
	public void onResponse(Object response, String taskId, boolean rawData) {
		if(response instanceof TicklingPOJO) {
			TicklingPOJO pojo = (TicklingPOJO) response;
			// Only a TicklingPOJO with code 2000 counts as success; any other response, or another
			// type, shows the retry toast.
			if (pojo.getCode() == 2000){
				Toast.makeText(mContext, "谢谢您的提议,我们将不断努力改进！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, "提交失败,请重试", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(mContext, "提交失败,请重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean isDisable() {
		// Always reports itself as enabled.
		return false;
	}

	public static class Feedback{
		private String content;
		private String userContact;
		private List<String> images;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getUserContact() {
			return userContact;
		}

		public void setUserContact(String userContact) {
			this.userContact = userContact;
		}

		public List<String> getImages() {
			return images;
		}

		public void setImages(List<String> images) {
			this.images = images;
		}
	}

}
