package com.ixrelor.area_patient.area_login;

import android.content.Context;

import com.ixrelor.network.OnResponseListener;

/**
 * Asks the server to text a verification code to a mobile number; the reply goes to the listener.
 */
public class ClientIdRegistry {
    private static ClientIdRegistry instance;
    private final Context context;

    private ClientIdRegistry(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ClientIdRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ClientIdRegistry(context);
        }
        return instance;
    }

    public void requestVerifyCode(OnResponseListener listener, String mobile) {
        LoginAPI.getInstance(context).getVerifyCode(listener, mobile);
    }
}
