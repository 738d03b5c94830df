package com.telnovan.diebetes;

/** The steps of one session with the meter adapter, in order; DONE ends a read. */
public enum DiebetesPlusStatus {
    INITIAL_STATUS,
    POLLING_DIEBETES_DEVICE,
    COMMUNICATING,
    FINISH_COMMUNICATION,
    GlUCOSE_METER_NOT_CONNECTED,
    COMMUNICATE_FAILED,
    READING_DATA,
    READING_FINISHED,
    DONE
}
