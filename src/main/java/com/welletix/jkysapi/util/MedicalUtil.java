package com.welletix.jkysapi.util;

/**
 * The helpers of the medical service's requests that a service keeps.
 */
public class MedicalUtil {
}
