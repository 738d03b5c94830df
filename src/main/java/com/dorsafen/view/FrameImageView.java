/*
 * Plays a looping frame animation by loading a list of image paths one after another into this
 * view. Call setFrameImageUrls first, then optionally setPlaySecond, then playAnimation;
 * stopAnimation ends playback. A single path is loaded once. With more paths, a background thread
 * posts one load to the UI thread per frame interval and waits on a Condition between frames.
 * stopAnimation signals that Condition so the wait ends at once. Loads go through
 * SimpleTargetImpl, which holds the view weakly and shows a placeholder before the first frame and
 * a fallback image on failure.
 */
package com.dorsafen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welletix.action.OpenActionUtil;
import com.welletix.medical_service.R;
import com.welletix.open.model.ImageRequestOptions;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 简单的帧动画
 * 1.设置url集合
 * 2.设置播放时长（可选）
 * 3.开启播放
 */

public class FrameImageView extends AppCompatImageView {

    /**
     * Width and height in pixels requested for every frame load.
     */
    private int size = 450;


    /**
     * 播放时长
     */
    private int playTime;
    /**
     * 图像集合
     */
    private List<String> imageList;
    /**
     * 是否继续播放
     */
    private volatile boolean isPlay;
    /**
     * 播放线程
     */
    private volatile Thread thread;
    /**
     * 播放角标
     */
    private int playId;
    /**
     * Recreated on each multi-frame playAnimation; the play thread waits on it, and stopAnimation
     * signals it.
     */
    private Condition condition;
    private Lock lock;

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public FrameImageView(Context context) {
        super(context);
    }

    /**
     * 设置播放的url集合
     *
     * @param imageList
     */
    public void setFrameImageUrls(List<String> imageList) {
        this.imageList = imageList;
    }

    /**
     * 设置播放时长，秒
     *
     * @param second
     */
    public void setPlaySecond(int second) {
        // Spreads the total time evenly over the frames, truncating: 3s over 10 paths gives 300ms,
        // and 1s over 3 gives 333ms. It has no effect until the list is set.
        if (imageList != null && imageList.size() > 0)
            playTime = (int) (second * 1000 * 1.0 / imageList.size());
    }

    /**
     * 开始播放
     *
     * @param resourceId
     */
    public void playAnimation(int resourceId) {
        // An empty or null list does nothing, and a single path is shown once with no thread.
        if (imageList == null || imageList.size() <= 1) {
            if (imageList != null && imageList.size() == 1)
                loadImageNow(0);

        } else {
            lock = new ReentrantLock();
            condition = lock.newCondition();
            // The thread keeps its own references because stopAnimation sets the lock field to
            // null while the thread may still be waiting on it.
            final Lock playLock = lock;
            final Condition playCondition = condition;
            isPlay = true;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends when isPlay is false, or when the thread field no longer
                    // refers to this thread, after a stop or a newer playAnimation.
                    while (isPlay && thread == Thread.currentThread()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Re-checked on the UI thread in case the list became shorter
                                // since the last frame.
                                if (playId >= imageList.size())
                                    playId = 0;
                                try {
                                    loadImageNow(playId);
                                    playId++;
                                    if (playId == imageList.size())
                                    //循环播放
                                        playId = 0;
                                } catch (Exception e) {
                                    playId = 0;
                                }
                            }
                        });

                        playLock.lock();
                        try {
                            // A non-positive playTime falls back to 300ms per frame. The interrupt
                            // is ignored, and the loop condition decides whether to go on.
                            playCondition.await(playTime > 0 ? playTime : 300, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                        } finally {
                            playLock.unlock();
                        }

                    }
                }
            });
            thread.start();
        }
    }

    private void loadImageNow(int position) {
        // An empty path skips the load for that frame, so the previous image stays on screen.
        if (!TextUtils.isEmpty(imageList.get(position))) {


            // Each list entry is a path appended to a fixed base URL.
            String url = "http://static.example" + imageList.get(position);

            ImageRequestOptions options = new ImageRequestOptions();
            // Presumably the default icon is switched off so that only this target's own
            // placeholders appear.
            options.setDefaultIcon(-1);
            options.setHeight(size);
            options.setWidth(size);

            OpenActionUtil.loadImage(getContext(), url, new SimpleTargetImpl(this), options);
        }
    }


    /**
     * Makes only the first load start show the placeholder, so later frames replace the previous
     * image without a blank.
     */
    private boolean isFirstLoad = true;



    private static class SimpleTargetImpl extends SimpleTarget<Drawable> {

        /**
         * Weak, so a pending load does not keep the view alive. Each callback returns early once
         * the view is gone.
         */
        WeakReference<FrameImageView> fivWR;

        public SimpleTargetImpl(FrameImageView imageView) {
            fivWR = new WeakReference<FrameImageView>(imageView);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);

            FrameImageView imageView = fivWR.get();
            if (imageView == null) return;

            imageView.setImageResource(R.drawable.fail_load_gif);
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            super.onLoadStarted(placeholder);

            FrameImageView imageView = fivWR.get();
            if (imageView == null) return;

            if (imageView.isFirstLoad) {
                imageView.setImageResource(R.drawable.app_defalut_new);
                imageView.isFirstLoad = false;
            }
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> glideAnimation) {
            if (resource != null) {

                FrameImageView imageView = fivWR.get();
                if (imageView == null) return;

                // Assumes a BitmapDrawable. The frame is scaled to 85% in each dimension, e.g.
                // 400x300 becomes 340x255.
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap, (int) (bitmap.getWidth() * 0.85), (int) (bitmap.getHeight() * 0.85)));
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopAnimation() {
        try {
            // Cleared before the signal, so the woken thread sees it and leaves its loop.
            isPlay = false;
            lock.lock();
            try {
                condition.signalAll();
            } finally {
                lock.unlock();
            }
            // Any exception, such as the one from a null lock when playback never started, is
            // caught and ignored.
            thread = null;
            lock = null;
        } catch (Exception e) {

        }
    }
}
