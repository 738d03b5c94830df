/*
 * Queries MediaStore for image files, newest first, and keeps only paths whose file exists. It
 * shows them in a grid where each tap adds or removes a path in the static selectedImages, up to
 * the limit. The done button and a successful camera result both try answerPage first. When the
 * screen was opened for a web page and a proxy exists, the paths are uploaded and the page is
 * answered. Otherwise the picked paths, or the photo's file URI, go back through setResult and the
 * screen finishes.
 */
package com.welletix.jkyswidgetactivity.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.ImageUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.R;
import com.welletix.jkyswidgetactivity.proxy.WidgetActivityProxyImpl;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's pictures as a grid to pick from (at most "maxImageSelectCount", default 9); "完成"
 * answers 10001 with the picked paths under "tu_ji". With "isShowTakePhoto" (default true) the
 * first cell takes a photo instead, answered with 10000 and the photo's file address.
 */
public class PhotoSelectedThumbnailActivity extends PhotoBaseScaleActivity {
    public static final int RESULT_PICKED = 10001;
    public static final int RESULT_PHOTO = 10000;
    /**
     * Request code passed to ImageUtil.takePhoto and matched in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 258;

    /** The picks of the current (or last) visit, kept for the slider screen. */
    public static ArrayList<String> selectedImages;

    /**
     * Absolute paths of existing image files, newest first. loadImages fills it once, before the
     * adapter is created.
     */
    private final List<String> images = new ArrayList<>();
    private int maxImageSelectCount;
    private boolean isShowTakePhoto;
    /**
     * Path returned by ImageUtil.takePhoto when the camera cell is tapped; onActivityResult
     * answers with it.
     */
    private String photoPath;
    private TextView rightView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selected_thumbnail);
        maxImageSelectCount = getIntent().getIntExtra("maxImageSelectCount", 9);
        isShowTakePhoto = getIntent().getBooleanExtra("isShowTakePhoto", true);
        // A new empty list on every onCreate, so each visit starts with no picks. Other screens
        // reading the static field see this visit's list.
        selectedImages = new ArrayList<>();
        setTitle("相册");
        // Assigned before updateCount runs, because updateCount writes the button's text.
        rightView = getRightView("完成");
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithPicks();
            }
        });
        loadImages();
        GridView grid = (GridView) findViewById(R.id.gv_photo_thumbnail);
        adapter = new ThumbnailAdapter();
        grid.setAdapter(adapter);
        updateCount();
    }

    private void loadImages() {
        images.clear();
        Cursor c = null;
        try {
            // The projection holds only the DATA column, so getString(0) is the file path. Sorting
            // by DATE_ADDED descending puts the newest pictures first.
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                // Rows with a null path, or whose file no longer exists, are skipped.
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
        } catch (Exception e) {
            // A failed query keeps the rows already read. The finally block closes the cursor
            // whether or not the query fails.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** Adds or removes a picture; false when the limit is reached. */
    boolean toggle(String path) {
        // With a limit of 9 and 9 picked, tapping a picked picture still removes it. Tapping a new
        // one shows the toast and changes nothing.
        if (selectedImages.contains(path)) {
            selectedImages.remove(path);
        } else if (selectedImages.size() >= maxImageSelectCount) {
            ZernToast.showToast(this, "最多只能选择" + maxImageSelectCount + "张图片");
            return false;
        } else {
            selectedImages.add(path);
        }
        // Refreshes the count on the button and redraws the grid, so each picked cell's dimming
        // matches the list.
        updateCount();
        adapter.notifyDataSetChanged();
        return true;
    }

    private void updateCount() {
        // For example, "完成(3/9)".
        rightView.setText("完成(" + selectedImages.size() + "/" + maxImageSelectCount + ")");
    }

    private void finishWithPicks() {
        // When the web page path takes over, this screen sets no result and stays open here.
        if (answerPage(selectedImages)) {
            return;
        }
        Intent data = new Intent();
        // A copy of the list is sent, so later changes to the static list do not alter the result.
        data.putExtra("tu_ji", new ArrayList<>(selectedImages));
        setResult(RESULT_PICKED, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result counts only with RESULT_OK and a recorded path. Anything else just goes
        // to super.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photoPath != null) {
            if (answerPage(Collections.singletonList(photoPath))) {
                return;
            }
            Intent result = new Intent();
            // The photo comes back as a file URI built from photoPath.
            result.setData(Uri.fromFile(new File(photoPath)));
            setResult(RESULT_PHOTO, result);
            finish();
        }
    }

    /**
     * Opened by a web page ("LANVAVIO_INTENT_KEY"): the pictures are uploaded and their addresses answer the page's
     * call, which closes this screen; false otherwise.
     */
    private boolean answerPage(List<String> paths) {
        final WidgetActivityProxyImpl.WidgetActivityProxy proxy = WidgetActivityProxyImpl.getProxy();
        // Returns false when the flag is absent or no proxy is registered. The caller then returns
        // the paths itself.
        if (!getIntent().getBooleanExtra("LANVAVIO_INTENT_KEY", false) || proxy == null) {
            return false;
        }
        proxy.upLoadPicForLanvavio(new GWResponseListener() {
            @Override
            public void successResult(final Serializable result, String requestName, int code, int requestCode) {
                // Both outcomes are posted with runOnUiThread, so they run on the main thread
                // whatever thread calls the listener.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        proxy.callLanvavioSuccessListener(PhotoSelectedThumbnailActivity.this, result);
                    }
                });
            }

            @Override
            public void errorResult(Serializable result, String requestName, int code, int requestCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only a toast appears. The screen stays open with its picks,
                        // so done can be pressed again.
                        ZernToast.showToast(PhotoSelectedThumbnailActivity.this, "图片上传失败");
                    }
                });
            }
        }, new ArrayList<>(paths), this);
        return true;
    }

    private class ThumbnailAdapter extends BaseAdapter {
        /**
         * With the camera cell at position 0, every picture shifts by one: position 3 shows
         * images.get(2).
         */
        private int offset() {
            return isShowTakePhoto ? 1 : 0;
        }

        @Override
        public int getCount() {
            return images.size() + offset();
        }

        @Override
        public Object getItem(int position) {
            // null marks the camera cell, and getView checks for it.
            return position < offset() ? null : images.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String path = (String) getItem(position);
            if (path == null) {
                TextView take = new TextView(PhotoSelectedThumbnailActivity.this);
                take.setText("拍照");
                take.setGravity(Gravity.CENTER);
                take.setBackgroundColor(Color.LTGRAY);
                // Minimum height is a third of the grid's current width.
                take.setMinHeight(parent.getWidth() / 3);
                take.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoPath = ImageUtil.takePhoto(PhotoSelectedThumbnailActivity.this, REQUEST_CAMERA);
                    }
                });
                return take;
            }
            // convertView is reused only when it is an ImageView. The camera cell is always a new
            // TextView.
            ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PhotoSelectedThumbnailActivity.this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setMinimumHeight(parent.getWidth() / 3);
            // Picked pictures are dimmed to half opacity. toggle's notifyDataSetChanged re-runs
            // this after every change.
            iv.setAlpha(selectedImages.contains(path) ? 0.5f : 1f);
            OpenActionUtil.loadImage(PhotoSelectedThumbnailActivity.this, "file://" + path, iv, R.drawable.default_bg);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                }
            });
            return iv;
        }
    }
}
