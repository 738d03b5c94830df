/*
 * Sounds a 200 ms acknowledge tone on the notification stream at volume 80 of 100; any failure to
 * create the tone is only printed.
 */
package com.welletix.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the short sound of an earned reward.
 */
public class PlayMusicUtils {
    public static void playMusic(Context context) {
        try {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            tone.startTone(ToneGenerator.TONE_PROP_ACK, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
