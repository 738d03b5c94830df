/*
 * Checks the pages of the patient-detail screen under Robolectric: the health file on the
 * base-info and health pages, and the recent-sugar page that switches between a graph and a
 * month's table. open builds the screen with the patient's id and waits until the name has loaded.
 * recentSugar and child then find fragments inside the pager, so the tests can poll for them and
 * make assertions on their views.
 */
package com.ixrelor.area_doctor.area_main.patient_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrelor.area_doctor.DoctorTest;
import com.ixrelor.area_doctor.area_main.PatientDetailActivity;

import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The pages of a patient's detail: base info, health file, recent sugar as a graph or a month's table. */
public class PatientDetailPagesTest extends DoctorTest {
    /**
     * The patient's uid goes in as an int extra named cid; a non-empty name is the sign that the
     * detail request has completed.
     */
    private PatientDetailActivity open(Store.User patient) throws Exception {
        PatientDetailActivity detail = Robolectric.buildActivity(PatientDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PatientDetailActivity.class).putExtra("cid", (int) patient.uid)).setup().get();
        TextView name = detail.findViewById(R.id.tv_name);
        assertTrue(idleUntil(() -> name.getText().length() > 0));
        return detail;
    }

    @Test
    public void baseInfoAndHealthPagesShowTheHealthFile() throws Exception {
        signInDoctor();
        Store.User patient = patient("张三", true);
        patient.info.add("cpx", JsonParser.parseString("{\"height\":170,\"weight\":65,\"bmi\":22.4937,\"waist\":80,\"hip\":90,\"sbp\":120,\"dbp\":80}"));
        // The complications are expected in their stored order, one per line.
        patient.info.add("diabetes", JsonParser.parseString("{\"diabeteType\":2,\"complication\":[{\"name\":\"糖尿病肾病\"},{\"name\":\"糖尿病足\"}]}"));
        PatientDetailActivity detail = open(patient);
        // The health values fill in separately from the name, so a second wait is needed before
        // reading them.
        assertTrue(idleUntil(() -> ((TextView) detail.findViewById(R.id.bmi)).getText().length() > 0));
        // The BMI is cut, not rounded, to two decimals; the pressure is shown systolic first.
        assertEquals("22.49", ((TextView) detail.findViewById(R.id.bmi)).getText().toString());
        // The whole numbers 120 and 80 are shown as floating values, each with one decimal.
        assertEquals("120.0/80.0", ((TextView) detail.findViewById(R.id.bp)).getText().toString());
        // A diabeteType of 2 is expected to show the diagnosed label.
        assertEquals("确诊", ((TextView) detail.findViewById(R.id.diabete)).getText().toString());
        assertEquals("糖尿病肾病\n糖尿病足", ((TextView) detail.findViewById(R.id.complication)).getText().toString());
    }

    @Test
    public void recentSugarPageShowsTheGraphAndSwitchesToTheMonthsTable() throws Exception {
        signInDoctor();
        Store.User patient = patient("张三", true);
        // The same instant is stored as the reading's time and later formatted as the month the
        // table should show.
        long now = System.currentTimeMillis();
        JsonObject record = new JsonObject();
        record.addProperty("collectTiming", 2);
        record.addProperty("collectTime", now);
        record.addProperty("value", 6.5f);
        server.store.add(patient.uid, "sugar", record);
        PatientDetailActivity detail = open(patient);
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(2);
        // The page exists only after the pager has created it, and the switch test needs both of
        // its children: the graph and the table.
        assertTrue(idleUntil(() -> recentSugar(detail) != null && recentSugar(detail).getChildFragmentManager().getFragments().size() == 2));
        Fragment recent = recentSugar(detail);
        PatientGrapFragment graph = child(recent, PatientGrapFragment.class);
        PatientTableFragment table = child(recent, PatientTableFragment.class);
        assertTrue(table.isHidden());
        // The graph's content holds one drawn view for the single reading.
        assertEquals(1, ((ViewGroup) graph.getView().findViewById(R.id.content)).getChildCount());
        // Running the main looper lets layout passes run; without them the heights and widths
        // checked next would still be zero.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("graph on the screen", graph.getView().getHeight() > 0);
        assertTrue("its ranges to choose", graph.getView().findViewById(R.id.tv_7day).getWidth() > 0);

        recent.getView().findViewById(R.id.img_table).performClick();
        assertTrue(idleUntil(() -> !table.isHidden()));
        assertTrue(graph.isHidden());
        assertEquals(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(now),
                ((TextView) table.getView().findViewById(R.id.tv_time)).getText().toString());
        // The switch is selected while the table is showing.
        assertTrue("table mode", recent.getView().findViewById(R.id.ll_switch).isSelected());
    }

    /**
     * Returns the first recent-sugar fragment whose view exists, or null while the pager has not
     * created it yet, so idleUntil can keep polling.
     */
    private static Fragment recentSugar(PatientDetailActivity detail) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof PatientRecentSugarFragment && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns the first child fragment of the given class; if there is none, it fails the test
     * with that class's simple name instead of returning null.
     */
    private static <T> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
