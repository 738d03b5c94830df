/*
 * ImageView that fakes an animated image by cycling through a list of drawables on a background
 * thread, posting each frame to the UI thread every timeSpan milliseconds. Showing the view starts
 * the cycle and hiding it stops it. Detaching from the window stops the cycle and marks it to
 * restart on the next attach. The thread field both guards against a second worker and tells a
 * running worker whether it is still current.
 */
package com.dorsafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.welletix.medical_service.R;

import java.util.ArrayList;

public class CustomGif extends ImageView {
    /**
     * Milliseconds between frames; the worker reads it on each pass, so a change applies from the
     * next sleep.
     */
    private int timeSpan = 750;

    public CustomGif(Context context) {
        super(context);
        iniView();
    }

    /**
     * Starts with two bundled frames.
     */
    private ArrayList<Integer> resourceIds;
    private boolean stayAnimation = true;

    private void iniView() {
        resourceIds = new ArrayList<>();
        resourceIds.add(R.drawable.sign1state);
        resourceIds.add(R.drawable.sign2state);
    }

    public void setTimeSpan(int timeSpan) {
        this.timeSpan = timeSpan;
    }

    public CustomGif(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * resources must be non-null; a single-frame list is shown statically here because the worker
     * only cycles lists of two or more.
     */
    public void setResourceIds(ArrayList<Integer> resources) {
        this.resourceIds = resources;
        if (resourceIds.size() == 1) {
            setImageResource(resources.get(0));
        }

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both INVISIBLE and GONE stop the cycle.
        if (visibility == View.VISIBLE) {
            startGifAnimation();
        } else {
            stopGIFAnimation();
        }
    }

    /**
     * Volatile so the worker sees the null written by stopGIFAnimation and leaves its loop.
     */
    volatile Thread thread;
    private boolean resumeOnAttach;

    public void startGifAnimation() {
        // Only one worker runs at a time; a second call while one is alive does nothing.
        if (thread != null) {
            return;
        }
        stayAnimation = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (stayAnimation && thread == Thread.currentThread()) {
                    // Reading the list once per pass keeps size and get consistent even if
                    // setResourceIds swaps the list meanwhile.
                    final ArrayList<Integer> ids = resourceIds;
                    if (ids != null && ids.size() > 1) {
                        // Taking the modulo again keeps the index in range when the new list is
                        // shorter than the old one.
                        final int resId = ids.get(index % ids.size());
                        // setImageResource must run on the UI thread, so the frame is posted to
                        // the view's queue.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    setImageResource(resId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        index++;
                        // With two frames the index goes 0, 1, 0, 1 and so on.
                        index = index % ids.size();
                        try {
                            Thread.sleep(timeSpan);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no list or a single frame the worker just sleeps and checks again.
                        try {
                            Thread.sleep(timeSpan);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.setPriority(9);
        thread.start();
    }

    public void stopGIFAnimation() {
        stayAnimation = false;
        // The worker is not interrupted; it notices on its next check, at most one timeSpan later.
        thread = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startGifAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This is read before stopping, because stopping clears the thread field.
        resumeOnAttach = thread != null;
        stopGIFAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Position of the next frame; only the worker thread changes it.
     */
    int index = 0;
}
