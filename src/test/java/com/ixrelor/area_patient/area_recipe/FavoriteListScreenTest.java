/*
 * Seeds a dish under the shared uid 0 and a favour row under the signed-in user that points to it
 * by dietaryId. It then checks that MyFavoriteActivity lists that one favourite, and that tapping
 * the row starts FoodDetailActivity with the dish's id and name.
 */
package com.ixrelor.area_patient.area_recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.welletix.area_patient.area_recipe.FoodDetailActivity;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older list of favourite recipes: read from the server, a recipe opened from it. */
public class FavoriteListScreenTest extends ProgramTest {
    @Test
    public void aFavouriteOpensItsRecipe() throws Exception {
        Store.User user = signIn("13900000421");
        Store store = BackendStandIn.start().store;
        JsonObject dish = new JsonObject();
        dish.addProperty("name", "清炒西兰花");
        store.add(0, "dietary", dish);
        JsonObject favor = new JsonObject();
        // The store sets id on the object when it is added, which is why dish.get("id") can be
        // read only after the add above.
        favor.addProperty("dietaryId", dish.get("id").getAsLong());
        store.add(user.uid, "favor", favor);
        MyFavoriteActivity activity = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.my_favorite_list);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
        // The click passes a null view, so the extras checked below must come from the list's
        // data, not from the tapped row's view.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoodDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(dish.get("id").getAsInt(), next.getIntExtra("dietaryid", 0));
        assertEquals("清炒西兰花", next.getStringExtra("foodName"));
    }
}
