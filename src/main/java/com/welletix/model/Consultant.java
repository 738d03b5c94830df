package com.welletix.model;

/**
 * A doctor under the name that the modular screens use; see
 * {@link com.welletix.jkysbase.model.Consultant}.
 */
public class Consultant extends com.welletix.jkysbase.model.Consultant {
    private static final long serialVersionUID = 1L;
}
