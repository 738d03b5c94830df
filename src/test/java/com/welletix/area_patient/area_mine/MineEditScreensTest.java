/*
 * Drives the profile, about, coin and sugar-target activities under Robolectric and checks both
 * what each screen shows and what reached the Store. Most tests seed the Store (user.info or
 * store().add), build an activity, wait with idleUntil for its asynchronous loads, click views and
 * read the stored JSON back. editFromProfile chains the profile screen into an editor started for
 * a result and hands the editor's result back to the profile, as a device would. saved reads one
 * stored myinfo field while holding the user's lock. find and spin are view helpers: a depth-first
 * search and a wheel dragged by touch events.
 */
package com.welletix.area_patient.area_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.tool.SugarDataUtil;
import com.google.gson.JsonObject;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.widget.wheel.SingleSelectView;
import com.ixrelor.widget.wheel.WheelView;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.model.PTMyInfoPOJO;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Consumer;

/** The "mine" screens: about, my coins and their rules, the sugar targets, and the name and ID number edits of the profile. */
public class MineEditScreensTest extends ProgramTest {
    /**
     * Any exception from BackendStandIn.start() is rethrown as an AssertionError, so callers need
     * no throws clause. This includes the idleUntil lambdas.
     */
    private static Store store() {
        try {
            return BackendStandIn.start().store;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Pre-order depth-first search for the first view of the given type. When text is not null,
     * the view's text must also equal it exactly. That check casts to TextView, so a text may only
     * be passed with TextView or a subclass as the type. A view that fails the check is still
     * searched into if it is a ViewGroup. Returns null if nothing matches. For example, find(root,
     * WebView.class, null) gives the first WebView under root.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The profile screen with the server's profile, a row of it clicked and the editor it starts run by edit; its answer goes back. */
    private static <A extends Activity> A editFromProfile(Store.User user, int row, Class<A> editor, Consumer<A> edit) throws Exception {
        // The name is written into the stored myinfo before the profile screen is built, replacing
        // any myinfo already there. The wait below holds until edt_name shows it, so the row is
        // clicked only after the profile has loaded. anEditedNameIsSavedWithTheProfile depends on
        // this, because it expects the editor to start with "张三".
        JsonObject myinfo = new JsonObject();
        myinfo.addProperty("name", "张三");
        user.info.add("myinfo", myinfo);
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        TextView name = (TextView) info.findViewById(R.id.edt_name);
        assertTrue(idleUntil(() -> "张三".equals(name.getText().toString())));
        info.findViewById(row).performClick();
        // The row must start its editor with startActivityForResult. The captured intent is reused
        // to build the editor, so the editor gets the same extras. The class check fails at once
        // if the row opens some other screen.
        ShadowActivity.IntentForResult open = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(editor.getName(), open.intent.getComponent().getClassName());
        A screen = Robolectric.buildActivity(editor, open.intent).setup().get();
        edit.accept(screen);
        // Only a finished editor has a result to pass on. A refused ID number leaves the editor
        // open, and the profile then receives nothing. receiveResult delivers the editor's result
        // code and intent to the profile screen.
        if (screen.isFinishing()) {
            shadowOf(info).receiveResult(open.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        return screen;
    }

    /**
     * Synchronized on the user object, so the read does not interleave with code that also locks
     * it. A field that is missing or JSON null gives null, which lets the refused-ID test assert
     * that nothing was saved. Throws if myinfo itself is absent. editFromProfile prevents that by
     * seeding it.
     */
    private static String saved(Store.User user, String field) {
        synchronized (user) {
            JsonObject myinfo = user.info.getAsJsonObject("myinfo");
            return myinfo.has(field) && !myinfo.get(field).isJsonNull() ? myinfo.get(field).getAsString() : null;
        }
    }

    @Test
    public void anEditedNameIsSavedWithTheProfile() throws Exception {
        Store.User user = signIn("13900000511");
        NickNameActivity screen = editFromProfile(user, R.id.person_name, NickNameActivity.class, edit -> {
            assertEquals("张三", ((TextView) edit.findViewById(R.id.edt_nickname)).getText().toString());
            ((TextView) edit.findViewById(R.id.edt_nickname)).setText(" 李四 ");
            edit.findViewById(R.id.btn_right_tv).performClick();
        });
        assertEquals("李四", shadowOf(screen).getResultIntent().getStringExtra("Name"));
        assertTrue(idleUntil(() -> "李四".equals(saved(user, "name"))));
    }

    @Test
    public void aValidIdNumberIsSavedWithTheProfile() throws Exception {
        Store.User user = signIn("13900000512");
        editFromProfile(user, R.id.person_id_num, EditIDNumberActivity.class, edit -> {
            ((TextView) edit.findViewById(R.id.edt_nickname)).setText("11010519491231002X");
            edit.findViewById(R.id.btn_right_tv).performClick();
        });
        assertTrue(idleUntil(() -> "11010519491231002X".equals(saved(user, "card"))));
    }

    @Test
    public void aRegionChosenOnTheAddressWheelsIsSavedWithTheProfile() throws Exception {
        Store.User user = signIn("13900000518");
        // An empty myinfo means the address row starts blank, so the second screen can only show a
        // region saved by this test.
        user.info.add("myinfo", new JsonObject());
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        info.findViewById(R.id.person_address).performClick();
        // The address row opens a popup window, not an activity. Robolectric's latest popup gives
        // the content view that holds both wheels.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        spin(picker.findViewById(R.id.wv_first), "山西省");
        spin(picker.findViewById(R.id.wv_second), "大同市");
        picker.findViewById(R.id.tv_ok).performClick();
        TextView row = (TextView) info.findViewById(R.id.tv_person_address);
        assertTrue(idleUntil(() -> "山西省 大同市".equals(row.getText().toString())));
        // A fresh PersonInfoActivity has only what it loads. If it shows the same region, the
        // region was stored, not merely written into the first screen's row.
        PersonInfoActivity again = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        TextView shown = (TextView) again.findViewById(R.id.tv_person_address);
        assertTrue(idleUntil(() -> "山西省 大同市".equals(shown.getText().toString())));
    }

    /** Drags the wheel up a little at a time, as a finger does, until it stands at the item. */
    private static void spin(WheelView wheel, String item) {
        // The touch starts at y = 0 and moves up 5 pixels per ACTION_MOVE until the wheel's
        // current item text equals item. It stops after at most 10000 moves (50000 pixels) without
        // failing, and the caller's own assert on the shown text then reports the problem. A wheel
        // already at the item gets only DOWN and UP. The drag only goes upward.
        float y = 0;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        for (int i = 0; i < 10000 && !item.equals(wheel.getTextItem(wheel.getCurrentItem())); i++) {
            y -= 5;
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
    }

    @Test
    public void anInvalidIdNumberIsRefusedAndTheEditorStays() throws Exception {
        Store.User user = signIn("13900000513");
        EditIDNumberActivity screen = editFromProfile(user, R.id.person_id_num, EditIDNumberActivity.class, edit -> {
            ((TextView) edit.findViewById(R.id.edt_nickname)).setText("110105194912310021");
            edit.findViewById(R.id.btn_right_tv).performClick();
        });
        assertEquals("请输入合法的身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(saved(user, "card"));
    }

    @Test
    public void theAboutScreenShowsTheVersionAndANewerRelease() throws Exception {
        JsonObject release = new JsonObject();
        release.addProperty("version", "99.0.0");
        // Owner id 0 holds data that belongs to no single user. The task list in MineScreensTest
        // uses it the same way.
        store().add(0, "release", release);
        // the start installs the web packages that the app ships (shop 85, circles 9)
        assertTrue(idleUntil(() -> !LanvavioActionHandler.isUpDating && !LanvavioActionHandler.social_isUpDating));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView latest = (TextView) about.findViewById(R.id.version_tv);
        assertTrue(idleUntil(() -> "99.0.0".equals(latest.getText().toString())));
        assertEquals(View.VISIBLE, about.findViewById(R.id.redpoint_iv).getVisibility());
        // Only the suffix of the version line is compared. The two numbers match the package
        // versions named in the comment above.
        assertTrue(((TextView) about.findViewById(R.id.tv_version_id)).getText().toString().endsWith("(85_9)"));
    }

    /**
     * Adds two bills for the user: +5 dated one minute ago and -3 dated now. It then opens
     * MyMoneyActivity and waits until tv_money shows 2, which is 5 + (-3). Because it returns only
     * after that wait, callers can read the list straight away. The -3 bill is 60000 ms later, so
     * it is the one expected first.
     */
    private static MyMoneyActivity myCoins(Store.User user) throws Exception {
        long now = System.currentTimeMillis();
        Object[][] bills = {{5, now - 60000, "签到"}, {-3, now, "兑换礼品"}};
        for (Object[] b : bills) {
            JsonObject bill = new JsonObject();
            bill.addProperty("amount", (Integer) b[0]);
            bill.addProperty("time", (Long) b[1]);
            bill.addProperty("desc", (String) b[2]);
            store().add(user.uid, "coin", bill);
        }
        MyMoneyActivity coins = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
        assertTrue(idleUntil(() -> "2".equals(((TextView) coins.findViewById(R.id.tv_money)).getText().toString())));
        return coins;
    }

    @Test
    public void myCoinsShowTheBalanceAndTheBillsNewestFirst() throws Exception {
        MyMoneyActivity coins = myCoins(signIn("13900000514"));
        ListView list = (ListView) coins.findViewById(R.id.listview);
        // At least the two seeded bills must be present. Each row is built fresh with getView(i,
        // null, list).
        assertTrue(list.getAdapter().getCount() >= 2);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("兑换礼品", ((TextView) newest.findViewById(R.id.tv_desc)).getText().toString());
        // Row 0 is the later bill, shown as "-3". The earlier bill in row 1 is expected to show
        // its plus sign, "+5".
        assertEquals("-3", ((TextView) newest.findViewById(R.id.tv_coin)).getText().toString());
        assertEquals("+5", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_coin)).getText().toString());
    }

    @Test
    public void anExchangedGiftLetsMyCoinsOpenTheExchangeRecords() throws Exception {
        Store.User user = signIn("13900000517");
        JsonObject order = new JsonObject();
        order.addProperty("giftname", "血糖试纸");
        order.addProperty("status", 0);
        // The order is stored before myCoins opens the screen, so it is present when the screen
        // loads. The exchange-records link is then waited on until it becomes clickable.
        store().add(user.uid, "order", order);
        MyMoneyActivity coins = myCoins(user);
        View records = coins.findViewById(R.id.tv_exchange_record);
        assertTrue(idleUntil(records::isClickable));
        records.performClick();
        assertEquals(com.welletix.area_patient.area_home.ExchangeRecordListActivity.class.getName(),
                shadowOf(coins).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCoinRulesOpenFromMyCoinsAndLoadTheirPage() throws Exception {
        MyMoneyActivity coins = myCoins(signIn("13900000515"));
        coins.findViewById(R.id.rule).performClick();
        Intent open = shadowOf(coins).getNextStartedActivity();
        assertEquals(CoinRuleActivity.class.getName(), open.getComponent().getClassName());
        CoinRuleActivity rules = Robolectric.buildActivity(CoinRuleActivity.class, open).setup().get();
        // The WebView is found by type under the decor view. The URL is loaded after setup, so it
        // is waited for. Only the prefix is compared, so any query string is allowed. On failure,
        // the full URL becomes the assert message.
        WebView page = find(rules.getWindow().getDecorView(), WebView.class, null);
        assertTrue(idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null));
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(
                "https://static.vendor.example/tms/yunbishuoming-bingrenduan/index.html"));
    }

    @Test
    public void aPickedLowestTargetIsSentWithTheServersOtherTargets() throws Exception {
        Store.User user = signIn("13900000516");
        // Clears the static sugarRuleData so the wait below sees this screen's own load, not a
        // value left by an earlier test. The local profile is given diabeteType 2 before the
        // screen is built.
        SugarDataUtil.sugarRuleData = null;
        MyInfoUtil.getInstance().saveMyInfo(GsonUtil.getCommonGson().fromJson("{\"diabetes\":{\"diabeteType\":2}}", PTMyInfoPOJO.class));
        MyTargetActivity target = Robolectric.buildActivity(MyTargetActivity.class).setup().get();
        assertTrue(idleUntil(() -> SugarDataUtil.sugarRuleData != null));
        // The pre-meal high of 7.0 shown here, and the post-meal high of 10.0, must reach the
        // server unchanged next to the picked lowest value.
        assertEquals("7.0", ((TextView) target.findViewById(R.id.edt_high_befor)).getText().toString());
        // A row with zero height would mean the click below lands on a view that is not laid out.
        assertTrue("the lowest target is a row with its value", target.findViewById(R.id.rel_1).getHeight() > 0);
        target.findViewById(R.id.rel_1).performClick();
        SingleSelectView picker = (SingleSelectView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Item 6 is expected to read 5.0. The confirm button is found by its text "确定".
        picker.setCurrentItem(6);
        find(picker.getContentView(), TextView.class, "确定").performClick();
        assertEquals("5.0", ((TextView) target.findViewById(R.id.edt_lowest)).getText().toString());
        // The limits are sent asynchronously, so the test waits for the first glucoseLimits entry
        // and then checks preLow, preHigh and postHigh in it.
        assertTrue(idleUntil(() -> !store().list(user.uid, "glucoseLimits").isEmpty()));
        JsonObject sent = store().list(user.uid, "glucoseLimits").get(0);
        assertEquals(5.0, sent.get("preLow").getAsDouble(), 0.001);
        assertEquals(7.0, sent.get("preHigh").getAsDouble(), 0.001);
        assertEquals(10.0, sent.get("postHigh").getAsDouble(), 0.001);
    }

    @Test
    public void aType9UserPicksTheOneHourTargetAndItIsSent() throws Exception {
        Store.User user = signIn("13900000517");
        SugarDataUtil.sugarRuleData = null;
        // the server's rules carry one-hour targets, so the one-hour row shows
        JsonObject diabetes = new JsonObject();
        diabetes.addProperty("diabeteType", 3);
        user.info.add("diabetes", diabetes);
        // The local profile says type 9 while the stored diabetes entry says 3. The one-hour row,
        // with its loaded 10.0, is expected to show in either case.
        MyInfoUtil.getInstance().saveMyInfo(GsonUtil.getCommonGson().fromJson("{\"diabetes\":{\"diabeteType\":9}}", PTMyInfoPOJO.class));
        MyTargetActivity target = Robolectric.buildActivity(MyTargetActivity.class).setup().get();
        TextView oneHour = (TextView) target.findViewById(R.id.edt_high_after_1);
        assertTrue(idleUntil(() -> "10.0".equals(oneHour.getText().toString())));
        assertEquals(View.VISIBLE, target.findViewById(R.id.noempty_after1_layout).getVisibility());
        target.findViewById(R.id.noempty_after1_layout).performClick();
        SingleSelectView picker = (SingleSelectView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Item 10 is expected to read 8.1. The same value must appear in the row and in post1High
        // of the sent limits.
        picker.setCurrentItem(10);
        find(picker.getContentView(), TextView.class, "确定").performClick();
        assertEquals("8.1", oneHour.getText().toString());
        assertTrue(idleUntil(() -> !store().list(user.uid, "glucoseLimits").isEmpty()));
        assertEquals(8.1, store().list(user.uid, "glucoseLimits").get(0).get("post1High").getAsDouble(), 0.001);
    }
}
