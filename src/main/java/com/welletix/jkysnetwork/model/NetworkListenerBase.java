/*
 * Holds a response listener either strongly or through a weak reference, chosen by the listener's
 * type. Only one of the two slots is set at a time.
 */
package com.welletix.jkysnetwork.model;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.welletix.jkysbase.listener.GWResponseListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class NetworkListenerBase implements Serializable{
    
    private GWResponseListener responseListener;
    private WeakReference<GWResponseListener> responseListenerWR;

    private GWResponseListener medicalListener;
    private WeakReference<GWResponseListener> medicalListenerWR;

    // 页面类的监听只用弱引用持有
    private boolean isWeakReference(Object object){
        // Activities and fragments, both support and framework, are held weakly so that a pending
        // request does not keep a closed page in memory.
        if(object instanceof Fragment || object instanceof android.app.Fragment || object instanceof Activity || object instanceof  FragmentActivity){
            return true;
        }
        return false;
    }

    /**
     * Returns the strong listener when no weak reference exists, which may be null if none was
     * set; a weak listener that has been collected raises NullPointerException.
     */
    public GWResponseListener getResponseListener() throws Exception {
        if(responseListenerWR == null) return responseListener;
        GWResponseListener frListener = responseListenerWR.get();
        if (frListener == null)throw new  NullPointerException("GWResponseListener 被回收了");
        return frListener;
    }

    /**
     * Each call clears the other slot, so the getter never sees both a stale weak and a strong
     * listener.
     */
    public void setResponseListener(GWResponseListener responseListener) {
        boolean isWeakReference = isWeakReference(responseListener);
        if(isWeakReference){
            responseListenerWR = new WeakReference<GWResponseListener>(responseListener);
            this.responseListener = null;
        }else{
            this.responseListener = responseListener;
            responseListenerWR = null;
        }
    }

}
