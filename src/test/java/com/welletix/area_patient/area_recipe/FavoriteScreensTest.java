/*
 * Checks the favourites screen end to end. A recipe row and a favourite pointing at it are seeded,
 * and the screen must list that one favourite. A long press followed by the confirm button must
 * then remove it from both the store and the list, with a success toast.
 */
package com.welletix.area_patient.area_recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The favourite recipes: listed from the server, and one removed by a long press. */
public class FavoriteScreensTest extends ProgramTest {
    @Test
    public void aFavouriteIsListedAndRemoved() throws Exception {
        Store.User user = signIn("13900000081");
        Store store = BackendStandIn.start().store;
        JsonObject dish = new JsonObject();
        dish.addProperty("name", "荞麦面");
        store.add(0, "dietary", dish);
        JsonObject favor = new JsonObject();
        // store.add has written the new row's id into dish, so the favourite links to it by
        // dietaryId and is kept under the user's uid.
        favor.addProperty("dietaryId", dish.get("id").getAsLong());
        store.add(user.uid, "favor", favor);
        MyFavoriteActivity activity = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.my_favorite_list);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
        // The listener is called directly with row 0's view, and the confirm dialog is then the
        // latest AlertDialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getWindow().findViewById(R.id.tv_login_ok).performClick();
        assertTrue(idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(store.list(user.uid, "favor").isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }
}
