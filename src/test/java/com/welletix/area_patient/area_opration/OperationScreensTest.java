/*
 * Drives the operation screens against the backend's store. A type seeded into the store must
 * appear as the list's last row, and tapping it must open the detail with its name and with its
 * code as a string. A date typed on the detail must be saved and shown again when a second detail
 * opens from the same extras. Saving with no date must show a toast and keep the screen open. Each
 * test first signs in with a number of its own, and each wait goes through idleUntil, which is
 * asserted true so a condition that never holds fails the test.
 */
package com.welletix.area_patient.area_opration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;

import backend.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Operations: the list of types from the server, and the date the user saves for one. */
public class OperationScreensTest extends ProgramTest {
    @Test
    public void theListShowsTheTypesAndATapOpensTheDetailWithNameAndCode() throws Exception {
        signIn("13900000201");
        JsonObject type = new JsonObject();
        type.addProperty("code", 7);
        type.addProperty("name", "减重手术");
        // Seeded with owner 0, as rows not tied to one user are throughout these tests. The count
        // is read back afterwards, so the test does not depend on how many types the store already
        // held.
        BackendStandIn.start().store.add(0, "operationType", type);
        int types = BackendStandIn.start().store.list(0, "operationType").size();
        OperationListActivity activity = Robolectric.buildActivity(OperationListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == types));
        // The new type is expected in the last row. With three types stored, for example, row 2 is
        // read and clicked, and it must carry code 7 as the string "7".
        int row = types - 1;
        TextView name = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_operation_name);
        assertEquals("减重手术", name.getText().toString());
        list.performItemClick(list, row, row);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OperationDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("减重手术", next.getStringExtra("operation_name"));
        assertEquals("7", next.getStringExtra("operation_ID"));
    }

    @Test
    public void theDetailSavesThePickedDateAndShowsItWhenOpenedAgain() throws Exception {
        signIn("13900000202");
        Intent intent = new Intent().putExtra("operation_name", "胃旁路").putExtra("operation_ID", "3");
        OperationDetailActivity detail = Robolectric.buildActivity(OperationDetailActivity.class, intent).setup().get();
        // The date is typed only once the activity has set operationTimeInsurvice.
        assertTrue(idleUntil(() -> detail.operationTimeInsurvice != null));
        TextView time = (TextView) detail.findViewById(R.id.tv_time);
        time.setText("2024-05-06");
        detail.findViewById(R.id.btn_right_tv).performClick();
        assertTrue(idleUntil(detail::isFinishing));

        // A second detail built from the very same intent must bring the saved date back into
        // tv_time.
        OperationDetailActivity again = Robolectric.buildActivity(OperationDetailActivity.class, intent).setup().get();
        TextView shown = (TextView) again.findViewById(R.id.tv_time);
        assertTrue(idleUntil(() -> "2024-05-06".equals(shown.getText().toString())));
    }

    @Test
    public void anEmptyDateIsNotSaved() throws Exception {
        signIn("13900000203");
        Intent intent = new Intent().putExtra("operation_name", "胃旁路").putExtra("operation_ID", "4");
        OperationDetailActivity detail = Robolectric.buildActivity(OperationDetailActivity.class, intent).setup().get();
        // Nothing is typed before saving. The refusal must come at once, because the toast is read
        // without waiting.
        detail.findViewById(R.id.btn_right_tv).performClick();
        assertEquals("保存失败，手术时间不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!detail.isFinishing());
    }
}
