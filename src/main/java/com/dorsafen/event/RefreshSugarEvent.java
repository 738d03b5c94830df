/*
 * Fieldless event class whose type alone is the signal; it carries no data.
 */
package com.dorsafen.event;

public class RefreshSugarEvent {
}
