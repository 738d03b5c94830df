/*
 * Tests the broadcast receivers by calling onReceive directly or sending a broadcast, then reading
 * what they started or changed. The notification and IM notification receivers run with the app in
 * the background, which the @Before step sets up by clearing the list of open screens. They must
 * start the startup page in a new task and pass on the push target or chat group. The home-key
 * receiver is checked against its reason extra. The connection tests put local records in the
 * upload and delete states, announce a Wi-Fi connection and wait for the test server to reflect
 * them.
 */
package com.ixrelor.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.daltevik.wentang.ProgramTest;
import com.dorsafen.model.SugarData;
import com.google.gson.JsonObject;
import com.ixrelor.App;
import com.ixrelor.database.SugarDBService;
import com.torvelia.StartupPageActivity;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.model.PushData;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The notification, IM notification, home-key and connection receivers. */
public class ReceiversTest extends ProgramTest {
    /** Signs in and opens the user's own database, as the login screens do. */
    private static Store.User user(String mobile) throws Exception {
        Store.User user = signIn(mobile);
        com.ixrelor.database.SQLiteHelper.getNewInstance(RuntimeEnvironment.getApplication(), String.valueOf(user.uid));
        return user;
    }

    /** The app in the background: no screen of an earlier test is open. */
    @Before
    public void noScreenOpen() {
        // Clears the static list of open screens, which outlives each test, so the receivers see
        // no screen in front.
        BaseTopActivity.sActivities.clear();
    }

    /**
     * A PushData holding only a push id, the minimum these tests give the receiver.
     */
    private static PushData push(String pushId) {
        PushData push = new PushData();
        PushData.Info info = new PushData.Info();
        info.setPushId(pushId);
        push.setData(info);
        return push;
    }

    @Test
    public void notificationTapInTheBackgroundParksTheIntentAndOpensTheStartupPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent real = new Intent(app, App.class).putExtra("target", "page-x");
        // The intent to open travels in realIntent, next to the push data.
        new ClickReceiver().onReceive(app, new Intent().putExtra("realIntent", real).putExtra("pushData", push("7")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StartupPageActivity.class.getName(), started.getComponent().getClassName());
        // The receiver runs from the application context, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The real intent is parked in the static App.pushIntent with its target extra intact.
        assertEquals("page-x", App.pushIntent.getStringExtra("target"));
    }

    @Test
    public void notificationTapWithoutTargetOnlyLogs() {
        Application app = RuntimeEnvironment.getApplication();
        // Reset first, because the static field may still hold an earlier test's intent; null
        // afterwards shows the receiver left it unset.
        App.pushIntent = null;
        new ClickReceiver().onReceive(app, new Intent().putExtra("pushData", push("8")));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(null, App.pushIntent);
    }

    @Test
    public void imNotificationTapInTheBackgroundHandsTheGroupToTheStartupPage() {
        Application app = RuntimeEnvironment.getApplication();
        ChatGroup<Object> group = new ChatGroup<>();
        group.setType(1);
        // The chat group is the only extra, and its type 1 must reach the startup page unchanged.
        new PTIMClickReceiver().onReceive(app, new Intent().putExtra("chatGroup", group));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StartupPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, ((ChatGroup<?>) started.getSerializableExtra("chatGroup")).getType());
    }

    @Test
    public void homeKeyPutsTheAppInTheBackgroundButAnEmptyReasonDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        BaseCommonUtil.isAppOnForeground = true;
        // Without a reason extra the foreground flag stays set; only the homekey reason clears it.
        new MyHomeKeyEventReceiver().onReceive(app, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        assertTrue(BaseCommonUtil.isAppOnForeground);
        new MyHomeKeyEventReceiver().onReceive(app, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertFalse(BaseCommonUtil.isAppOnForeground);
    }

    @Test
    public void aConnectionUploadsTheRecordsKeptWhileOffline() throws Exception {
        Store.User user = user("13800002001");
        Application app = RuntimeEnvironment.getApplication();
        // A reading taken ten minutes earlier (600 000 ms) and marked NEED_UPDATE, the state the
        // test expects the upload to pick up.
        SugarData offline = new SugarData();
        offline.setValue(8.8f);
        offline.setCollectTiming(3);
        offline.setCollectTime(System.currentTimeMillis() - 600_000L);
        offline.setLclTime(System.currentTimeMillis());
        offline.setMac("");
        // day holds the collect time formatted as yyyy-MM-dd HH:mm.
        offline.setDay(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(offline.getCollectTime()));
        offline.setState(SugarDBService.NEED_UPDATE);
        SugarDBService.getInstance(app).insert(offline);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network, then announces it the way the system does, so the
        // connection receiver runs.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        BackendStandIn server = BackendStandIn.start();
        // The upload is asynchronous: the test waits for the server to hold the reading, then for
        // the local record to leave the needs-update list.
        assertTrue(idleUntil(() -> !server.store.list(user.uid, "sugar").isEmpty()));
        assertEquals(8.8f, server.store.list(user.uid, "sugar").get(0).get("value").getAsFloat(), 0.001f);
        assertTrue(idleUntil(() -> SugarDBService.getInstance(app).showNeedToUpdate(null).isEmpty()));
    }

    /** After the upload the records deleted while offline are deleted on the server too. */
    @Test
    public void aConnectionAlsoDeletesOnTheServerTheRecordsDeletedWhileOffline() throws Exception {
        Store.User user = user("13800002002");
        Application app = RuntimeEnvironment.getApplication();
        BackendStandIn server = BackendStandIn.start();
        // The server already holds a record with keyCode deleted-offline.
        JsonObject kept = new JsonObject();
        kept.addProperty("keyCode", "deleted-offline");
        server.store.add(user.uid, "sugar", kept);
        // Two local readings: one still to be uploaded, and one marked DEL that carries the server
        // record's keyCode.
        for (int state : new int[]{SugarDBService.NEED_UPDATE, SugarDBService.DEL}) {
            SugarData reading = new SugarData();
            reading.setValue(7.7f);
            reading.setCollectTime(System.currentTimeMillis() - 600_000L);
            reading.setLclTime(System.currentTimeMillis());
            reading.setMac("");
            reading.setDay(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(reading.getCollectTime()));
            if (state == SugarDBService.DEL) {
                reading.setKeyCode("deleted-offline");
            }
            reading.setState(state);
            SugarDBService.getInstance(app).insert(reading);
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The wait passes once the server no longer finds a record with that keyCode.
        assertTrue(idleUntil(() -> server.store.find(user.uid, "sugar", "keyCode", "deleted-offline") == null));
    }
}
