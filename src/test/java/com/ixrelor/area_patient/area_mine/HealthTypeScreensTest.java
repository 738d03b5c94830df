/*
 * Opens the diabetes type screen and checks its toolbar title.
 */
package com.ixrelor.area_patient.area_mine;

import static org.junit.Assert.assertEquals;

import cn.daltevik.wentang.ProgramTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The diabetes type page of the older profile (layout and title only). */
public class HealthTypeScreensTest extends ProgramTest {
    @Test
    public void theDiabetesTypeScreenOpensWithItsTitle() {
        DiabetesTypeActivity activity = Robolectric.buildActivity(DiabetesTypeActivity.class).setup().get();
        // The title is read through the CustomToolbar's own getter.
        assertEquals("糖尿病类型", ((com.welletix.jkyswidget.CustomToolbar) activity.findViewById(cn.daltevik.wentang.R.id.toolbar)).getTitleText().toString());
    }
}
