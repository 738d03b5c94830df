/*
 * Holds one bulk message request as plain mutable state: the text, a list of image strings, a list
 * of recipient uids, and an RxJava Observer typed to accept AssistantMessage items. Each member is
 * a bare getter or setter with no checks, so nulls and duplicates pass through unchanged, and the
 * setters keep the caller's list references rather than copies.
 */
package com.welletix.im.model;

import com.welletix.im.aidl.AssistantMessage;

import io.reactivex.Observer;

import java.io.Serializable;
import java.util.List;

public class SendMassMessageModel implements Serializable {

    private List<String> imgList;
    private String message;
    private List<String> sendUids;
    private Observer<? super AssistantMessage> subscriberCallback;

    public List<String> getImgList() {
        return imgList;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getSendUids() {
        return sendUids;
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

    public void setSendUids(List<String> sendUids) {
        this.sendUids = sendUids;
    }

    public void setSubscriberCallback(Observer<? super AssistantMessage> subscriberCallback) {
        this.subscriberCallback = subscriberCallback;
    }
}
