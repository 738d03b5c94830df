package com.welletix.area_patient.area_home;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The coin shop: the gifts on offer and the user's balance. */
public class CoinShopScreensTest extends ProgramTest {
    /** The balance in the list's head view (its first item). */
    private static String coins(RecyclerView gifts) {
        RecyclerView.Adapter<?> adapter = gifts.getAdapter();
        View head = adapter.createViewHolder(gifts, adapter.getItemViewType(0)).itemView;
        return ((TextView) head.findViewById(R.id.sugar_coin_mall_headview_coinN)).getText().toString();
    }

    @Test
    public void giftExchangeShowsTheGiftsAndTheBalance() throws Exception {
        Store.User user = signIn("13900000061");
        Store store = BackendStandIn.start().store;
        JsonObject earned = new JsonObject();
        earned.addProperty("amount", 150);
        earned.addProperty("time", System.currentTimeMillis());
        store.add(user.uid, "coin", earned);
        for (String name : new String[]{"血糖试纸", "计步手环"}) {
            JsonObject gift = new JsonObject();
            gift.addProperty("name", name);
            gift.addProperty("realPrice", 100);
            gift.add("labels", new com.google.gson.JsonArray());
            store.add(0, "gift", gift);
        }
        // the caller passes the balance it knows; the screen reloads it from the server's bills when it shows
        GiftExchangeActivity activity = Robolectric.buildActivity(GiftExchangeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftExchangeActivity.class).putExtra("balance", 120)).setup().get();
        RecyclerView gifts = (RecyclerView) activity.findViewById(R.id.giftlist);
        // the head view showing the balance, then the gifts
        assertTrue(idleUntil(() -> gifts.getAdapter().getItemCount() >= 3));
        assertTrue(idleUntil(() -> "150".equals(coins(gifts))));
    }
}
