package com.ixrelor.bluetooth.jnj.safesuger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The meter import screen: starting an import searches for the meter over Bluetooth LE. */
public class CaptureBleScreensTest extends ProgramTest {
    @Test
    public void startingAnImportSearchesForTheMeter() throws Exception {
        signIn("13500000010");
        CaptureBleActivity activity = Robolectric.buildActivity(CaptureBleActivity.class).setup().get();
        BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        activity.findViewById(R.id.start_capture).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main).getVisibility());
        assertEquals("搜索设备中,请稍后...", ((TextView) activity.findViewById(R.id.loading_process_dialog_progressBar_title)).getText().toString());
        assertTrue(idleUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty()));
    }
}
