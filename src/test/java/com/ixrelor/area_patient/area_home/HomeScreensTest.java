/*
 * Robolectric tests of the recipe web page and the gift order screen. The recipe test finds the
 * activity's WebView with web(), feeds a native-call URL to its WebViewClient and follows the
 * started Intent to the detail page. The gift tests build the order screen with a coin balance and
 * a gift passed as extras. The last one also signs in and seeds coins, regions and the gift in the
 * backend store, fills the form through the region picker, and checks the saved order and the coin
 * debit.
 */
package com.ixrelor.area_patient.area_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welletix.area_patient.area_home.GiftListPOJO;
import com.welletix.jkysbase.GsonUtil;
import com.ixrelor.area_patient.area_recipe.RecipeDetailActivity;
import com.ixrelor.widget.wheel.WheelView;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The recipe page of the older home (its page opens a food's detail through the native-call bridge) and its gift order. */
public class HomeScreensTest extends ProgramTest {
    /**
     * Depth-first search of the view tree: returns the view itself if it is a WebView, otherwise
     * the first WebView found among a group's children in order, or null when there is none.
     */
    static WebView web(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = web(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFoodOnTheRecipePageOpensItsDetail() {
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        WebView page = web(activity.getWindow().getDecorView());
        assertEquals("file:///android_asset/www/food.html", shadowOf(page).getLastLoadedUrl());
        // The URL is handed straight to the client as if the page had navigated; the trailing 42
        // arrives as the "foodDetail" extra.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "native-call:#action:#foodDetail#42");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("42", next.getStringExtra("foodDetail"));

        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, next).setup().get();
        // The detail screen loads its own asset page.
        assertEquals("file:///android_asset/www/fooddetail.html", shadowOf(web(detail.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void theGiftOrderCountStopsAtTheCoinBalance() {
        JsonObject gift = new JsonObject();
        gift.addProperty("id", 7);
        gift.addProperty("name", "血糖试纸");
        // At 50 coins each against a balance of "120", two items cost 100 and a third would need
        // 150, so the count is expected to stop at 2.
        gift.addProperty("coin", 50);
        gift.addProperty("marketprice", 12.5);
        gift.addProperty("deliverytime", "3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class).putExtra("balance", "120")
                .putExtra("giftJson", GsonUtil.getCommonGson().fromJson(gift, GiftListPOJO.giftJson.class));
        GiftDetailActivity order = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
        TextView count = order.findViewById(R.id.tv_count);
        TextView coins = order.findViewById(R.id.tv_coin);
        // marketprice 12.5 is shown with two decimals, a leading tab and the yuan sign.
        assertEquals("\t12.50元", ((TextView) order.findViewById(R.id.tv_price)).getText().toString());
        order.findViewById(R.id.bt_add).performClick();
        assertEquals("2", count.getText().toString());
        assertEquals("100", coins.getText().toString());
        // A second add would exceed the balance, so the count and coins stay at 2 and 100.
        order.findViewById(R.id.bt_add).performClick();
        assertEquals("2", count.getText().toString());
        // Reducing to 1 brings the coins back to 50.
        order.findViewById(R.id.bt_reduce).performClick();
        assertEquals("1", count.getText().toString());
        assertEquals("50", coins.getText().toString());
    }

    @Test
    public void theConsigneeTypedIsKeptWhenTheOrderScreenComesBack() {
        JsonObject gift = new JsonObject();
        gift.addProperty("name", "血糖试纸");
        gift.addProperty("coin", 50);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class).putExtra("balance", "120")
                .putExtra("giftJson", GsonUtil.getCommonGson().fromJson(gift, GiftListPOJO.giftJson.class));
        ActivityController<GiftDetailActivity> order = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup();
        ((EditText) order.get().findViewById(R.id.et_consigneename)).setText("张三");
        // A pause and resume must not clear the typed name.
        order.pause().resume();
        assertEquals("张三", ((EditText) order.get().findViewById(R.id.et_consigneename)).getText().toString());
    }

    @Test
    public void aGiftOrderedOnTheScreenIsKeptAndPaidInCoins() throws Exception {
        Store.User user = signIn("13900000071");
        Store store = BackendStandIn.start().store;
        JsonObject earned = new JsonObject();
        earned.addProperty("amount", 120);
        earned.addProperty("time", System.currentTimeMillis());
        // This earned record of 120 is the user's first coin entry at index 0; the debit is
        // expected at index 1.
        store.add(user.uid, "coin", earned);
        // The region tree (one province, one city, one district) is stored under uid 0;
        // JsonParser.parseString parses leniently, so the unquoted keys and single quotes are
        // accepted.
        store.add(0, "region", JsonParser.parseString("{name:'浙江省',sub:[{name:'杭州市',sub:[{name:'西湖区'}]}]}").getAsJsonObject());
        JsonObject gift = new JsonObject();
        gift.addProperty("name", "血糖试纸");
        gift.addProperty("realPrice", 50);
        gift.addProperty("deliverytime", "3");
        // The gift is also stored under uid 0; the screen receives a copy with coin 50 added, the
        // price it charges.
        store.add(0, "gift", gift);
        JsonObject shown = gift.deepCopy();
        shown.addProperty("coin", 50);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class).putExtra("balance", "120")
                .putExtra("giftJson", GsonUtil.getCommonGson().fromJson(shown, GiftListPOJO.giftJson.class));
        GiftDetailActivity order = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();

        // the region picker lists the server's regions; a turn of its wheel picks one
        order.findViewById(R.id.rel_district).performClick();
        // The picker is the latest popup window the application showed after the district row was
        // clicked.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first wheel fills asynchronously from the stored regions, hence the poll.
        assertTrue(idleUntil(() -> "浙江省".equals(((WheelView) picker.findViewById(R.id.wv_first)).getTextItem(0))));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events are at (0, 0) with time 0, so the third wheel sees a touch with no
            // movement.
            picker.findViewById(R.id.wv_third).onTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }
        ((EditText) order.findViewById(R.id.et_consigneename)).setText("张三");
        ((EditText) order.findViewById(R.id.et_consigneeaddress)).setText("文三路1号");
        ((EditText) order.findViewById(R.id.et_consigneenumber)).setText("13900000071");
        order.findViewById(R.id.bt_commit).performClick();
        // the order's answer opens the dialog of the exchange
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_content_detail) != null));
        // Exactly one order is saved, its address built from province, city, district and the
        // typed street joined by spaces.
        List<JsonObject> orders = store.list(user.uid, "order");
        assertEquals(1, orders.size());
        assertEquals("浙江省 杭州市 西湖区 文三路1号", orders.get(0).get("receiveaddres").getAsString());
        // The gift's 50 coins are recorded as a -50 entry after the earned 120.
        assertEquals(-50, store.list(user.uid, "coin").get(1).get("amount").getAsInt());
    }
}
