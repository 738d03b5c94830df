/*
 * Holds the same text, image list and observer as SendMassMessageModel, but carries a long sendKey
 * instead of a recipient uid list. All fields are read and written only through plain accessors
 * with no validation; sendKey is 0 and the other fields are null until set.
 */
package com.welletix.im.model;

import com.welletix.im.aidl.AssistantMessage;

import io.reactivex.Observer;

import java.io.Serializable;
import java.util.List;

public class SendMassMessageRepeatModel implements Serializable {

    private List<String> imgList;
    private String message;
    private Observer<? super AssistantMessage> subscriberCallback;
    private long sendKey;

    public List<String> getImgList() {
        return imgList;
    }

    public String getMessage() {
        return message;
    }

    public long getSendKey() {
        return sendKey;
    }

    public Observer<? super AssistantMessage> getSubscriberCallback() {
        return subscriberCallback;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSendKey(long sendKey) {
        this.sendKey = sendKey;
    }

    public void setSubscriberCallback(Observer<? super AssistantMessage> subscriberCallback) {
        this.subscriberCallback = subscriberCallback;
    }
}
