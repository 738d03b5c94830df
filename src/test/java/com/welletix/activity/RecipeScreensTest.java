/*
 * Publishes dish types and dishes at owner 0 of the BackendStandIn store, then opens the recipe
 * and food search screens and checks the lists they show. Each type tab is a FoodFragment whose
 * arguments carry its dietaryType code. listOf waits until the fragment for a given code has a
 * non-empty list and returns its adapter. Other tests publish into the same store, so assertions
 * look only for the dishes a test added. texts flattens a row's views into text and is shared with
 * the Little Q history test.
 */
package com.welletix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.welletix.fragment.FoodFragment;
import com.welletix.model.FoodListResponse;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The recipe screen: its type tabs come from the server, and each tab's list holds the dishes of its type. */
public class RecipeScreensTest extends ProgramTest {
    /**
     * fields alternate key and value, and every value is stored as a string. An odd count would
     * throw ArrayIndexOutOfBoundsException on the last key.
     */
    private static void publish(Store store, String kind, String... fields) {
        JsonObject item = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            item.addProperty(fields[i], fields[i + 1]);
        }
        store.add(0, kind, item);
    }

    private static ListAdapter listOf(NewRecipeActivity activity, String type) throws InterruptedException {
        // A one-element array lets the lambda hand back its result, because a lambda cannot assign
        // a local variable. If the wait ends without a list, null is returned.
        ListAdapter[] found = new ListAdapter[1];
        idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Fragments that have no view yet are skipped. An absent or empty adapter resets
                // found, so the wait goes on.
                if (f instanceof FoodFragment && type.equals(f.getArguments().getString("dietaryType")) && f.getView() != null) {
                    ListAdapter a = ((ListView) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview)).getAdapter();
                    found[0] = a != null && a.getCount() > 0 ? a : null;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void theTypeTabsListTheDishesOfTheirType() throws Exception {
        Store store = BackendStandIn.start().store;
        // Code 0 is the 全部 tab, whose list shows dishes of every type, including type 3, which has
        // no tab of its own.
        publish(store, "dietaryType", "code", "0", "name", "全部");
        publish(store, "dietaryType", "code", "1", "name", "主食");
        publish(store, "dietary", "name", "杂粮饭", "dietaryType", "1");
        publish(store, "dietary", "name", "清蒸鱼", "dietaryType", "3");
        NewRecipeActivity activity = Robolectric.buildActivity(NewRecipeActivity.class).setup().get();
        // (other tests publish dishes on the same server: only these two are looked for)
        java.util.List<String> all = names(listOf(activity, "0"));
        assertTrue(all.toString(), all.contains("杂粮饭") && all.contains("清蒸鱼"));
        assertTrue("the entry to the shared dishes is on the screen", activity.findViewById(R.id.rel_center).getHeight() > 0);
        RadioButton staple = (RadioButton) activity.findViewById(R.id.food_chulei_id);
        assertEquals("主食", staple.getText().toString());
        // Clicking the staple tab shows the list for code 1, which holds 杂粮饭 but not the type-3
        // dish.
        staple.performClick();
        java.util.List<String> staples = names(listOf(activity, "1"));
        assertTrue(staples.toString(), staples.contains("杂粮饭") && !staples.contains("清蒸鱼"));
    }

    private static java.util.List<String> names(ListAdapter adapter) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is cast to FoodListResponse.dietary, so any other item type would throw
            // ClassCastException.
            names.add(((FoodListResponse.dietary) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void foodSearchOpensTheDishesNamedByTheWords() throws Exception {
        publish(BackendStandIn.start().store, "dietary", "name", "南瓜小米粥", "dietaryType", "1");
        FoodSearchActivity search = Robolectric.buildActivity(FoodSearchActivity.class).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.search_head_edit)).setText("南瓜");
        search.findViewById(R.id.search_head_ok).performClick();
        android.content.Intent next = com.welletix.area_patient.area_login.LoginScreensTest.started(search, FoodSearchResultActivity.class);
        // The started intent carries the typed words as inputContent, and the result screen is
        // built from that intent.
        assertEquals("南瓜", next.getStringExtra("inputContent"));
        FoodSearchResultActivity result = Robolectric.buildActivity(FoodSearchResultActivity.class, next).setup().get();
        ListAdapter found = ((ListView) result.findViewById(R.id.id_stickynavlayout_innerscrollview)).getAdapter();
        assertEquals(1, found.getCount());
        assertEquals("南瓜小米粥", ((FoodListResponse.dietary) found.getItem(0)).getName());
    }

    @Test
    public void foodSearchSaysWhenNothingIsFound() throws Exception {
        FoodSearchActivity search = Robolectric.buildActivity(FoodSearchActivity.class).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.search_head_edit)).setText("火星菜");
        search.findViewById(R.id.search_head_ok).performClick();
        // 火星菜 matches no published dish, so the search answers with the toast instead of a result
        // screen.
        assertTrue(idleUntil(() -> "未搜索到相关菜谱".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    /** The texts a row shows, each followed by "|". */
    static String texts(android.view.View view) {
        // A TextView returns its text plus the separator and stops there. A ViewGroup joins its
        // children's texts depth first in child order, and any other view adds nothing. For
        // example, a row holding a title and a reply gives "title|reply|".
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
