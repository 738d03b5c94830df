/*
 * Sends the doctor's bank card requests, each through a new OnResponsePresent that holds the
 * caller's listener. There are three: a GET of his cards, a GET that identifies a card number, and
 * a POST that binds a card. The shared instance holds nothing, so the calls may come in any order.
 */
package com.ixrelor.area_doctor.area_main.bankcard;

import android.content.Context;

import com.ralrelor.OnResponsePresent;
import com.ixrelor.network.OnResponseListener;

import java.util.HashMap;

/**
 * Bank card requests of the doctor: list the cards, identify a card number, bind a card.
 * Replies reach the listener's onResponse as BankCardInfoPOJO, BankNumberPOJO and BindCardPOJO.
 */
public class BankCardRequester {
    public static final String LIST_BANKCARD = "list-bankcard";
    public static final String BANK_NUMBER = "bank-number";
    public static final String BIND_BANKCARD = "bind-bankcard";

    private static BankCardRequester instance;

    public static synchronized BankCardRequester getInstance(Context context) {
        if (instance == null) {
            instance = new BankCardRequester();
        }
        return instance;
    }

    /** Loads the doctor's cards for the listener. */
    public void addListener(OnResponseListener listener) {
        // Sends no parameters; the reply comes back as BankCardInfoPOJO under LIST_BANKCARD.
        new OnResponsePresent(listener).commonGet(new HashMap<String, String>(), BankCardInfoPOJO.class,
                LIST_BANKCARD, "api/bankcard/1.0/list_bankcard");
    }

    public void requestBankNumber(OnResponseListener listener, String number) {
        HashMap<String, String> hm = new HashMap<>();
        // The number, exactly as typed, goes under the key number.
        hm.put("number", number);
        new OnResponsePresent(listener).commonGet(hm, BankNumberPOJO.class, BANK_NUMBER,
                "api/bankcard/1.0/bank_number");
    }

    public void bindBankCard(OnResponseListener listener, BankCardInfoPOJO.BankCard bankCard, String verifyCode) {
        // Each card field is copied under its own key beside the verify code; a field left null
        // goes as a null value.
        HashMap<String, Object> hm = new HashMap<>();
        hm.put("holder", bankCard.getHolder());
        hm.put("number", bankCard.getNumber());
        hm.put("issuer", bankCard.getIssuer());
        hm.put("type", bankCard.getType());
        hm.put("mobile", bankCard.getMobile());
        hm.put("verifyCode", verifyCode);
        new OnResponsePresent(listener).commonPost(hm, BindCardPOJO.class, BIND_BANKCARD,
                "api/bankcard/1.0/bind_bankcard");
    }
}
