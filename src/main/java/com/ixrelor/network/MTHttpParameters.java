package com.ixrelor.network;

import org.apache.http.params.BasicHttpParams;

/**
 * The named values of one request of the older API; each is sent as a form field.
 */
public class MTHttpParameters extends BasicHttpParams {
    private static final long serialVersionUID = 1L;
}
