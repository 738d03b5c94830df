/*
 * Callback through which PayManager delivers the result of a payment.
 */
package com.lanvavio.bll.pay;

public interface PayResultInteface{
    void payResult(PayResult payResult);
}
