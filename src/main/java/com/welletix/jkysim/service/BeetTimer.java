package com.welletix.jkysim.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The IM heartbeat: while started, ServiceManager.keepBeat() is sent every BEET_INTERVAL. Any other
 * traffic counts as a sign of life too, so sendDelayBeetMessage() pushes the next beat back a full
 * interval.
 */
public class BeetTimer {
    public static final long BEET_INTERVAL = 30 * 1000;
    private static final int WHAT_BEET = 1;
    private static BeetTimer sInstance;
    private boolean started;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_BEET) {
                beet();
            }
        }
    };

    public static synchronized BeetTimer getInstance() {
        if (sInstance == null) {
            sInstance = new BeetTimer();
        }
        return sInstance;
    }

    private BeetTimer() {
    }

    public void startBeet() {
        started = true;
        schedule();
    }

    public void stopBeet() {
        started = false;
        handler.removeMessages(WHAT_BEET);
    }

    /** Sends a beat now; while started the next one follows an interval later. */
    public void sendBeetMessage() {
        handler.removeMessages(WHAT_BEET);
        handler.sendEmptyMessage(WHAT_BEET);
    }

    /** Puts the next beat an interval from now. */
    public void sendDelayBeetMessage() {
        if (started) {
            schedule();
        }
    }

    public boolean isStarted() {
        return started;
    }

    private void beet() {
        ServiceManager manager = ServiceManager.getInstance();
        if (manager != null) {
            manager.keepBeat();
        }
        if (started) {
            schedule();
        }
    }

    private void schedule() {
        handler.removeMessages(WHAT_BEET);
        handler.sendEmptyMessageDelayed(WHAT_BEET, BEET_INTERVAL);
    }
}
