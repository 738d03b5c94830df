package com.dorsafen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.activity.trilogy.WIKIActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welletix.area_patient.area_home.BannerActivity;
import com.ixrelor.myinfo.MyInfoUtil;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkyscommon.JumpUtil;
import com.welletix.model.PTMyInfoPOJO;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The home and medical service tabs of the main screen the start opens. */
public class HomeTabsTest extends ProgramTest {
    /** Tells whether the view or one inside it is a text view showing the text. */
    public static boolean shows(View view, String text) {
        // Depth-first search that returns on the first TextView whose whole text equals the given
        // one.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list view inside the view that shows the text in one of its rows. */
    public static ListView listShowing(View view, String text) {
        // The list itself is tested before its children, so the outermost matching ListView is
        // returned, or null if none matches. shows only sees rows that are laid out.
        if (view instanceof ListView && shows(view, text)) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a row that the list's adapter makes shows the text (laid out or not). */
    public static boolean rowShows(ListView list, String text) {
        // Each row is made afresh by the adapter with no view to reuse, so rows that are not on
        // screen count as well. A null adapter ends the loop and gives false.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && shows(row, text)) {
                return true;
            }
        }
        return false;
    }

    /** Like shows(), after a frame's time has passed, so that lists lay their rows out. */
    public static boolean drawn(View view, String text) {
        // 20 ms of looper time is a little over one 60 Hz frame (about 16.7 ms).
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return shows(view, text);
    }

    @Test
    public void homeTabShowsTodaysRecordedSugar() throws Exception {
        Store.User user = signIn("13800000001");
        JsonObject record = new JsonObject();
        // A reading taken now at timing 2, which the home's middle area should show as 6.5 with
        // the "空腹" label.
        record.addProperty("collectTiming", 2);
        record.addProperty("collectTime", System.currentTimeMillis());
        record.addProperty("value", 6.5f);
        BackendStandIn.start().store.add(user.uid, "sugar", record);
        MainActivity_pt_new.pageIndex = 0;
        MainActivity_pt_new main = Robolectric.buildActivity(MainActivity_pt_new.class).setup().get();
        // The home fragment is in place straight after setup; only the data shown needs waiting
        // for.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof NewHomeFragment);
        View middle = main.findViewById(R.id.middle_layout);
        assertTrue(idleUntil(() -> shows(middle, "6.5") && shows(middle, "空腹")));
    }

    @Test
    public void homeTabShowsTheBannerShopGoodsEntryAndTipTheStoreHoldsAndOpensTheirPages() throws Exception {
        Store.User user = signIn("13800000005");
        Store store = BackendStandIn.start().store;
        // JsonParser reads leniently, so the single-quoted, unquoted-key JSON here is accepted.
        store.add(0, "banner", JsonParser.parseString("{imagePath:'/b.png',redirect:{type:'WEB_PAGE',url:'https://www.example.org/b.html'}}").getAsJsonObject());
        store.add(0, "mallItem", JsonParser.parseString("{title:'血糖仪',subTitle:'包邮',url:'https://www.example.org/m.html',hot:1}").getAsJsonObject());
        store.add(0, "wikientry", JsonParser.parseString("{title:'低血糖怎么办',address:'https://www.example.org/w.html'}").getAsJsonObject());
        // The locally saved info is set before the screen is built, so the home finds it when it
        // starts.
        MyInfoUtil.getInstance().saveMyInfo(GsonUtil.getCommonGson().fromJson("{myinfo:{sex:2}}", PTMyInfoPOJO.class));
        store.add(user.uid, "indexTip", JsonParser.parseString("{title:'完善健康信息',tipsDes:'填写孕期信息',targetPage:'per-pre-data-complete'}").getAsJsonObject());
        MainActivity_pt_new.pageIndex = 0;
        MainActivity_pt_new main = Robolectric.buildActivity(MainActivity_pt_new.class).setup().get();
        ViewPager banner = main.findViewById(R.id.new_banner);
        TextView goods = main.findViewById(R.id.shop1_title);
        ListView entries = main.findViewById(R.id.list_encyclopedia);
        // All four parts load apart from each other, so a single wait covers them together.
        assertTrue(idleUntil(() -> banner.getChildCount() == 1 && "血糖仪".equals(goods.getText().toString()) && rowShows(entries, "低血糖怎么办")
                && shows(main.findViewById(R.id.index_tip_banner), "完善健康信息")));
        banner.getChildAt(0).performClick();
        assertTrue("the goods tile holds its title", idleUntil(() -> main.findViewById(R.id.shop1).getHeight() > 0));
        main.findViewById(R.id.shop1).performClick();
        // The item click is made with no row view, only position 0, the "低血糖怎么办" entry.
        entries.performItemClick(null, 0, 0);
        for (String page : new String[]{"w", "m", "b"}) { // the last opened first
            // Each call removes the intent it returns, so the three calls see three different
            // intents, all opening BannerActivity with their own pageToUrl.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(BannerActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("https://www.example.org/" + page + ".html", opened.getStringExtra("pageToUrl"));
        }
    }

    @Test
    public void aDiabetesUsersKnowledgeLinkOpensTheWikiHome() throws Exception {
        Store.User user = signIn("13800000003");
        JsonObject diabetes = new JsonObject();
        diabetes.addProperty("diabeteType", 2);
        user.info.add("diabetes", diabetes);
        MainActivity_pt_new.pageIndex = 0;
        MainActivity_pt_new main = Robolectric.buildActivity(MainActivity_pt_new.class).setup().get();
        View middle = main.findViewById(R.id.middle_layout);
        // The jump is made only once the home has shown its data.
        assertTrue("the home's answer has come", idleUntil(() -> shows(middle, "空腹")));
        // A NATIVE jump to "page-knowledges" must start WIKIActivity.
        JumpUtil.jump(main, "NATIVE", "page-knowledges");
        assertEquals(WIKIActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serviceTabNamesTheUsersDiabetesTypeAndDoctor() throws Exception {
        Store.User user = signIn("13800000002");
        JsonObject diabetes = new JsonObject();
        diabetes.addProperty("diabeteType", 2);
        user.info.add("diabetes", diabetes);
        JsonObject doctor = new JsonObject();
        doctor.addProperty("name", "王医生");
        doctor.addProperty("title", "主任医师");
        BackendStandIn.start().store.add(user.uid, "mydoctor", doctor);
        MainActivity_pt_new.pageIndex = 0;
        MainActivity_pt_new main = Robolectric.buildActivity(MainActivity_pt_new.class).setup().get();
        main.findViewById(R.id.tab_service).performClick();
        // The service fragment is added on the click but appears only later, so the test waits
        // until it is present and visible.
        assertTrue(idleUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MedicalServiceFragment && f.isVisible())));
        View root = main.findViewById(R.id.fragment_content);
        // Diabetes type 2 should be named "2型糖尿病", next to the stored doctor's name and title.
        assertTrue(idleUntil(() -> shows(root, "2型糖尿病") && shows(root, "王医生") && shows(root, "主任医师")));
    }

    @Test
    public void serviceTabListsTheUsersServicePackWhichOpensItsPage() throws Exception {
        Store.User user = signIn("13800000004");
        JsonObject redirect = new JsonObject();
        redirect.addProperty("type", "NATIVE");
        redirect.addProperty("url", MedicalServiceFragment.PAGE_MEDICAL_MEAL);
        JsonObject pack = new JsonObject();
        pack.addProperty("type", "FOOD");
        pack.addProperty("title", "饮食管理");
        pack.add("redirect", redirect);
        // The shared pack, under id 0, holds the title and the redirect; the user's own entry
        // names only the type, FOOD. The test expects the tab to show the shared pack's title for
        // the user's type.
        BackendStandIn.start().store.add(0, "servicepack", pack);
        JsonObject own = new JsonObject();
        own.addProperty("type", "FOOD");
        BackendStandIn.start().store.add(user.uid, "servicepack", own);
        MainActivity_pt_new.pageIndex = 0;
        MainActivity_pt_new main = Robolectric.buildActivity(MainActivity_pt_new.class).setup().get();
        main.findViewById(R.id.tab_service).performClick();
        assertTrue(idleUntil(() -> main.findViewById(R.id.ll_servicepacks) != null && shows(main.findViewById(R.id.ll_servicepacks), "饮食管理")));
        ((ViewGroup) main.findViewById(R.id.ll_servicepacks)).getChildAt(0).performClick();
        assertEquals(com.dorsafen.activity.dietnew.DietMainActivityNew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A pull down from the top that starts on the sign-in button refreshes the tab: a sugar recorded since shows. */
    @Test
    public void homeTabPulledDownFromItsSignInButtonShowsASugarRecordedSince() throws Exception {
        Store.User user = signIn("13800000006");
        JsonObject record = new JsonObject();
        record.addProperty("collectTiming", 2);
        record.addProperty("collectTime", System.currentTimeMillis());
        record.addProperty("value", 6.5f);
        BackendStandIn.start().store.add(user.uid, "sugar", record);
        MainActivity_pt_new.pageIndex = 0;
        MainActivity_pt_new main = Robolectric.buildActivity(MainActivity_pt_new.class).setup().get();
        View middle = main.findViewById(R.id.middle_layout);
        assertTrue(idleUntil(() -> shows(middle, "6.5")));
        // A separate copy with the same timing and time but value 7.2, stored after the home has
        // shown 6.5.
        JsonObject later = record.deepCopy();
        later.addProperty("value", 7.2f);
        BackendStandIn.start().store.add(user.uid, "sugar", later);
        View scroll = main.findViewById(R.id.main_scrollview);
        // Scrolling to the top first makes the drag a pull down from the top rather than a scroll.
        scroll.scrollTo(0, 0);
        // The touch starts 5 px below the sign-in button's top edge, at x 5.
        float y = main.findViewById(R.id.home_signin).getTop() + 5;
        long down = SystemClock.uptimeMillis();
        // Each step pairs an action with its y offset: down at 0, moves to 20 and 100, up at 100,
        // for a 100-pixel pull.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int i = 0; i < steps.length; i++) {
            // Every event shares the down time, and its event time is 50 ms after the previous
            // one: 0, 50, 100 and 150 ms.
            scroll.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * i, steps[i][0], 5, y + steps[i][1], 0));
        }
        assertTrue(idleUntil(() -> shows(middle, "7.2")));
    }
}
