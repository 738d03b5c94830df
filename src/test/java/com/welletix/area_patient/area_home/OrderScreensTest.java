package com.welletix.area_patient.area_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrelor.widget.wheel.WheelView;
import com.welletix.jkysbase.GsonUtil;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The coin shop's orders: a gift ordered with the saved consignee, then found in the exchange records and opened. */
public class OrderScreensTest extends ProgramTest {
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The order screen as the shop page opens it (IntentUtil "page-submit"): the balance and the gift. */
    private static CommitOrderActivity order(Store store, int balance, int price) {
        // The stored gift has no coin field; the copy passed in the Intent adds coin equal to the
        // price, which the form multiplies by the count.
        JsonObject gift = new JsonObject();
        gift.addProperty("name", "血糖仪");
        gift.addProperty("realPrice", price);
        gift.addProperty("marketprice", 99.5);
        gift.addProperty("deliverytime", "3");
        store.add(0, "gift", gift);
        JsonObject shown = gift.deepCopy();
        shown.addProperty("coin", price);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommitOrderActivity.class)
                .putExtra("balance", balance)
                .putExtra("showGift", GsonUtil.getCommonGson().fromJson(shown, GiftListPOJO.giftJson.class));
        return Robolectric.buildActivity(CommitOrderActivity.class, intent).setup().get();
    }

    @Test
    public void anOrderIsCommittedThenListedInTheExchangeRecordsAndOpened() throws Exception {
        Store.User user = signIn("13900000401");
        Store store = BackendStandIn.start().store;
        JsonObject earned = new JsonObject();
        // The user has earned 500 coins and has a saved address with defaultFlag 1, which the form
        // is expected to load as the consignee.
        earned.addProperty("amount", 500);
        earned.addProperty("time", System.currentTimeMillis());
        store.add(user.uid, "coin", earned);
        JsonObject address = new JsonObject();
        address.addProperty("defaultFlag", 1);
        address.addProperty("name", "张三");
        address.addProperty("mobile", "13900000401");
        address.addProperty("province", "浙江省");
        address.addProperty("city", "杭州市");
        address.addProperty("region", "西湖区");
        address.addProperty("address", "文三路1号");
        store.add(user.uid, "address", address);

        CommitOrderActivity commit = order(store, 500, 200);
        // the saved default consignee fills the form
        assertTrue(idleUntil(() -> "张三".equals(text(commit, R.id.et_consigneename))));
        // The region line joins province, city and district with single spaces.
        assertEquals("浙江省 杭州市 西湖区", text(commit, R.id.tv_address));
        // One tap of add takes the count from 1 to 2, so the total is 2 × 200 = 400 within the 500
        // balance.
        commit.findViewById(R.id.bt_add).performClick();
        assertEquals("400", text(commit, R.id.tv_coin));
        commit.findViewById(R.id.bt_commit).performClick();
        // Committing finishes the form and starts the exchange records screen with the Intent
        // reused below.
        assertTrue(idleUntil(() -> commit.isFinishing()));
        Intent records = shadowOf(commit).getNextStartedActivity();
        assertEquals(ExchangeRecordListActivity.class.getName(), records.getComponent().getClassName());
        List<JsonObject> orders = store.list(user.uid, "order");
        assertEquals(1, orders.size());
        assertEquals(2, orders.get(0).get("giftnum").getAsInt());
        // The stored address is the region line followed directly by the street, with no space
        // between them.
        assertEquals("浙江省 杭州市 西湖区文三路1号", orders.get(0).get("receiveaddres").getAsString());
        // The user's coin bills are the 500 earned and then the 400 charged as a negative amount,
        // so index 1 is the charge.
        assertEquals(-400, store.list(user.uid, "coin").get(1).get("amount").getAsInt());

        ExchangeRecordListActivity list = Robolectric.buildActivity(ExchangeRecordListActivity.class, records).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.xlv_record);
        assertTrue(idleUntil(() -> rows.getAdapter().getItemCount() == 1));
        // The row is created and bound by hand instead of through layout, which is enough to read
        // its name and click it.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(0));
        rows.getAdapter().bindViewHolder(row, 0);
        assertEquals("血糖仪", ((TextView) row.itemView.findViewById(R.id.exchange_record_item_name)).getText().toString());
        row.itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        // The detail shows the count with an x prefix, the coins with a unit, and the
        // pending-delivery status for a new order.
        assertEquals("x2", text(detail, R.id.tv_gift_no));
        assertEquals("400云币", text(detail, R.id.tv_exchange_coin));
        assertEquals("张三", text(detail, R.id.tv_receiver_name));
        assertEquals("待发货", text(detail, R.id.iv_gift_status));
    }

    @Test
    public void turningTheProvinceOrCityWheelStartsTheLowerWheelsAtTheirFirstItem() throws Exception {
        signIn("13900000405");
        Store store = BackendStandIn.start().store;
        // The first province has two cities, the first of which has three districts; the second
        // province has one city with one district.
        store.add(0, "region", JsonParser.parseString("{name:'浙江省',sub:[{name:'杭州市',sub:[{name:'西湖区'},{name:'上城区'},"
                + "{name:'拱墅区'}]},{name:'宁波市',sub:[{name:'海曙区'}]}]}").getAsJsonObject());
        store.add(0, "region", JsonParser.parseString("{name:'江苏省',sub:[{name:'南京市',sub:[{name:'玄武区'}]}]}").getAsJsonObject());
        CommitOrderActivity commit = order(store, 500, 200);
        commit.findViewById(R.id.rel_district).performClick();
        // The district row opens an AddressWheel popup, fetched as the latest popup window of the
        // shadow application.
        AddressWheel picker = (AddressWheel) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView province = (WheelView) picker.getContentView().findViewById(R.id.wv_first);
        assertTrue(idleUntil(() -> "浙江省".equals(province.getTextItem(0))));
        // Turning the third wheel to index 2 picks the third district, and the address text ends
        // with a space.
        turn(picker, (WheelView) picker.getContentView().findViewById(R.id.wv_third), 2);
        assertEquals("浙江省 杭州市 拱墅区 ", text(commit, R.id.tv_address));
        // Turning the city wheel to index 1 puts the district wheel back at its first item, so the
        // address shows that city's first district.
        turn(picker, (WheelView) picker.getContentView().findViewById(R.id.wv_second), 1);
        assertEquals("浙江省 宁波市 海曙区 ", text(commit, R.id.tv_address));
        // Turning the province wheel resets both lower wheels, giving the second province's first
        // city and district.
        turn(picker, province, 1);
        assertEquals("江苏省 南京市 玄武区 ", text(commit, R.id.tv_address));
    }

    /** A wheel turned to an item, where the user lets it stop. */
    private static void turn(AddressWheel picker, WheelView wheel, int item) {
        // The picker's scroll-end callback is called after the item is set, since the user lets
        // the wheel stop and the picker reacts at that point.
        wheel.setCurrentItem(item);
        picker.onScrollingFinished(wheel);
    }

    @Test
    public void moreThanTheBalanceCoversIsRefused() throws Exception {
        signIn("13900000402");
        // With a balance of 250 and a price of 200, a second item would cost 400, so the add tap
        // leaves the total at 200.
        CommitOrderActivity commit = order(BackendStandIn.start().store, 250, 200);
        commit.findViewById(R.id.bt_add).performClick();
        assertEquals("200", text(commit, R.id.tv_coin));
        // and the form is checked before anything is sent
        commit.findViewById(R.id.bt_commit).performClick();
        // With no consignee filled in, commit is stopped by a toast asking for the consignee's
        // name.
        assertEquals("请填写收件人姓名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderOfTheOrderListOpensItsDetail() throws Exception {
        signIn("13900000404");
        // This order carries status 2 and orderType 1, and its detail shows it as cancelled.
        JsonObject order = new JsonObject();
        order.addProperty("giftname", "试纸 50 片");
        order.addProperty("giftnum", 3);
        order.addProperty("voucher", 300);
        order.addProperty("status", 2);
        order.addProperty("orderType", 1);
        // as MyOrderActivity passes the order it listed
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("ordersJson", GsonUtil.getCommonGson().fromJson(order, OrderListPOJO.ordersJson.class));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        assertEquals("试纸 50 片", text(detail, R.id.tv_gift_name));
        assertEquals("x3", text(detail, R.id.tv_gift_no));
        assertEquals("300云币", text(detail, R.id.tv_exchange_coin));
        assertEquals("已取消", text(detail, R.id.iv_gift_status));
    }
}
