/*
 * Callback contract with one method that takes whether a phone number is bound.
 */
package com.ixrelor.proxy;

public interface BindPhoneProxy {
    void bindPhone(boolean isBind);
}
