package com.welletix.jkysbase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ActionBase implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private Object code; /** 当code为空且isOk为true时，getCode默认返回2000 **/
    @Expose
    private String message;
    @Expose
    private String action;
    @Expose(deserialize = false, serialize = false)
    private boolean isOk = true;

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean isOk) {
        this.isOk = isOk;
    }

    public String getCodeStr() {
        String codeStr = "";
        if(code != null && code instanceof String){
            codeStr =code.toString();
        }
        return codeStr;
    }

    /**
     * Parses via Float so "2000.0" gives 2000, and "4001.7" truncates to 4001. A non-numeric code
     * keeps 3000 whatever isOk is.
     */
    public int getCode() {
        int codeResult = 3000; // 默认返回3000
        if (code != null) {
            try {
                codeResult = (int) Float.parseFloat(code.toString());
            } catch (Exception e) {
                // 无法解析时保留默认值
            }
        } else if (isOk()) {
           codeResult = 2000;
        }
        return codeResult;
    }

    public void setCode(int code) {
        this.code = code;
    }
    public boolean isLogout() {
        // True for any code from 4000 to 4999, e.g. 4001 / 1000 == 4.
        return this.getCode() != 0 && (this.getCode() / 1000 == 4);
    }

    public boolean isResultSuccess() {
        // A code of exactly 0 defers to isOk instead of comparing with 2000.
        return this.getCode() != 0 ? this.getCode() == 2000 : isOk;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
