package com.welletix.model;

import java.io.Serializable;

/**
 * The price in coins of a consultation, and the undiscounted price.
 */
public class QueryCoinInfo extends BaseModel {
    private static final long serialVersionUID = 1L;
    private int price;
    private int originalCoin;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOriginalCoin() {
        return originalCoin;
    }

    public void setOriginalCoin(int originalCoin) {
        this.originalCoin = originalCoin;
    }
}
