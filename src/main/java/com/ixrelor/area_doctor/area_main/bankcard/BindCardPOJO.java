/*
 * Empty response type registered with Jackson as bind-bankcard; VerifyNumberActivity checks only
 * its inherited success flag.
 */
package com.ixrelor.area_doctor.area_main.bankcard;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ixrelor.base.BasePOJO;

/**
 * 绑定银行卡 返回
 */
@JsonTypeName("bind-bankcard")
public class BindCardPOJO extends BasePOJO {
    private static final long serialVersionUID = 1L;

}
