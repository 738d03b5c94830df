package com.welletix.jkysapi.callback;

/**
 * What the app hands the api module to be told of logins (APIController).
 */
public interface OnLoginCallback {
}
