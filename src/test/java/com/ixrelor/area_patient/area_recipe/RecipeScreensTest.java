/*
 * Hosts RecipeFragment and RecipeFragmentNew in a plain FragmentActivity. For the web tab, the
 * test finds the WebView by walking the view tree and hands its WebViewClient a native-call URL,
 * expecting RecipeDetailActivity to start. For the older tab, it seeds dishes under uid 0 and
 * unwraps the ListView's HeaderViewListAdapter to reach the dish adapter. It then checks the
 * weekday labels, the recommended dish kept for the banner, paging from the last displayno, and a
 * load-more tap made before any data has arrived. The last two tests remove their dishes and the
 * dietary_LIST cache row in finally.
 */
package com.ixrelor.area_patient.area_recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.ixrelor.database.CasheDBService;
import com.welletix.area_patient.area_recipe.FoodDetailActivity;

import backend.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The recipe tab: its page opens a food's detail through the native-call bridge; the older tab lists the dishes by weekday, the recommended ones in its banner. */
public class RecipeScreensTest extends ProgramTest {
    /**
     * Depth-first search of the view tree that returns the first WebView found, or null; the
     * fragment's page is located by type rather than by id.
     */
    private static WebView web(View view) {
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
    public void aFoodOnTheRecipeTabOpensItsDetail() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecipeFragment()).commitNow();
        WebView page = web(host.getWindow().getDecorView());
        assertEquals("file:///android_asset/www/food.html", shadowOf(page).getLastLoadedUrl());
        // Calling shouldOverrideUrlLoading directly replays the navigation the page would make;
        // the trailing 7 must come back as the foodDetail string extra.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "native-call:#action:#foodDetail#7");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("foodDetail"));
    }

    @Test
    public void theOlderRecipeTabListsTheDishesByWeekdayAndOpensOne() throws Exception {
        // Two plain dishes with isrecommend 0 go into the list; the third, with isrecommend 1, is
        // expected only behind the banner.
        for (String name : new String[]{"燕麦粥", "清蒸鲈鱼"}) {
            JsonObject dish = new JsonObject();
            dish.addProperty("name", name);
            dish.addProperty("isrecommend", 0);
            BackendStandIn.start().store.add(0, "dietary", dish);
        }
        JsonObject recommended = new JsonObject();
        recommended.addProperty("name", "凉拌苦瓜");
        recommended.addProperty("isrecommend", 1);
        BackendStandIn.start().store.add(0, "dietary", recommended);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecipeFragmentNew()).commitNow();
        ListView list = host.findViewById(R.id.lv_recipe);
        // The ListView's adapter wraps the dish adapter together with header and footer rows, so
        // it is unwrapped to count dishes alone.
        ListAdapter dishes = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue(idleUntil(() -> dishes.getCount() == 2));
        View first = dishes.getView(0, null, list);
        assertEquals("燕麦粥", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // Weekday labels follow row position: row 0 shows 周一 and row 1 shows 周二.
        assertEquals("周一", ((TextView) first.findViewById(R.id.tv_week)).getText().toString());
        assertEquals("周二", ((TextView) dishes.getView(1, null, list).findViewById(R.id.tv_week)).getText().toString());
        first.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(FoodDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("燕麦粥", next.getStringExtra("foodName"));

        // the recommended dish is the banner's, not the list's
        View banner = host.findViewById(R.id.iv_indexed1);
        // Waits until the banner has a click listener before clicking; the count check confirms
        // the recommended dish did not join the list.
        assertTrue(idleUntil(banner::hasOnClickListeners));
        assertEquals(2, dishes.getCount());
        banner.performClick();
        next = shadowOf(host).getNextStartedActivity();
        assertEquals(FoodDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(recommended.get("id").getAsInt(), next.getIntExtra("dietaryid", 0));
    }

    @Test
    public void loadingMoreOfTheOlderRecipeTabAsksForTheDishesAfterTheLastShown() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        for (int i = 1; i <= 2; i++) {
            JsonObject dish = new JsonObject();
            dish.addProperty("name", "菜" + i);
            dish.addProperty("isrecommend", 0);
            // displayno 41 and 42 set the order, so the last dish shown has displayno 42.
            dish.addProperty("displayno", 40 + i);
            server.store.add(0, "dietary", dish);
        }
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            RecipeFragmentNew fragment = new RecipeFragmentNew();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            ListView list = host.findViewById(R.id.lv_recipe);
            ListAdapter dishes = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            assertTrue(idleUntil(() -> dishes.getCount() == 2));
            // onLoadMore must ask dietary_list for the dishes after the last one shown, passing
            // its displayno, 42, as filedValue.
            fragment.onLoadMore();
            assertTrue(idleUntil(() -> {
                // The lock on server.received is held during the scan so the request log does not
                // change while it is streamed.
                synchronized (server.received) {
                    return server.received.stream().anyMatch(r -> r.path.endsWith("/api/dietary/1.0/dietary_list") && "42".equals(r.param("filedValue")));
                }
            }));
        } finally {
            server.store.remove(0, "dietary", "displayno", "41");
            server.store.remove(0, "dietary", "displayno", "42");
            // Deleting the dietary_LIST cache row keeps these two dishes from reappearing in later
            // tests.
            CasheDBService.getInstance(RuntimeEnvironment.getApplication()).delete("dietary_LIST");
        }
    }

    @Test
    public void tappingLoadMoreBeforeTheFirstDishesCameShowsThem() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        JsonObject dish = new JsonObject();
        dish.addProperty("name", "菜51");
        dish.addProperty("isrecommend", 0);
        dish.addProperty("displayno", 51);
        server.store.add(0, "dietary", dish);
        // The cache row is cleared first so the fragment starts with no dishes, which makes the
        // empty adapter below certain.
        CasheDBService.getInstance(RuntimeEnvironment.getApplication()).delete("dietary_LIST");
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecipeFragmentNew()).commitNow();
            ListView list = host.findViewById(R.id.lv_recipe);
            ListAdapter dishes = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            assertEquals(0, dishes.getCount());
            // The last row of the outer adapter is the footer, treated here as the load-more
            // control; tapping it while no dishes are shown must still fill the list.
            list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
            assertTrue(idleUntil(() -> dishes.getCount() > 0));
        } finally {
            server.store.remove(0, "dietary", "displayno", "51");
            CasheDBService.getInstance(RuntimeEnvironment.getApplication()).delete("dietary_LIST");
        }
    }
}
