package com.ixrelor.bluetooth.activeandroid;

import android.app.Application;

/**
 * Opens the meter's database; called before the meter screens read or save readings.
 */
public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    public static void initialize(Application application) {
        Database.open(application);
    }
}
