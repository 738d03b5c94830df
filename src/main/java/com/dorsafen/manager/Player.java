/*
 * Wraps one MediaPlayer and a one-second Timer that starts in the constructor: playUrl resets the
 * player and prepares the address asynchronously, onPrepared starts playback, and each timer tick
 * posts updateProgress to the main thread to move the seek bar. stop releases the player and
 * stopTimer ends the ticks; they are separate, so both are needed once the player is no longer
 * used.
 */
package com.dorsafen.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays a course's audio from its URL and moves the seek bar with it: the bar's progress follows the playing
 * position (scaled to the bar's max) and its secondary progress the buffered share.
 */
public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
    public MediaPlayer mediaPlayer;
    private final SeekBar skbProgress;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Timer timer;

    public Player(SeekBar skbProgress) {
        this.skbProgress = skbProgress;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so the work is posted to the main looper,
                // where the SeekBar may be touched.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                });
            }
        }, 0, 1000);
    }

    private void updateProgress() {
        // No update while the user holds the bar, so a drag is not pulled back.
        if (mediaPlayer == null || skbProgress == null || skbProgress.isPressed()) {
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    // The long cast keeps max times position from overflowing int; e.g. max 100,
                    // position 90000 ms and duration 180000 ms give 50.
                    skbProgress.setProgress((int) ((long) skbProgress.getMax() * mediaPlayer.getCurrentPosition() / duration));
                }
            }
        } catch (IllegalStateException e) {
            // the player is being reset or released
        }
    }

    public void play() {
        mediaPlayer.start();
    }

    public void playUrl(String url) {
        try {
            // reset returns the player to the idle state, the only state in which setDataSource is
            // allowed, so a new address can replace the old one.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Nulling the field makes updateProgress return early; no other playback method may be
            // called after this.
            mediaPlayer = null;
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (skbProgress != null) {
            // percent is the buffered share out of 100; with max 1000 and 40 percent the secondary
            // bar sits at 400.
            skbProgress.setSecondaryProgress(skbProgress.getMax() * percent / 100);
        }
    }
}
