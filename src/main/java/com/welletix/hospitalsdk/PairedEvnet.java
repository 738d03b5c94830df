/*
 * Carries no data; only its type marks the event.
 */
package com.welletix.hospitalsdk;

import java.io.Serializable;

public class PairedEvnet implements Serializable {
}
