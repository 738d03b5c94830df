/*
 * Supplies the application Context from App's static field.
 */
package com.welletix.proxy;

import android.content.Context;

import com.welletix.jkysbase.proxy.BaseProxyImpl;
import com.ixrelor.App;

public class PatientBaseProxy implements BaseProxyImpl.BaseProxy {
    @Override
    public Context getApplicationContext() {
        return App.context;
    }
}
