/*
 * Holds one shared Gson instance for turning objects into JSON and back.
 */
package com.welletix.jkysbase;

import com.google.gson.Gson;

public class Constant {
    public static final Gson GSON = new Gson();
}
