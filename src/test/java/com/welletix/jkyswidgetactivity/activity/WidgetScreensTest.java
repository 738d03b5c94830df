/*
 * Tests CropActivity, reached through CropUtil, and PhotoDeleteSliderActivity under Robolectric.
 * The crop test starts the crop from a caller, builds the recorded intent into a real activity,
 * presses save, and checks that the returned path names a non-empty file. Another test shows that
 * a missing file starts nothing. The slider test pages two pictures, deletes both through the
 * toolbar's right view, and expects an empty list back. It then reopens the slider with the same
 * intent and leaves by the back button.
 */
package com.welletix.jkyswidgetactivity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.welletix.activity.CommonTopActivity;
import com.welletix.jkyswidgetactivity.util.CropUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The picture screens of the widget module: cropping a photo and paging through (and deleting) picked pictures. */
public class WidgetScreensTest extends ProgramTest {
    /**
     * Writes a real JPEG of the given size into the cache dir, so screens that decode the picture
     * get valid data.
     */
    private static File picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void cropSavesTheClippedPictureAndAnswersItsPath() throws Exception {
        CommonTopActivity caller = Robolectric.buildActivity(CommonTopActivity.class).setup().get();
        assertTrue(CropUtil.enterCropActivity(caller, picture("photo.jpg", 600, 400).getPath()));
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CropUtil.REQUEST_CROP, started.requestCode);
        // Robolectric only records a started activity, so the crop screen is built from the
        // captured intent.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
        TextView save = crop.findViewById(R.id.btn_right_tv);
        assertEquals("保存", save.getText().toString());
        save.performClick();
        // The screen does not finish within the click, hence the poll.
        assertTrue(idleUntil(crop::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("path");
        // The path is the failure message, so a failed check shows which file was empty or absent.
        assertTrue(path, new File(path).length() > 0);
    }

    @Test
    public void cropIsNotOpenedOnAMissingPicture() {
        CommonTopActivity caller = Robolectric.buildActivity(CommonTopActivity.class).setup().get();
        assertFalse(CropUtil.enterCropActivity(caller, "/nowhere/photo.jpg"));
        // The caller started no activity at all, not merely no crop screen.
        assertEquals(null, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void photoScaleScreenPagesThePicturesAndItsBarDeletesAndGoesBack() throws Exception {
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(picture("a.jpg", 20, 20).getPath(), picture("b.jpg", 20, 20).getPath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoDeleteSliderActivity.class)
                .putExtra("imageList", pictures).putExtra("index", 1);
        PhotoDeleteSliderActivity slider = Robolectric.buildActivity(PhotoDeleteSliderActivity.class, intent).setup().get();
        TextView title = slider.customToolBar.findViewById(R.id.tv_title);
        assertEquals("2/2", title.getText().toString());
        // Each right-view click deletes the shown picture: the first leaves one and the title 1/1,
        // the second empties the list and finishes the screen.
        slider.getRightView().performClick();
        assertEquals("1/1", title.getText().toString());
        slider.getRightView().performClick();
        assertTrue(slider.isFinishing());
        assertEquals(new ArrayList<String>(), shadowOf(slider).getResultIntent().getSerializableExtra("imageList"));

        // A fresh screen from the same intent tests the back button apart from deletion.
        PhotoDeleteSliderActivity again = Robolectric.buildActivity(PhotoDeleteSliderActivity.class, intent).setup().get();
        again.customToolBar.findViewById(R.id.img_back).performClick();
        assertTrue(again.isFinishing());
    }
}
