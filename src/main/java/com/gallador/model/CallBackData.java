package com.gallador.model;

/**
 * The answer handed to a page's Lanvavio.onSuccess / onFail: returnCode "0000" on success, "1111" on failure.
 */
public class CallBackData<T> {
    private String returnCode;
    private String returnMsg;
    private T data;

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public void setData(T data) {
        this.data = data;
    }
}
