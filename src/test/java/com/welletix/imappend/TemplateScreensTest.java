/*
 * Drives the chat's template and health recipe screens against the backend's store, starting from
 * a group chat opened by the chat helper whose guide and health recipe buttons launch the screens
 * under test. Template types become tabs, each holding a TemplateFragment. The templates helper
 * finds a fragment's RecyclerView by the type id in its arguments, waits until it shows the
 * expected row count, and lays it out so rows can be read and clicked. Templates are seeded with
 * an ownerId: 0 for system templates, and the user's uid for the user's own.
 */
package com.welletix.imappend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import com.google.gson.JsonObject;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.model.HealthRecipePojo;
import com.welletix.imappend.activity.AddTemplateActivity;
import com.welletix.imappend.activity.HealthRecipeActivity;
import com.welletix.imappend.activity.HealthRecipeDetailActivity;
import com.welletix.imappend.activity.SendTemplateActivity;
import com.welletix.imappend.activity.TemplateActivity;
import com.welletix.imappend.fragment.TemplateFragment;
import com.welletix.jkysim.activity.NewChatActivity;
import com.welletix.jkyswidget.CustomToolbar;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.activity.LanvavioWebActivity;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The chat's guide templates (list by type, add, edit, delete, send) and health recipes. */
public class TemplateScreensTest extends ProgramTest {
    /**
     * Builds a template type row with an explicit id, so tests can name it as a fragment's id
     * argument, and a sortNum that orders the tabs.
     */
    private static JsonObject type(long id, String name, int sortNum) {
        JsonObject type = new JsonObject();
        type.addProperty("id", id);
        type.addProperty("name", name);
        type.addProperty("sortNum", sortNum);
        return type;
    }

    /**
     * Builds a template row. ownerId is its author (0 for a system template), typeId links it to a
     * type's id, and type is the label the list shows in brackets before the title.
     */
    private static JsonObject template(long ownerId, long typeId, String type, String title, String content) {
        JsonObject template = new JsonObject();
        template.addProperty("ownerId", ownerId);
        template.addProperty("typeId", typeId);
        template.addProperty("type", type);
        template.addProperty("title", title);
        template.addProperty("content", content);
        return template;
    }

    /** The chat of a group whose doctor is the signed-in user (the templates and recipes are the doctor's). */
    private static NewChatActivity chat(long groupId) {
        // The doctor id is set to the group's owner id, and the group itself is passed as the
        // chatGroup extra.
        ChatGroup group = ChatGroup.createChatGroup(groupId);
        group.setDoctorId(group.getOwnerId());
        return Robolectric.buildActivity(NewChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewChatActivity.class)
                .putExtra("chatGroup", group)).setup().get();
    }

    /**
     * Returns the intent that from started last; Robolectric hands each started intent out only
     * once.
     */
    private static Intent next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next;
    }

    /** The list of the template fragment of a type, once it shows count rows. */
    private static RecyclerView templates(TemplateActivity screen, long typeId, int count) throws InterruptedException {
        // A one-element array lets the lambda pass the found list out, since a lambda can only
        // capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(idleUntil(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                // A fragment matches only when its id argument is this type and its view exists; a
                // later match overwrites an earlier one.
                if (fragment instanceof TemplateFragment && fragment.getArguments().getLong("id") == typeId && fragment.getView() != null) {
                    list[0] = fragment.getView().findViewById(R.id.rv_templates);
                }
            }
            // True needs both a list and an adapter with exactly count items, so a call with 0
            // waits for a tab whose adapter is set but empty.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == count;
        }));
        // Measuring and laying out at 1000×2000 makes the RecyclerView create the row views that
        // getChildAt reads; without this it would have no children.
        list[0].measure(0, 0);
        list[0].layout(0, 0, 1000, 2000);
        return list[0];
    }

    private static TemplateActivity templateScreen(Intent intent) throws InterruptedException {
        TemplateActivity screen = Robolectric.buildActivity(TemplateActivity.class, intent).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tab);
        // The screen is returned only after at least one tab exists.
        assertTrue(idleUntil(() -> tabs.getTabCount() > 0));
        return screen;
    }

    @Test
    public void guideTemplatesShowByTypeAndTheChosenOneIsSentInTheChat() throws Exception {
        signIn("13900002001");
        BackendStandIn server = BackendStandIn.start();
        // Type 21 has sortNum 2 and type 22 has sortNum 1, and tab 0 must be type 22, so the tabs
        // follow sortNum upwards rather than id.
        server.store.add(0, "templateType", type(21, "饮食", 2));
        server.store.add(0, "templateType", type(22, "随访", 1));
        server.store.add(0, "template", template(0, 22, "系统模版", "复查提醒", "请下周来复查"));

        NewChatActivity chat = chat(8001);
        chat.findViewById(com.welletix.jkysim.R.id.chat_more_guide_ll).performClick();
        TemplateActivity screen = templateScreen(next(chat));
        TabLayout tabs = screen.findViewById(R.id.tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("随访", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tabname)).getText().toString());

        RecyclerView list = templates(screen, 22, 1);
        // The row title is the template's type label in brackets, followed by its title.
        assertEquals("【系统模版】复查提醒", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        list.getChildAt(0).performClick();
        SendTemplateActivity send = Robolectric.buildActivity(SendTemplateActivity.class, next(screen)).setup().get();
        assertEquals("请下周来复查", ((TextView) send.findViewById(R.id.et_content)).getText().toString());
        send.findViewById(R.id.tv_send).performClick();
        // Sending finishes both the send page and the template screen at once, with no waiting.
        assertTrue(send.isFinishing());
        assertTrue(screen.isFinishing());

        RecyclerView messages = chat.findViewById(com.welletix.jkysim.R.id.recycleView);
        // The chat's message list is laid out the same way, so its first row exists and must show
        // the sent content.
        messages.measure(0, 0);
        messages.layout(0, 0, 1000, 2000);
        assertEquals("请下周来复查", ((TextView) messages.getChildAt(0).findViewById(com.welletix.jkysim.R.id.text)).getText().toString());
    }

    @Test
    public void aNewTemplateIsSavedUnderTheChosenTypeAndListed() throws Exception {
        Store.User me = signIn("13900002002");
        BackendStandIn server = BackendStandIn.start();
        server.store.add(0, "templateType", type(23, "用药", 1));
        TemplateActivity screen = templateScreen(new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class));
        // Waits until type 23's tab is loaded with no rows before anything is added.
        templates(screen, 23, 0);
        TextView add = screen.findViewById(R.id.btn_right_tv);
        assertEquals("添加模版", add.getText().toString());
        add.performClick();

        AddTemplateActivity page = Robolectric.buildActivity(AddTemplateActivity.class, next(screen)).setup().get();
        ((TextView) page.findViewById(R.id.et_title)).setText("监测");
        ((TextView) page.findViewById(R.id.et_content)).setText("每天监测空腹血糖");
        // The counter shows the content's length over a limit of 200: the 8 characters typed give
        // 8/200.
        assertEquals("8/200", ((TextView) page.findViewById(R.id.tv_textcount)).getText().toString());
        page.findViewById(R.id.rl_type).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        LinearLayout items = types.findViewById(R.id.ll_item);
        // Each row of the type dialog is checked by name, and the one matching the wanted type is
        // clicked; rl_ok then confirms the choice.
        for (int i = 0; i < items.getChildCount(); i++) {
            if ("用药".contentEquals(((TextView) items.getChildAt(i).findViewById(R.id.tv_type_name)).getText())) {
                items.getChildAt(i).performClick();
            }
        }
        types.findViewById(R.id.rl_ok).performClick();
        assertEquals("用药", ((TextView) page.findViewById(R.id.tv_type)).getText().toString());
        ((CustomToolbar) page.findViewById(R.id.custom_toolbar)).getRightTextView().performClick();

        // Saving through the toolbar's right text is asynchronous. Once the page finishes, the row
        // must be in the store with the user as ownerId.
        assertTrue(idleUntil(page::isFinishing));
        JsonObject saved = server.store.find(0, "template", "title", "监测");
        assertEquals(me.uid, saved.get("ownerId").getAsLong());
        assertEquals("每天监测空腹血糖", saved.get("content").getAsString());
        // The tab reloads to one row, labelled with the chosen type's name in brackets.
        assertEquals("【用药】监测", ((TextView) templates(screen, 23, 1).getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aNewTemplateNeedsTitleContentAndType() throws Exception {
        signIn("13900002003");
        AddTemplateActivity page = Robolectric.buildActivity(AddTemplateActivity.class).setup().get();
        CustomToolbar bar = page.findViewById(R.id.custom_toolbar);
        bar.getRightTextView().performClick();
        // With both fields empty, the title-and-content check fires first; the missing-type check
        // shows only after both fields are filled.
        assertEquals("模版标题和内容不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.et_title)).setText("监测");
        ((TextView) page.findViewById(R.id.et_content)).setText("每天监测");
        bar.getRightTextView().performClick();
        assertEquals("模版分类不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void anOwnTemplateIsEditedAndDeletedFromItsLongPressMenuButASystemOneHasNoMenu() throws Exception {
        Store.User me = signIn("13900002004");
        BackendStandIn server = BackendStandIn.start();
        server.store.add(0, "templateType", type(24, "运动", 1));
        // The user's own template is seeded first and the system one second, and the test expects
        // them in rows 0 and 1 in that order.
        JsonObject own = server.store.add(0, "template", template(me.uid, 24, "自定义", "散步", "饭后散步"));
        server.store.add(0, "template", template(0, 24, "系统模版", "运动", "每周运动五次"));
        TemplateActivity screen = templateScreen(new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class));
        RecyclerView list = templates(screen, 24, 2);

        // performLongClick returns false for the system row, so nothing handled the press, and
        // true for the own row, which opens the edit and delete dialog.
        assertFalse(list.getChildAt(1).performLongClick());
        assertTrue(list.getChildAt(0).performLongClick());
        assertEquals("编辑", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
        Intent edit = next(screen);
        // Editing opens the send page with issend false. Its button then reads as a save, and
        // clicking it updates the stored template rather than sending it.
        assertFalse(edit.getBooleanExtra("issend", true));
        SendTemplateActivity page = Robolectric.buildActivity(SendTemplateActivity.class, edit).setup().get();
        assertEquals("保存", ((TextView) page.findViewById(R.id.tv_send)).getText().toString());
        ((TextView) page.findViewById(R.id.et_content)).setText("饭后散步半小时");
        page.findViewById(R.id.tv_send).performClick();
        assertTrue(idleUntil(page::isFinishing));
        assertEquals("饭后散步半小时", server.store.find(0, "template", "id", own.get("id").getAsString()).get("content").getAsString());

        // The list is looked up again after the edit, so its row views are read fresh.
        list = templates(screen, 24, 2);
        assertTrue(list.getChildAt(0).performLongClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        // After the delete, one row remains, the system template, and the own template's id is
        // gone from the store.
        templates(screen, 24, 1);
        assertNull(server.store.find(0, "template", "id", own.get("id").getAsString()));
    }

    @Test
    public void healthRecipesListFromTheServerAndOpenAsAWebPage() throws Exception {
        signIn("13900002005");
        JsonObject recipe = new JsonObject();
        // Id 31 is what the opened page's address must end with.
        recipe.addProperty("id", 31);
        recipe.addProperty("title", "低糖早餐");
        recipe.addProperty("listImg", "http://img.example/recipe31.png");
        BackendStandIn.start().store.add(0, "healthRecipe", recipe);

        NewChatActivity chat = chat(8005);
        chat.findViewById(com.welletix.jkysim.R.id.chat_more_health_recipe_ll).performClick();
        Intent open = next(chat);
        assertEquals(HealthRecipeActivity.class.getName(), open.getComponent().getClassName());
        HealthRecipeActivity screen = Robolectric.buildActivity(HealthRecipeActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_health_recipe);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        Intent page = next(screen);
        assertEquals(LanvavioWebActivity.class.getName(), page.getComponent().getClassName());
        // The PageToUrl extra must end with the recipe page path and the query inApp=true&id=31,
        // where the id is taken from the clicked recipe.
        assertTrue(page.getStringExtra(LanvavioActionHandler.PageToUrl).endsWith("chufang/index.html?inApp=true&id=31"));
    }

    @Test
    public void aHealthRecipeDetailShowsItsTitleAndPage() {
        // The recipe is built from JSON with Gson and passed as the SELECT_RECIPE_KEY extra; this
        // test uses neither a sign-in nor the store.
        HealthRecipePojo recipe = new com.google.gson.Gson().fromJson(
                "{\"id\":31,\"title\":\"低糖早餐\",\"listImg\":\"http://img.example/recipe31.html\"}", HealthRecipePojo.class);
        HealthRecipeDetailActivity screen = Robolectric.buildActivity(HealthRecipeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HealthRecipeDetailActivity.class)
                        .putExtra(HealthRecipeDetailActivity.SELECT_RECIPE_KEY, recipe)).setup().get();
        assertEquals("低糖早餐", ((CustomToolbar) screen.findViewById(R.id.custom_toolbar)).getTitleText().toString());
        // The detail's web view must load the recipe's listImg as its page.
        assertEquals("http://img.example/recipe31.html", shadowOf((android.webkit.WebView) screen.findViewById(R.id.wb_main)).getLastLoadedUrl());
    }
}
