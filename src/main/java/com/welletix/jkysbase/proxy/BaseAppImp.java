package com.welletix.jkysbase.proxy;

public class BaseAppImp {

    /**
     * Process-wide mutable static. It stays null until something assigns it.
     */
    public static String channel;
}
