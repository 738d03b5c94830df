package com.ixrelor.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Records voice messages (AMR) into a file and plays voice files, telling the listener the
 * recording's limits and the end of playing.
 */
public class AudioRecordPlayUtil {
    public static final int MAX_DURATION_MS = 60 * 1000;
    public static final long MAX_FILE_SIZE = 1024 * 1024;

    public interface OnInfoListener {
        void onVolume(int vol);

        void onPlayCompletion();

        void onMaxFileSize();

        void onMaxDuration();
    }

    private final OnInfoListener listener;
    private final File dir;
    private String fileName;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private long recordStart = -1;
    private long recordMilliseconds = -1;

    /** Files go to the given folder, or to the app's cache when it is null. */
    public AudioRecordPlayUtil(OnInfoListener listener, Context context, String dirPath) {
        this.listener = listener;
        this.dir = dirPath != null ? new File(dirPath) : new File(context.getCacheDir(), "audio");
        this.dir.mkdirs();
    }

    /** The file to record to or play: a name in the folder, or a whole path. */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOutputFileName() {
        return fileName == null ? null : (fileName.startsWith("/") ? fileName : new File(dir, fileName).getAbsolutePath());
    }

    public void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(getOutputFileName());
        recorder.setMaxDuration(MAX_DURATION_MS);
        recorder.setMaxFileSize(MAX_FILE_SIZE);
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    listener.onMaxDuration();
                } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    listener.onMaxFileSize();
                }
            }
        });
        try {
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
            recordMilliseconds = -1;
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            recordStart = -1;
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
            recordMilliseconds = System.currentTimeMillis() - recordStart;
        } catch (RuntimeException e) {
            recordMilliseconds = -1;
        }
        recorder.release();
        recorder = null;
        recordStart = -1;
    }

    /** The length of the last recording, -1 when it failed. */
    public long getRecordMilliseconds() {
        return recordMilliseconds;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void startPlaying() {
        stopPlaying();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
                listener.onPlayCompletion();
            }
        });
        try {
            player.setDataSource(getOutputFileName());
            player.prepare();
            player.start();
        } catch (Exception e) {
            stopPlaying();
        }
    }

    public void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
