/*
 * Shows one chat image full screen with pinch zoom and lets the user save it under im_image in
 * external storage. onCreate reads a ChatMessage from the intent and decodes its cached local file
 * at screen width, falling back to a screen-sized URL on the file server. The save button either
 * copies the local file or downloads the original URL inside an rx callback chained with
 * Schedulers.io(), reporting through onNext, onError and onCompleted. A download may emit an
 * updated message whose local path replaces item's, and onBackPressed returns item as the "item"
 * extra so the caller sees it.
 */
package com.welletix.jkysim.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.MobileScreenAttributes;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.R;
import com.welletix.jkysim.aidl.ChatMessage;
import com.welletix.jkysim.chat.image.FileUtils;
import com.welletix.jkysim.network.IMService;
import com.welletix.jkysim.util.ImageUtil;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.ixrelor.util.BitmapUtil;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;

import rx.a.b.a_2;
import rx.d_2;
import rx.j;
import rx.schedulers.Schedulers;

/**
 * 聊天图片大图预览，可将图片保存到根目录/im_image/
 */
public class ImgPreviewActivity extends BaseSetMainContentViewActivity implements View.OnClickListener {

    private ImageViewTouch mImageView;

    private ChatMessage item;

    private TextView mTvSave;

    /**
     * Non-null only when the local file decoded successfully.
     */
    private Bitmap  dst;

    /**
     * Set only when the message has a file URL and the network path runs; save checks it for
     * emptiness before downloading.
     */
    private String originalUrl;

    /**
     * Chooses the save branch: true after a successful local decode or after a download emits an
     * updated message.
     */
    private boolean isLocalFile = false;

    private String localFilePath;

    /**
     * Kept so onDestroy can unsubscribe a pending save and stop its callbacks from running against
     * a finished activity.
     */
    private j<Object> saveSubscriber;

    @Override
    public void onBackPressed() {
        // Returns item, which a download may have replaced, so the caller can refresh its copy of
        // the message.
        Intent data = new Intent();
        data.putExtra("item", item);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (saveSubscriber != null) {
            saveSubscriber.unsubscribe();
            saveSubscriber = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_img_preview);
        setTitle("图片预览");
        mTvSave = getRightView("保存");
        mTvSave.setOnClickListener(this);
        // Only the button is hidden for this type; the click listener and tag are still set.
        if (IMGlobal.TYPE == IMGlobal.BLOOD_GLUCOSE_METER) {
            mTvSave.setVisibility(View.GONE);
        }
        // onClick dispatches on this exact tag string.
        mTvSave.setTag("save");
        mImageView = (ImageViewTouch) findViewById(R.id.img_preview);
        mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        // The extra and its body are assumed present; a missing one throws at getBody.
        item = (ChatMessage) getIntent().getSerializableExtra("item");
        int screenW = MobileScreenAttributes.getScreenWidth(getApplicationContext());
        /**
         * 载入已缓存到本地的图片文件
         */
        localFilePath = item.getBody().getLocalFileUrl();

        JkysLog.e("IMTAG" ,"ImgPreviewActivity localFilePath=" + localFilePath);

        // Returning after a successful decode skips the network load; if the path is empty or
        // decoding yields null, control falls through to the server URL.
        if(!TextUtils.isEmpty(localFilePath)){
            /**
             * todo 优化点： 移到线程中去运行
             */
            dst = BitmapUtil.decodeSampledBitmapFromPath(localFilePath ,screenW);
            if(dst != null){//赋值操作
                mImageView.setImageBitmap(dst);
                isLocalFile = true;
                return;
            }

        }

        loadImageFromNetwork(item ,screenW);

    }

    private void loadImageFromNetwork(ChatMessage item ,int screenW) {

        try {
            // An empty file URL leaves the view blank with no placeholder, while a thrown
            // exception shows the default image instead.
            if (!TextUtils.isEmpty(item.getBody().getFileUrl())) {

                originalUrl = IMGlobal.fileServerPath + item.getBody().getFileUrl();
                // The displayed URL is sized to screen width, while originalUrl keeps the unsized
                // address so a save stores the full image.
                String imgUrl = ImageUtil.getImageUrl(originalUrl, screenW);
                ImageLoadManager.loadImageByDefaultImage(imgUrl, mImageView, R.drawable.im_default_image);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mImageView.setImageResource(R.drawable.im_default_image);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the save view is registered, and it always carries the tag, so the check passes
        // only for it.
        if (v.getTag().equals("save")) {

            // Each branch needs its own source, so the dialog is shown only once that source is
            // known to be non-empty.
            if(isLocalFile){
                if(TextUtils.isEmpty(localFilePath)){
                    Toast.makeText(getApplicationContext(), "图片不存在" ,Toast.LENGTH_SHORT).show();
                    return;
                }
            }else{
                if(TextUtils.isEmpty(originalUrl)){
                    Toast.makeText(getApplicationContext(), "图片不存在" ,Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            showLoadDialog();

            d_2.a(new d_2.a_2<Object>() {
                @Override
                public void call(j<? super Object> subscriber) {

                    String rootDir = Environment.getExternalStorageDirectory().getPath();
                    // 取不到外部存储路径时，存储在程序私有目录中
                    if(TextUtils.isEmpty(rootDir)){
                        // Fallback when the external path is empty.
                        rootDir = getFilesDir().getPath();//apk程序包所在私有目录，例如data/data/packageName/files
                    }

                    /**
                     * 本地图片缓存
                     */
                    if(isLocalFile){

                        if(localFilePath != null){
                            String filename = FileUtils.getImageFileName(localFilePath);

                            // When this file already exists the error carries the message "已保存",
                            // which onError matches to show a distinct toast rather than the
                            // failure one.
                            String newPath = rootDir+"/im_image/"+filename;

                            File file = new File(newPath);
                            if(file.exists()){
                                Exception exce = new Exception("已保存");
                                subscriber.onError(exce);
                            }else{
                                boolean isSuccess = FileUtils.copyFile(localFilePath,newPath);
                                if(isSuccess){
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }else{
                                    subscriber.onError(new Exception("本地文件拷贝失败"));
                                }
                            }

                        }

                    }else{
                        // 从远程下载
                        String filename = originalUrl.substring(originalUrl.lastIndexOf(File.separatorChar) + 1);
                        // Example: originalUrl ending in "/x/pic.jpg@200w" gives "pic.jpg@200w",
                        // "@" is at index 7, so the name becomes "pic.jpg"; a leading "@" at index
                        // 0 is kept.
                        int index = filename.indexOf("@");
                        if (index > 0)
                            filename = filename.substring(0, index);
                        File file = new File(rootDir + "/im_image/" + filename);

                        if (!file.getParentFile().exists())
                            file.getParentFile().mkdirs();
                        // The subscriber is handed to downloadFile, so completion, error and any
                        // emitted message all come from there.
                        new IMService(getApplicationContext()).downloadFile(originalUrl ,item, file ,subscriber);
                    }

                }
            }).b(Schedulers.io()).a(a_2.a()).b(saveSubscriber = new j<Object>() {
                @Override
                public void onCompleted() {

                    hideLoadDialog();
                    Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onError(Throwable e) {

                    hideLoadDialog();

                    // Must match the exact message created in the local-copy branch; changing one
                    // string means changing the other.
                    if("已保存".equals(e.getMessage())){
                        Toast.makeText(getApplicationContext(),"已保存",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onNext(Object o) {

                    // The local-copy branch emits null, so only a non-null value from the download
                    // switches to local mode, and later saves then copy from the new
                    // localFilePath.
                    if(o != null){
                        item = (ChatMessage) o;
                        isLocalFile = true;
                        localFilePath = item.getBody().getLocalFileUrl();
                    }
                }
            });

        }

    }

}
