package com.welletix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.ixrelor.area_patient.area_clinic.FindDoctorActivity;
import com.welletix.data.ComplicationAssessResultResult;
import com.welletix.data.ComplicationRisk;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/** The complication risk assessment: its start, and the result with the way on to a doctor. */
public class RiskAssessScreensTest extends ProgramTest {
    @Test
    public void theAssessmentStartsAtTheSymptomChoice() {
        RiskAssessActivity activity = Robolectric.buildActivity(RiskAssessActivity.class).setup().get();
        activity.findViewById(R.id.startAssess).performClick();
        assertEquals(SelectSymptomActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aResultWithRisksListsThemAndConsultOpensTheClinic() {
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
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("您可能存在以下风险：", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        activity.findViewById(R.id.consultView).performClick();
        assertEquals(FindDoctorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
