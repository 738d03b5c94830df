/*
 * Hosts a QR scanner fragment and returns the decoded text to the rest of the app through EventBus
 * as a ContentData tagged with the caller's "from" extra, then closes. Camera scans arrive in
 * analyzeCallback. For images, a granted request with code 17 opens the picker, onActivityResult
 * compresses the chosen picture, and MyHandler hands it to DecodeAsyncTask. MyHandler holds the
 * activity only weakly, and it is created in onCreate, so it exists before any picker result
 * arrives.
 */
package com.welletix.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.fragment.CustomFindFragment;
import com.welletix.jkysbase.LeakFIx;
import com.welletix.jkysbase.PermissionUtil;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.tools.qrcode.CommonUtils;
import com.welletix.tools.qrcode.DecodeUtils;
import com.welletix.tools.qrcode.UriUtils;
import com.libzxing.event.ContentData;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class ZxingScanActivity extends BaseSetMainContentViewActivity {
    private CustomFindFragment captureFragment;
    private boolean checkPermissionResult;
    private MyHandler mHandler;
    private String from;
    /**
     * Must stay equal to the literal 0 in MyHandler's switch, which is what routes the bitmap to
     * decoding.
     */
    private final int MESSAGE_DECODE_FROM_BITMAP = 0;

    private static class MyHandler extends Handler {
        /**
         * Weak so that a queued message does not keep a destroyed activity alive; messages that
         * arrive after it is collected are dropped.
         */
        private WeakReference<ZxingScanActivity> activity;

        MyHandler(ZxingScanActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ZxingScanActivity zxingScanAct = activity.get();
            if (zxingScanAct == null) {
                return;
            }
            switch (msg.what) {
                case 0: // MESSAGE_DECODE_FROM_BITMAP
                    Toast.makeText(zxingScanAct, "解码中,请稍后", Toast.LENGTH_SHORT).show();
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // Passes from along so that the image decode is tagged like a camera scan.
                    new DecodeUtils.DecodeAsyncTask(zxingScanAct, zxingScanAct.from).execute(bitmap);
                    break;
                default:
                    break;
            }
        }
    }

    public final int PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 17;
    public final int REQUEST_CODE_GET_PIC_URI = 18;

    private void goPicture() {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); //"android.intent.action.GET_CONTENT"
        innerIntent.setType("image/*");
        startActivityForResult(innerIntent, REQUEST_CODE_GET_PIC_URI);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and other request codes; a successful pick resolves the Uri to a
        // file path and compresses it before decoding.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GET_PIC_URI) {
            Uri uri = data.getData();
            String filePath = UriUtils.getPicturePathFromUri(this, uri);

            Bitmap bitmap = CommonUtils.compressPicture(filePath);
            Message msg = mHandler.obtainMessage(MESSAGE_DECODE_FROM_BITMAP, bitmap);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_zxing_scan);
        from =  getIntent().getStringExtra("from");
        // Defaults to an empty string so ContentData always carries a non-null source.
        if(from == null)
            from = "";
        setTitle("扫一扫");

        captureFragment = new CustomFindFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.layout_mycamera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

        // Asks for camera access with request code 223; only code 17 is handled in
        // onRequestPermissionsResult.
        checkPermissionResult = PermissionUtil.checkCameraPermission(this, 223);
        mHandler = new MyHandler(this);
    }

    /**
     * 二维码解析回调函数
     */
    private CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            if(!TextUtils.isEmpty(result)) {
                ContentData data = new ContentData();
                // Removes every carriage return and line feed, e.g. "ab\r\ncd" becomes "abcd".
                data.setContent(result.replaceAll("\\r","").replaceAll("\\n",""));
                data.setFrom(from);
                EventBus.getDefault().post(data);
            }
            // Closes the scanner even when the result is empty, in which case nothing is posted.
            finish();
        }
        @Override
        public void onAnalyzeFailed() {
        }
    };

    @Override
    protected void onDestroy() {
        try {
            // Detaches the callback before destruction so the fragment cannot call finish() or
            // post on a dead activity.
            captureFragment.setAnalyzeCallback(null);
            LeakFIx.fixFocusedViewLeak(getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE) {
            // Opens the picker only if the first requested permission was granted; a denial or
            // empty result leaves the scanner as it is.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goPicture();
            }
        }
    }

}
