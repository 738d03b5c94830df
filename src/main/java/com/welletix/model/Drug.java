package com.welletix.model;

/**
 * A drug under the name that the modular screens use; see
 * {@link com.welletix.jkysinterface.model.resp.pt.Drug}.
 */
public class Drug extends com.welletix.jkysinterface.model.resp.pt.Drug {
    private static final long serialVersionUID = 1L;
}
