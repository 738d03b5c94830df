/*
 * Drives the Little Q screens against the BackendStandIn store. The ask screen loads the diabetes
 * types, sends a question and opens the result screen. The result screen keeps asking the server
 * until the stored question has a reply, then starts the reply screen and finishes itself.
 * Questions are stored per user under littleQ. polls() counts the requests received on the
 * little_q_result path, so a test can wait for a number of polls instead of a fixed time.
 */
package com.welletix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.ixrelor.util.PatientConst;
import com.welletix.jkyscommon.SugarSpUtil;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Little Q: a question is asked about the diabetes type the server offers, waits for its reply, and the reply shows. */
public class LittleQAskScreensTest extends ProgramTest {
    /**
     * Adds each type at owner 0 only when its code is not stored yet, so calling this from several
     * tests leaves one record per code.
     */
    private static void offerTypes() throws Exception {
        for (String[] t : new String[][]{{"1", "1型糖尿病"}, {"2", "2型糖尿病"}}) {
            JsonObject type = new JsonObject();
            type.addProperty("code", t[0]);
            type.addProperty("name", t[1]);
            if (BackendStandIn.start().store.find(0, "diabatesType", "code", t[0]) == null) {
                BackendStandIn.start().store.add(0, "diabatesType", type);
            }
        }
    }

    /**
     * Waits until typeView shows the server's first type, so the screen has its types before a
     * test types a question.
     */
    private static LittleQMainActivity askScreen() throws Exception {
        offerTypes();
        LittleQMainActivity ask = Robolectric.buildActivity(LittleQMainActivity.class).setup().get();
        TextView type = (TextView) ask.findViewById(R.id.typeView);
        assertTrue("the server's first type is chosen", idleUntil(() -> "1型糖尿病".equals(type.getText().toString())));
        return ask;
    }

    /** Runs the main looper, its clock a second on (the result screen asks again after a second), and lets the stand-in answer. */
    private static void settle() throws InterruptedException {
        // Ten steps of 100 ms make one second of looper time. Each 25 ms sleep gives other threads
        // real time to answer.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    @Test
    public void anAskedQuestionIsSentWithItsTypeAndItsResultScreenOpens() throws Exception {
        Store.User user = signIn("13900000701");
        LittleQMainActivity ask = askScreen();
        ((EditText) ask.findViewById(R.id.edittext)).setText("餐后两小时血糖多少算高");
        // countHint shows the length over the 200 limit. The question has 11 characters, giving
        // 11/200.
        assertEquals("11/200", ((TextView) ask.findViewById(R.id.countHint)).getText().toString());
        ask.findViewById(R.id.sendButton).performClick();
        assertTrue(idleUntil(() -> shadowOf(ask).peekNextStartedActivity() != null));
        Intent result = shadowOf(ask).getNextStartedActivity();
        assertEquals(LittleQResultActivity.class.getName(), result.getComponent().getClassName());
        // Exactly one question is stored for the user. It carries the typed text, the type's name
        // and an id, and the result screen receives that id as qId.
        List<JsonObject> asked = BackendStandIn.start().store.list(user.uid, "littleQ");
        assertEquals(1, asked.size());
        assertEquals("餐后两小时血糖多少算高", asked.get(0).get("question").getAsString());
        assertEquals("the type sent by its code", "1型糖尿病", asked.get(0).get("diabatesTypeStr").getAsString());
        assertEquals(asked.get(0).get("id").getAsLong(), result.getLongExtra("qId", -1));
    }

    @Test
    public void theResultScreenWaitsForTheReplyAndThenShowsIt() throws Exception {
        Store.User user = signIn("13900000702");
        JsonObject question = new JsonObject();
        question.addProperty("question", "能吃西瓜吗");
        question.addProperty("status", 0);
        // add sets an id on the same JsonObject, which is why question.get("id") can be read back
        // afterwards.
        BackendStandIn.start().store.add(user.uid, "littleQ", question);
        BackendStandIn.start().store.add(0, "littleQStaff", new JsonObject());
        LittleQResultActivity waiting = Robolectric.buildActivity(LittleQResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LittleQResultActivity.class)
                        .putExtra("qId", question.get("id").getAsLong()).putExtra("atWork", 1)).setup().get();
        // One second of looper time, during which the screen asks the server and finds no reply.
        settle();
        assertNull("no reply yet", shadowOf(waiting).peekNextStartedActivity());
        // the reply comes in
        JsonObject answered = question.deepCopy();
        answered.addProperty("reply", "少量吃，两餐之间吃");
        answered.addProperty("status", 2);
        BackendStandIn.start().store.replace(user.uid, "littleQ", "id", question.get("id").getAsString(), answered);
        // At most 100 settles, which is 100 seconds of looper time, stopping as soon as anything
        // is started.
        for (int i = 0; i < 100 && shadowOf(waiting).peekNextStartedActivity() == null; i++) {
            settle();
        }
        Intent replied = shadowOf(waiting).getNextStartedActivity();
        assertEquals(LittleQReplyActivity.class.getName(), replied.getComponent().getClassName());
        assertTrue(waiting.isFinishing());
        // The reply screen is built from the intent the result screen started. It shows both the
        // question and the reply.
        LittleQReplyActivity reply = Robolectric.buildActivity(LittleQReplyActivity.class, replied).setup().get();
        assertEquals("能吃西瓜吗", ((TextView) reply.findViewById(R.id.question)).getText().toString());
        assertEquals("少量吃，两餐之间吃", ((TextView) reply.findViewById(R.id.reply)).getText().toString());
    }

    @Test
    public void anEmptyQuestionIsNotSentAndALongOneIsCutAt200() throws Exception {
        Store.User user = signIn("13900000703");
        LittleQMainActivity ask = askScreen();
        // Clicks send with the text still empty. The store is checked empty at the end, after a
        // settle.
        ask.findViewById(R.id.sendButton).performClick();
        EditText text = (EditText) ask.findViewById(R.id.edittext);
        StringBuilder longText = new StringBuilder();
        // Builds 201 characters and drops the first, leaving exactly the 200 limit. With the
        // cursor placed at the end, one more character goes over the limit.
        for (int i = 0; i < 201; i++) {
            longText.append('糖');
        }
        text.setText(longText.substring(1));
        text.setSelection(200);
        text.append("糖");
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
        // The extra character brings the toast, and the text is cut back to 200.
        assertEquals(200, text.getText().length());
        settle();
        assertTrue(BackendStandIn.start().store.list(user.uid, "littleQ").isEmpty());
    }

    @Test
    public void anUnreadableCachedTypeListStillOpensTheAskScreen() throws Exception {
        signIn("13900000704");
        // The cached type list is a cut-off JSON fragment. askScreen's assertion still requires
        // the server's first type to show on typeView.
        SugarSpUtil.inputSugarSP(RuntimeEnvironment.getApplication(), PatientConst.DIABETES_TYPE_LIST, "{\"code\":");
        askScreen();
    }

    /** An unanswered question of the user, while staff answer; its reply comes by answer(). */
    private static JsonObject waitingQuestion(Store.User user) throws Exception {
        JsonObject question = new JsonObject();
        question.addProperty("question", "空腹能运动吗");
        question.addProperty("status", 0);
        BackendStandIn.start().store.add(user.uid, "littleQ", question);
        BackendStandIn.start().store.add(0, "littleQStaff", new JsonObject());
        return question;
    }

    /**
     * The copy keeps the question's id and text. The stored question is removed by that id, and
     * the answered copy with status 2 is added in its place.
     */
    private static void answer(Store.User user, JsonObject question) throws Exception {
        JsonObject answered = question.deepCopy();
        answered.addProperty("reply", "先测血糖再运动");
        answered.addProperty("status", 2);
        Store store = BackendStandIn.start().store;
        store.remove(user.uid, "littleQ", "id", question.get("id").getAsString());
        store.add(user.uid, "littleQ", answered);
    }

    /**
     * Returns the controller rather than the activity, so a test can pause, stop and restart the
     * screen.
     */
    private static ActivityController<LittleQResultActivity> resultScreen(JsonObject question) {
        return Robolectric.buildActivity(LittleQResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LittleQResultActivity.class)
                        .putExtra("qId", question.get("id").getAsLong()).putExtra("atWork", 1)).setup();
    }

    /**
     * Peeks, so the intent stays queued. Returns false if nothing started within 100 settles, or
     * if the activity started was not LittleQReplyActivity.
     */
    private static boolean replyOpens(LittleQResultActivity waiting) throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(waiting).peekNextStartedActivity() == null; i++) {
            settle();
        }
        Intent replied = shadowOf(waiting).peekNextStartedActivity();
        return replied != null && LittleQReplyActivity.class.getName().equals(replied.getComponent().getClassName());
    }

    /**
     * Waits for two polls, takes the screen through pause and stop, idles, brings it back, and
     * only then answers. The reply must still open, so polling has to carry on after the screen
     * returns.
     */
    @Test
    public void theResultScreenLeftAndReturnedToStillShowsTheReply() throws Exception {
        Store.User user = signIn("13900000705");
        JsonObject question = waitingQuestion(user);
        int before = polls();
        ActivityController<LittleQResultActivity> waiting = resultScreen(question);
        for (int i = 0; i < 100 && polls() < before + 2; i++) {
            settle();
        }
        waiting.pause().stop();
        for (int i = 0; i < 5; i++) {
            settle();
        }
        waiting.restart().start().resume();
        for (int i = 0; i < 5; i++) {
            settle();
        }
        answer(user, question);
        assertTrue(replyOpens(waiting.get()));
    }

    /**
     * Counts every request since the server started, so callers compare against a count taken
     * earlier. The lock on server.received is held while iterating.
     */
    private static int polls() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        int n = 0;
        synchronized (server.received) {
            for (BackendStandIn.Request r : server.received) {
                n += "/api/littleQ/1.0/little_q_result".equals(r.path) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * The question is removed before the screen opens, so the first poll fails. Once at least two
     * polls have arrived, the answered copy is added.
     */
    @Test
    public void aFailedPollIsTriedAgainUntilTheReplyShows() throws Exception {
        Store.User user = signIn("13900000706");
        JsonObject question = waitingQuestion(user);
        BackendStandIn.start().store.remove(user.uid, "littleQ", "id", question.get("id").getAsString());
        int before = polls();
        LittleQResultActivity waiting = resultScreen(question).get();
        for (int i = 0; i < 100 && polls() < before + 2; i++) {
            settle();
        }
        assertTrue("the failed poll is sent again", polls() >= before + 2);
        answer(user, question);
        assertTrue(replyOpens(waiting));
    }
}
