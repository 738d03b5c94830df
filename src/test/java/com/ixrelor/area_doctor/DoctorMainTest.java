/*
 * A single test opens the doctor's main screen for a doctor whose server profile has a name and a
 * job title. It checks that the patients tab is shown and the me tab hidden at first, and that
 * clicking the tab tagged 2 swaps them and fills the me tab from the server. The fragment helper
 * finds a tab's fragment by its class.
 */
package com.ixrelor.area_doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.ixrelor.area_doctor.area_main.MineFragment;
import com.ixrelor.area_doctor.area_main.PatientFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The doctor's main screen and its tabs. */
public class DoctorMainTest extends DoctorTest {
    @Test
    public void opensOnThePatientTabAndTheMeTabShowsTheDoctorFromTheServer() throws Exception {
        signInDoctor();
        JsonObject drinfo = new JsonObject();
        drinfo.addProperty("name", "王医生");
        drinfo.addProperty("jobTitle", "主治医师");
        // The profile is stored before the screen is built, so the first profile load already
        // returns it.
        doctor.info.add("drinfo", drinfo);
        MainActivity_dr main = Robolectric.buildActivity(MainActivity_dr.class).setup().get();
        Fragment patients = fragment(main, PatientFragment.class);
        Fragment mine = fragment(main, MineFragment.class);
        assertFalse(patients.isHidden());
        assertTrue(mine.isHidden());

        LinearLayout tabs = main.findViewById(R.id.ll_tab);
        tabs.findViewWithTag(2).performClick();
        // Waits for the me tab to show; the asserts that follow check the rest.
        idleUntil(() -> !mine.isHidden());
        assertTrue(patients.isHidden());
        assertTrue(tabs.findViewWithTag(2).isSelected());
        TextView name = main.findViewById(R.id.tv_name);
        assertTrue(idleUntil(() -> "王医生".equals(name.getText().toString())));
        assertEquals("主治医师", ((TextView) main.findViewById(R.id.tv_profession)).getText().toString());
    }

    /**
     * Returns the first attached fragment of the given class; if there is none, the failure names
     * that class.
     */
    static Fragment fragment(MainActivity_dr main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
