/*
 * Lets the user crop an image whose file path arrives in the "bitmap" extra. The cropped image's
 * path is returned in the "path" extra with RESULT_OK. On open, the screen reads the image's
 * rotation, loads and rotates the bitmap, and puts it in ClipImageLayout, using a 5:3 frame when
 * CompressType is 1. Saving shows the loading dialog, runs the clip on a background thread, and
 * sets the result there. It then sends message 123 to a main-thread Handler, which closes the
 * dialog and leaves the screen.
 */
package com.welletix.jkyswidgetactivity.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welletix.jkysbase.BitmapUtil;
import com.welletix.jkysbase.ImageUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkyswidget.CustomToolbar;
import com.welletix.jkyswidgetactivity.R;
import com.welletix.jkyswidgetactivity.view.ClipImageLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropActivity extends BaseActivity {
    private ClipImageLayout mClipImageLayout;
    protected TextView mTvRight;
    private TextView mTvCancel;
    private TextView mTvSelect;
    protected CustomToolbar customToolbar;

    /**
     * Holds the CompressType extra, default 2. It is passed to clip, and a value of 1 selects the
     * 5:3 crop frame.
     */
    private int forBiz = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An inflation failure is only printed. The view lookups below would then return null.
        try {
            setContentView(R.layout.activity_crop);
        } catch (Exception e) {
            e.printStackTrace();
        }
        customToolbar = (CustomToolbar) findViewById(R.id.toolbar);
        customToolbar.setBackVisble(true, this);
        mTvRight = (TextView) findViewById(R.id.btn_right_tv);
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        mTvRight.setText("保存");
        if (null != getIntent()) {
            forBiz = getIntent().getIntExtra("CompressType", 2);
        }
        customToolbar.setTitle("截取图片");

        customToolbar.setRightFirstAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProcess();
            }


            private void saveProcess() {
                showLoadDialog();
                ZernToast.showToast(CropActivity.this.context, "图片处理中。。。");
                // A new single-thread executor is made for each save. Calling shutdown right after
                // execute lets the queued task finish and then ends the thread.
                ExecutorService exdcutorService = Executors.newSingleThreadExecutor();

                exdcutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        JkysLog.d("ZernCrop", "----cropStart--");

                        // The clip runs off the main thread. Its return value is sent back
                        // unchanged as the "path" extra.
                        String compressImg = mClipImageLayout.clip(forBiz);
                        JkysLog.d("ZernCrop", "----cropFinish--");

                        Intent intent = new Intent();
                        intent.putExtra("path", compressImg);
                        // The result is set before the Handler finishes the screen, so the caller
                        // receives the path.
                        setResult(RESULT_OK, intent);
                        handler.sendEmptyMessage(123);
                    }
                });
                exdcutorService.shutdown();
            }
        });

        String imagePath = getIntent().getStringExtra("bitmap");
        // In both branches, the rotation read for this path is applied to the bitmap before it is
        // shown.
        int rotate = ImageUtil.readPictureDegree(imagePath);
        try {
            Bitmap b = BitmapUtil.getBitmapFromPath(imagePath);
            // The two branches differ only in the 5:3 frame ratio.
            if (forBiz == 1) {
                mClipImageLayout.setWHScale(5, 3);//改变裁剪框大小
                b = ImageUtil.rotateBitmap(b, rotate);
                mClipImageLayout.setImageBitmap(b);
            } else {
                b = ImageUtil.rotateBitmap(b, rotate);
                mClipImageLayout.setImageBitmap(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created while the activity is constructed on the main thread, so messages sent from the
     * worker are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 123 is handled; any other message is ignored.
            if (msg != null && msg.what == 123) {

                hideLoadDialog();

                // Leaves the screen with the result already set.
                CropActivity.this.onBackPressed();

                // Cancels the "processing" toast that was shown when saving started.
                ZernToast.cancelToast();

                JkysLog.d("zernCrop", "---onFinish--");

            }
        }
    };

}
