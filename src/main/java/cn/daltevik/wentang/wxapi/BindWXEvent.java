/*
 * Mutable value object that carries the code from a WeChat authorization, set at construction or
 * through the setter.
 */
package cn.daltevik.wentang.wxapi;

public class BindWXEvent {

    //微信的code
    private String BindCode;


    public BindWXEvent(String code) {
        this.BindCode = code;

    }

    public String getBindCode() {
        return BindCode;
    }

    public void setBindCode(String bindCode) {
        BindCode = bindCode;
    }
}
