/*
 * Holds one process-wide Context, which setContext must store before any getContext call;
 * otherwise getContext throws NullPointerException.
 */
package com.welletix.jkysopenframework;

import android.content.Context;

public class OFGlobal {
    private static Context context = null;

    public OFGlobal() {

    }

    public static Context getContext()
    {
        if(context == null){
            throw  new NullPointerException("OFGlobal context is null");
        }

        return context;
    }

    public static void setContext(Context pcontext)
    {
        context = pcontext;
    }
}
