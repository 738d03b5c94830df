/*
 * Checks that NutrientActivity, started with a nutrientUrl extra, loads exactly that address into
 * its WebView; the Robolectric shadow's last loaded URL is the only thing compared.
 */
package com.ixrelor.area_patient.area_nutrient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The nutrition test page. */
public class NutrientScreensTest extends ProgramTest {
    @Test
    public void theNutritionPageLoadsTheAddressItIsGiven() {
        // setup() runs the activity through create, start and resume, so any page load begun in
        // those steps is visible to the shadow by the next line.
        NutrientActivity activity = Robolectric.buildActivity(NutrientActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NutrientActivity.class).putExtra("nutrientUrl", "file:///android_asset/www/nutrient.html")).setup().get();
        WebView page = activity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/www/nutrient.html", shadowOf(page).getLastLoadedUrl());
    }
}
