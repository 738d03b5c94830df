/*
 * Lets the user publish a food photo with a dish name and story. The photo comes from the base
 * class's take-photo dialog and shows as a preview when the activity result is OK. The release
 * button checks the photo and name, snapshots the text and starts a PUT upload with the file and
 * form fields. UploadObserver posts code 2000 on success or 0 on error to MyHandler, which closes
 * the progress dialog, shows a toast and, on success, returns RESULT_OK and finishes. Both helpers
 * hold the activity through weak references and do nothing once it is gone.
 */
package com.welletix.area_patient.area_recipe;

import android.content.Intent;
import android.graphics.Bitmap;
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

import com.welletix.action.NetworkActionUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.jkysnetwork.model.UploadSingleFileModel;
import com.welletix.model.ShareFoodDetailPOJO;
import com.ixrelor.base.BaseTakePhotoActivity;
import com.ixrelor.widget.CustomToast;
import com.ixrelor.widget.MyProgressDialog;

import org.apache.commons.lang.StringUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 上传作品
* */
public class UploadPhotoActivity extends BaseTakePhotoActivity
        implements View.OnClickListener {

    /**
     * Shown before the upload starts and dismissed by MyHandler for every result, success or
     * failure.
     */
    private MyProgressDialog mProgressDialog;
    
    private CustomToast mToast;
    
    private RelativeLayout mRelCarema;
    private ImageView mIvPhoto;
    private TextView mTvRelease;
    private EditText mEdtFoodName, mEdtFoodContent;

    private String mFilePath        = null;
    /**
     * Snapshots of the two text fields taken when release is tapped; upload reads these, not the
     * fields.
     */
    private String tvFoodName       = "";
    private String tvFoodContent    = "";
    /** 处理异步任务完回调 */
    private Handler handler         = new MyHandler(this);
	/**
	 * The foodid extra from the starting intent, sent as dietaryId; it stays 0 when the extra or
	 * the extras bundle is missing.
	 */
	private int     foodid;
    
    /**
     * Set once the photo dialog has been opened and kept across recreation; release does nothing
     * while it is false.
     */
    private boolean carema          = false;
    
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mRelCarema || view == mIvPhoto) {
            showTakePhotoDialog();
            carema = true;
        } else if (view == mTvRelease) { 
            // The checks run in order, photo path first and then a non-empty dish name; each
            // failure shows a toast and stops.
            if(StringUtils.isEmpty(getPhotoPath())) {
                mToast.show("还没选择照片哦");
            }else if(StringUtils.isEmpty(mEdtFoodName.getText().toString())) {
                mToast.show("请输入您的菜名");
            }else if (carema) {
                if(!mEdtFoodName.getText().toString().equals("")) {                 
                    tvFoodName = mEdtFoodName.getText().toString();
                    tvFoodContent = mEdtFoodContent.getText().toString();
                    mProgressDialog.show();
                    upload(getPhotoPath());                   
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results go to the base class only and leave the preview unchanged.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // The base class handles the result first, then the preview comes from getPhotoBitmap; a
        // null bitmap leaves the old image.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bitmap bmp = getPhotoBitmap();
            if (bmp != null) mIvPhoto.setImageBitmap(bmp);
        }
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
        mToast = new CustomToast(context);
        try {
            // getExtras() returns null when the screen starts without extras; the exception is
            // swallowed and foodid keeps 0.
            foodid   =  getIntent().getExtras().getInt("foodid");
        } catch (Exception e) {
            
        }
        mRelCarema.setOnClickListener(this);
        mIvPhoto.setOnClickListener(this);
        mTvRelease.setOnClickListener(this);
        mProgressDialog = MyProgressDialog.creatDialog(this);
    }
    
	private void upload(String path) {
        // A null path skips the request entirely.
        if (path != null){
            mProgressDialog.show();
            File file = new File(path);
            List<File> fileList = new ArrayList<>();
            fileList.add(file);

            // Form fields sent with the file are the login token and uid, the action name,
            // clientType 2, the snapshot title and story, and dietaryId from foodid, for example 0
            // when no extra was given.
            Map<String, String> params = new HashMap<>();
            params.put("token", BaseCommonUtil.getToken());
            params.put("uid", String.valueOf(BaseCommonUtil.getUid()));
            params.put("action", "dietary-my-food-add");
            params.put("chr", BaseCommonUtil.CHRTYPE);
            params.put("title", tvFoodName);
            params.put("content", tvFoodContent);
            params.put("dietaryId", foodid + "");
            params.put("clientType", "2");

            UploadSingleFileModel<ShareFoodDetailPOJO> uploadPOJOUploadSingleFileModel = new UploadSingleFileModel<>();
            uploadPOJOUploadSingleFileModel.setBaseUrl("https://api.example/");
            uploadPOJOUploadSingleFileModel.setMethodType(HttpMethodType.PUT);
            uploadPOJOUploadSingleFileModel.setExtraParams(params);
            uploadPOJOUploadSingleFileModel.setFile(file);
            // The photo goes under the form key pic.
            uploadPOJOUploadSingleFileModel.setFileKey("pic");
            uploadPOJOUploadSingleFileModel.setUrl("api/dietary/1.0/dietary_my_food_add");
            uploadPOJOUploadSingleFileModel.settClass(ShareFoodDetailPOJO.class);

            // The observer holds the activity weakly, and the network helper gets the application
            // context rather than the activity.
            uploadPOJOUploadSingleFileModel.setObserver(new UploadObserver(this));
            NetworkActionUtil.uploadSingleFile(UploadPhotoActivity.this.getApplicationContext(), uploadPOJOUploadSingleFileModel);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        JkysLog.e("IMTAG_crash","UploadPhotoActivity onSaveInstanceState");
        String foodName = mEdtFoodName.getText().toString();
        // Only non-empty texts are saved, and onRestoreInstanceState sets a field only when a
        // non-empty value comes back.
        if(!TextUtils.isEmpty(foodName)) {
            outState.putString("foodName", foodName);   
        }
        String foodContent = mEdtFoodContent.getText().toString();
        if(!TextUtils.isEmpty(foodContent)) {
            outState.putString("foodContent", foodContent); 
        }
        // Saved so that a release after recreation still passes the carema check.
        outState.putBoolean("carema",carema);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        JkysLog.e("IMTAG_crash","UploadPhotoActivity onRestoreInstanceState");
        String string = savedInstanceState.getString("foodName");
        if (!TextUtils.isEmpty(string)) {
            mEdtFoodName.setText(string);
        }
        string = savedInstanceState.getString("foodContent");
        if (!TextUtils.isEmpty(string)) {
            mEdtFoodContent.setText(string);
        }
        carema = savedInstanceState.getBoolean("carema");
        
    }

    /**
     * Receives result codes from UploadObserver, where 2000 means success and any other code means
     * failure; every message first closes the progress dialog.
     */
    private static class MyHandler extends Handler {
        
        private WeakReference<UploadPhotoActivity> mActivityWR;

        public MyHandler(UploadPhotoActivity uploadPhotoActivity) {
            mActivityWR = new WeakReference<>(uploadPhotoActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity was collected while the upload ran, the result is dropped.
            if (mActivityWR.get() == null) {
                return;
            }
            if (mActivityWR.get().mProgressDialog != null) mActivityWR.get().mProgressDialog.dismiss();
            switch (msg.what) {
                case 2000:
                    Toast.makeText(mActivityWR.get().getApplicationContext(), "操作成功", Toast.LENGTH_LONG).show();
                    // RESULT_OK is set before finish so the calling screen receives it.
                    mActivityWR.get().setResult(RESULT_OK);
                    mActivityWR.get().finish();
                    break;
                default:
                    Toast.makeText(mActivityWR.get().getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * 非静态内部类会持有外部类的引用,因此使用静态内部类
     */
    private static class UploadObserver implements Observer<ShareFoodDetailPOJO> {

        WeakReference<UploadPhotoActivity> activityWR;
        
        public UploadObserver(UploadPhotoActivity uploadPhotoActivity) {
            activityWR = new WeakReference<>(uploadPhotoActivity);
        }
        
        /**
         * The disposable is not kept, so this class never cancels a running upload.
         */
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(ShareFoodDetailPOJO value) {
            UploadPhotoActivity uploadPhotoActivity = activityWR.get();
            if (uploadPhotoActivity == null) return;
            // MyHandler is created on the activity's main thread, so the dialog, toast and finish
            // run there whichever thread delivers onNext.
            uploadPhotoActivity.handler.sendEmptyMessage(2000);
        }

        @Override
        public void onError(Throwable e) {
            UploadPhotoActivity uploadPhotoActivity = activityWR.get();
            if (uploadPhotoActivity == null) return;
            // any other code shows the failure toast and closes the dialog
            uploadPhotoActivity.handler.sendEmptyMessage(0);
        }

        /**
         * Success is signalled from onNext alone; completion adds nothing.
         */
        @Override
        public void onComplete() {

        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page-view key each time the screen comes to the front.
        LogController.insertLog("page-my-dietary-upload");
    }
}
