/*
 * Contract with one method that takes a string argument and returns a string.
 */
package com.gallador.util;

public interface JavaScriptInterfaceInterface {
    public String jsCallAppMethod(String jsarg);
}
