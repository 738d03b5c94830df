package com.ixrelor.chat.audio;

import com.ixrelor.network.JsonUtil;

/**
 * The content of an older-version voice message: the uploaded recording's url and its length in
 * seconds. The message carries its JSON form (toString).
 */
public class AudioItem {
    private String fileUrl;
    private int audioLength;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    @Override
    public String toString() {
        return JsonUtil.convertObjToJson(this);
    }
}
