/*
 * Lets the user take or pick one photo, enter a dish name and notes, and upload them together as a
 * multipart request. onClick checks the input and copies the text into fields. upload() reads
 * those fields to build the request parameters and hands them to UploadUtil. The Volley callbacks
 * post a message code to MyHandler, which dismisses the progress dialog, stops UploadUtil's shared
 * queue and, on success, returns RESULT_OK and finishes. The carema flag and both text fields
 * survive activity recreation through the saved-instance bundle.
 */
package com.ixrelor.area_patient.area_recipe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkyslog.LogController;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.base.BaseTakePhotoActivity;
import com.ixrelor.util.PatientConst;
import com.ixrelor.util.UploadUtil;
import com.ixrelor.widget.CustomToast;
import com.ixrelor.widget.MyProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class UploadPhotoActivity extends BaseTakePhotoActivity implements View.OnClickListener {
	// 相册资源
	private String mFilePath = null;
	// 控件
	private RelativeLayout mRelCarema;
	private ImageView mIvPhoto;
	private TextView mTvRelease;
	private EditText mEdtFoodName;
	private EditText mEdtFoodContent;
	// 菜名和心得
	private String tvFoodName = "";
	private String tvFoodContent = "";
	private CustomToast mToast;
	private MyProgressDialog mProgressDialog;

	/**
	 * Stays 0 when the launching intent has no "foodid" extra, because the lookup below swallows
	 * any exception; the value is sent as dietaryId.
	 */
	private int foodid; // 点击进来详情的时候的id
	/**
	 * MyHandler holds this activity only weakly, so a result message that is still queued does not
	 * keep a finished activity alive.
	 */
	private Handler handler = new MyHandler(this);
	/**
	 * Set once the photo dialog has been opened; release does nothing while it is false, and it is
	 * carried across recreation in the saved state.
	 */
	private boolean carema = false;


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		JkysLog.e("IMTAG_crash", "UploadPhotoActivity onSaveInstanceState");
		// Only non-empty texts are stored, so on restore a missing key leaves that field as the
		// layout created it.
		String tvFoodName = mEdtFoodName.getText().toString();
		if (!TextUtils.isEmpty(tvFoodName)) {
			outState.putString("foodName", tvFoodName);
		}
		String tvFoodContent = mEdtFoodContent.getText().toString();
		if (!TextUtils.isEmpty(tvFoodContent)) {
			outState.putString("foodContent", tvFoodContent);
		}
		outState.putBoolean("carema", carema);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		JkysLog.e("IMTAG_crash", "UploadPhotoActivity onRestoreInstanceState");
		String foodName = savedInstanceState.getString("foodName");
		if (!TextUtils.isEmpty(foodName)) {
			mEdtFoodName.setText(foodName);
		}
		String foodContent = savedInstanceState.getString("foodContent");
		if (!TextUtils.isEmpty(foodContent)) {
			mEdtFoodContent.setText(foodContent);
		}
		carema = savedInstanceState.getBoolean("carema");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_upload_photo);
		setTitle("上传作品");
		mRelCarema = (RelativeLayout) findViewById(R.id.rel_carema);
		mIvPhoto = (ImageView) findViewById(R.id.iv_camera);
		mTvRelease = (TextView) findViewById(R.id.tv_release);
		mEdtFoodName = (EditText) findViewById(R.id.edt_food_name);
		mEdtFoodContent = (EditText) findViewById(R.id.edt_food_story);
		// 提示框
		mToast = new CustomToast(context);
		try {
			// getExtras() can return null; the resulting exception is ignored and foodid keeps its
			// default.
			foodid = getIntent().getExtras().getInt("foodid");
		} catch (Exception e) {

		}
		mRelCarema.setOnClickListener(this);
		mIvPhoto.setOnClickListener(this);
		mTvRelease.setOnClickListener(this);
		// Created once here, shown before the upload starts, and dismissed by MyHandler whichever
		// result comes back.
		mProgressDialog = MyProgressDialog.creatDialog(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Tapping either the camera area or the preview image opens the same take-or-pick dialog.
		if (v == mRelCarema || v == mIvPhoto) {
			showTakePhotoDialog();
			carema = true;
		}
        else if (v == mTvRelease) {
			// The checks run in order, photo first and then dish name, and each failure shows its
			// own toast and stops.
			if (TextUtils.isEmpty(getPhotoPath())) {
				mToast.show("还没选择照片哦");
				return;
			} else {
				String name = mEdtFoodName.getText().toString();
				if (TextUtils.isEmpty(name)) {
					mToast.show("请输入您的菜名");
					return;
				}
			}
			// Silently stops when no photo dialog was opened in this instance or its restored
			// state.
			if (!carema || mEdtFoodName.getText().toString().equals("")) {
				return;
			}
			// Copied into fields because upload() reads tvFoodName and tvFoodContent, not the
			// EditTexts, when it builds the request.
			tvFoodName = mEdtFoodName.getText().toString();
			tvFoodContent = mEdtFoodContent.getText().toString();
			// 做上传
			mProgressDialog.show();
			upload(getPhotoPath());
		}
	}
	// 调用拍摄照片、相册
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results only go to the superclass; on RESULT_OK the superclass runs
		// first and the preview is refreshed after it.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			mIvPhoto.setImageBitmap(getPhotoBitmap());
		}
	}

	/**
	 * 上传图片
	 */
	private void upload(String selectPaths) {
		// A null path sends nothing.
		if (selectPaths != null) {
			mProgressDialog.show();
			File file = new File(selectPaths);
			List<File> filelist = new ArrayList<File>();
			filelist.add(file);
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", tvFoodName);
			map.put("content", tvFoodContent);
			map.put("dietaryId", foodid + "");

			// These form fields go with the upload; dietaryId is foodid as text, for example "0"
			// when no extra was given.
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", BaseCommonUtil.getToken());
			params.put("uid", String.valueOf(BaseCommonUtil.getUid()));
			params.put("action", "dietary-my-food-add");
			params.put("chr", PatientConst.CHR);
			params.put("title", tvFoodName);
			params.put("content", tvFoodContent);
			params.put("dietaryId", foodid + "");
			params.put("clientType", "2");

			// The photo travels as the multipart file part named "pic".
			Map<String, File> fileMap = new HashMap<String, File>();
			fileMap.put("pic", file);
			
			UploadUtil.UploadFileByVolley(
			        fileMap,
			        params,
			        new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// 2000 is the success code that MyHandler checks.
							handler.sendEmptyMessage(2000);
						}
					},
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							JkysLog.e("**** upload pic error ", " == Reponse error msg ==>" + error.getMessage());
							error.toString();
							BaseActivity.GSON.toJson(error);
							BaseActivity.GSON.toJson(error.getCause());
							if (error.getMessage() == null) {
								// Every error, whatever its message, posts -1, which MyHandler
								// treats as failure.
								handler.sendEmptyMessage(-1);
							} else {
								handler.sendEmptyMessage(-1);
							}
						}
					},
					context,
					"http://apigw.health.example/api/dietary/1.0/dietary_my_food_add");
		}
	}

	private static class MyHandler extends Handler {
		private WeakReference<UploadPhotoActivity> mActivityWR;

		public MyHandler(UploadPhotoActivity uploadPhotoActivity) {
			mActivityWR = new WeakReference<UploadPhotoActivity>(uploadPhotoActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UploadPhotoActivity activity = mActivityWR.get();
			if (activity != null) {
				if (activity.mProgressDialog != null) {
					activity.mProgressDialog.dismiss();
				}
				// The shared static Volley queue is stopped and cleared after every result,
				// whether it succeeded or failed.
				if (UploadUtil.mVolleyQueue != null) {
					UploadUtil.mVolleyQueue.stop();
					UploadUtil.mVolleyQueue = null;
				}
				// On success the caller gets RESULT_OK and the screen closes; any other code shows
				// a failure toast and keeps the screen open, so the user can release again.
				if (msg.what == 2000) {
					Toast.makeText(activity.getApplicationContext(), "操作成功", Toast.LENGTH_LONG).show();
					activity.setResult(RESULT_OK);
					activity.finish();
				}
				else {
					Toast.makeText(activity.getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records a page-view log entry on each resume.
		LogController.insertLog("page-my-dietary-upload");
	}
}
