/*
 * Drives the connectivity receiver that PushService registers, using Robolectric broadcasts, and
 * checks when the IM socket is connected again. Each change call first sets the shadow
 * ConnectivityManager's active network, then broadcasts CONNECTIVITY_ACTION with a NetworkInfo
 * extra, then drains the main looper. Because of that order, the receiver sees both values
 * together before any assertion runs.
 */
package com.welletix.jkysbase.receiver;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.daltevik.wentang.ProgramTest;
import com.welletix.jkysim.service.BeetTimer;
import com.welletix.jkysim.service.PushService;
import com.welletix.jkysim.service.ServiceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The connectivity receiver as the push service registers it: a network that comes back has the service connect the
 * IM socket again; the state found on registering and a change of another network than the active one do not.
 */
public class ConnectivityChangeReceiverTest extends ProgramTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Passing null for active means no network is active at all. DetailedState, isConnected and
     * State of the extra all follow the one state argument: CONNECTED gives
     * DetailedState.CONNECTED and isConnected true, and any other state gives
     * DetailedState.DISCONNECTED and false.
     */
    private void change(int type, NetworkInfo.State state, NetworkInfo active) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, state == NetworkInfo.State.CONNECTED, state);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // The broadcast is only handled once the main looper runs, so without this the assertions
        // would run before the receiver.
        ShadowLooper.idleMainLooper();
    }

    private static NetworkInfo wifi() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void aWifiThatComesBackReconnectsTheSocketButTheStateFoundOnRegisteringAndAnotherNetworkDoNot() throws Exception {
        // Static field, so it would otherwise carry over from an earlier test in the same process.
        ConnectivityChangeReceiver.cacheState = null;
        signIn("13800000461");
        Robolectric.buildService(PushService.class).create();

        // Wi-Fi is reported connected while it is already the active network, then a mobile change
        // arrives while Wi-Fi stays active, then Wi-Fi is lost with nothing active. None of these
        // three may start a socket.
        change(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED, wifi());
        change(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED, wifi());
        change(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED, null);
        assertNull("no connection is started", ServiceManager.getWebSocketClient());

        // Only this CONNECTED for Wi-Fi, coming after the loss, is a network that comes back.
        change(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED, wifi());
        // Both flags are polled because the reconnect finishes on later looper turns, not within
        // the broadcast.
        assertTrue("the socket logs in again", idleUntil(() -> ServiceManager.getInstance().isConnected
                && BeetTimer.getInstance().isStarted()));
    }
}
