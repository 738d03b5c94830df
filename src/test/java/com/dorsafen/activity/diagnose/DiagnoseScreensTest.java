package com.dorsafen.activity.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.activity.healthfile.HealthFileHomeActivty;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.result.NextStepData;
import com.dorsafen.view.TuneWheelBMI;
import com.google.gson.JsonObject;
import com.welletix.area_patient.entity.UserInfoCollect;
import com.welletix.tools.IntentUtil;

import backend.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The diagnosis steps, each opened with the extras its previous step hands on, and the result of their answers. */
public class DiagnoseScreensTest extends ProgramTest {
    private BackendStandIn server;

    @Before
    public void signedIn() throws Exception {
        server = BackendStandIn.start();
        // The default user, whose health file resultIsComputedFromTheAnswersAndKeptInTheHealthFile
        // reads back from the store.
        signIn("13900000101");
    }

    /**
     * Overwrites the intent's component with the given class, so callers may pass an empty intent
     * or one built for the same target. setup() takes the activity through create, start and
     * resume until it is visible, so its views are laid out when this returns.
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * The screen of the class that the activity starts next (waiting for the backend's answer); screens that the
     * program starts meanwhile elsewhere (after a login of an earlier test) are passed over.
     */
    public static Intent next(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        // A one-slot holder that the polling lambda fills.
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            // Each poll drains the activity's queue of started intents until one matches. Intents
            // with no component, or for another class, are consumed and dropped, so a later call
            // will not see them. The loop stops at the first match, which leaves any later intents
            // in the queue for the next call.
            for (Intent started; next[0] == null && (started = shadowOf(from).getNextStartedActivity()) != null; ) {
                next[0] = started.getComponent() != null && screen.getName().equals(started.getComponent().getClassName()) ? started : null;
            }
            return next[0] != null;
        });
        // If the wait ends with no match, this fails with the screen's simple name instead of
        // returning null.
        assertNotNull(screen.getSimpleName() + " is started", next[0]);
        return next[0];
    }

    public static DiagnosisCommitData answers(Intent intent) {
        // Reads back the answers a step handed on. The cast fails if the extra holds another type,
        // such as the NextStepData of the older steps.
        return (DiagnosisCommitData) intent.getSerializableExtra("nextStepData");
    }

    /** An entry of a defined list of the medical service (uid 0 in the stand-in's store). */
    public static void define(BackendStandIn server, String list, String code, String name) {
        JsonObject entry = new JsonObject();
        entry.addProperty("code", code);
        entry.addProperty("name", name);
        if (server.store.find(0, list, "code", code) == null) {
            server.store.add(0, list, entry);
        }
    }

    /**
     * Conditions are kept in a separate list for each type value, named "condition:" plus that
     * value. They are matched on cid, passed to find as a string.
     */
    public static void condition(BackendStandIn server, String typeValue, int cid, String title) {
        JsonObject entry = new JsonObject();
        entry.addProperty("cid", cid);
        entry.addProperty("title", title);
        if (server.store.find(0, "condition:" + typeValue, "cid", String.valueOf(cid)) == null) {
            server.store.add(0, "condition:" + typeValue, entry);
        }
    }

    /**
     * Waits for at least count entries rather than exactly count, since the list may hold more
     * entries than the test seeded.
     */
    private static void waitForItems(AbsListView list, int count) throws InterruptedException {
        assertTrue("the list shows the backend's entries", idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count));
    }

    /**
     * Answers with only a diabetes type. Going by the tests, 2 is type two, 5 is no diabetes, and
     * 3 is the pregnancy start used in GestationScreensTest.
     */
    private static DiagnosisCommitData type(int diabetesType) {
        DiagnosisCommitData data = new DiagnosisCommitData();
        data.setDiabetesType(diabetesType);
        return data;
    }

    @Test
    public void diseaseTypeWithDiabetesChosenGoesToTheDiabetesTypes() throws Exception {
        // The route name must resolve to CommonDiseaseActivity before the screen is built from
        // that intent.
        Intent intent = IntentUtil.getIntent("page-diagnostic-procedure-TYPE", RuntimeEnvironment.getApplication(), null);
        assertEquals(CommonDiseaseActivity.class.getName(), intent.getComponent().getClassName());
        CommonDiseaseActivity screen = open(CommonDiseaseActivity.class, intent);
        // Next is tapped with no disease picked, and the flow still moves on to the diabetes
        // types.
        screen.findViewById(R.id.next_tv).performClick();
        next(screen, DiabetesMellitusTypeActivity.class);
        // The flag is a static field of DiagnosisResultActivity, so it is read straight from the
        // class after the step.
        assertTrue(DiagnosisResultActivity.isChooseDiabates);
    }

    @Test
    public void diabetesTypeTwoGoesToBloodPressureAndNoDiabetesToHighRisk() throws Exception {
        DiabetesMellitusTypeActivity screen = open(DiabetesMellitusTypeActivity.class, new Intent());
        AbsListView types = screen.findViewById(R.id.activity_chronic_complication_selection_SclistView);
        // The types come from the backend, so at least three must be listed before positions are
        // looked up.
        waitForItems(types, 3);
        int typeTwo = -1, none = -1;
        // Positions are found by type number, not assumed, so the test does not depend on the
        // order of the list.
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            int number = ((com.dorsafen.result.DiabetesTypeData) types.getAdapter().getItem(i)).getDiabetesTypeNum();
            typeTwo = number == 2 ? i : typeTwo;
            none = number == 5 ? i : none;
        }
        shadowOf(types).performItemClick(typeTwo);
        screen.findViewById(R.id.activity_chronic_complication_selection_commit).performClick();
        // The screen is tapped twice. next drains the first started intent here, so the second
        // call sees only the intent from the second commit.
        assertEquals(Integer.valueOf(2), answers(next(screen, ChoiceBloodPressureActivity.class)).getDiabetesType());
        shadowOf(types).performItemClick(none);
        screen.findViewById(R.id.activity_chronic_complication_selection_commit).performClick();
        assertEquals(Integer.valueOf(5), answers(next(screen, HighRiskModelChoiceActivity.class)).getDiabetesType());
    }

    @Test
    public void aDiabetesTypesScreenOpenedAgainWithANewIntentTakesItsTypeValueAndDefaultType() throws Exception {
        // A user whose health file holds another disease and no diabetes type.
        JsonObject disease = new JsonObject();
        // The health file holds a non-diabetes disease, so the user has no diabetes type on file.
        disease.addProperty("diseaseName", "hypertension");
        disease.addProperty("typeName", "高血压");
        JsonObject file = new JsonObject();
        file.add("userDisease", disease);
        // The health file is attached to the freshly signed-in user's store record before the
        // screen opens.
        signIn("13900000103").info.add("healthFile", file);
        Intent plan = new Intent(RuntimeEnvironment.getApplication(), DiabetesMellitusTypeActivity.class).putExtra("typeValue", "TREAT_PLAN");
        // Built through a controller rather than open, so the same activity can later receive a
        // new intent.
        ActivityController<DiabetesMellitusTypeActivity> controller = Robolectric.buildActivity(DiabetesMellitusTypeActivity.class, plan).setup();
        DiabetesMellitusTypeActivity screen = controller.get();
        AbsListView types = screen.findViewById(R.id.activity_chronic_complication_selection_SclistView);
        waitForItems(types, 3);
        assertEquals("a diabetic is not offered 没有", 3, types.getAdapter().getCount());
        // Delivers an intent without typeValue to the running activity. The next assertion shows
        // that the screen reloads its list from that intent.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), DiabetesMellitusTypeActivity.class));
        waitForItems(types, 3);
        assertEquals("without TREAT_PLAN 没有 is offered", 4, types.getAdapter().getCount());
        // Commit with no item tapped uses the default type, which the assertion shows is type two.
        screen.findViewById(R.id.activity_chronic_complication_selection_commit).performClick();
        assertEquals(Integer.valueOf(2), answers(next(screen, ChoiceBloodPressureActivity.class)).getDiabetesType());
    }

    @Test
    public void bmiOf160CmAnd55KgIsNormalAndGoesToBloodPressure() throws Exception {
        // 55 / (1.60 × 1.60) = 55 / 2.56 = 21.48, which the screen shows as 21.5 and classes as
        // normal.
        DiagnosisCommitData data = type(2);
        data.setHeight(160);
        data.setWeight(55.0);
        BMICalculateActivity screen = open(BMICalculateActivity.class, new Intent().putExtra("nextStepData", data));
        assertEquals("21.5", ((TextView) screen.findViewById(R.id.activity_bmicalculate_BMI)).getText().toString());
        assertEquals(screen.getString(R.string.normal), ((TextView) screen.findViewById(R.id.activity_bmicalculate_symptom)).getText().toString());
        screen.findViewById(R.id.activity_bmicalculate_next).performClick();
        // Height and weight set on the answers must come through to the blood-pressure step
        // unchanged.
        DiagnosisCommitData handed = answers(next(screen, ChoiceBloodPressureActivity.class));
        assertEquals(Integer.valueOf(160), handed.getHeight());
        assertEquals(55.0, handed.getWeight(), 0.001);
    }

    @Test
    public void aNewUsersBmiGoesOnToTheDiseaseChoiceAndTheHealthFileShowsWhatWasEntered() throws Exception {
        // A fresh user with no health file yet. The answers start from a UserInfoCollect in the
        // "info" extra instead of nextStepData.
        signIn("13900000102");
        UserInfoCollect info = new UserInfoCollect();
        info.setSex(2);
        info.setAge(40);
        BMICalculateActivity bmi = open(BMICalculateActivity.class, new Intent().putExtra("info", info));
        ((TuneWheelBMI) bmi.findViewById(R.id.activity_bmicalculate_tunewheel_height)).initDefaultViewParam(172);
        bmi.findViewById(R.id.activity_bmicalculate_next).performClick();
        CommonDiseaseActivity diseases = open(CommonDiseaseActivity.class, next(bmi, CommonDiseaseActivity.class));
        RecyclerView list = diseases.findViewById(R.id.common_recycle_view);
        // Scrolls so the row at adapter position 5 gets bound. Idling runs the layout pass before
        // its view holder is fetched.
        list.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        View other = list.findViewHolderForAdapterPosition(5).itemView;
        // Row 5 is expected to be the entry that asks for a typed name.
        assertEquals("其他", ((TextView) other.findViewById(R.id.name)).getText().toString());
        other.performClick();
        diseases.findViewById(R.id.next_tv).performClick();
        // Tapping next with that entry chosen opens a dialog for the disease name. Confirming it
        // leads on to the result.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.write_real_name_etv)).setText("甲状腺结节");
        dialog.findViewById(R.id.write_real_name_comfirm_tv).performClick();
        DiagnosisResultActivity result = open(DiagnosisResultActivity.class, next(diseases, DiagnosisResultActivity.class));
        TextView advice = result.findViewById(R.id.activity_diagnosis_result_title_advice);
        // The result's advice shows the typed name once the backend's answer has come.
        assertTrue(idleUntil(() -> "甲状腺结节".contentEquals(advice.getText())));

        // The health file, opened by its route name, must show what was entered during sign-up.
        HealthFileHomeActivty file = open(HealthFileHomeActivty.class, IntentUtil.getIntent("page-my-diabete-info", RuntimeEnvironment.getApplication(), null));
        TextView type = file.findViewById(R.id.healthfile_type_content);
        assertTrue(idleUntil(() -> "甲状腺结节".contentEquals(type.getText())));
        assertEquals("女", ((TextView) file.findViewById(R.id.tv_person_sex)).getText().toString());
        // Age 40 gives a birth year of the current year minus 40. Only the year prefix is checked,
        // since an age gives no month or day.
        String born = (java.time.Year.now().getValue() - 40) + "年";
        assertTrue(((TextView) file.findViewById(R.id.healthfile_birthday_content)).getText().toString().startsWith(born));
        assertEquals("172 厘米", ((TextView) file.findViewById(R.id.healthfile_hight_content)).getText().toString());
        assertEquals("55.0 公斤", ((TextView) file.findViewById(R.id.healthfile_weight_content)).getText().toString());
        // Another disease than diabetes shows no pregnancy rows.
        assertFalse(file.findViewById(R.id.healthfile_due_date_layout).isShown() || file.findViewById(R.id.healthfile_weight_before_layout).isShown());
    }

    @Test
    public void aClassChosenWithoutATypeIsNamedByItsClass() throws Exception {
        // Seeds the disease into the defined list so it appears among the choices.
        define(server, "defined:diseases", "hypertension", "高血压");
        CommonDiseaseActivity diseases = open(CommonDiseaseActivity.class, IntentUtil.getIntent("page-diagnostic-procedure-TYPE", RuntimeEnvironment.getApplication(), null));
        // Idling lets the recycler lay out its rows before position 1 is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects the seeded entry at adapter position 1.
        View hypertension = ((RecyclerView) diseases.findViewById(R.id.common_recycle_view)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("高血压", ((TextView) hypertension.findViewById(R.id.name)).getText().toString());
        hypertension.performClick();
        diseases.findViewById(R.id.next_tv).performClick();
        DiagnosisResultActivity result = open(DiagnosisResultActivity.class, next(diseases, DiagnosisResultActivity.class));
        TextView advice = result.findViewById(R.id.activity_diagnosis_result_title_advice);
        // With a class chosen and no type, the result's advice is the class name itself.
        assertTrue(idleUntil(() -> "高血压".contentEquals(advice.getText())));
    }

    @Test
    public void bmiWithoutDiabetesGoesStraightToTheResult() throws Exception {
        // Type 5 (no diabetes) skips the blood-pressure step and goes straight to the result.
        BMICalculateActivity screen = open(BMICalculateActivity.class, new Intent().putExtra("nextStepData", type(5)));
        screen.findViewById(R.id.activity_bmicalculate_next).performClick();
        next(screen, DiagnosisResultActivity.class);
    }

    @Test
    public void bloodPressureIsHandedToTheTreatmentChoice() throws Exception {
        DiagnosisCommitData data = type(2);
        data.setBloodPressureH(135);
        data.setBloodPressureL(85);
        ChoiceBloodPressureActivity screen = open(ChoiceBloodPressureActivity.class, new Intent().putExtra("nextStepData", data));
        // A height above zero shows that the button was laid out, not only inflated.
        assertTrue("next is on the screen, below the wheels", screen.findViewById(R.id.activity_blood_next).getHeight() > 0);
        screen.findViewById(R.id.activity_blood_next).performClick();
        DiagnosisCommitData handed = answers(next(screen, TreatmentChoiceActivity.class));
        // Both pressures must reach the treatment step unchanged.
        assertEquals(135, handed.getBloodPressureH());
        assertEquals(85, handed.getBloodPressureL());
    }

    @Test
    public void systolicNotAboveDiastolicIsRefused() throws Exception {
        DiagnosisCommitData data = type(2);
        // 80 over 90 puts the systolic value below the diastolic one.
        data.setBloodPressureH(80);
        data.setBloodPressureL(90);
        ChoiceBloodPressureActivity screen = open(ChoiceBloodPressureActivity.class, new Intent().putExtra("nextStepData", data));
        screen.findViewById(R.id.activity_blood_next).performClick();
        assertEquals(screen.getString(R.string.bloodvaluenotice), ShadowToast.getTextOfLatestToast());
        // No screen is started; the queue of started intents stays empty.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void treatmentByDrugsGoesToComplicationsAndInsulinToThePrescription() throws Exception {
        // Seeds the two therapy codes that the screen lists.
        define(server, "defined:therapies", "2", "口服降糖药");
        define(server, "defined:therapies", "3", "胰岛素");
        TreatmentChoiceActivity screen = open(TreatmentChoiceActivity.class, new Intent().putExtra("nextStepData", type(2)));
        AbsListView therapies = screen.findViewById(R.id.activity_treament_choice_selection);
        waitForItems(therapies, 2);
        // Commit with nothing tapped takes the first therapy, code 2, to the complications.
        screen.findViewById(R.id.activity_treament_choice_selection_commit).performClick();
        assertEquals("2", answers(next(screen, ChronicComplicationActivity.class)).getTreatment());
        // populateItems lays out the list's children, so the click on position 1 has a child view
        // to land on.
        shadowOf(therapies).populateItems();
        shadowOf(therapies).performItemClick(1);
        screen.findViewById(R.id.activity_treament_choice_selection_commit).performClick();
        // The second therapy, code 3, leads to the prescription step instead.
        assertEquals("3", answers(next(screen, TreatmentPerscriptionActivity.class)).getTreatment());
    }

    @Test
    public void insulinSchemeIsHandedToTheComplications() throws Exception {
        define(server, "defined:insulin_methods", "1", "每日两次预混胰岛素");
        define(server, "defined:insulin_methods", "2", "基础加餐时胰岛素");
        DiagnosisCommitData data = type(2);
        // Treatment 3 is the therapy that the prescription step follows.
        data.setTreatment("3");
        TreatmentPerscriptionActivity screen = open(TreatmentPerscriptionActivity.class, new Intent().putExtra("nextStepData", data));
        AbsListView methods = screen.findViewById(R.id.activity_treament_perscription_selection_SclistView);
        waitForItems(methods, 2);
        // The children are laid out first, then the second method, code 2, is chosen.
        shadowOf(methods).populateItems();
        shadowOf(methods).performItemClick(1);
        screen.findViewById(R.id.activity_treament_perscription_selection_commit).performClick();
        assertEquals("2", answers(next(screen, ChronicComplicationActivity.class)).getInsulinMethods());
    }

    @Test
    public void chronicComplicationsCheckedAreHandedToTheSymptoms() throws Exception {
        define(server, "defined:chronic", "11", "糖尿病肾病");
        define(server, "defined:chronic", "12", "糖尿病视网膜病变");
        ChronicComplicationActivity screen = open(ChronicComplicationActivity.class, new Intent().putExtra("nextStepData", type(2)));
        AbsListView list = screen.findViewById(R.id.activity_chronic_complication_selection_SclistView);
        waitForItems(list, 2);
        // Only position 1, code 12, is checked, so it alone is handed on.
        shadowOf(list).performItemClick(1);
        screen.findViewById(R.id.activity_chronic_complication_selection_commit).performClick();
        assertEquals(Arrays.asList("12"), answers(next(screen, SymptomChoiceActivity.class)).getChronicComplications());
    }

    @Test
    public void symptomsCheckedAreHandedToTheResult() throws Exception {
        // The symptom is built inline because it needs a group field that define does not set. The
        // find guard below still keeps a single entry.
        JsonObject thirst = new JsonObject();
        thirst.addProperty("code", "21");
        thirst.addProperty("name", "口渴");
        thirst.addProperty("group", 1);
        if (server.store.find(0, "defined:diagnose_symptoms", "code", "21") == null) {
            server.store.add(0, "defined:diagnose_symptoms", thirst);
        }
        SymptomChoiceActivity screen = open(SymptomChoiceActivity.class, new Intent().putExtra("nextStepData", type(2)));
        ExpandableListView list = screen.findViewById(R.id.activity_chronic_complication_selection_SclistView);
        // The single seeded symptom gives the expandable list one group.
        assertTrue(idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1));
        list.expandGroup(0);
        shadowOf(list).populateItems();
        // With group 0 expanded, flat position 1 is its first child, just below the group header.
        // The id is taken from the adapter to match.
        list.performItemClick(null, 1, list.getExpandableListAdapter().getChildId(0, 0));
        screen.findViewById(R.id.activity_chronic_complication_selection_commit).performClick();
        assertEquals(Arrays.asList("21"), answers(next(screen, DiagnosisResultActivity.class)).getSymptoms());
    }

    @Test
    public void resultIsComputedFromTheAnswersAndKeptInTheHealthFile() throws Exception {
        // Seeds the names that the result looks up for the codes in the answers.
        define(server, "defined:diabetes", "2", "2型糖尿病");
        define(server, "defined:chronic", "11", "糖尿病肾病");
        DiagnosisCommitData data = type(2);
        data.setBloodPressureH(130);
        data.setBloodPressureL(80);
        data.setTreatment("2");
        data.setChronicComplications(Arrays.asList("11"));
        DiagnosisResultActivity screen = open(DiagnosisResultActivity.class, new Intent().putExtra("nextStepData", data));
        TextView advice = screen.findViewById(R.id.activity_diagnosis_result_title_advice);
        // The advice shows the type name for code 2 once the backend answers.
        assertTrue(idleUntil(() -> "2型糖尿病".contentEquals(advice.getText())));
        AbsListView complications = screen.findViewById(R.id.activity_diagnosis_result_title_gridView);
        // One complication code in the answers gives one cell in the grid.
        assertEquals(1, complications.getAdapter().getCount());
        // The answers are kept in the health file of the user signed in by @Before, read here from
        // the store.
        JsonObject file = server.store.userOf("13900000101").info.getAsJsonObject("healthFile");
        assertEquals(130, file.getAsJsonObject("bloodPressure").get("high").getAsInt());
        assertEquals("2型糖尿病", file.getAsJsonObject("diabetesType").get("text").getAsString());
    }

    @Test
    public void highRiskFactorsCheckedGoToTheResultWhenThereIsNoDiabetes() throws Exception {
        condition(server, "HIGH_FACTOR_SCREEN", 201, "年龄≥40岁");
        condition(server, "HIGH_FACTOR_SCREEN", 208, "超重或肥胖");
        Intent intent = IntentUtil.getIntent("page-diagnostic-procedure-person-HIGH_FACTOR_SCREEN", RuntimeEnvironment.getApplication(), null);
        // The route intent is given type 5 answers, the no-diabetes path.
        HighRiskModelChoiceActivity screen = open(HighRiskModelChoiceActivity.class, intent.putExtra("nextStepData", type(5)));
        AbsListView list = screen.findViewById(R.id.activity_hrisk_model_selection_SclistView);
        waitForItems(list, 2);
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        screen.findViewById(R.id.activity_hrisk_model_selection_commit).performClick();
        // Both factors are checked and handed on in list order.
        assertEquals(Arrays.asList("201", "208"), answers(next(screen, DiagnosisResultActivity.class)).getNative_highFilter());
    }

    @Test
    public void crowdChoiceOpensTheDiabetesTypesWithTheCrowdsTypeValue() throws Exception {
        // Each row holds a cid, a title and the typeValue that the crowd passes on.
        for (String[] crowd : new String[][]{{"1", "关爱人群", "HIGH_FACTOR_SCREEN"}, {"2", "糖友", "TREAT_PLAN"}}) {
            JsonObject entry = new JsonObject();
            entry.addProperty("cid", Integer.parseInt(crowd[0]));
            entry.addProperty("title", crowd[1]);
            entry.addProperty("iconURL", "/crowd/" + crowd[0] + ".png");
            entry.addProperty("typeValue", crowd[2]);
            if (server.store.find(0, "crowd", "cid", crowd[0]) == null) {
                server.store.add(0, "crowd", entry);
            }
        }
        ChoiceCrowdActivity screen = open(ChoiceCrowdActivity.class, new Intent());
        TextView sugarFriend = screen.findViewById(R.id.activity_health_choice_sugarfriendMsg);
        // Waits until the crowd titles have loaded from the backend before tapping.
        assertTrue(idleUntil(() -> "糖友".contentEquals(sugarFriend.getText())));
        screen.findViewById(R.id.activity_health_choice_sugarfriend).performClick();
        // Each crowd's tap starts its own next screen and passes that crowd's typeValue in the
        // intent.
        assertEquals("TREAT_PLAN", next(screen, DiabetesMellitusTypeActivity.class).getStringExtra("typeValue"));
        screen.findViewById(R.id.activity_health_choice_careill).performClick();
        assertEquals("HIGH_FACTOR_SCREEN", next(screen, HighRiskModelChoiceActivity.class).getStringExtra("typeValue"));
    }

    @Test
    public void olderStepsGoFromTreatmentPlanAndBodyIndexThroughComplicationsToTheReport() throws Exception {
        // Seeds one condition each for the treatment plan and for the complication chooser.
        condition(server, "TREAT_PLAN", 301, "饮食控制");
        condition(server, "COMPLICATION", 401, "糖尿病足");
        TreatmentPlanActivity plan = open(TreatmentPlanActivity.class, new Intent().putExtra("typeValue", "TREAT_PLAN"));
        AbsListView plans = plan.findViewById(R.id.activity_treament_ScListView);
        waitForItems(plans, 1);
        // Commit with the single plan listed leads to the BMI step.
        plan.findViewById(R.id.activity_treament_commit).performClick();
        next(plan, BMICalculateActivity.class);

        // Gson's fromJson(String) reads leniently, so unquoted names and single quotes are
        // accepted. The systolic value is 0.
        com.dorsafen.result.BodyIndexData body = new com.google.gson.Gson().fromJson(
                "{typeValue:'BODY_INDEX',inputTypeValue:'INPUT',bodyIndexList:[{typeValue:'AGE',value:50},{typeValue:'SYSTOLIC_PRESSURE',value:0}]}",
                com.dorsafen.result.BodyIndexData.class);
        AgeBloodPressureActivity age = open(AgeBloodPressureActivity.class, new Intent().putExtra("nextStepData", body));
        // Given a systolic value of 0, the screen is expected to show 120.
        assertEquals("120", ((TextView) age.findViewById(R.id.activity_age_booldpress_systolic)).getText().toString());
        ((TextView) age.findViewById(R.id.activity_age_booldpress_diastolic)).setText("80");
        age.findViewById(R.id.activity_age_booldpress_next).performClick();
        Intent complication = next(age, ComplicationActivity.class);

        ComplicationActivity chooser = open(ComplicationActivity.class, complication);
        AbsListView list = chooser.findViewById(R.id.activity_hrisk_model_selection_SclistView);
        waitForItems(list, 1);
        shadowOf(list).performItemClick(0);
        chooser.findViewById(R.id.activity_hrisk_model_selection_commit).performClick();
        // The chooser hands on a NextStepData, not a DiagnosisCommitData, so the extra is cast
        // directly instead of going through answers.
        NextStepData report = (NextStepData) next(chooser, DiagnosisReportActivity.class).getSerializableExtra("nextStepData");
        assertEquals("DIAGNOSE_RESULT_ILLNESS", report.getTypeValue());

        DiagnosisReportActivity shown = open(DiagnosisReportActivity.class, new Intent().putExtra("nextStepData", report));
        // The report's advice names the chosen complication.
        assertEquals("可能的并发症：糖尿病足", ((TextView) shown.findViewById(R.id.activity_diagnosis_report_title_advice)).getText().toString());
        // The again button leads back to the crowd choice.
        shown.findViewById(R.id.activity_diagnosis_report_again).performClick();
        next(shown, ChoiceCrowdActivity.class);
    }
}
