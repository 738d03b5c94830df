package com.dorsafen.activity.diagnose.htHomeNeed;

import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.answers;
import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.condition;
import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.next;
import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.result.DiagnosisCommitData;
import com.google.gson.JsonObject;
import com.welletix.tools.IntentUtil;

import backend.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.function.Predicate;

/** The home page's pregnancy tips: each opens its step by the tip's page id, and the answers go to the health file. */
public class HomeNeedScreensTest extends ProgramTest {
    /**
     * One number serves both signIn and fileShows, so the health file read back is the one the
     * signed-in user's answers were written to.
     */
    private static final String MOBILE = "13900000303";
    private BackendStandIn server;

    @Before
    public void signedIn() throws Exception {
        // Kept in a field because fileShows reads this server's store after the screen submits.
        server = BackendStandIn.start();
        signIn(MOBILE);
    }

    /**
     * Builds the intent the home page would use for that tip, so the screen gets whatever extras
     * IntentUtil attaches to the page id; tests started this way never set "nextStepData"
     * themselves.
     */
    private static Intent tip(String pageId) {
        return IntentUtil.getIntent(pageId, RuntimeEnvironment.getApplication(), null);
    }

    /** Waits until the user's health file on the stand-in satisfies the check. */
    private boolean fileShows(Predicate<JsonObject> check) throws InterruptedException {
        return idleUntil(() -> {
            JsonObject file = server.store.userOf(MOBILE).info.getAsJsonObject("healthFile");
            return file != null && check.test(file);
        });
    }

    @Test
    public void babyBirthdayIsHandedToTheBabyWeight() throws Exception {
        // The typed text stands in for a date picked in the picker; the expected value is that
        // date's local midnight in epoch milliseconds, so the check follows the default time zone.
        HomeNeedChildBirthDayActivity screen = open(HomeNeedChildBirthDayActivity.class, tip("per-post-baby-date"));
        ((TextView) screen.findViewById(R.id.check_date_type_gestation_data)).setText("2026-10-01");
        screen.findViewById(R.id.gestation_child_Date_commit).performClick();
        DiagnosisCommitData handed = answers(next(screen, HomeNeedChildWeightActivity.class));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse("2026-10-01").getTime(), (long) handed.getBabyBrithday());
    }

    @Test
    public void babyWeightLeftAtTheWheelsStartIsHandedToTheBabyBloodSugar() throws Exception {
        // An empty DiagnosisCommitData is passed so that no weight is preset; committing without
        // touching the wheel hands on its starting value, 3.5.
        HomeNeedChildWeightActivity screen = open(HomeNeedChildWeightActivity.class, new Intent().putExtra("nextStepData", new DiagnosisCommitData()));
        screen.findViewById(R.id.gestation_bmi_commit).performClick();
        assertEquals(3.5f, answers(next(screen, HomeNeedChildBloodSugarActivity.class)).getBabyWeight(), 0.001f);
    }

    @Test
    public void babyBloodSugarSubmitsTheBabyInfoToTheHealthFile() throws Exception {
        DiagnosisCommitData data = new DiagnosisCommitData();
        // Weight comes from the previous step through the extra, so the file must hold both this
        // 3.4 and the 2.8 typed on this screen.
        data.setBabyWeight(3.4f);
        HomeNeedChildBloodSugarActivity screen = open(HomeNeedChildBloodSugarActivity.class, new Intent().putExtra("nextStepData", data));
        ((TextView) screen.findViewById(R.id.weight_tv)).setText("2.8");
        screen.findViewById(R.id.gestation_bmi_commit).performClick();
        assertTrue(fileShows(file -> file.has("babySugar") && file.get("babySugar").getAsFloat() == 2.8f
                && file.get("babyWeight").getAsFloat() == 3.4f));
    }

    @Test
    public void diseaseTypeOfPregnancyIsSubmitted() throws Exception {
        HomeNeedChooseDiseaseTypeActivity screen = open(HomeNeedChooseDiseaseTypeActivity.class, tip("per-pre-ogtt-24"));
        // The list's position 2 is expected to submit a diabetesType whose code is "9".
        shadowOf((AbsListView) screen.findViewById(R.id.lv)).performItemClick(2);
        screen.findViewById(R.id.next_step).performClick();
        assertTrue(fileShows(file -> file.has("diabetesType") && "9".equals(file.getAsJsonObject("diabetesType").get("code").getAsString())));
    }

    @Test
    public void heightAndWeightsOfPregnancyAreSubmitted() throws Exception {
        // Height is checked as an integer and both weights as doubles, matching how the typed 158,
        // 50.0 and 56.5 should appear in the file.
        HomeNeedGestationBMIActivity screen = open(HomeNeedGestationBMIActivity.class, tip("per-pre-data-complete"));
        ((TextView) screen.findViewById(R.id.activity_bmicalculate_heightTv)).setText("158");
        ((TextView) screen.findViewById(R.id.activity_bmicalculate_weight_beforeTv)).setText("50.0");
        ((TextView) screen.findViewById(R.id.activity_bmicalculate_weight_nowTv)).setText("56.5");
        screen.findViewById(R.id.gestation_bmi_commit).performClick();
        assertTrue(fileShows(file -> file.has("height") && file.get("height").getAsInt() == 158
                && file.get("preconceptionWeight").getAsDouble() == 50.0 && file.get("weight").getAsDouble() == 56.5));
    }

    @Test
    public void postpartumOgttNormalGoesToHighRiskAndImpairedIsSubmitted() throws Exception {
        HomeNeedHTPostpartumOGTTActivity screen = open(HomeNeedHTPostpartumOGTTActivity.class, tip("per-post-ogtt-6"));
        // The first click comes before any item is picked, so it exercises the default answer: it
        // must start the high-risk screen with postOgttTesting 1.
        screen.findViewById(R.id.next_step).performClick();
        assertEquals(Integer.valueOf(1), answers(next(screen, HomeNeedHighRiskModelChoiceActivity.class)).getPostOgttTesting());
        // The same screen is reused for the second path; picking position 1 and committing again
        // must submit postDiabetesType 5 instead of moving on.
        shadowOf((AbsListView) screen.findViewById(R.id.lv)).performItemClick(1);
        screen.findViewById(R.id.next_step).performClick();
        assertTrue(fileShows(file -> file.has("postDiabetesType") && file.get("postDiabetesType").getAsInt() == 5));
    }

    @Test
    public void diabetesTypeAfterDeliveryIsSubmitted() throws Exception {
        HomeNeedHTAfterDeliverChooseDiabetesTypeActivity screen = open(HomeNeedHTAfterDeliverChooseDiabetesTypeActivity.class, tip("per-post-check-12"));
        // Position 0 on this screen maps to postDiabetesType 1.
        shadowOf((AbsListView) screen.findViewById(R.id.lv)).performItemClick(0);
        screen.findViewById(R.id.next_step).performClick();
        assertTrue(fileShows(file -> file.has("postDiabetesType") && file.get("postDiabetesType").getAsInt() == 1));
    }

    @Test
    public void highRiskFactorsAfterDeliveryAreSubmitted() throws Exception {
        // Seeds one HIGH_FACTOR_SCREEN entry with this text before the screen opens, so the list
        // it loads has a row to pick.
        condition(server, "HIGH_FACTOR_SCREEN", 201, "年龄≥40岁");
        HomeNeedHighRiskModelChoiceActivity screen = open(HomeNeedHighRiskModelChoiceActivity.class, tip("per-post-hight-12"));
        AbsListView list = screen.findViewById(R.id.activity_hrisk_model_selection_SclistView);
        // The list fills after a backend load; clicking before the adapter has rows would select
        // nothing.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() > 0));
        shadowOf(list).performItemClick(0);
        screen.findViewById(R.id.activity_hrisk_model_selection_commit).performClick();
        assertTrue(fileShows(file -> file.has("highFilters") && "年龄≥40岁".equals(
                file.getAsJsonArray("highFilters").get(0).getAsJsonObject().get("text").getAsString())));
    }
}
