package com.telnovan.diebetes;

/** Told each time a session moves to another step. */
public interface Listener {
    void onProgress(Status last, Status current);
}
