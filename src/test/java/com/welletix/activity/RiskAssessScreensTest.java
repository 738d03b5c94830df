/*
 * Checks the complication risk assessment screens under Robolectric: the start button, the symptom
 * choice that asks the backend for a result, and the result screen. Options, risks and advice go
 * into BackendStandIn's store before each screen is built, so the data is in place when the screen
 * loads. The symptom screen hands its answer to the result screen as the Serializable extra
 * "result". The second test reuses that intent to build the result screen, which checks the
 * hand-off itself. The last test fills the extra by hand and needs no backend or sign-in.
 */
package com.welletix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrelor.area_patient.area_clinic.FindDoctorActivity;
import com.welletix.data.ComplicationAssessResultResult;
import com.welletix.data.ComplicationRisk;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

/** The complication risk assessment: its start, and the result with the way on to a doctor. */
public class RiskAssessScreensTest extends ProgramTest {
    @Test
    public void theAssessmentStartsAtTheSymptomChoice() {
        // setup() runs the activity through create, start and resume, so its views are laid out
        // and clickable.
        RiskAssessActivity activity = Robolectric.buildActivity(RiskAssessActivity.class).setup().get();
        activity.findViewById(R.id.startAssess).performClick();
        // Starting an activity is only recorded by Robolectric, so the test reads the recorded
        // intent instead of a running screen.
        assertEquals(SelectSymptomActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChosenSymptomGivesTheRiskItPointsTo() throws Exception {
        // The symptom screen reads the signed-in account, so it signs in before the screen is
        // built.
        signIn("13900000401");
        Store store = BackendStandIn.start().store;
        // Each row holds code, name and group, giving two symptoms in two groups; together with
        // the header this makes the five rows counted below.
        for (String[] o : new String[][]{{"c1", "泡沫尿", "小便"}, {"c2", "视物模糊", "眼睛"}}) {
            JsonObject option = new JsonObject();
            option.addProperty("code", o[0]);
            option.addProperty("name", o[1]);
            option.addProperty("group", o[2]);
            store.add(0, "complicationOption", option);
        }
        // The risk names only c1 in its codes, so choosing 泡沫尿 (c1) must match it, while 视物模糊 (c2)
        // would match nothing.
        JsonObject kidney = new JsonObject();
        kidney.addProperty("name", "糖尿病肾病");
        JsonArray codes = new JsonArray();
        codes.add("c1");
        kidney.add("codes", codes);
        // Options and risks are stored under owner 0, not under the signed-in user's uid.
        store.add(0, "complicationRisk", kidney);

        SelectSymptomActivity activity = Robolectric.buildActivity(SelectSymptomActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 5)); // the header, two symptoms, two group rows
        // Position 1 is the first row after the header, and the asserts below expect it to be the
        // 泡沫尿 symptom.
        list.getAdapter().getView(1, null, list).performClick();
        activity.findViewById(R.id.btn_right_tv).performClick();
        // The answer comes back asynchronously, and the screen finishes only after it starts the
        // result screen, so waiting for isFinishing makes sure the next intent is there.
        assertTrue(idleUntil(activity::isFinishing));
        ComplicationAssessResultResult result = (ComplicationAssessResultResult) shadowOf(activity).getNextStartedActivity().getSerializableExtra("result");
        // c1 was chosen and the kidney risk lists c1, so hasRisk is 1 and that risk heads the
        // list.
        assertEquals(1, result.getHasRisk());
        List<ComplicationRisk> risks = result.getRiskList();
        assertEquals("糖尿病肾病", risks.get(0).getName());
        // The matched symptom's name, not its code, is what the risk's first option lists.
        assertEquals(Collections.singletonList("泡沫尿"), risks.get(0).getOptionList().get(0).getItemList());
    }

    @Test
    public void withNoSymptomChosenTheResultListsTheAdvice() throws Exception {
        signIn("13900000405");
        Store store = BackendStandIn.start().store;
        // The three advice texts are stored in this order; the screen shows the first as its
        // header.
        for (String content : new String[]{"您选择的症状未提示并发症风险", "每年查一次眼底", "每天检查双脚"}) {
            JsonObject advice = new JsonObject();
            advice.addProperty("content", content);
            store.add(0, "complicationAdvice", advice);
        }
        SelectSymptomActivity select = Robolectric.buildActivity(SelectSymptomActivity.class).setup().get();
        // Confirming with nothing selected still submits and leads to the result screen.
        select.findViewById(R.id.btn_right_tv).performClick();
        assertTrue(idleUntil(select::isFinishing));
        // The result screen is built from the very intent the symptom screen started, so the extra
        // it carries is checked as it really arrives.
        ComplicationAssessResultActivity activity = Robolectric.buildActivity(ComplicationAssessResultActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount()); // the first advice as the header, then the other two
        // Rows 1 and 2 keep the stored order of the remaining two advice texts.
        assertEquals("每年查一次眼底", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        assertEquals("每天检查双脚", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
    }

    @Test
    public void aResultWithRisksListsThemAndConsultOpensTheClinic() {
        // The result is built in memory with one risk holding one option with one item, so the
        // screen needs no server here.
        ComplicationRisk risk = new ComplicationRisk();
        risk.setName("糖尿病肾病");
        ComplicationRisk.Option option = new ComplicationRisk.Option();
        option.setItemList(Collections.singletonList("泡沫尿"));
        risk.setOptionList(Collections.singletonList(option));
        ComplicationAssessResultResult result = new ComplicationAssessResultResult();
        result.setHasRisk(1);
        result.setRiskList(Collections.singletonList(risk));
        ComplicationAssessResultActivity activity = Robolectric.buildActivity(ComplicationAssessResultActivity.class,
                new Intent().putExtra("result", result)).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Two rows: the heading at position 0 and the one risk after it.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("您可能存在以下风险：", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // The consult view leads on to the clinic's doctor search.
        activity.findViewById(R.id.consultView).performClick();
        assertEquals(FindDoctorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
