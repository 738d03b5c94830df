package com.dorsafen.activity.diagnose.gestation;

import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.answers;
import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.next;
import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.activity.diagnose.DiagnosisResultActivity;
import com.dorsafen.activity.diagnose.BMICalculateActivity;
import com.dorsafen.activity.diagnose.CommonDiseaseActivity;
import com.dorsafen.activity.diagnose.DiabetesMellitusTypeActivity;
import com.dorsafen.activity.diagnose.HighRiskModelChoiceActivity;
import com.dorsafen.activity.healthfile.HealthFileHomeActivty;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.view.TuneWheelBMI;
import com.google.gson.JsonObject;
import com.ixrelor.widget.wheel.WheelView;
import com.welletix.area_patient.entity.UserInfoCollect;
import com.welletix.tools.IntentUtil;

import backend.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The pregnancy steps of the diagnosis and the pregnancy records of blood pressure and weight. */
public class GestationScreensTest extends ProgramTest {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. The 24L makes the product a long, so 100 * DAY cannot
     * overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * The pattern in which dates are typed into the date fields and shown in the notes rows, as
     * the assertions compare them.
     */
    private final SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private BackendStandIn server;

    @Before
    public void signedIn() throws Exception {
        server = BackendStandIn.start();
        // The default user, whose stored records the first notes test reads.
        signIn("13900000202");
    }

    /**
     * Type 3 is the value the pregnancy steps start from.
     */
    private static DiagnosisCommitData pregnancy() {
        DiagnosisCommitData data = new DiagnosisCommitData();
        data.setDiabetesType(3);
        return data;
    }

    @Test
    public void aWomanWhoSignsUpPregnantSeesHerDueDateWeekAndWeightBeforePregnancyInTheBriefOfTheHealthFile() throws Exception {
        signIn("13900041001");
        UserInfoCollect info = new UserInfoCollect();
        info.setSex(2);
        info.setAge(30);
        BMICalculateActivity signUp = open(BMICalculateActivity.class, new Intent().putExtra("info", info));
        ((TuneWheelBMI) signUp.findViewById(R.id.activity_bmicalculate_tunewheel_height)).initDefaultViewParam(160);
        signUp.findViewById(R.id.activity_bmicalculate_next).performClick();
        CommonDiseaseActivity diseases = open(CommonDiseaseActivity.class, next(signUp, CommonDiseaseActivity.class));
        // Next with no disease tapped leads to the diabetes types, as in the diagnosis tests.
        diseases.findViewById(R.id.next_tv).performClick();
        DiabetesMellitusTypeActivity types = open(DiabetesMellitusTypeActivity.class, next(diseases, DiabetesMellitusTypeActivity.class));
        View pregnant = types.findViewById(R.id.gestation_fl);
        // The pregnancy option shows only after work the screen posts. Each poll advances the main
        // looper by 100 ms so delayed posts run.
        assertTrue("a woman is asked whether she is pregnant", idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return pregnant.isShown();
        }));
        pregnant.performClick();
        types.findViewById(R.id.activity_chronic_complication_selection_commit).performClick();
        GestationChildDateActivity screen = open(GestationChildDateActivity.class, next(types, GestationChildDateActivity.class));
        // A due date 84 days away is 12 weeks off, and the step reports week 28, 12 weeks short of
        // 40.
        String due = date.format(System.currentTimeMillis() + 84 * DAY);
        ((TextView) screen.findViewById(R.id.check_date_type_gestation_data)).setText(due);
        screen.findViewById(R.id.gestation_child_Date_commit).performClick();
        Intent toBmi = next(screen, GestationBMIActivity.class);
        assertEquals(28, answers(toBmi).getTpt());
        // The due date is handed on as the millis of that day's midnight in the default zone,
        // hence the typed string is parsed back to compare.
        assertEquals(date.parse(due).getTime(), (long) answers(toBmi).getDueDate());
        GestationBMIActivity bmi = open(GestationBMIActivity.class, toBmi);
        ((TuneWheelBMI) bmi.findViewById(R.id.activity_bmicalculate_tunewheel_weight_before)).initDefaultViewParam(545);
        bmi.findViewById(R.id.gestation_bmi_commit).performClick();
        GestationDiabeticHistoryActivity history = open(GestationDiabeticHistoryActivity.class, next(bmi, GestationDiabeticHistoryActivity.class));
        // Commit with no history chosen. On the next screen the pregnancy-type option is picked.
        history.findViewById(R.id.ges_diabetic_history_commit).performClick();
        ChooseDiseaseTypeActivity type = open(ChooseDiseaseTypeActivity.class, next(history, ChooseDiseaseTypeActivity.class));
        type.findViewById(R.id.ges_diabetic_type_fl).performClick();
        type.findViewById(R.id.gestation_choose_db_type_commit).performClick();
        DiagnosisResultActivity result = open(DiagnosisResultActivity.class, next(type, DiagnosisResultActivity.class));
        // The result screen submits the diagnosis, so the new user's diagnosis list in the store
        // becomes non-empty.
        assertTrue("the diagnosis is submitted", idleUntil(() -> !server.store.list(server.store.userOf("13900041001").uid, "diagnosis").isEmpty()));
        // 完成 asks for the real name, which goes with the profile
        result.findViewById(R.id.activity_hrisk_model_selection_commit).performClick();
        // The dialog opened by the commit asks for the real name.
        Dialog realName = ShadowDialog.getLatestDialog();
        ((TextView) realName.findViewById(R.id.write_real_name_etv)).setText("王晓梅");
        realName.findViewById(R.id.write_real_name_comfirm_tv).performClick();
        // Confirming the name ends with the result screen finishing.
        assertTrue(idleUntil(result::isFinishing));

        HealthFileHomeActivty file = open(HealthFileHomeActivty.class, IntentUtil.getIntent("page-my-diabete-info", RuntimeEnvironment.getApplication(), null));
        TextView dueDate = file.findViewById(R.id.healthfile_due_date_content);
        // The health file shows the due date in another format, so the expected text is rebuilt
        // from the typed date.
        String shown = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(date.parse(due));
        assertTrue(idleUntil(() -> shown.contentEquals(dueDate.getText())));
        assertTrue(file.findViewById(R.id.healthfile_due_date_layout).isShown());
        // Week 28, as worked out for the due date above.
        assertEquals("28周", ((TextView) file.findViewById(R.id.healthfile_due_week_content)).getText().toString());
        assertEquals("54.5 公斤", ((TextView) file.findViewById(R.id.healthfile_weight_before_content)).getText().toString());
        // The BMI before pregnancy: 54.5 kg at 160 cm (the weight of the sign-up, 55 kg, would give 21.5).
        assertEquals("21.3", ((TextView) file.findViewById(R.id.healthfile_bmi_content)).getText().toString());
        assertEquals("非糖尿病", ((TextView) file.findViewById(R.id.healthfile_progestation_content)).getText().toString());
        assertEquals("王晓梅", ((TextView) file.findViewById(R.id.healthfile_name_content)).getText().toString());
    }

    @Test
    public void noDueDateIsRefused() throws Exception {
        GestationChildDateActivity screen = open(GestationChildDateActivity.class, new Intent().putExtra("nextStepData", pregnancy()));
        ((TextView) screen.findViewById(R.id.check_date_type_gestation_data)).setText("");
        screen.findViewById(R.id.gestation_child_Date_commit).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void bmiHandsHeightAndBothWeightsToTheDiabeticHistory() throws Exception {
        DiagnosisCommitData data = pregnancy();
        // Height and both weights differ, so each can be checked to come through on its own.
        data.setHeight(165);
        data.setPreconceptionWeight(52.5);
        data.setWeight(58.0);
        GestationBMIActivity screen = open(GestationBMIActivity.class, new Intent().putExtra("nextStepData", data));
        assertTrue("next is on the screen, below the wheels", screen.findViewById(R.id.gestation_bmi_commit).getHeight() > 0);
        screen.findViewById(R.id.gestation_bmi_commit).performClick();
        DiagnosisCommitData handed = answers(next(screen, GestationDiabeticHistoryActivity.class));
        assertEquals(Integer.valueOf(165), handed.getHeight());
        assertEquals(52.5, handed.getPreconceptionWeight(), 0.001);
        assertEquals(58.0, handed.getWeight(), 0.001);
    }

    @Test
    public void noDiabeticHistoryEarlyInPregnancyIsPreventionAndTypeOneHistoryIsPregestational() throws Exception {
        DiagnosisCommitData data = pregnancy();
        // Week 10 is early in pregnancy; with no history the step hands on type 6.
        data.setTpt(10);
        GestationDiabeticHistoryActivity screen = open(GestationDiabeticHistoryActivity.class, new Intent().putExtra("nextStepData", data));
        screen.findViewById(R.id.ges_diabetic_history_no_fl).performClick();
        screen.findViewById(R.id.ges_diabetic_history_commit).performClick();
        assertEquals(Integer.valueOf(6), answers(next(screen, DiagnosisResultActivity.class)).getDiabetesType());
        // Same screen, now with a type-one history. The first next drained the earlier intent, so
        // this call sees only the new one.
        screen.findViewById(R.id.ges_diabetic_history_1_type).performClick();
        screen.findViewById(R.id.ges_diabetic_history_commit).performClick();
        DiagnosisCommitData history = answers(next(screen, DiagnosisResultActivity.class));
        assertEquals(Integer.valueOf(9), history.getDiabetesType());
        assertEquals(Integer.valueOf(1), history.getDiabeticHistory());
    }

    @Test
    public void diseaseTypeOfPregnancyGoesToTheResultOrAfterDeliveryToTheOgtt() throws Exception {
        Intent intent = IntentUtil.getIntent("page-diagnostic-procedure-gestation-type", RuntimeEnvironment.getApplication(), null);
        // The route intent carries no nextStepData.
        ChooseDiseaseTypeActivity screen = open(ChooseDiseaseTypeActivity.class, intent);
        screen.findViewById(R.id.ges_diabetic_type_fl).performClick();
        screen.findViewById(R.id.gestation_choose_db_type_commit).performClick();
        DiagnosisCommitData result = answers(next(screen, DiagnosisResultActivity.class));
        assertEquals(Integer.valueOf(3), result.getDiabetesType());
        // The pregnancy type is handed on together with treatment "3".
        assertEquals("3", result.getTreatment());

        DiagnosisCommitData delivered = pregnancy();
        // Check type 12 with 8 weeks since delivery sends the same choice to the postpartum OGTT
        // step instead of the result.
        delivered.setCheckType(12);
        delivered.setDeliverTpt(8);
        ChooseDiseaseTypeActivity after = open(ChooseDiseaseTypeActivity.class, new Intent().putExtra("nextStepData", delivered));
        after.findViewById(R.id.ges_diabetic_type_fl).performClick();
        after.findViewById(R.id.gestation_choose_db_type_commit).performClick();
        next(after, HTPostpartumOGTTActivity.class);
    }

    @Test
    public void deliveryDateGivesTheWeeksSinceAndGoesToTheBmi() throws Exception {
        DiagnosisCommitData data = pregnancy();
        data.setCheckType(12);
        HTInputDeliverDateActivity screen = open(HTInputDeliverDateActivity.class, new Intent().putExtra("nextStepData", data));
        ((TextView) screen.findViewById(R.id.check_date_type_gestation_data)).setText(date.format(System.currentTimeMillis() - 100 * DAY));
        screen.findViewById(R.id.gestation_child_Date_commit).performClick();
        DiagnosisCommitData handed = answers(next(screen, GestationBMIActivity.class));
        // The expected birthday is today minus 100 days, reduced to that day's midnight by
        // formatting and parsing it back, since the field holds only the day.
        assertEquals(date.parse(date.format(System.currentTimeMillis() - 100 * DAY)).getTime(), (long) handed.getBabyBrithday());
        // 100 / 7 = 14.28, and 14 whole weeks are handed on.
        assertEquals(14, handed.getDeliverTpt());
    }

    @Test
    public void postpartumOgttNormalGoesToHighRiskAndImpairedToTheResult() throws Exception {
        HTPostpartumOGTTActivity screen = open(HTPostpartumOGTTActivity.class, new Intent().putExtra("nextStepData", pregnancy()));
        // Next with no choice counts as the normal result: postOgttTesting 1, on to the high-risk
        // factors.
        screen.findViewById(R.id.next_step).performClick();
        assertEquals(Integer.valueOf(1), answers(next(screen, HighRiskModelChoiceActivity.class)).getPostOgttTesting());
        // Option 1 gives post type 5 and the high-risk factor 204 for the result.
        shadowOf((AbsListView) screen.findViewById(R.id.lv)).performItemClick(1);
        screen.findViewById(R.id.next_step).performClick();
        DiagnosisCommitData impaired = answers(next(screen, DiagnosisResultActivity.class));
        assertEquals(Integer.valueOf(5), impaired.getPostDiabetesType());
        assertEquals(Arrays.asList("204"), impaired.getNative_highFilter());
    }

    @Test
    public void diabetesTypeAfterDeliveryIsHandedToTheResult() throws Exception {
        HTAfterDeliverChooseDiabetesTypeActivity screen = open(HTAfterDeliverChooseDiabetesTypeActivity.class, new Intent().putExtra("nextStepData", pregnancy()));
        // The first option hands on post type 1.
        shadowOf((AbsListView) screen.findViewById(R.id.lv)).performItemClick(0);
        screen.findViewById(R.id.next_step).performClick();
        assertEquals(Integer.valueOf(1), answers(next(screen, DiagnosisResultActivity.class)).getPostDiabetesType());
    }

    @Test
    public void twoBloodPressuresEnteredAreSavedAndDrawnAsRowsOfOneDay() throws Exception {
        Intent intent = IntentUtil.getIntent("page-medical-blood-pressure", RuntimeEnvironment.getApplication(), null);
        GestationNoteBloodPressureActivity notes = open(GestationNoteBloodPressureActivity.class, intent);
        // Each reading is entered through its own input screen, opened from the notes.
        for (int[] reading : new int[][]{{128, 84}, {118, 76}}) {
            notes.findViewById(R.id.gestation_note_blood_pressure_add).performClick();
            GestationInputBloodPressureActivity input = open(GestationInputBloodPressureActivity.class, next(notes, GestationInputBloodPressureActivity.class));
            // the picker's wheels start at 70 and 40 mmHg; its 确定 sets the shown pressure
            input.findViewById(R.id.blood_pressure_tv).performClick();
            // The picker is a popup window; its content view is taken from the application's
            // latest popup.
            View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((WheelView) picker.findViewById(R.id.wv_first)).setCurrentItem(reading[0] - 70);
            ((WheelView) picker.findViewById(R.id.wv_second)).setCurrentItem(reading[1] - 40);
            // Idling runs the wheels' scroll handling before the confirm tap.
            ShadowLooper.idleMainLooper();
            TextView ok = picker.findViewById(R.id.tv_ok);
            // A width of at least 48 checks that the confirm button is laid out with room to tap,
            // not only present.
            assertTrue("确定 is shown", "确定".contentEquals(ok.getText()) && ok.getWidth() >= 48);
            ok.performClick();
            // The input field shows the confirmed pressure as systolic/diastolic.
            assertEquals(reading[0] + "/" + reading[1], ((TextView) input.findViewById(R.id.blood_pressure_tv)).getText().toString());
            input.findViewById(R.id.tv_ok).performClick();
            assertTrue(idleUntil(input::isFinishing));
        }
        // The first stored record holds 84, the diastolic value of the first reading.
        assertEquals("84", server.store.list(server.store.userOf("13900000202").uid, "record:blood_pressure").get(0).get("dbp").getAsString());
        GestationNoteBloodPressureActivity shown = open(GestationNoteBloodPressureActivity.class, intent);
        ViewGroup[] rows = drawnRows(shown.findViewById(R.id.gestation_note_blood_pressure_lv));
        // Both readings fall on today, so only the first row shows the date and the second hides
        // it.
        assertEquals(date.format(System.currentTimeMillis()), text(rows[0], R.id.date));
        assertEquals(View.GONE, rows[1].findViewById(R.id.date).getVisibility());
        // Compared as sets, because the order of the two rows is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("128/84", "118/76")), new HashSet<>(Arrays.asList(
                text(rows[0], R.id.systolic_pressure) + "/" + text(rows[0], R.id.diastolic_pressure),
                text(rows[1], R.id.systolic_pressure) + "/" + text(rows[1], R.id.diastolic_pressure))));
    }

    @Test
    public void twoReadingsDeletedBeforeEitherReplyAreBothTakenOffTheNotes() throws Exception {
        // A fresh user, so the lists hold only the records seeded here.
        long uid = signIn("13900041002").uid;
        for (int i = 0; i < 2; i++) {
            JsonObject pressure = new JsonObject();
            // The second record of each kind is one minute older than the first: pressures 120/80
            // and 121/81, weights "60.0" and "60.1".
            pressure.addProperty("record_at", System.currentTimeMillis() - i * 60000L);
            pressure.addProperty("sbp", 120 + i);
            pressure.addProperty("dbp", 80 + i);
            server.store.add(uid, "record:blood_pressure", pressure);
            JsonObject weight = new JsonObject();
            weight.addProperty("record_at", System.currentTimeMillis() - i * 60000L);
            weight.addProperty("value", "60." + i);
            server.store.add(uid, "record:weight", weight);
        }
        RecyclerView pressures = open(GestationNoteBloodPressureActivity.class,
                IntentUtil.getIntent("page-medical-blood-pressure", RuntimeEnvironment.getApplication(), null)).findViewById(R.id.gestation_note_blood_pressure_lv);
        RecyclerView weights = open(GestationNoteWeightActivity.class,
                IntentUtil.getIntent("page-medical-weight-pregnancy", RuntimeEnvironment.getApplication(), null)).findViewById(R.id.gestation_note_weight_lv);
        for (RecyclerView list : new RecyclerView[]{pressures, weights}) {
            // both deletes are tapped before the main thread takes either reply
            for (ViewGroup row : drawnRows(list)) {
                // Rows of both lists are tapped in one pass with no idling in between.
                row.findViewById(R.id.delete).performClick();
            }
        }
        assertTrue(idleUntil(() -> server.store.list(uid, "record:blood_pressure").isEmpty() && server.store.list(uid, "record:weight").isEmpty()));
        // Both adapters must then drop both rows. Each poll advances the main looper by 20 ms so
        // the replies get handled.
        assertTrue(idleUntil(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return pressures.getAdapter().getItemCount() == 0 && weights.getAdapter().getItemCount() == 0;
        }));
    }

    /** The two rows that the notes list lays out once its readings have come. */
    private static ViewGroup[] drawnRows(ViewGroup list) throws InterruptedException {
        // Waits for exactly two children, advancing the main looper by 20 ms on each poll so the
        // readings can arrive and be laid out.
        assertTrue(idleUntil(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return list.getChildCount() == 2;
        }));
        // The first two children, in layout order.
        return new ViewGroup[]{(ViewGroup) list.getChildAt(0), (ViewGroup) list.getChildAt(1)};
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bloodPressureWithSystolicNotAboveDiastolicIsRefused() throws Exception {
        GestationInputBloodPressureActivity input = open(GestationInputBloodPressureActivity.class, new Intent());
        // Calls onClickOk directly with a null view and the picker's text, bypassing the popup.
        // The refusal leaves the field empty.
        input.onClickOk(null, "80/90");
        assertEquals("收缩压要大于舒张压", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) input.findViewById(R.id.blood_pressure_tv)).getText().toString());
    }

    @Test
    public void bloodPressureScrolledToSystolicNotAboveDiastolicAndNotConfirmedIsNotSaved() throws Exception {
        GestationInputBloodPressureActivity input = open(GestationInputBloodPressureActivity.class, new Intent());
        // Scrolling alone to a refused value sets nothing, so the save tap then asks for a
        // pressure.
        input.onScroll(null, "80/90");
        input.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入血压值", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weightBeforePregnancyIsSavedAndShownInTheNotes() throws Exception {
        GestationInputWeightActivity input = open(GestationInputWeightActivity.class,
                new Intent().putExtra("type", GestationNoteWeightActivity.WEIGHT_TYPE_BEFORE));
        ((TextView) input.findViewById(R.id.weight_tv)).setText("52.5");
        input.findViewById(R.id.tv_save).performClick();
        assertTrue(idleUntil(input::isFinishing));
        GestationNoteWeightActivity notes = open(GestationNoteWeightActivity.class,
                IntentUtil.getIntent("page-medical-weight-pregnancy", RuntimeEnvironment.getApplication(), null));
        TextView before = notes.findViewById(R.id.gestation_note_preWeight_tv);
        // The notes show the weight before pregnancy followed by " Kg".
        assertTrue(idleUntil(() -> "52.5 Kg".contentEquals(before.getText())));
    }

    @Test
    public void twoWeightsEnteredAreEvaluatedAgainstTheWeightBeforePregnancyAndDrawnAsRowsOfTheNotes() throws Exception {
        // The weight before pregnancy is saved first, so the gains below are measured from 50.0.
        GestationInputWeightActivity before = open(GestationInputWeightActivity.class,
                new Intent().putExtra("type", GestationNoteWeightActivity.WEIGHT_TYPE_BEFORE));
        ((TextView) before.findViewById(R.id.weight_tv)).setText("50.0");
        before.findViewById(R.id.tv_save).performClick();
        assertTrue(idleUntil(before::isFinishing));
        Intent intent = IntentUtil.getIntent("page-medical-weight-pregnancy", RuntimeEnvironment.getApplication(), null);
        GestationNoteWeightActivity notes = open(GestationNoteWeightActivity.class, intent);
        // 63.0 − 50.0 = 13.0 kg lies inside the advised 11.5–16.0 kg, while 70.0 − 50.0 = 20.0 kg
        // lies above it. Each row gives the typed weight, the expected dialog title and the
        // expected tips.
        String[][] weights = {{"63.0", "体重增长合理", "比孕前增重13.0kg，建议增重11.5~16.0kg"}, {"70.0", "体重增长偏多", "比孕前增重20.0kg，建议增重11.5~16.0kg"}};
        for (String[] weight : weights) {
            notes.findViewById(R.id.gestation_note_weight_add).performClick();
            Intent add = next(notes, GestationInputWeightActivity.class);
            GestationInputWeightActivity input = open(GestationInputWeightActivity.class, add);
            ((TextView) input.findViewById(R.id.weight_tv)).setText(weight[0]);
            input.findViewById(R.id.tv_save).performClick();
            assertTrue(idleUntil(input::isFinishing));
            // Robolectric does not hand the input's result back on its own. Passing it to the
            // notes here is what opens the evaluation dialog.
            shadowOf(notes).receiveResult(add, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
            Dialog shown = ShadowDialog.getLatestDialog();
            assertEquals(weight[1], ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(weight[2], ((TextView) shown.findViewById(R.id.tips)).getText().toString());
        }
        // A new notes screen, which loads both saved weights for drawing.
        ViewGroup[] rows = drawnRows(open(GestationNoteWeightActivity.class, intent).findViewById(R.id.gestation_note_weight_lv));
        assertEquals(date.format(System.currentTimeMillis()), text(rows[0], R.id.date));
        assertEquals(View.GONE, rows[1].findViewById(R.id.date).getVisibility());
        // Parsed to numbers and compared as a set, so neither row order nor a trailing zero
        // matters.
        assertEquals(new HashSet<>(Arrays.asList(63.0, 70.0)), new HashSet<>(Arrays.asList(
                Double.parseDouble(text(rows[0], R.id.history_weight)), Double.parseDouble(text(rows[1], R.id.history_weight)))));
    }
}
