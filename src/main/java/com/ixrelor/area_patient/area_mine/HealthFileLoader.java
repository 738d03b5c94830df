package com.ixrelor.area_patient.area_mine;

import android.content.Context;

import com.ixrelor.area_patient.entity.Diabetes;

import java.util.List;

/**
 * Loads parts of the health file for the health file screen, which it tells through Callback.
 */
public class HealthFileLoader {

    public interface Callback {
        void onComplicationsLoaded(List<Diabetes.Complication> data);
    }

    private Callback callback;

    public HealthFileLoader(Context context) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
