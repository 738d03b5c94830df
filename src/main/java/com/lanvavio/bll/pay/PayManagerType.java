/*
 * Payment-type code that PayManager matches and AliPayActionHandler sends back.
 */
package com.lanvavio.bll.pay;

public class PayManagerType {

    public static int PayType_alipay;
}
