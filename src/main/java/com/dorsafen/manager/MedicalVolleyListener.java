package com.dorsafen.manager;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.model.ActionBase;

import java.io.Serializable;

/**
 * Listens to the medical service's requests. Screens of the older versions take the answer either as the parsed
 * object (ActionBase) or as its JSON text (String), each overriding the pair it uses; as a GWResponseListener it
 * also takes the gateway's answers and hands them on in both forms.
 */
public interface MedicalVolleyListener extends GWResponseListener {
    default void successResult(ActionBase base, String path) {
    }

    /**
     * MedicalAPIPresent always passes null as base here.
     */
    default void errorResult(ActionBase base, String path) {
    }

    default void successResult(String result, String path) {
    }

    default void errorResult(String result, String path) {
    }

    @Override
    default void successResult(Serializable result, String requestName, int code, int requestCode) {
        successResult(result instanceof ActionBase ? (ActionBase) result : null, requestName);
        successResult(result == null ? null : MedicalBaseRequest.gson.toJson(result), requestName);
    }

    @Override
    default void errorResult(Serializable result, String requestName, int code, int requestCode) {
        errorResult(result instanceof ActionBase ? (ActionBase) result : null, requestName);
        errorResult(result == null ? null : MedicalBaseRequest.gson.toJson(result), requestName);
    }
}
