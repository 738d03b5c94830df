/*
 * Fieldless class, so only the event type itself carries meaning.
 */
package com.dorsafen.event;

public class HealthTestEvent {
}
