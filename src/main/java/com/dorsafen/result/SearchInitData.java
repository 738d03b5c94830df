package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

/**
 * The search page's start data: the user's past terms and the hot terms.
 */
public class SearchInitData implements Serializable {
    private java.util.ArrayList<String> history;
    private java.util.ArrayList<String> hot;

    public java.util.ArrayList<String> getHistory() {
        return history;
    }

    public java.util.ArrayList<String> getHot() {
        return hot;
    }
}
