package com.ixrelor.area_doctor.area_main.bankcard;

import com.ixrelor.base.BasePOJO;

/**
 * 根据卡号识别银行卡 返回: the issuing bank and the card type of a card number
 */
public class BankNumberPOJO extends BasePOJO {
    private static final long serialVersionUID = 1L;

    private String issuer;
    private String type;

    public String getIssuer() {
        return issuer;
    }

    public String getType() {
        return type;
    }
}
