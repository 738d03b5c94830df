/*
 * Empty serializable event type with no fields, so a receiver learns only from its type.
 */
package com.zenmetix.nimlibrary;

import java.io.Serializable;

public class ImJumpSuccessEvent implements Serializable {
}
