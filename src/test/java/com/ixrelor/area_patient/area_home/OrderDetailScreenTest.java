/*
 * Builds one exchange record as a JSON object, converts it with the common Gson instance into the
 * order list's record type, and opens the detail screen with it as an extra. The test then reads
 * back the status text, the express number, the exchange date and the visibility of the coin row.
 */
package com.ixrelor.area_patient.area_home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.welletix.jkysbase.GsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The older detail of an exchange record, opened with the record that the order list read. */
public class OrderDetailScreenTest extends ProgramTest {
    @Test
    public void aSentSignInGiftShowsItsExpressNumberAndNoCoins() throws Exception {
        signIn("13900000403");
        // Building the record as JSON and reading it through Gson gives its fields the same names
        // that the list's own parsing fills.
        JsonObject order = new JsonObject();
        order.addProperty("giftname", "计步手环");
        order.addProperty("giftnum", 1);
        order.addProperty("status", 1);
        order.addProperty("expressno", "SF1234567890");
        order.addProperty("vouchertype", 2);
        // The creation time is in seconds. The expected date multiplies it by 1000 and formats it
        // with the default time zone, the same one the screen formats in, so the check holds in
        // any zone.
        order.addProperty("createdtime", 1714996800);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("ordersJson", GsonUtil.getCommonGson().fromJson(order, OrderListPOJO.ordersJson.class));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        assertEquals("已发货", ((TextView) detail.findViewById(R.id.tv_order_status)).getText().toString());
        assertEquals("SF1234567890", ((TextView) detail.findViewById(R.id.tv_express_num)).getText().toString());
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(1714996800000L), ((TextView) detail.findViewById(R.id.tv_exchange_time)).getText().toString());
        // For this record the coin row must be hidden entirely, not just empty.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_exchange_coin).getVisibility());
    }
}
