/*
 * Builds DepartmentCateogryActivity and checks that ll_base holds one row for each entry of its
 * static categories array. It also checks that the second row shows 儿科 and has a laid-out height,
 * and that tapping that row starts FindDoctorActivity.
 */
package com.welletix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.ixrelor.area_patient.area_clinic.FindDoctorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Finding a doctor by department: one row a department, each opening the doctor search. */
public class DepartmentScreensTest extends ProgramTest {
    @Test
    public void theDepartmentsAreListedAndARowOpensTheDoctorSearch() {
        DepartmentCateogryActivity activity = Robolectric.buildActivity(DepartmentCateogryActivity.class).setup().get();
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.ll_base);
        // Child index 1 is the second entry of categories, so both the row count and the order of
        // the array are relied on.
        assertEquals(DepartmentCateogryActivity.categories.length, rows.getChildCount());
        assertEquals("儿科", ((TextView) rows.getChildAt(1).findViewById(R.id.drug_name)).getText().toString());
        assertTrue("a row wraps its name, so each has a size", rows.getChildAt(1).getHeight() > 0);
        rows.getChildAt(1).performClick();
        assertEquals(FindDoctorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
