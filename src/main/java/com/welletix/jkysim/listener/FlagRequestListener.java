package com.welletix.jkysim.listener;

/**
 * Supplied by the host app: fetches the flags (service package or doctor's order marks) of the
 * given comma separated patient ids and answers through the response listener. type 1 asks for
 * service package flags, 0 for doctor's order flags.
 */
public interface FlagRequestListener {
    void onRequest(FlagResponseListener listener, String patientIds, int type);
}
