/*
 * Exercises the nickname editor, the task list and the profile screen against the Store. Each test
 * seeds the Store, builds an activity and waits with idleUntil for its loads. nicknameScreen types
 * a name and presses the right title button: a valid name goes through a confirm dialog before it
 * is saved, and an invalid one ends at a toast. The task tests read list rows back as text through
 * texts and row, and one follows a task into SugarActivity to check the value saved there.
 */
package com.welletix.area_patient.area_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.area_sugar.SugarActivity;
import com.google.gson.JsonObject;
import com.ixrelor.widget.MyProgressDialog;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "mine" screens: nickname edits and the task list. */
public class MineScreensTest extends ProgramTest {
    /**
     * Depth-first search for the first Button whose text equals text exactly. It presses the
     * dialog's "确认" button, which is found only by its label. Returns null if no button matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the editor with "糖友_0001" as the current name in the "nickname" extra, types the given
     * text and clicks btn_right_tv. The activity is returned whatever happened, and the caller
     * then checks the dialog or toast that followed.
     */
    private static EditNickNameActivityNew nicknameScreen(String typed) {
        EditNickNameActivityNew activity = Robolectric.buildActivity(EditNickNameActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), EditNickNameActivityNew.class).putExtra("nickname", "糖友_0001")).setup().get();
        ((TextView) activity.findViewById(R.id.edt_nickname)).setText(typed);
        activity.findViewById(R.id.btn_right_tv).performClick();
        return activity;
    }

    @Test
    public void aConfirmedNicknameIsSavedAndHandedBack() throws Exception {
        Store.User user = signIn("13900000041");
        EditNickNameActivityNew activity = nicknameScreen("甜甜圈2号");
        // The confirm dialog is the latest one shown. Finishing is waited for because the test
        // expects it to happen asynchronously after "确认". Only then are the stored nickname,
        // RESULT_OK and the "nickName" extra read.
        Dialog confirm = ShadowDialog.getLatestDialog();
        button(confirm.getWindow().getDecorView(), "确认").performClick();
        assertTrue(idleUntil(activity::isFinishing));
        assertEquals("甜甜圈2号", user.info.getAsJsonObject("myinfo").get("nickname").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("甜甜圈2号", shadowOf(activity).getResultIntent().getStringExtra("nickName"));
    }

    @Test
    public void aNicknameTooShortOrWithSignsIsRefused() {
        // Two refusals in one test. "ab" has 2 characters, below the 3-10 range. "ab#cd" has a
        // valid length but contains a sign. Each check reads the toast of its own attempt.
        nicknameScreen("ab");
        assertEquals("昵称长度为3-10个字符", ShadowToast.getTextOfLatestToast());
        nicknameScreen("ab#cd");
        assertEquals("格式错误提示：只允许输入字母、数字和汉字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unfinishedTasksAreListedBeforeFinishedOnes() throws Exception {
        Store.User user = signIn("13900000042");
        Store store = BackendStandIn.start().store;
        // the tasks the server offers; the doctor's task is not the patient's
        String[][] tasks = {{"记录血糖", "3", "clt"}, {"阅读文章", "2", "clt"}, {"回复患者", "1", "dr"}};
        for (String[] t : tasks) {
            JsonObject task = new JsonObject();
            task.addProperty("taskName", t[0]);
            task.addProperty("times", Integer.parseInt(t[1]));
            task.addProperty("reward", 5);
            task.addProperty("chr", t[2]);
            store.add(0, "task", task);
        }
        // Three "taskdone" entries complete "记录血糖" (3/3). "阅读文章" has none, so it shows 0/2.
        for (int i = 0; i < 3; i++) {
            JsonObject done = new JsonObject();
            done.addProperty("taskName", "记录血糖");
            store.add(user.uid, "taskdone", done);
        }
        MyTaskActivity activity = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2));
        // Every row is flattened into one line of TextView texts, each ending in '|'. This lets
        // order and content be checked with indexOf and contains, and the whole text serves as the
        // failure message.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        String shown = rows.toString();
        assertTrue(shown, shown.contains("完成0/2") && shown.contains("完成3/3"));
        // the unfinished task comes first
        assertTrue(shown, shown.indexOf("阅读文章") < shown.indexOf("记录血糖"));
        assertTrue(!shown.contains("回复患者"));
    }

    @Test
    public void aRefusedTaskListTakesTheLoadingDialogAway() throws Exception {
        Store.User user = signIn("13900000045");
        BackendStandIn.start().store.removeUser(user); // the server knows the signed-in user no more
        Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        // The loading dialog is captured straight after setup, before the request is answered. The
        // test then waits for the refused request to dismiss it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof MyProgressDialog);
        assertTrue(idleUntil(() -> !loading.isShowing()));
    }

    @Test
    public void theGlucoseTaskOpensTheSugarEntryWhereAValueIsSaved() throws Exception {
        Store.User user = signIn("13900000044");
        Store store = BackendStandIn.start().store;
        JsonObject task = new JsonObject();
        task.addProperty("taskName", "测一次血糖");
        task.addProperty("times", 1);
        task.addProperty("chr", "clt");
        task.addProperty("action", "control/glucose");
        store.add(0, "task", task);
        MyTaskActivity tasks = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        ListView list = (ListView) tasks.findViewById(R.id.listView);
        View[] row = new View[1];
        // A one-element array lets the lambda pass the found row out. The assignment inside the
        // condition keeps the most recent lookup.
        assertTrue(idleUntil(() -> (row[0] = row(list, "测一次血糖")) != null));
        row[0].performClick();
        // The intent started by the row click is passed straight to SugarActivity, so any extras
        // the task sets reach it.
        SugarActivity entry = Robolectric.buildActivity(SugarActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
        Thread.sleep(350); // the input's buttons take one click in a while
        entry.findViewById(R.id.llt_add).performClick();
        Thread.sleep(350);
        // The value is read from the screen after one add click, not assumed. The stored "value"
        // must match it within 0.01.
        float shown = Float.parseFloat(((TextView) entry.findViewById(R.id.tv_sugar_value)).getText().toString());
        entry.findViewById(R.id.btn_save).performClick();
        assertTrue(idleUntil(() -> store.list(user.uid, "sugar").size() == 1));
        assertEquals(shown, store.list(user.uid, "sugar").get(0).get("value").getAsFloat(), 0.01);
    }

    /**
     * Builds each row afresh and returns the first one whose flattened texts contain text. Gives
     * null while there is no adapter or no match, and the idleUntil caller keeps retrying until it
     * finds one.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void personInfoShowsTheSavedProfile() throws Exception {
        Store.User user = signIn("13900000043");
        JsonObject myinfo = new JsonObject();
        myinfo.addProperty("nickname", "糖友小王");
        // sex 2 is expected to show as "女" in tv_sex.
        myinfo.addProperty("sex", 2);
        user.info.add("myinfo", myinfo);
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        TextView nickname = (TextView) activity.findViewById(R.id.tv_nickname);
        assertTrue(idleUntil(() -> "糖友小王".equals(nickname.getText().toString())));
        assertEquals("女", ((TextView) activity.findViewById(R.id.tv_sex)).getText().toString());
    }

    /**
     * Joins the text of every TextView under view in depth-first order, each followed by '|'.
     * Buttons count, since they are TextViews. The children of a TextView are not visited, and a
     * view that is neither a TextView nor a ViewGroup adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
