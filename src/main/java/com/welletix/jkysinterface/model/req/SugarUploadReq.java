/*
 * Pairs one meter's mac string with the list of readings to send, on top of ReqBase's common
 * fields.
 */
package com.welletix.jkysinterface.model.req;

import java.io.Serializable;
import java.util.List;

/**
 * Request uploading the readings of a meter.
 */
public class SugarUploadReq extends ReqBase {
    private static final long serialVersionUID = 1L;
    private String mac;
    /**
     * Uses the response-side SugarData type, so each reading goes out with the same fields that
     * model holds; the list stays null until a caller sets it.
     */
    private List<com.welletix.jkysinterface.model.resp.pt.SugarData> cbsl;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public List<com.welletix.jkysinterface.model.resp.pt.SugarData> getCbsl() {
        return cbsl;
    }

    public void setCbsl(List<com.welletix.jkysinterface.model.resp.pt.SugarData> cbsl) {
        this.cbsl = cbsl;
    }
}
