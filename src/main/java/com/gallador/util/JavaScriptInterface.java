package com.gallador.util;

import android.webkit.JavascriptInterface;

/**
 * The object a shop page reaches as window.NativeInterface: each call goes to the screen's handler.
 */
public class JavaScriptInterface {
    private final JavaScriptInterfaceInterface handler;

    public JavaScriptInterface(JavaScriptInterfaceInterface handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public String jsCallAppMethod(String jsarg) {
        return handler.jsCallAppMethod(jsarg);
    }
}
