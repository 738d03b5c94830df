/*
 * Checks the gift order list and its link to an order's detail. Two orders are stored under the
 * signed-in user before MyOrderActivity is built. The test then reads the name, count and state
 * text of each row and clicks the older row. That row's order goes to OrderDetailActivity as the
 * Serializable extra ordersJson.
 */
package com.welletix.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.welletix.area_patient.area_home.OrderDetailActivity;
import com.welletix.area_patient.area_home.OrderListPOJO;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The user's gift orders: listed newest first with their state, a coin order opening its detail. */
public class MyOrderScreensTest extends ProgramTest {
    @Test
    public void theOrdersAreListedWithTheirStateAndACoinOrderOpensItsDetail() throws Exception {
        Store.User user = signIn("13900000231");
        Store store = BackendStandIn.start().store;
        // Each entry is name, count and status: the meter is one item with status 1, the strips
        // are three items with status 0.
        Object[][] orders = {{"血糖仪", 1, 1}, {"试纸 50 片", 3, 0}};
        for (Object[] o : orders) {
            JsonObject order = new JsonObject();
            order.addProperty("giftname", (String) o[0]);
            order.addProperty("giftnum", (Integer) o[1]);
            order.addProperty("status", (Integer) o[2]);
            // Both orders share orderType 1 and the same creation text, so neither field tells
            // them apart on screen.
            order.addProperty("orderType", 1);
            order.addProperty("createdtimestr", "2024-05-06");
            store.add(user.uid, "order", order);
        }
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.order_list_id);
        // The adapter may still be null until the orders arrive, so it is checked before counting.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        View newest = list.getAdapter().getView(0, null, list);
        // The strips were added second and are expected at the top.
        assertEquals("试纸 50 片", ((TextView) newest.findViewById(R.id.order_title_id)).getText().toString());
        // The count is shown after an "X", so giftnum 3 reads "X3".
        assertEquals("X3", ((TextView) newest.findViewById(R.id.order_num_id)).getText().toString());
        // Status 0 shows 未发货 and status 1 shows 已发货.
        assertEquals("未发货", ((TextView) newest.findViewById(R.id.order_status_id)).getText().toString());
        View older = list.getAdapter().getView(1, null, list);
        assertEquals("已发货", ((TextView) older.findViewById(R.id.order_status_id)).getText().toString());

        // The click goes to the row's order_home_layout, not to the list's item click.
        older.findViewById(R.id.order_home_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the clicked order itself, so its gift name must be the older
        // order's.
        assertEquals("血糖仪", ((OrderListPOJO.ordersJson) next.getSerializableExtra("ordersJson")).getGiftname());
    }
}
