/*
 * Holds the reply of list-bankcard: the doctor's bound cards. The nested BankCard also carries the
 * fields that BankCardRequester.bindBankCard reads one by one when it binds a new card.
 */
package com.ixrelor.area_doctor.area_main.bankcard;

import com.ixrelor.base.BasePOJO;

import java.io.Serializable;
import java.util.List;

/**
 * 银行卡列表 返回
 */
public class BankCardInfoPOJO extends BasePOJO {
    private static final long serialVersionUID = 1L;

    private List<BankCard> bankcards;

    public List<BankCard> getBankcards() {
        return bankcards;
    }

    /**
     * One card of the doctor: holder, number, issuing bank, card type and the mobile the bank knows.
     */
    public static class BankCard implements Serializable {
        /**
         * A fixed serialVersionUID lets a serialized BankCard, such as one put in an Intent extra,
         * read back under the same class.
         */
        private static final long serialVersionUID = 1L;

        private String holder;
        /**
         * The card number, which bindBankCard sends under the key number.
         */
        private String number;
        private String issuer;
        private String type;
        /**
         * The mobile tied to the card, which bindBankCard sends as mobile alongside the verify
         * code.
         */
        private String mobile;

        public String getHolder() {
            return holder;
        }

        public void setHolder(String holder) {
            this.holder = holder;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getIssuer() {
            return issuer;
        }

        public void setIssuer(String issuer) {
            this.issuer = issuer;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
