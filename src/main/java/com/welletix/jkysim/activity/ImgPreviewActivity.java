/*
 * Previews a chat image with zoom support and saves it to external storage. onCreate decodes the
 * message's local file when possible and otherwise loads the server image scaled to screen width.
 * The save button needs write permission; saveProcess then either copies the local file or
 * downloads the original into an im_image folder and tells the media scanner about it.
 * ObserverImpl receives the result through a weak reference and shows its toasts on the main
 * thread. Back returns the message, which a finished download may have replaced, as the activity
 * result.
 */
package com.welletix.jkysim.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.action.OpenActionUtil;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.body.FileMessageBody;
import com.welletix.im.aidl.body.ImageMessageBody;
import com.welletix.jkysbase.BitmapUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.FileUtil;
import com.welletix.jkysbase.ImageUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.PermissionUtil;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.R;
import com.welletix.jkysim.network.IMApiManager;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 图片预览
 */
public class ImgPreviewActivity extends BaseSetMainContentViewActivity implements View.OnClickListener {
	/**
	 * True when the image shown came from a local file, or after a download has finished;
	 * saveProcess uses it to choose between copying and downloading.
	 */
	@SuppressWarnings("unused")
	private boolean isLocalFile = false;
	private ImageViewTouch mImageView;
	private TextView mTvSave;
	private Bitmap dst;
	private ChatMessage item;
	/**
	 * originalUrl is set only when the image is loaded from the server. saveFilePath is the
	 * destination of the latest save and is read again by errorProcess.
	 */
	private String localFilePath, originalUrl, saveFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_img_preview);
		setTitle("图片预览");
		mTvSave = getRightView("保存");
		mTvSave.setOnClickListener(this);
		mTvSave.setTag("save");

		mImageView = (ImageViewTouch) findViewById(R.id.img_preview);
		mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		// The message body is cast to ImageMessageBody, so only image messages can be previewed.
		item = (ChatMessage) getIntent().getSerializableExtra("item");

		int maxwidth = DeviceUtil.getScreenW();
		localFilePath = ((ImageMessageBody) item.getBody()).getLocalFileUrl();
		JkysLog.e("IMTAG", "ImgPreviewActivity localFilePath=" + localFilePath);
		// An empty local path, or a file that cannot be decoded, falls back to the network.
		if (TextUtils.isEmpty(localFilePath)) {
			loadImageFromNetwork(item, maxwidth);
		} else {
			dst = BitmapUtil.decodeSampledBitmapFromPath(localFilePath, maxwidth);
			if (dst != null) {
				mImageView.setImageBitmap(dst);
				isLocalFile = true;
			} else {
				loadImageFromNetwork(item, maxwidth);
			}
		}
	}

	private void loadImageFromNetwork(ChatMessage item, int maxwidth) {
		try {
			FileMessageBody fileMessageBody = (ImageMessageBody) item.getBody();
			if (!TextUtils.isEmpty(fileMessageBody.getFileUrl())) {
				// originalUrl keeps the full-size address for saving, while the view loads the
				// screen-width variant from ImageUtil.getDestImageUrl. With an empty file URL
				// nothing loads and originalUrl stays null, so saving later reports that the image
				// is missing.
				originalUrl = IMGlobal.fileServerPath + fileMessageBody.getFileUrl();
				OpenActionUtil.loadImage(this, ImageUtil.getDestImageUrl(originalUrl, maxwidth), mImageView,
						R.drawable.im_default_image);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mImageView.setImageResource(R.drawable.im_default_image);
		}
	}

	@Override
	public void onBackPressed() {
		// Passes the message back so the caller sees the replacement set by a completed download.
		Intent in = new Intent();
		in.putExtra("item", item);
		setResult(Activity.RESULT_OK, in);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getTag().equals("save")) {
			boolean hasPermission = PermissionUtil.checkWriteStoragePermission(this);
			// Without permission nothing is saved here; onRequestPermissionsResult calls
			// saveProcess once the write permission is granted.
			if (!hasPermission) {
				return;
			}
			saveProcess();
		}
	}
	private void notifyScanUpdate(File file) {
		// The broadcast makes the saved file visible to gallery apps.
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(file));
		context.sendBroadcast(scanIntent);
	}

	/**
	 * Refuses to start when there is no source, either no local path or no server URL, depending
	 * on isLocalFile.
	 */
	private void saveProcess(){
		if (isLocalFile) {
			if (TextUtils.isEmpty(localFilePath)) {
				Toast.makeText(getApplicationContext(), "图片不存在", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			if (TextUtils.isEmpty(originalUrl)) {
				Toast.makeText(getApplicationContext(), "图片不存在", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		showLoadDialog();

		Observer<Object> observer = new ObserverImpl(ImgPreviewActivity.this);

		// The file work runs on the io scheduler, and results are observed on the main thread.
		Observable.create(new ObservableOnSubscribe<Object>() {
			@Override
			public void subscribe(ObservableEmitter<Object> e) throws Exception {
				String dirPath = FileUtil.getExternalStorageDir(context).getPath();
				if (isLocalFile) {
					if (localFilePath == null) {
						return ;
					}
					// A copy keeps the source file name, so saving the same image twice reports
					// "已保存" as an error, which errorProcess shows as a plain notice.
					String fileName = ImageUtil.getImageFileName(localFilePath);
					saveFilePath = dirPath + "/im_image/" + fileName;
					File saveFile = new File(saveFilePath);
					if (saveFile.exists()) {
						e.onError(new Exception("已保存"));
						return ;
					}

					if (!saveFile.getParentFile().exists()) {
						saveFile.getParentFile().mkdirs();
					}
					boolean isSuccess = FileUtil.copyFile(localFilePath, saveFilePath);
					if (isSuccess) {
                        notifyScanUpdate(saveFile);
						e.onNext(true);
						e.onComplete();
					} else {
						e.onError(new Exception("本地文件拷贝失败"));
					}

				} else {
					// Takes the last path segment and cuts it at '@': "x/photo.jpg@300w" gives
					// "photo.jpg". Because the check is atIndex > 0, a name that starts with '@'
					// is kept whole.
					String fileName = originalUrl.substring(originalUrl.lastIndexOf(File.separatorChar) + 1);
					int atIndex = fileName.indexOf("@");
					if (atIndex > 0) {
						fileName = fileName.substring(0, atIndex);
					}
					saveFilePath = dirPath + "/im_image/" + fileName;
					File saveFile = new File(saveFilePath);
					if (!saveFile.getParentFile().exists()) {
						saveFile.getParentFile().mkdirs();
					}
					// The download reports straight to the same observer, not through the emitter,
					// and delivers the updated ChatMessage to onNext.
					IMApiManager.downloadFile(null, originalUrl, item, saveFile, observer);
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(observer);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		isRequestPermissionsResultProcessed = true;
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(permissions == null || permissions.length == 0){
			return;
		}
		// Only the first requested permission and its first result are examined.
		String permission = permissions[0];
		if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			int result = grantResults [0];
			if(result == PackageManager.PERMISSION_GRANTED){
				saveProcess();
			}else{
				permissionsResultProcess(grantResults[0], "存储", Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}

	}

	/**
	 * Holds the activity weakly, so a pending save does not keep a closed page alive; every
	 * callback returns early once the activity is gone.
	 */
	private static class ObserverImpl implements Observer<Object> {
		WeakReference<ImgPreviewActivity> activityWR;
		public ObserverImpl(ImgPreviewActivity activity) {
			activityWR = new WeakReference<>(activity);
		}

		private void completeProcess(){
			ImgPreviewActivity activity = activityWR.get();
			if (activity == null) {
				return ;
			}
			activity.hideLoadDialog();
			Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
		}
		private void errorProcess(Throwable e){
			ImgPreviewActivity activity = activityWR.get();
			if (activity == null) {
				return ;
			}
			activity.hideLoadDialog();
			try {
				if ("已保存".equals(e.getMessage())) {
					Toast.makeText(activity, "已保存", Toast.LENGTH_SHORT).show();
				} else {
					// If the target folder still cannot be created, a dialog offers to open the
					// storage permission settings before the failure toast.
					if (!TextUtils.isEmpty(activity.saveFilePath) && !FileUtil.isCreateFileSuccess(new File(activity.saveFilePath).getParent())) {
						PermissionUtil.showSpecialPermissionsJumpDialog(activity, "存储");
					}

					Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		@Override
		public void onSubscribe(Disposable d) {
		}

		@Override
		public void onNext(Object object) {
			ImgPreviewActivity activity = activityWR.get();
			if (activity == null) {
				return ;
			}
			// A local copy answers true (it has told the media scanner already); a download answers its message.
			if (!(object instanceof ChatMessage)) {
				return ;
			}

			// After a download, later saves take the local-copy branch: isLocalFile becomes true,
			// and localFilePath is read from the body fetched before item is replaced.
			FileMessageBody fileMessageBody = (ImageMessageBody) activity.item.getBody();
			activity.item = (ChatMessage)object;
			activity.isLocalFile = true;
			activity.localFilePath = fileMessageBody.getLocalFileUrl();
			// Download callbacks may arrive off the main thread, so the scan broadcast is posted
			// to it when needed.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				activity.notifyScanUpdate(new File(activity.localFilePath));
			} else {
				ThreadPoolTools.getInstance().postMainTask(new Runnable() {
					@Override
					public void run() {
						activity.notifyScanUpdate(new File(activity.localFilePath));
					}
				});
			}
		}

		@Override
		public void onError(final Throwable e) {
			if (activityWR.get() == null) {
				return ;
			}
            // errorProcess touches the dialog and toasts, so it is always run on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                errorProcess(e);
            } else {
                ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        errorProcess(e);
                    }
                });
            }
		}

		@Override
		public void onComplete() {
			if (activityWR.get() == null) {
				return ;
			}
			// As with onError, completeProcess runs on the main thread, directly or through a
			// posted task.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				completeProcess();
			} else {
				ThreadPoolTools.getInstance().postMainTask(new Runnable() {
					@Override
					public void run() {
						completeProcess();
					}
				});
			}
		}
	}

}
