package com.welletix.jkysbase.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.daltevik.wentang.ProgramTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

/** The connectivity receiver as the push service registers it: a network that comes back calls the callback once. */
public class ConnectivityChangeReceiverTest extends ProgramTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicInteger connected = new AtomicInteger();

    @Before
    public void register() {
        ConnectivityChangeReceiver.cacheState = null;
        app.registerReceiver(new ConnectivityChangeReceiver(connected::incrementAndGet), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void change(int type, NetworkInfo.State state, NetworkInfo active) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, state == NetworkInfo.State.CONNECTED, state);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        ShadowLooper.idleMainLooper();
    }

    private static NetworkInfo wifi() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void aNetworkThatComesBackCallsTheCallbackButTheStateFoundOnRegisteringDoesNot() {
        change(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED, wifi());
        change(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED, null);
        assertEquals(0, connected.get());
        change(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED, wifi());
        assertEquals(1, connected.get());
    }

    @Test
    public void aRepeatedStateAndAChangeOfAnotherNetworkThanTheActiveOneAreIgnored() {
        change(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED, null);
        change(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED, wifi());
        change(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED, wifi());
        change(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED, wifi());
        assertEquals(1, connected.get());
    }
}
