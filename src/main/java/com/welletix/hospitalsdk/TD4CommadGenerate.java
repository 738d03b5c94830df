/*
 * Loads the native library when the class is first used and exposes native calls that return
 * command bytes for a numeric type.
 */
package com.welletix.hospitalsdk;

public class TD4CommadGenerate {

    static {
        System.loadLibrary("hello");
    }

    public static native byte[] Commad(int type);

    public static native byte bytetest();

}
