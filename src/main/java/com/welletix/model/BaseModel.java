package com.welletix.model;

import java.io.Serializable;

/**
 * Base of the result nodes that the gateway answers with; as an {@link ActionBase} it reads as
 * successful unless a code says otherwise.
 */
public class BaseModel extends ActionBase implements Serializable {
    private static final long serialVersionUID = 1L;
}
