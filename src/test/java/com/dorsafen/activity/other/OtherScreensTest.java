/*
 * Robolectric tests that drive the screens of this package against BackendStandIn, whose store is
 * both seeded with records and read back to check what the screens sent. Each test signs a phone
 * in or starts the backend, builds the activity, clicks views, and then waits with idleUntil for
 * the asynchronous work before it asserts on views, toasts, started intents or the store. The
 * sugar-list tests share one path into the sugar table: sugar seeds the records, sugarList clicks
 * the list tab and waits for a row, and outHospitalList finds SugarListFragmentNew nested inside
 * SugarListInAndOutHospitalFragment. Tests that keep an ActivityController end by pausing,
 * stopping and destroying the activity.
 */
package com.dorsafen.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.fragment.HomeTabsTest;
import com.dorsafen.fragment.ReportTabsTest;
import com.dorsafen.fragment.SugarDataChangeEvent;
import com.dorsafen.fragment.SugarListFragmentNew;
import com.dorsafen.fragment.SugarListInAndOutHospitalFragment;
import com.dorsafen.fragment.SugarListInHospitalFragment;
import com.google.gson.JsonObject;
import com.welletix.area_patient.area_login.ChooseGenderActivity;
import com.welletix.area_patient.area_login.ChooseSyncMethodActivity;

import backend.BackendStandIn;
import backend.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Register, set password, lose weight, remark and the other screens of com.dorsafen.activity.other. */
public class OtherScreensTest extends ProgramTest {
    /** The screens' buttons take one click in 800 ms (ViewUtil.singleClick). */
    static final long SINGLE_CLICK_PAUSE = 850;

    /**
     * The registration runs in two steps on one screen: the phone asks for a code, then the second
     * layout takes the code and the password, and only the second step creates the user.
     */
    @Test
    public void registerSignsANewPhoneUpWithItsPasswordAndAsksTheGender() throws Exception {
        // The code sent for the phone is read from the backend's store, so the test can type the
        // same code the screen asked for.
        BackendStandIn server = BackendStandIn.start();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) regist.findViewById(R.id.layout2_phone_et)).setText("13900000011");
        // The pause is longer than the 800 ms single-click window, so this click is not swallowed
        // as a repeat of an earlier one.
        Thread.sleep(SINGLE_CLICK_PAUSE);
        regist.findViewById(R.id.btn_login).performClick();
        // Both conditions must hold: the store has recorded a code and the second layout is on
        // screen, so the code field is ready to be filled.
        assertTrue(idleUntil(() -> server.store.codeOf("13900000011") != null && regist.findViewById(R.id.layout2).isShown()));
        ((EditText) regist.findViewById(R.id.edt_code)).setText(server.store.codeOf("13900000011"));
        // A password of under 6 characters is refused before anything is sent.
        ((EditText) regist.findViewById(R.id.layout2_password_et)).setText("ab12");
        Thread.sleep(SINGLE_CLICK_PAUSE);
        regist.findViewById(R.id.regisit_login_bt).performClick();
        // The toast and the missing user together show that the four-character password was
        // refused on the screen, before any request reached the store.
        assertEquals("密码长度不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.existing("13900000011"));
        ((EditText) regist.findViewById(R.id.layout2_password_et)).setText("abc12345");
        Thread.sleep(SINGLE_CLICK_PAUSE);
        regist.findViewById(R.id.regisit_login_bt).performClick();
        // The peek leaves the intent in the queue, so the next line can still take it and check
        // its class.
        assertTrue(idleUntil(() -> shadowOf(regist).peekNextStartedActivity() != null));
        assertEquals(ChooseGenderActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        Store.User user = server.store.existing("13900000011");
        assertNotNull(user);
        // The store keeps the password exactly as it was typed in the second attempt.
        assertEquals("abc12345", user.password);
    }

    @Test
    public void sugarTableShowsTheWeeksRecordsInTheirCells() throws Exception {
        // The returned user's uid keys the records added to the store below, so they belong to the
        // signed-in phone.
        Store.User user = signIn("13900000013");
        JsonObject record = new JsonObject();
        record.addProperty("collectTiming", 2);
        // A collection time of now places the record in the current week, which the table shows
        // first.
        record.addProperty("collectTime", System.currentTimeMillis());
        record.addProperty("value", 6.5f);
        record.addProperty("source", 3);
        record.addProperty("note", "饭后散步");
        BackendStandIn.start().store.add(user.uid, "sugar", record);
        ActivityController<SugarTableActivity> controller = Robolectric.buildActivity(SugarTableActivity.class).setup();
        View root = controller.get().findViewById(android.R.id.content);
        // The first wait only looks for the value anywhere under the content view, before the list
        // tab is opened.
        assertTrue(idleUntil(() -> HomeTabsTest.shows(root, "6.5")));
        // The list tab: the records newest first, from the paged list.
        assertTrue("the list tab is on the screen", controller.get().findViewById(R.id.tv_bluetooth).getWidth() > 0);
        controller.get().findViewById(R.id.tv_bluetooth).performClick();
        assertTrue(idleUntil(() -> {
            Fragment list = outHospitalList(controller.get());
            return list != null && list.getView() != null && HomeTabsTest.rowShows(list.getView().findViewById(R.id.lv_record), "6.5");
        }));
        // 查看备注 opens the remark over the list, where it can be read.
        View page = outHospitalList(controller.get()).getView();
        ListView rows = page.findViewById(R.id.lv_record);
        // Every row is built anew from the adapter, and each visible 查看备注 in it is clicked; rows
        // without that view are passed over.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View see = rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_seeremark);
            if (see != null && see.getVisibility() == View.VISIBLE) {
                see.performClick();
            }
        }
        TextView remark = page.findViewById(R.id.tv_remark);
        Rect seen = new Rect();
        // The remark must be drawn with its note, and its visible rectangle must be as tall as the
        // view, so it is not clipped by the list behind it.
        assertTrue(HomeTabsTest.drawn(page, "备注:\n饭后散步") && remark.getGlobalVisibleRect(seen) && seen.height() == remark.getHeight());
        // A tap beside it closes it.
        page.findViewById(R.id.remark_main).performClick();
        // The tap on remark_main beside the remark hides it again.
        assertFalse(remark.isShown());
        // 院内: this user has had no hospital stay, which the list says; 同步血糖 opens the hospital sync.
        TextView inHospital = controller.get().findViewById(R.id.in_hospital_tv);
        // A height of at least 48 px keeps the 院内 tab large enough to tap.
        assertTrue("院内 is on the screen", "院内".equals(inHospital.getText().toString()) && inHospital.getHeight() >= 48);
        inHospital.performClick();
        assertTrue(idleUntil(() -> ReportTabsTest.fragment(controller.get(), SugarListInHospitalFragment.class) != null));
        View stays = ReportTabsTest.fragment(controller.get(), SugarListInHospitalFragment.class).getView();
        TextView none = stays.findViewById(R.id.tvtv);
        // The empty-state text is only checked once it is shown and has been given a height.
        assertTrue(idleUntil(() -> none.isShown() && none.getHeight() > 0));
        assertEquals("还没有住院期间的血糖数据", none.getText().toString());
        stays.findViewById(R.id.sync_sugar).performClick();
        // 同步血糖 on the empty hospital list starts the sync-method screen directly, with no wait.
        assertEquals(ChooseSyncMethodActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // The controller takes the activity through its remaining lifecycle steps so it does not
        // outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void sugarListWhoseViewIsMadeAgainShowsItsRecordsAgain() throws Exception {
        Store.User user = signIn("13900000014");
        JsonObject record = new JsonObject();
        record.addProperty("collectTiming", 2);
        record.addProperty("collectTime", System.currentTimeMillis());
        record.addProperty("value", 5.8f);
        record.addProperty("source", 3);
        BackendStandIn.start().store.add(user.uid, "sugar", record);
        ActivityController<SugarTableActivity> controller = Robolectric.buildActivity(SugarTableActivity.class).setup();
        controller.get().findViewById(R.id.tv_bluetooth).performClick();
        assertTrue(idleUntil(() -> {
            Fragment list = outHospitalList(controller.get());
            return list != null && list.getView() != null && HomeTabsTest.rowShows(list.getView().findViewById(R.id.lv_record), "5.8");
        }));
        // the list's view is dropped and made again while the fragment stays, as on a return from the back stack
        Fragment list = outHospitalList(controller.get());
        // Detaching and then attaching with commitNow destroys and recreates the fragment's view
        // at once while the fragment instance stays, so the new lv_record has to be filled again.
        list.getFragmentManager().beginTransaction().detach(list).commitNow();
        list.getFragmentManager().beginTransaction().attach(list).commitNow();
        assertTrue(idleUntil(() -> list.getView() != null && HomeTabsTest.rowShows(list.getView().findViewById(R.id.lv_record), "5.8")));
        controller.pause().stop().destroy();
    }

    /** Adds a record of the value, taken the given minutes ago, to the user's sugars on the server. */
    private static JsonObject sugar(Store.User user, float value, int minutesAgo) throws Exception {
        JsonObject record = new JsonObject();
        record.addProperty("collectTiming", 2);
        // minutesAgo is widened by the long constant, so the product is a long; for example, 100
        // minutes gives 6,000,000 ms before now.
        record.addProperty("collectTime", System.currentTimeMillis() - minutesAgo * 60000L);
        record.addProperty("value", value);
        record.addProperty("source", 3);
        // The returned object carries the id the store gave it, which the delete test later uses
        // to remove the record.
        return BackendStandIn.start().store.add(user.uid, "sugar", record);
    }

    /** Opens the sugar table's list tab and waits until it shows a row of the value. */
    private static ListView sugarList(SugarTableActivity table, String value) throws Exception {
        // tv_bluetooth is the list tab of the sugar table.
        table.findViewById(R.id.tv_bluetooth).performClick();
        assertTrue(idleUntil(() -> {
            Fragment list = outHospitalList(table);
            return list != null && list.getView() != null && HomeTabsTest.rowShows(list.getView().findViewById(R.id.lv_record), value);
        }));
        // The lookup runs again after the wait, because the fragment may not have existed when the
        // helper was called.
        return outHospitalList(table).getView().findViewById(R.id.lv_record);
    }

    @Test
    public void aRecordDeletedOnItsEditScreenLeavesTheSugarList() throws Exception {
        Store.User user = signIn("13900000015");
        // Twenty-one records are stored: 9.9 is the oldest, nineteen of 5.5 fall between 1 and 19
        // minutes ago, and 6.4 is the newest. Newest first, 9.9 is reached only after another page
        // is loaded.
        sugar(user, 9.9f, 100);
        for (int i = 1; i < 20; i++) {
            sugar(user, 5.5f, i);
        }
        JsonObject gone = sugar(user, 6.4f, 0);
        ActivityController<SugarTableActivity> controller = Robolectric.buildActivity(SugarTableActivity.class).setup();
        ListView rows = sugarList(controller.get(), "6.4");
        // the second page is shown too
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(rows, "9.9")));
        // the edit screen deletes it on the server, then tells the lists
        BackendStandIn.start().store.remove(user.uid, "sugar", "id", gone.get("id").getAsString());
        SugarDataChangeEvent deleted = new SugarDataChangeEvent();
        deleted.setDeleteid(gone.get("id").getAsLong());
        EventBus.getDefault().post(deleted);
        // The list must drop the deleted 6.4 row while the 5.5 rows stay, so it cannot simply have
        // been emptied.
        assertTrue(idleUntil(() -> !HomeTabsTest.rowShows(rows, "6.4") && HomeTabsTest.rowShows(rows, "5.5")));
        controller.pause().stop().destroy();
    }

    @Test
    public void theSugarListKeepsItsRowsWhileANewImportReloadsIt() throws Exception {
        Store.User user = signIn("13900000016");
        sugar(user, 5.8f, 60);
        ActivityController<SugarTableActivity> controller = Robolectric.buildActivity(SugarTableActivity.class).setup();
        ListView rows = sugarList(controller.get(), "5.8");
        sugar(user, 7.1f, 30);
        // a meter import has been uploaded
        EventBus.getDefault().post(new SugarDataChangeEvent());
        // This check comes straight after the post, with no idling, so the old row must still be
        // shown while the reload is in progress.
        assertTrue(HomeTabsTest.rowShows(rows, "5.8"));
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(rows, "7.1") && HomeTabsTest.rowShows(rows, "5.8")));
        controller.pause().stop().destroy();
    }

    @Test
    public void aSugarPageThatFailedToLoadLoadsOnTheNextTry() throws Exception {
        Store.User user = signIn("13900000017");
        // Twenty of 5.5 at 0 to 19 minutes ago plus the older 9.9 make twenty-one records, so 9.9
        // sits on a later page.
        sugar(user, 9.9f, 100);
        for (int i = 0; i < 20; i++) {
            sugar(user, 5.5f, i);
        }
        ActivityController<SugarTableActivity> controller = Robolectric.buildActivity(SugarTableActivity.class).setup();
        ListView rows = sugarList(controller.get(), "5.5");
        // The footer row is a TextView whose text shows whether another page can be asked for.
        TextView more = (TextView) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        BackendStandIn server = BackendStandIn.start();
        // The routes map is private, so reflection reads the handler now serving the list path so
        // that it can be put back afterwards.
        java.lang.reflect.Field routes = BackendStandIn.class.getDeclaredField("routes");
        routes.setAccessible(true);
        String path = "/api/bloodsugar/2.0/md_sugars_bloodsugar_list";
        BackendStandIn.Handler fetch = ((java.util.Map<String, BackendStandIn.Handler>) routes.get(server)).get(path);
        // Until the route is restored, every request for the list path returns SERVER_ERROR, so
        // the next page request fails.
        server.route(path, request -> backend.Endpoints.error("SERVER_ERROR", "服务器错误"));
        try {
            more.performClick();
            // After the failed request the footer must show 加载更多 again rather than stay in a
            // loading state.
            assertTrue("the footer is ready again", idleUntil(() -> "加载更多".equals(more.getText().toString())));
        } finally {
            // The finally block restores the handler even if the assertion fails, so the next
            // click fetches through the original handler.
            server.route(path, fetch);
        }
        more.performClick();
        // The retry through the restored route loads the older page that holds 9.9.
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(rows, "9.9")));
        controller.pause().stop().destroy();
    }

    @Test
    public void addRemarkCountsTheTextAndHandsItBack() throws Exception {
        // The screen starts with the remark 饭后 and the sid 7 as extras.
        ActivityController<AddRemarkActivity> controller = Robolectric.buildActivity(AddRemarkActivity.class,
                new Intent().putExtra(AddRemarkActivity.REMARK, "饭后").putExtra("sid", 7L)).setup();
        AddRemarkActivity remark = controller.get();
        ((EditText) remark.findViewById(R.id.et_text)).setText("饭后散步");
        // The counter shows the typed length against a limit of 50; 饭后散步 is four chars, so it
        // reads 4/50.
        assertEquals("4/50", ((TextView) remark.findViewById(R.id.tv_textlen)).getText().toString());
        assertTrue("the save is on the screen", remark.findViewById(R.id.btn_save).getWidth() > 0);
        remark.findViewById(R.id.btn_save).performClick();
        assertTrue(remark.isFinishing());
        // Save finishes the screen with RESULT_REMARK and returns the edited text under the same
        // REMARK key it was given.
        assertEquals(AddRemarkActivity.RESULT_REMARK, shadowOf(remark).getResultCode());
        assertEquals("饭后散步", shadowOf(remark).getResultIntent().getStringExtra(AddRemarkActivity.REMARK));
    }

    @Test
    public void loseWeightShowsTheFourStagesOfTheSurgery() throws Exception {
        LoseWeightActivity screen = Robolectric.buildActivity(LoseWeightActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.lose_weight_tabLayout);
        // The tab layout holds the surgery's four stages; the first and last titles are checked.
        assertEquals(4, tabs.getTabCount());
        assertEquals("术前指导", tabs.getTabAt(0).getText().toString());
        assertEquals("手术获益", tabs.getTabAt(3).getText().toString());
        screen.findViewById(R.id.lose_weight_back).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The out-of-hospital records list inside the sugar table's list tab, once it is there. */
    static Fragment outHospitalList(SugarTableActivity table) {
        // The search goes through the table's fragments and then that fragment's child fragments,
        // and returns null until both exist. The callers' wait conditions allow for that null.
        for (Fragment tab : table.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SugarListInAndOutHospitalFragment) {
                for (Fragment inner : tab.getChildFragmentManager().getFragments()) {
                    if (inner instanceof SugarListFragmentNew) {
                        return inner;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void settingPasswordChangesItOnTheServerOnlyWhenBothMatch() throws Exception {
        // The final assertion reads the password from this same User object, so the change must
        // show on the store's own user.
        Store.User user = signIn("13900000012");
        SettingPasswordActivity screen = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        EditText first = screen.findViewById(R.id.password_input1);
        EditText second = screen.findViewById(R.id.password_input2);
        first.setText("abc12345");
        second.setText("abc12346");
        screen.findViewById(R.id.password_commit).performClick();
        // Mismatched entries only show a toast, and the screen stays open for another try.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        second.setText("abc12345");
        screen.findViewById(R.id.password_commit).performClick();
        // With matching entries the screen finishes once the server has answered.
        assertTrue(idleUntil(screen::isFinishing));
        assertEquals("abc12345", user.password);
    }
}
