/*
 * Declares an empty class with no fields or behavior of its own.
 */
package com.welletix.im.model.event;

public class IMEvent {
}
