/*
 * Empty model class with no fields or methods of its own.
 */
package com.welletix.jkysim.model;

public class IMEvent {
}
