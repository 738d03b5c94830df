package com.welletix.jkysinterface.model.req;

import java.io.Serializable;
import java.util.List;

/**
 * Request to delete blood sugar readings by their key codes.
 */
public class BloodsugarDeleteReq extends ReqBase {
    private static final long serialVersionUID = 1L;
    private List<String> keyCodeList;

    public List<String> getKeyCodeList() {
        return keyCodeList;
    }

    public void setKeyCodeList(List<String> keyCodeList) {
        this.keyCodeList = keyCodeList;
    }
}
