/*
 * Checks that tapping tv_release on UploadPhotoActivity without a chosen photo only shows a tip
 * toast and leaves the activity open.
 */
package com.ixrelor.area_patient.area_recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The older upload of a dish photo. */
public class UploadPhotoScreenTest extends ProgramTest {
    @Test
    public void withoutAPhotoNothingIsUploaded() throws Exception {
        signIn("13900000371");
        UploadPhotoActivity activity = Robolectric.buildActivity(UploadPhotoActivity.class).setup().get();
        activity.findViewById(R.id.tv_release).performClick();
        // The toast uses a custom view, so its text is read from tv_tip rather than through
        // getTextOfLatestToast.
        assertEquals("还没选择照片哦", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_tip)).getText().toString());
        assertTrue(!activity.isFinishing());
    }
}
