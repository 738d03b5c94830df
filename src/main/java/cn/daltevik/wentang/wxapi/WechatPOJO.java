package cn.daltevik.wentang.wxapi;

import com.welletix.app_model_library.LoginPOJO;

/**
 * The answer of a WeChat login: the login itself, and register "1" when the WeChat user was just registered.
 */
public class WechatPOJO extends LoginPOJO {
    private String register;

    public String getRegister() {
        return register;
    }
}
