package com.dorsafen.activity.sugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.fragment.SugarRecordsFragmentNew;
import com.ixrelor.area_patient.area_sugar.graph.SugarChartActivityNew;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The blood sugar records screen: it holds the records list, and its "统计" button opens the chart for a signed-in user. */
public class SugarRecordsScreensTest extends ProgramTest {
    @Test
    public void theRecordsScreenShowsTheListAndOpensTheChart() throws Exception {
        signIn("13900000055");
        SugarRecordsActivity records = Robolectric.buildActivity(SugarRecordsActivity.class).setup().get();
        assertTrue(idleUntil(() -> records.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof SugarRecordsFragmentNew));
        records.findViewById(com.welletix.sociallib.R.id.btn_right_tv).performClick();
        Intent chart = shadowOf(records).getNextStartedActivity();
        assertEquals(SugarChartActivityNew.class.getName(), chart.getComponent().getClassName());
    }
}
