/*
 * Stores two questions for a signed-in user, one answered and one without a reply, and opens
 * NewLittleQHistoryActivity. The list rows are read as text through RecipeScreensTest.texts. The
 * question added second is expected in row 0, with its type in brackets and the waiting note, and
 * the answered one in row 1 with its reply.
 */
package com.welletix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Little Q: the history of the user's questions, newest first, with the reply or the waiting note. */
public class LittleQScreensTest extends ProgramTest {
    @Test
    public void theHistoryListsTheQuestionsNewestFirst() throws Exception {
        Store.User user = signIn("13900000071");
        Store store = BackendStandIn.start().store;
        String[][] asked = {{"空腹血糖多少正常", "4.4~7.0 mmol/L"}, {"能吃西瓜吗", null}};
        for (String[] q : asked) {
            JsonObject question = new JsonObject();
            question.addProperty("question", q[0]);
            // Gson stores a null String as a JSON null, so the second question has no reply value.
            question.addProperty("reply", q[1]);
            question.addProperty("diabatesTypeStr", "2型");
            question.addProperty("addTime", System.currentTimeMillis());
            store.add(user.uid, "littleQ", question);
        }
        NewLittleQHistoryActivity activity = Robolectric.buildActivity(NewLittleQHistoryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The rows are read only once the adapter holds both questions.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 2));
        String newest = RecipeScreensTest.texts(list.getAdapter().getView(0, null, list));
        assertTrue(newest, newest.contains("问 ：能吃西瓜吗 (2型)"));
        assertTrue(newest.contains("待小Q为您计算"));
        assertTrue(RecipeScreensTest.texts(list.getAdapter().getView(1, null, list)).contains("4.4~7.0 mmol/L"));
    }
}
