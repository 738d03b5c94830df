/*
 * Follows one sugar entry from the home tab to the result explanation. Clicking the first sugar
 * tile must start SugarActivity. The test builds that activity from the captured intent, raises
 * the value three times and saves. It checks the stored value, and the timing mapped from the
 * intent's monitorPoint. It checks that SugarTableActivity is started with feedback for the saved
 * record, and that BloodSugarExplainActivity, opened with that feedback, shows a target and hides
 * the reason area.
 */
package com.dorsafen.area_sugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.activity.other.BloodSugarExplainActivity;
import com.dorsafen.activity.other.SugarTableActivity;
import com.dorsafen.result.BloodFeedBackResult;
import com.google.gson.JsonObject;
import com.welletix.activity.main.MainActivity_pt_new;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The sugar screens of com.dorsafen.area_sugar, reached from the home tab's sugar tiles. */
public class SugarScreensTest extends ProgramTest {
    /** The input's buttons take one click in a while (ViewUtil.singleClickFlex). */
    static final long FLEX_CLICK_PAUSE = 350;

    @Test
    public void aHomeTileOpensTheInputWhoseSaveKeepsTheRecordAndOpensTheTable() throws Exception {
        Store.User user = signIn("13900000021");
        BackendStandIn server = BackendStandIn.start();
        JsonObject diabetes = new JsonObject();
        diabetes.addProperty("diabeteType", 2);
        user.info.add("diabetes", diabetes);
        // pageIndex is static, so it is set before each build to make the main screen open on its
        // home tab.
        MainActivity_pt_new.pageIndex = 0;
        MainActivity_pt_new main = Robolectric.buildActivity(MainActivity_pt_new.class).setup().get();
        assertTrue(idleUntil(() -> main.findViewById(R.id.sugar_background1) != null));
        main.findViewById(R.id.sugar_background1).performClick();
        Intent input = shadowOf(main).getNextStartedActivity();
        assertEquals(SugarActivity.class.getName(), input.getComponent().getClassName());

        // Robolectric only records a started intent; the test builds the screen from it itself.
        SugarActivity screen = Robolectric.buildActivity(SugarActivity.class, input).setup().get();
        // The condition is never true, so this simply waits out idleUntil's full limit to let the
        // screen's first requests come back; the result is ignored.
        idleUntil(() -> false);
        View add = screen.findViewById(R.id.llt_add);
        for (int i = 0; i < 3; i++) {
            Thread.sleep(FLEX_CLICK_PAUSE);
            add.performClick();
        }
        Thread.sleep(FLEX_CLICK_PAUSE);
        String shown = ((TextView) screen.findViewById(R.id.tv_sugar_value)).getText().toString();
        screen.findViewById(R.id.btn_save).performClick();
        assertTrue(idleUntil(() -> !server.store.list(user.uid, "sugar").isEmpty()));
        List<JsonObject> saved = server.store.list(user.uid, "sugar");
        assertEquals(Float.parseFloat(shown), saved.get(0).get("value").getAsFloat(), 0.01);
        // The expected timing is the monitorPoint extra looked up in PERIOD_INDEXMAP, the same map
        // that turns a point name into its stored index.
        assertEquals((int) com.dorsafen.tool.SugarDataUtil.PERIOD_INDEXMAP.get(input.getStringExtra("monitorPoint")), saved.get(0).get("collectTiming").getAsInt());
        assertTrue(idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent table = shadowOf(screen).getNextStartedActivity();
        assertEquals(SugarTableActivity.class.getName(), table.getComponent().getClassName());
        BloodFeedBackResult feedback = (BloodFeedBackResult) table.getSerializableExtra("importantNote");
        assertEquals(saved.get(0).get("id").getAsLong(), feedback.getId());

        // The explanation of the saved value, as its tips open it.
        BloodSugarExplainActivity explain = Robolectric.buildActivity(BloodSugarExplainActivity.class,
                new Intent().putExtra(BloodSugarExplainActivity.KEYINTENT, feedback)).setup().get();
        String tips = ((TextView) explain.findViewById(R.id.bloodstatus_title)).getText().toString();
        // The tips must start with the target range's lower bound, 4.4; the text is passed as the
        // message so a failure shows it.
        assertTrue(tips, tips.startsWith("控制目标 4.4~"));
        assertEquals(View.GONE, explain.findViewById(R.id.area_reason).getVisibility());
    }
}
