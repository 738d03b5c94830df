/*
 * Drives the operation list and detail activities against the backend reached through
 * BackendStandIn. Shared rows such as operation types go into its store under uid 0, and personal
 * rows go under user.uid. Screens load asynchronously, so every check waits with idleUntil. Each
 * test signs in with its own mobile number so stored rows do not collide. The offline tests sign
 * in a second user, cut the network and expect nothing from the first user to show. One test swaps
 * a server route and restores it in finally.
 */
package com.ixrelor.area_patient.area_opration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The older operation screens: the types from the server, and the date saved for one. */
public class OperationScreensTest extends ProgramTest {
    @Test
    public void theListShowsTheTypesAndATapOpensTheDetail() throws Exception {
        signIn("13900000331");
        JsonObject type = new JsonObject();
        type.addProperty("code", 5);
        type.addProperty("name", "胰岛移植");
        BackendStandIn.start().store.add(0, "operationType", type);
        // The count is read back from the store rather than assumed to be 1, since other tests may
        // add operation types under uid 0 too; the new type is expected last, at row types - 1.
        int types = BackendStandIn.start().store.list(0, "operationType").size();
        OperationListActivity activity = Robolectric.buildActivity(OperationListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The null check covers the time before the list's adapter is attached.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == types));
        int row = types - 1;
        TextView name = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_operation_name);
        assertEquals("胰岛移植", name.getText().toString());
        // Position and id are both the row index; the detail must receive the type's code 5 as the
        // string extra operation_ID.
        list.performItemClick(list, row, row);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OperationDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("operation_ID"));
    }

    @Test
    public void theDetailSavesThePickedDate() throws Exception {
        signIn("13900000332");
        Intent intent = new Intent().putExtra("operation_name", "胃旁路").putExtra("operation_ID", "6");
        OperationDetailActivity detail = Robolectric.buildActivity(OperationDetailActivity.class, intent).setup().get();
        // Waiting until operationTimeInsurvice is set lets the detail's first load finish before
        // the date is typed into tv_time.
        assertTrue(idleUntil(() -> detail.operationTimeInsurvice != null));
        ((TextView) detail.findViewById(R.id.tv_time)).setText("2024-03-04");
        // btn_right_tv saves; the activity finishing is taken as the save having completed, and a
        // second instance built from the same intent must then show the date read back.
        detail.findViewById(R.id.btn_right_tv).performClick();
        assertTrue(idleUntil(detail::isFinishing));
        OperationDetailActivity again = Robolectric.buildActivity(OperationDetailActivity.class, intent).setup().get();
        TextView shown = (TextView) again.findViewById(R.id.tv_time);
        assertTrue(idleUntil(() -> "2024-03-04".equals(shown.getText().toString())));
    }

    @Test
    public void aWeightLossOperationShowsTheReturnVisitsHeld() throws Exception {
        Store.User user = signIn("13900000333");
        JsonObject visit = new JsonObject();
        visit.addProperty("sign", 1);
        // The visit time is stored as epoch milliseconds parsed with the default locale and time
        // zone, matching the yyyy-MM-dd text the row is expected to show.
        visit.addProperty("time", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse("2024-06-04").getTime());
        // Return visits are keyed per operation id ("returnVisit:7") under the user's uid, so this
        // one belongs to operation 7, the id in the intent below.
        BackendStandIn.start().store.add(user.uid, "returnVisit:7", visit);
        // The operation name 减重手术 is what makes the detail show line_visittime and the visit list.
        Intent intent = new Intent().putExtra("operation_name", "减重手术").putExtra("operation_ID", "7");
        OperationDetailActivity detail = Robolectric.buildActivity(OperationDetailActivity.class, intent).setup().get();
        ListView visits = (ListView) detail.findViewById(R.id.listView);
        assertTrue(idleUntil(() -> visits.getAdapter() != null && visits.getAdapter().getCount() == 1));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.line_visittime).getVisibility());
        TextView row = (TextView) visits.getAdapter().getView(0, null, visits).findViewById(R.id.tv_operation_name);
        assertEquals("2024-06-04", row.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDetailWithoutAReturnVisitListOpens() throws Exception {
        signIn("13900000334");
        BackendStandIn server = BackendStandIn.start();
        // routes is private in BackendStandIn, so reflection fetches the current handler for the
        // path, to be put back after the test.
        java.lang.reflect.Field routes = BackendStandIn.class.getDeclaredField("routes");
        routes.setAccessible(true);
        String path = "/api/index/1.0/operation_time_list";
        BackendStandIn.Handler fetch = ((java.util.Map<String, BackendStandIn.Handler>) routes.get(server)).get(path);
        // a server that leaves the list out for an operation without return visits
        server.route(path, request -> {
            // The reply carries code 2000 and an operationTime of 0 but no list field, so the
            // detail has to open without a return visit list.
            JsonObject detail = new JsonObject();
            detail.addProperty("code", 2000);
            detail.addProperty("operationTime", 0);
            detail.addProperty("systemTime", System.currentTimeMillis());
            return backend.Endpoints.ok(detail);
        });
        try {
            Intent intent = new Intent().putExtra("operation_name", "胃旁路").putExtra("operation_ID", "8");
            OperationDetailActivity detail = Robolectric.buildActivity(OperationDetailActivity.class, intent).setup().get();
            assertTrue(idleUntil(() -> detail.operationTimeInsurvice != null));
            ListView visits = (ListView) detail.findViewById(R.id.listView);
            // getAdapter() is dereferenced directly, so an adapter must be attached, empty, even
            // when no list came back.
            assertEquals(0, visits.getAdapter().getCount());
        } finally {
            // Restoring the saved handler in finally keeps the override from reaching later tests
            // even when an assertion fails.
            server.route(path, fetch);
        }
    }

    /** Signs in and opens the user's own database, as the login screens do. */
    private static Store.User user(String mobile) throws Exception {
        Store.User user = signIn(mobile);
        // Opening the database named after the uid matches what the login screens do, so a second
        // user() call moves the app to another user's database.
        com.ixrelor.database.SQLiteHelper.getNewInstance(RuntimeEnvironment.getApplication(), String.valueOf(user.uid));
        return user;
    }

    private static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // With the active network set to null, ConnectivityManager reports no connection to the
        // screens opened afterwards.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineTheListShowsNoTypesThatTheUserBeforeLoaded() throws Exception {
        Store store = BackendStandIn.start().store;
        JsonObject type = new JsonObject();
        type.addProperty("code", 9);
        type.addProperty("name", "袖状胃切除");
        store.add(0, "operationType", type);
        try {
            user("13900000335");
            OperationListActivity online = Robolectric.buildActivity(OperationListActivity.class).setup().get();
            ListView loaded = (ListView) online.findViewById(R.id.listView);
            // The first user loads the list online; the second user, offline, must get no adapter
            // at all, so nothing from that load carries over.
            assertTrue(idleUntil(() -> loaded.getAdapter() != null && loaded.getAdapter().getCount() > 0));
            user("13900000336");
            offline();
            OperationListActivity shown = Robolectric.buildActivity(OperationListActivity.class).setup().get();
            assertNull(((ListView) shown.findViewById(R.id.listView)).getAdapter());
        } finally {
            // The type was added under the shared uid 0, so it is removed by its code here or it
            // would appear in other tests' lists.
            store.remove(0, "operationType", "code", "9");
        }
    }

    @Test
    public void offlineTheDetailShowsNoDateThatTheUserBeforeSaved() throws Exception {
        Store.User before = user("13900000337");
        JsonObject saved = new JsonObject();
        saved.addProperty("code", "10");
        saved.addProperty("name", "胃旁路");
        // Saved as the user's own operation with code 10, so the online detail for operation_ID 10
        // shows 2024-03-04.
        saved.addProperty("operationTime", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse("2024-03-04").getTime());
        BackendStandIn.start().store.add(before.uid, "operation", saved);
        Intent intent = new Intent().putExtra("operation_name", "胃旁路").putExtra("operation_ID", "10");
        OperationDetailActivity online = Robolectric.buildActivity(OperationDetailActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> "2024-03-04".equals(((TextView) online.findViewById(R.id.tv_time)).getText().toString())));
        user("13900000338");
        offline();
        OperationDetailActivity shown = Robolectric.buildActivity(OperationDetailActivity.class, intent).setup().get();
        // Empty text, rather than the first user's date, shows that the offline detail reads
        // nothing saved for another user.
        assertEquals("", ((TextView) shown.findViewById(R.id.tv_time)).getText().toString());
    }
}
