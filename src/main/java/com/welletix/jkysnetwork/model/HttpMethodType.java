/*
 * The three HTTP verbs a request can choose; GWApiPresent.commonRequestList sends anything other
 * than GET or PUT as POST.
 */
package com.welletix.jkysnetwork.model;

public enum HttpMethodType {
    GET, POST, PUT
}
