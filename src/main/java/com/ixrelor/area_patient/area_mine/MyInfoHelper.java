package com.ixrelor.area_patient.area_mine;

import android.content.Context;

/**
 * Reads and saves the local profile and health file for the diagnosis screens.
 */
public class MyInfoHelper {
    private final MineInfoLoader loader;

    public MyInfoHelper(Context context) {
        loader = new MineInfoLoader(context);
    }

    public MyInfoPOJO getMyInfo() {
        return loader.load();
    }

    public void saveMyInfo(MyInfoPOJO info) {
        loader.save(info);
    }
}
