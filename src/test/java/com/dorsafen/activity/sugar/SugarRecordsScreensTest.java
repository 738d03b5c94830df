package com.dorsafen.activity.sugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import com.dorsafen.activity.other.BloodSugarExplainActivity;
import com.dorsafen.result.BloodFeedBackResult;
import com.google.gson.Gson;
import com.welletix.medical_service.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The blood sugar records screen, opened with the server's feedback on a sugar just saved. */
public class SugarRecordsScreensTest extends ProgramTest {
    @Test
    public void theFeedbackOnASavedSugarShowsOverTheRecordsAndItsNoteOpensTheExplanation() throws Exception {
        signIn("13900000055");
        BloodFeedBackResult feedback = new Gson().fromJson(
                "{\"id\":7,\"status\":1,\"title\":\"血糖偏高\",\"subTitle\":\"餐后两小时 11.2\"}", BloodFeedBackResult.class);
        SugarRecordsActivity records = Robolectric.buildActivity(SugarRecordsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SugarRecordsActivity.class).putExtra("feedback", feedback)).setup().get();
        // Other dialogs may be showing as well; the feedback dialog is the one that contains
        // tv_introduce.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_introduce) != null).findFirst().get();
        assertTrue(dialog.isShowing());
        assertEquals("血糖偏高", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("餐后两小时 11.2", ((TextView) dialog.findViewById(R.id.tv_des)).getText().toString());
        dialog.findViewById(R.id.tv_introduce).performClick();
        Intent explain = shadowOf(records).getNextStartedActivity();
        assertEquals(BloodSugarExplainActivity.class.getName(), explain.getComponent().getClassName());
        // The explanation receives the feedback as a Serializable under keyintent, with its id
        // intact.
        assertEquals(7, ((BloodFeedBackResult) explain.getSerializableExtra("keyintent")).getId());
    }
}
