/*
 * Marker event type with no fields, carrying no data beyond its class.
 */
package com.welletix.area_patient.area_login;

public class SyncFinishEvent {
}
