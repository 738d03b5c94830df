/*
 * Exercises the shared-dish screens against the backend's store: publishing a photo for a recipe,
 * the public grid and its detail with likes and comments, the sharer's own list with removal, a
 * refused removal, comment state across two recipe details, and a recipe detail with its shared
 * dishes and favourite button. The dish helper stores each shared dish under owner 0 with the
 * sharer in its uid field, so one row can serve both the public grid and the sharer's list. Tests
 * keep the JsonObject that store.add returns and read it after the app acts, so their assertions
 * see the server's later edits to it, such as countLike or countComment.
 */
package com.welletix.area_patient.area_recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** The dishes users share: uploaded with a photo, listed for all and for the sharer, opened, liked and commented. */
public class ShareFoodScreensTest extends ProgramTest {
    /**
     * Reads a view's text as a String. Every id read through it must be a TextView, or the cast
     * fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds one shareFood row with fixed content, no likes and a fixed millisecond addTime,
     * stores it under owner 0 and returns the stored object with its id set. An empty picUrl gives
     * a dish with no photo, and dietaryId ties the dish to a recipe.
     */
    private static JsonObject dish(Store store, long uid, String title, String picUrl, int dietaryId) {
        JsonObject food = new JsonObject();
        food.addProperty("uid", uid);
        food.addProperty("title", title);
        food.addProperty("content", "少油少盐");
        food.addProperty("picUrl", picUrl);
        food.addProperty("dietaryId", dietaryId);
        food.addProperty("countLike", 0);
        food.addProperty("addTime", 1714996800000L);
        return store.add(0, "shareFood", food);
    }

    @Test
    public void aPhotoOfARecipeIsShared() throws Exception {
        Store.User user = signIn("13900000411");
        Store store = BackendStandIn.start().store;
        // Granted before the screen is built, so any check the screen makes for this permission
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A real 4×4 PNG is written to the cache dir, so the upload has a non-empty file; the last
        // assertion checks that its stored size is above 0.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dish.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // as the recipe's detail opens it, for its recipe
        UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UploadPhotoActivity.class).putExtra("foodid", 31)).setup().get();
        upload.findViewById(R.id.rel_carema).performClick();
        // The pick is answered by calling onActivityResult directly with request code 257 and the
        // file's Uri as data, as if the picker had returned it.
        upload.onActivityResult(257, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) upload.findViewById(R.id.edt_food_name)).setText("荞麦凉面");
        ((EditText) upload.findViewById(R.id.edt_food_story)).setText("荞麦面煮好过凉水");
        upload.findViewById(R.id.tv_release).performClick();
        // Publishing is asynchronous. The screen finishes with RESULT_OK only after the upload,
        // and the newest shareFood row is then taken as the one just made.
        assertTrue(idleUntil(upload::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        List<JsonObject> shared = store.list(0, "shareFood");
        JsonObject food = shared.get(shared.size() - 1);
        assertEquals("荞麦凉面", food.get("title").getAsString());
        assertEquals("荞麦面煮好过凉水", food.get("content").getAsString());
        // dietaryId must equal 31, the foodid extra the screen was started with.
        assertEquals(31, food.get("dietaryId").getAsInt());
        assertEquals(user.uid, food.get("uid").getAsLong());
        // The file row is looked up under the user by its full URL, which is the dish's picUrl
        // path joined to the static host prefix. A missing row or one with size 0 fails.
        JsonObject kept = store.find(user.uid, "file", "url", "https://static.example" + food.get("picUrl").getAsString());
        assertTrue("the photo is kept where the dish points", kept != null && kept.get("size").getAsInt() > 0);
    }

    @Test
    public void theSharedDishesWithAPhotoAreListedAndOneIsOpenedAndLiked() throws Exception {
        Store.User user = signIn("13900000412");
        Store store = BackendStandIn.start().store;
        // This dish has no photo and is seeded before the other one; the grid must leave it out
        // entirely.
        dish(store, 1, "无图的菜", "", 0);
        JsonObject food = dish(store, 1, "清蒸鲈鱼", "/food/1/fish.jpg", 0);
        ShareFoodActivity list = Robolectric.buildActivity(ShareFoodActivity.class).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.grid_share_food);
        assertTrue(idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        // first is the grid's row count once it has any rows, and the loop checks every one of
        // them for the photo-less title.
        int first = grid.getAdapter().getCount();
        // newest first, and the one without a photo is left out
        assertEquals(food.get("id").getAsInt(), ((ShareFoodPOJO.DietaryUserFood) grid.getAdapter().getItem(0)).getFoodId());
        for (int i = 0; i < first; i++) {
            assertTrue(!"无图的菜".equals(((ShareFoodPOJO.DietaryUserFood) grid.getAdapter().getItem(i)).getTitle()));
        }
        // The click passes a null view and position 0, and the started intent must carry the top
        // dish's id as the int extra foodid.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ShareFoodDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(food.get("id").getAsInt(), next.getIntExtra("foodid", 0));

        ShareFoodDetailActivity detail = Robolectric.buildActivity(ShareFoodDetailActivity.class, next).setup().get();
        assertTrue(idleUntil(() -> "清蒸鲈鱼".equals(text(detail, R.id.tv_food_name))));
        // The expected day is formatted from the same addTime with the default time zone, so the
        // check holds wherever the test runs.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(1714996800000L), text(detail, R.id.tv_food_time));
        detail.findViewById(R.id.iv_dianzan).performClick();
        // The count is read right after the click without waiting, so the screen itself must raise
        // it from 0 to 1. The store's countLike and likers array are awaited afterwards.
        assertEquals("1", text(detail, R.id.tv_dianzhanshu));
        assertTrue(idleUntil(() -> food.get("countLike").getAsInt() == 1));
        assertEquals(user.uid, food.getAsJsonArray("likers").get(0).getAsLong());
        // back on the list, which reloads as the like changed it
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The result intent must hold 1003 as its requestCode extra.
        assertEquals(1003, shadowOf(detail).getResultIntent().getIntExtra("requestCode", 0));
    }

    @Test
    public void aCommentOnASharedDishIsSentAndListed() throws Exception {
        signIn("13900000413");
        Store store = BackendStandIn.start().store;
        JsonObject food = dish(store, 1, "凉拌苦瓜", "/food/2/gourd.jpg", 0);
        ShareFoodDetailActivity detail = Robolectric.buildActivity(ShareFoodDetailActivity.class,
                new Intent().putExtra("foodid", food.get("id").getAsInt())).setup().get();
        detail.findViewById(R.id.tv_comment).performClick();
        // An empty comment is refused at once with a toast, which is read without waiting.
        assertEquals("评论不能为空哦", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.edt_comment)).setText("看起来不错");
        detail.findViewById(R.id.tv_comment).performClick();
        assertTrue(idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
        ListView comments = (ListView) detail.findViewById(R.id.comment_list);
        assertTrue(idleUntil(() -> comments.getAdapter().getCount() == 1));
        // The store's countComment on the same object rises to 1 along with the single listed
        // comment.
        assertEquals(1, food.get("countComment").getAsInt());
    }

    @Test
    public void theSharerListsOnlyTheirOwnDishesAndRemovesOne() throws Exception {
        Store.User user = signIn("13900000414");
        Store store = BackendStandIn.start().store;
        dish(store, 1, "别人的菜", "/food/3/a.jpg", 0);
        // Only this dish has the signed-in user's uid; the other has uid 1, so the list must show
        // exactly one row.
        JsonObject mine = dish(store, user.uid, "我的番茄炒蛋", "/food/4/b.jpg", 0);
        MyShareFoodActivity activity = Robolectric.buildActivity(MyShareFoodActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.my_share_food_list);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
        list.performItemClick(null, 0, 0);
        assertEquals(mine.get("id").getAsInt(), shadowOf(activity).getNextStartedActivity().getIntExtra("foodid", 0));
        // The long press is called with a null view on row 0, and the latest AlertDialog's
        // tv_login_ok then confirms it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getWindow().findViewById(R.id.tv_login_ok).performClick();
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 0));
        // find matches the id given as a string, hence getAsString; null means the row has left
        // the store.
        assertTrue(idleUntil(() -> store.find(0, "shareFood", "id", mine.get("id").getAsString()) == null));
    }

    @Test
    public void aDishTheServerFailsToRemoveStaysListed() throws Exception {
        Store.User user = signIn("13900000416");
        BackendStandIn server = BackendStandIn.start();
        dish(server.store, user.uid, "凉拌黄瓜", "/food/6/d.jpg", 0);
        MyShareFoodActivity activity = Robolectric.buildActivity(MyShareFoodActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.my_share_food_list);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
        // The server's private routes map is read by reflection to keep the real remove handler.
        // The finally block puts that handler back, so later uses of the server get the real
        // remove again.
        Field routes = BackendStandIn.class.getDeclaredField("routes");
        routes.setAccessible(true);
        String path = "/api/dietary/1.0/dietary_my_food_remove";
        BackendStandIn.Handler remove = ((Map<String, BackendStandIn.Handler>) routes.get(server)).get(path);
        AtomicBoolean refused = new AtomicBoolean();
        // The replacement handler records that the call arrived and answers with the error body
        // built by backend.Endpoints.error.
        server.route(path, request -> {
            refused.set(true);
            return backend.Endpoints.error("SERVER_ERROR", "服务器错误");
        });
        try {
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getWindow().findViewById(R.id.tv_login_ok).performClick();
            // Waiting on the flag proves the request reached the server; without it, the loop
            // below could finish before any call was made.
            assertTrue(idleUntil(refused::get));
            // About a second of main-looper turns (40 × 25 ms) lets the error response reach the
            // screen before the list is checked, since nothing visible marks that it has been
            // handled.
            for (int i = 0; i < 40; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
        } finally {
            server.route(path, remove);
        }
        // The row must survive the error, and the latest toast, whatever it is, must not be the
        // success text.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(!"删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReplyLeftUnsentDoesNotTurnTheNextCommentOnARecipeIntoAReply() throws Exception {
        signIn("13900000417");
        Store store = BackendStandIn.start().store;
        // Two recipes are seeded under owner 0. ids keeps their ids in creation order: ids[0] is
        // the recipe that gets a comment, and ids[1] is the recipe commented on later.
        int[] ids = new int[2];
        for (int i = 0; i < 2; i++) {
            JsonObject recipe = new JsonObject();
            recipe.addProperty("name", i == 0 ? "南瓜小米粥" : "清蒸鲈鱼");
            ids[i] = store.add(0, "dietary", recipe).get("id").getAsInt();
        }
        JsonObject comment = new JsonObject();
        // The seeded comment is a top-level one with ctype 1 and object type "0001" on recipe
        // ids[0]; ctype 1 is also what the later comment must keep.
        comment.addProperty("ctype", 1);
        comment.addProperty("objecttype", "0001");
        comment.addProperty("objectid", ids[0]);
        comment.addProperty("content", "很好喝");
        comment.addProperty("uid", 1);
        comment.addProperty("unickname", "糖友");
        comment.addProperty("createdtime", 1714996800);
        store.add(0, "comment", comment);
        ActivityController<FoodDetailActivity> first = Robolectric.buildActivity(FoodDetailActivity.class,
                new Intent().putExtra("dietaryid", ids[0])).setup();
        // The main looper is advanced 200 ms, so work posted with a delay on the first screen runs
        // before the list is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView comments = (ListView) first.get().findViewById(R.id.comment_list);
        assertTrue(idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1));
        // the comment is tapped to answer it, and the recipe left without sending
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.llt_root).performClick();
        first.pause().stop().destroy();

        // a comment on another recipe, sent before its comments are listed
        FoodDetailActivity second = Robolectric.buildActivity(FoodDetailActivity.class,
                new Intent().putExtra("dietaryid", ids[1])).setup().get();
        ((EditText) second.findViewById(R.id.edt_comment)).setText("想试试");
        // Sent before the second screen's comments are listed, the stored comment must still have
        // ctype 1 and point at ids[1], not be sent as a reply to the first recipe's comment.
        second.findViewById(R.id.tv_comment).performClick();
        assertTrue(idleUntil(() -> store.find(0, "comment", "content", "想试试") != null));
        JsonObject sent = store.find(0, "comment", "content", "想试试");
        assertEquals(1, sent.get("ctype").getAsInt());
        assertEquals(ids[1], sent.get("objectid").getAsInt());
        // After the comment is sent, the input box must end up empty.
        assertTrue(idleUntil(() -> text(second, R.id.edt_comment).isEmpty()));
    }

    @Test
    public void aRecipeShowsItsDetailAndTheDishesSharedForItAndIsFavoured() throws Exception {
        Store.User user = signIn("13900000415");
        Store store = BackendStandIn.start().store;
        JsonObject recipe = new JsonObject();
        recipe.addProperty("name", "南瓜小米粥");
        recipe.addProperty("feature", "健脾养胃");
        recipe.addProperty("stuff", "南瓜 100 克，小米 50 克");
        store.add(0, "dietary", recipe);
        // store.add wrote the id into recipe. The shared dish seeded next uses that id as its
        // dietaryId.
        int id = recipe.get("id").getAsInt();
        dish(store, 1, "我做的南瓜粥", "/food/5/c.jpg", id);
        // as the favourites list opens it
        FoodDetailActivity detail = Robolectric.buildActivity(FoodDetailActivity.class, new Intent()
                .putExtra("dietaryid", id).putExtra("foodName", "南瓜小米粥")).setup().get();
        assertTrue(idleUntil(() -> "健脾养胃".equals(text(detail, R.id.tv_effect))));
        assertEquals("南瓜 100 克，小米 50 克", text(detail, R.id.tv_main_zhuliao));
        // "(1)" counts the shared dishes whose dietaryId is this recipe, here the single one
        // seeded above.
        assertTrue(idleUntil(() -> "(1)".equals(text(detail, R.id.tv_foodnum))));
        // The favourite label flips at once on click and is read without waiting. The favor row
        // under the user, matched by dietaryId as a string, is awaited afterwards.
        assertEquals("收藏", text(detail, R.id.tv_right_fov));
        detail.findViewById(R.id.tv_right_fov).performClick();
        assertEquals("已收藏", text(detail, R.id.tv_right_fov));
        assertTrue(idleUntil(() -> store.find(user.uid, "favor", "dietaryId", String.valueOf(id)) != null));
        // btn_login opens the upload screen for this recipe with its id as foodid, the same extra
        // the first test's upload screen starts from.
        detail.findViewById(R.id.btn_login).performClick();
        Intent upload = shadowOf(detail).getNextStartedActivity();
        assertEquals(UploadPhotoActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(id, upload.getIntExtra("foodid", 0));
    }
}
