/*
 * File body that adds an audio length and is chosen by getBodyClass for Audio messages.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

public class AudioMessageBody extends FileMessageBody {

    public long getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(long audioLength) {
        this.audioLength = audioLength;
    }

    @Expose
    private long audioLength;
}
