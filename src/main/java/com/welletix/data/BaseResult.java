package com.welletix.data;

/**
 * Base of the answers of the shop and log requests: the code, message and success flag of
 * {@link com.welletix.model.ActionBase}.
 */
public class BaseResult extends com.welletix.model.ActionBase {
    private static final long serialVersionUID = 1L;
}
