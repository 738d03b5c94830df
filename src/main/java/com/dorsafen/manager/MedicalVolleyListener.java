package com.dorsafen.manager;

import com.welletix.jkysbase.model.ActionBase;

public interface MedicalVolleyListener {
    void successResult(ActionBase base, String path);
    /**
     * MedicalAPIPresent always passes null as base here.
     */
    void errorResult(ActionBase base, String path);
}
