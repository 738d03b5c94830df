/*
 * Bundles the inputs for a keyword-targeted mass message: doctor type, optional group id, image
 * list, keywords and text, plus an RxJava Observer. The model only carries these values. It never
 * calls the observer itself.
 */
package com.welletix.im.model;

import com.welletix.im.aidl.AssistantMessage;

import io.reactivex.Observer;

import java.io.Serializable;
import java.util.List;

public class SendMassMessageByKeyWordsModel implements Serializable{

    private int doctortype;
    /**
     * groupId is a nullable Long, while doctortype is an int that defaults to 0.
     */
    private Long groupId;
    /**
     * The image list is stored and returned by reference, without copying.
     */
    private List<String> imgList;
    private String keyWords;
    private String message;
    /**
     * Because of the "? super AssistantMessage" bound, an observer typed for AssistantMessage or
     * any supertype of it can be stored here.
     */
    private Observer<? super AssistantMessage> subscriberCallback;

    public int getDoctortype() {
        return doctortype;
    }

    public Long getGroupId() {
        return groupId;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public String getMessage() {
        return message;
    }

    public Observer<? super AssistantMessage> getSubscriberCallback() {
        return subscriberCallback;
    }

    public void setDoctortype(int doctortype) {
        this.doctortype = doctortype;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubscriberCallback(Observer<? super AssistantMessage> subscriberCallback) {
        this.subscriberCallback = subscriberCallback;
    }
}
