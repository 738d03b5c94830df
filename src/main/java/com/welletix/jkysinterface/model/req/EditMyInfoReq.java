/*
 * Request bean extending ReqBase that wraps one MyInfo, set either through the constructor or
 * through the setter.
 */
package com.welletix.jkysinterface.model.req;

import com.google.gson.annotations.Expose;
import com.welletix.jkysinterface.model.resp.pt.MyInfo;

public class EditMyInfoReq extends ReqBase {
    private static final long serialVersionUID = 1L;

    @Expose
    private MyInfo myinfo;

    public MyInfo getMyinfo() {
        return myinfo;
    }


    public void setMyinfo(MyInfo myinfo) {
        this.myinfo = myinfo;
    }

    public EditMyInfoReq() {
        super();
    }

    /**
     * Keeps the given MyInfo reference as it is, so later changes to that object show up in this
     * request.
     */
    public EditMyInfoReq(MyInfo _myinfo) {
        super();
        this.myinfo = _myinfo;
    }
}
