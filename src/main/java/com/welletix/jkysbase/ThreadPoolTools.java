/*
 * Keeps one lazily created instance holding a cached thread pool for background work and a
 * main-looper Handler for posting, delaying and cancelling main-thread runnables.
 */
package com.welletix.jkysbase;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared worker pool or posts it to the main thread.
 */
public class ThreadPoolTools {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ThreadPoolTools instance;
    /**
     * A cached pool reuses idle threads and creates a new one whenever none is free, with no upper
     * bound.
     */
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ThreadPoolTools getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolTools.class) {
                if (instance == null) {
                    instance = new ThreadPoolTools();
                }
            }
        }
        return instance;
    }

    public void postWorkerTask(Runnable runnable) {
        workers.execute(runnable);
    }

    public void postMainTask(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postMainTask(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void removeMainCallbacks(Runnable runnable) {
        // Cancels every pending post of that runnable object, not only the latest one.
        mainHandler.removeCallbacks(runnable);
    }

    public void removeMainCallbacks(java.util.List<Runnable> runnables) {
        for (Runnable runnable : runnables) {
            mainHandler.removeCallbacks(runnable);
        }
    }
}
