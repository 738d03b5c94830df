package com.welletix.model;

/**
 * The base of the app's answers under the name that the app's modules use; see
 * {@link com.welletix.jkysbase.model.ActionBase}.
 */
public class ActionBase extends com.welletix.jkysbase.model.ActionBase {
    private static final long serialVersionUID = 1L;
}
