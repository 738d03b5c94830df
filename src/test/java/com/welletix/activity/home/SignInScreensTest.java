/*
 * Checks the daily check-in screen: opening it checks today in and credits one coin, and a second
 * opening on the same day adds nothing. It also checks the coin rank, where accounts are ordered
 * by the coins they hold. Results are read both from the screen's views and from the check-in and
 * coin records in BackendStandIn's store. The coins helper writes a bill straight into that store,
 * so balances exist before the screen loads.
 */
package com.welletix.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The daily check-in: opening the screen checks today in once and shows the coins it earned. */
public class SignInScreensTest extends ProgramTest {
    @Test
    public void openingTheScreenChecksTodayInAndShowsTheNewBalance() throws Exception {
        Store.User user = signIn("13900000261");
        Store store = BackendStandIn.start().store;
        // Opening the screen alone does the check-in; nothing is clicked.
        NewSignInActivity activity = Robolectric.buildActivity(NewSignInActivity.class).setup().get();
        TextView month = (TextView) activity.findViewById(R.id.month_signin_id);
        // The texts are filled after an asynchronous answer, so the test waits on the monthly
        // count before reading the other views.
        assertTrue(idleUntil(() -> "您本月已累计签到 1 天".equals(month.getText().toString())));
        assertEquals("1", ((TextView) activity.findViewById(R.id.total_coin_id)).getText().toString());
        assertEquals("本月签到累计获得 1 云币", ((TextView) activity.findViewById(R.id.month_coin_id)).getText().toString());
        // One check-in record and one coin bill of the one coin shown above.
        assertEquals(1, store.list(user.uid, "checkin").size());
        assertEquals(1, store.list(user.uid, "coin").size());

        // A second screen on the same day must load the same balance of 1 and must not write a
        // second coin bill.
        NewSignInActivity again = Robolectric.buildActivity(NewSignInActivity.class).setup().get();
        TextView total = (TextView) again.findViewById(R.id.total_coin_id);
        assertTrue(idleUntil(() -> "1".equals(total.getText().toString())));
        assertEquals("a day is checked in once", 1, store.list(user.uid, "coin").size());
    }

    /**
     * Adds one coin bill of the given amount, stamped with the current time, under the user's uid;
     * a negative amount would be stored the same way.
     */
    private static void coins(Store.User user, int amount) throws Exception {
        JsonObject bill = new JsonObject();
        bill.addProperty("amount", amount);
        bill.addProperty("time", System.currentTimeMillis());
        BackendStandIn.start().store.add(user.uid, "coin", bill);
    }

    @Test
    public void theCoinRankListsTheRichestFirst() throws Exception {
        // The other account exists only through userOf and is never signed in, yet it must still
        // appear in the rank.
        Store.User other = BackendStandIn.start().store.userOf("13900000263");
        coins(other, 200000);
        Store.User user = signIn("13900000262");
        coins(user, 100000);
        NewSignInActivity activity = Robolectric.buildActivity(NewSignInActivity.class).setup().get();
        LinearLayout rank = (LinearLayout) activity.findViewById(R.id.coin_rank_layout);
        // The rank rows are added as child views once the answer arrives, so the test waits for at
        // least two.
        assertTrue(idleUntil(() -> rank.getChildCount() >= 2));
        // 200000 outranks 100000, so the other account comes first; its name cell shows the
        // account string given to userOf.
        assertEquals("13900000263", ((TextView) rank.getChildAt(0).findViewById(R.id.tv_name_1)).getText().toString());
        assertEquals("200000", ((TextView) rank.getChildAt(0).findViewById(R.id.tv_sugar_1)).getText().toString());
        assertEquals("13900000262", ((TextView) rank.getChildAt(1).findViewById(R.id.tv_name_1)).getText().toString());
    }
}
