/*
 * Checks the main screen with its shop, home and mine tabs, and what each tab shows from data
 * seeded in BackendStandIn's store. Each test sets the static NewMainTabActivity.pageIndex before
 * building the activity, since a static value outlives earlier tests. After each tab click it
 * idles the main looper so the fragment change is committed. The shown helper finds the visible
 * fragment. The unread-dot test counts requests the server received to know when a fresh screen
 * has asked again. The last test swaps a server route through reflection to answer only after the
 * screen is destroyed, and puts it back in finally.
 */
package com.welletix.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.ixrelor.util.SugarDataUtil;
import com.ixrelor.widget.TabView;
import com.lanvavio.bll.fragment.ShopFragmentNew;
import com.welletix.activity.notice.MsgCenterActivity;
import com.welletix.area_patient.area_mine.MineFragment;
import com.welletix.fragment.TrumpHomeFragment;
import com.welletix.jkysbase.SpUtil;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The new main screen: home, shop and mine tabs. */
public class MainTabScreensTest extends ProgramTest {
    /**
     * Returns the first fragment in the manager's list that is not hidden, taken as the visible
     * tab; it returns null when there are none or all are hidden.
     */
    private static Fragment shown(NewMainTabActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void theTabsSwitchBetweenShopHomeAndMine() {
        // With pageIndex 0 the shop tab is the one shown at start, as the first assertion expects.
        NewMainTabActivity.pageIndex = 0;
        NewMainTabActivity activity = Robolectric.buildActivity(NewMainTabActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof ShopFragmentNew);
        // tab22 leads to the home fragment, and tab3 to the mine fragment.
        activity.findViewById(R.id.tab22).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof TrumpHomeFragment);
        // The test expects tab3_title to be selected while home shows and no longer selected once
        // mine shows.
        assertTrue(activity.findViewById(R.id.tab3_title).isSelected());
        activity.findViewById(R.id.tab3).performClick();
        ShadowLooper.idleMainLooper();
        Fragment mine = shown(activity);
        assertTrue(mine instanceof MineFragment);
        assertFalse(activity.findViewById(R.id.tab3_title).isSelected());
        // a visitor is asked to log in
        assertEquals("请点击登录", ((TextView) mine.getView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theHomeTabShowsTheOpenTaskTodaysRecordAndTheCheckIn() throws Exception {
        Store.User user = signIn("13900000441");
        Store store = BackendStandIn.start().store;
        JsonObject task = new JsonObject();
        task.addProperty("taskName", "记录一次血糖");
        // The task is stored under owner 0, while the sugar record and check-in go under the
        // user's uid.
        store.add(0, "task", task);
        long now = System.currentTimeMillis();
        JsonObject record = new JsonObject();
        record.addProperty("collectTime", now);
        // The timing slot is SugarDataUtil's type for the current time plus one; this single 5.6
        // record is what gives the weekly count of 1 and the 100% rate asserted below.
        record.addProperty("collectTiming", SugarDataUtil.getSugarDataType(now) + 1);
        record.addProperty("value", 5.6f);
        store.add(user.uid, "sugar", record);
        JsonObject checkin = new JsonObject();
        // Today's date in yyyy-MM-dd, so the user already has today's check-in and the home hides
        // its check-in entry.
        checkin.addProperty("day", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(now)));
        store.add(user.uid, "checkin", checkin);

        NewMainTabActivity.pageIndex = 0;
        NewMainTabActivity activity = Robolectric.buildActivity(NewMainTabActivity.class).setup().get();
        activity.findViewById(R.id.tab22).performClick();
        ShadowLooper.idleMainLooper();
        View home = shown(activity).getView();
        ListView list = home.findViewById(R.id.trump_home_social_lv);
        // Position 0 of the home list is its head view, which carries the sugar, weekly count,
        // rate and task views.
        View head = list.getAdapter().getView(0, null, list);
        TextView sugar = head.findViewById(R.id.meter_sugar_blood_numTv);
        assertTrue(idleUntil(() -> "5.6".equals(sugar.getText().toString())));
        assertEquals("1", ((TextView) head.findViewById(R.id.weekly_countNum)).getText().toString());
        assertEquals("100%", ((TextView) head.findViewById(R.id.sugar_percent)).getText().toString());
        assertEquals("记录一次血糖", ((TextView) head.findViewById(R.id.trump_home_taskicon_content)).getText().toString());
        assertTrue(idleUntil(() -> home.findViewById(R.id.trump_home_signin).getVisibility() == View.GONE));
    }

    @Test
    public void theHomeTabListsTheTopPostUnderItsHead() throws Exception {
        Store.User user = signIn("13900000442");
        JsonObject owner = new JsonObject();
        // The post's owner is the signed-in user, whose myinfo nickname is the name the row must
        // show.
        owner.addProperty("buddyId", String.valueOf(user.uid));
        JsonObject info = new JsonObject();
        info.addProperty("nickname", "糖友小王");
        user.info.add("myinfo", info);
        JsonObject post = new JsonObject();
        post.addProperty("dynamicId", "d442");
        post.add("owner", owner);
        post.addProperty("title", "今天空腹5.8");
        post.addProperty("createdTime", System.currentTimeMillis());
        BackendStandIn.start().store.add(0, "dynamic", post);

        NewMainTabActivity.pageIndex = 0;
        NewMainTabActivity activity = Robolectric.buildActivity(NewMainTabActivity.class).setup().get();
        activity.findViewById(R.id.tab22).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = shown(activity).getView().findViewById(R.id.trump_home_social_lv);
        // Position 1 is the first post after the head; its item stays null until the post list
        // arrives.
        assertTrue(idleUntil(() -> list.getAdapter().getItem(1) != null));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("今天空腹5.8", ((TextView) row.findViewById(R.id.trump_home_lv_item_title)).getText().toString());
        assertEquals("糖友小王", ((TextView) row.findViewById(R.id.trump_home_lv_item_name)).getText().toString());
    }

    @Test
    public void theMineTabShowsTheCoinsAndTheWalletTheUserHolds() throws Exception {
        Store.User user = signIn("13900000444");
        Store store = BackendStandIn.start().store;
        // Bills of 50 and -20 sum to a coin balance of 30.
        for (int amount : new int[]{50, -20}) {
            JsonObject bill = new JsonObject();
            bill.addProperty("amount", amount);
            bill.addProperty("time", System.currentTimeMillis());
            store.add(user.uid, "coin", bill);
        }
        JsonObject wallet = new JsonObject();
        // The balance is in hundredths, so 12345 shows as 123.45元.
        wallet.addProperty("balance", 12345);
        store.add(user.uid, "wallet", wallet);

        NewMainTabActivity.pageIndex = 0;
        NewMainTabActivity activity = Robolectric.buildActivity(NewMainTabActivity.class).setup().get();
        activity.findViewById(R.id.tab3).performClick();
        ShadowLooper.idleMainLooper();
        View mine = shown(activity).getView();
        TextView coins = mine.findViewById(R.id.mine_sugar_money_num_tv);
        TextView money = mine.findViewById(R.id.mine_sugar_wallet_num_tv);
        assertTrue(idleUntil(() -> "30".equals(coins.getText().toString()) && "123.45元".equals(money.getText().toString())));
    }

    /**
     * Counts requests the server received for the unread-count path; received is filled from
     * server threads, so the test locks on it while it streams.
     */
    private static long unreadCountsAsked(BackendStandIn server) {
        synchronized (server.received) {
            return server.received.stream().filter(r -> r.path.endsWith("/api/message/1.0/msg_unread_count")).count();
        }
    }

    @Test
    public void theMineTabsDotTellsOfMessagesNotSeenInTheMessageList() throws Exception {
        Store.User user = signIn("13900000443");
        BackendStandIn server = BackendStandIn.start();
        JsonObject message = new JsonObject();
        message.addProperty("title", "复诊提醒");
        message.addProperty("status", 0);
        server.store.add(user.uid, "message", message);
        // The preference is written before the main screen is built, so it is in place when the
        // screen starts up.
        SpUtil.inputSP(RuntimeEnvironment.getApplication(), "is_new_main_version", true);
        NewMainTabActivity.pageIndex = 0;
        TabView unseen = (TabView) Robolectric.buildActivity(NewMainTabActivity.class).setup().get().findViewById(R.id.tab3);
        // The one stored message has status 0, so the mine tab's dot must show.
        assertTrue(idleUntil(unseen::isImgUnreadVisiable));

        MsgCenterActivity center = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        ListView messages = (ListView) center.findViewById(R.id.notice_list);
        // Waiting for real rows means the message list has loaded, the step after which the dot is
        // expected to clear.
        assertTrue(idleUntil(() -> messages.getAdapter().getCount() > messages.getHeaderViewsCount() + messages.getFooterViewsCount()));
        // The count taken before the new main screen starts lets the test wait for that screen's
        // own unread request.
        long asked = unreadCountsAsked(server);
        TabView seen = (TabView) Robolectric.buildActivity(NewMainTabActivity.class).setup().get().findViewById(R.id.tab3);
        assertTrue(idleUntil(() -> unreadCountsAsked(server) > asked));
        // Polls up to 40 times, 25 ms apart (about one second), stopping early only if the dot
        // shows, so a late wrong dot has time to appear before the assertion.
        for (int i = 0; i < 40 && !seen.isImgUnreadVisiable(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertFalse(seen.isImgUnreadVisiable());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recommendationsArrivingAfterTheScreenIsLeftAreBuiltWithoutError() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        JsonObject article = new JsonObject();
        article.addProperty("title", "控糖早餐");
        server.store.add(0, "recommend", article);
        // routes is private, so the current handler for the path is fetched by reflection to be
        // wrapped and restored.
        java.lang.reflect.Field routes = BackendStandIn.class.getDeclaredField("routes");
        routes.setAccessible(true);
        String path = "/api/entry/1.0/md_entry_index_recommend";
        BackendStandIn.Handler recommend = ((java.util.Map<String, BackendStandIn.Handler>) routes.get(server)).get(path);
        java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
        // the answer comes only once the user has left the screen
        server.route(path, request -> left.await(30, java.util.concurrent.TimeUnit.SECONDS) ? recommend.handle(request) : null);
        try {
            NewMainTabActivity.pageIndex = 0;
            ActivityController<NewMainTabActivity> controller = Robolectric.buildActivity(NewMainTabActivity.class).setup();
            // The home fragment is looked up by type because pageIndex 0 leaves the shop tab
            // shown.
            Fragment home = controller.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof TrumpHomeFragment).findFirst().get();
            ListView list = home.getView().findViewById(R.id.trump_home_social_lv);
            // The recommend rows container is kept from the head view, so rows built after
            // teardown can still be read.
            ViewGroup rows = list.getAdapter().getView(0, null, list).findViewById(R.id.trump_home_recommend_ll);
            // The screen is paused, stopped and destroyed before the latch opens, so the answer
            // lands on a fragment that has left.
            controller.pause().stop().destroy();
            left.countDown();
            // The late answer must still build a row, and its last child must carry the stored
            // title.
            assertTrue(idleUntil(() -> rows.getChildCount() > 0 && "控糖早餐".equals(((TextView) rows.getChildAt(rows.getChildCount() - 1)
                    .findViewById(R.id.trump_home_recommend_contentTvOne)).getText().toString())));
            // A null context shows the fragment was detached when those rows were built.
            assertEquals(null, home.getContext());
        } finally {
            // Putting the handler back in finally lets the server answer this path normally
            // afterwards, even when an assertion above fails.
            server.route(path, recommend);
        }
    }
}
