/*
 * Robolectric tests of the older clinic screens against the backend that BackendStandIn.start()
 * returns. They cover the doctor list and its search button, the hospital-level filter and the
 * request it sends, the health guide's fragment, and the partner tab's web page. Users are seeded
 * in the store by phone number before signIn.
 */
package com.ixrelor.area_patient.area_clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;

import backend.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older clinic screens: finding a doctor, the health guide. */
public class ClinicScreensTest extends ProgramTest {
    @Test
    public void findDoctorShowsTheDoctorsAndOpensTheSearch() throws Exception {
        JsonObject drinfo = new JsonObject();
        drinfo.addProperty("name", "赵医生");
        // Giving this user a drinfo name is what lets it appear as a doctor in the list.
        BackendStandIn.start().store.userOf("13600000003").info.add("drinfo", drinfo);
        signIn("13600000001");
        FindDoctorActivity activity = Robolectric.buildActivity(FindDoctorActivity.class).setup().get();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds page 0 of the view pager.
        DoctorsFragment fragment = (DoctorsFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        ListView list = (ListView) fragment.getView().findViewById(R.id.lv_doctors);
        // Polls until a data row exists beyond the header and footer views; the first such row
        // sits at position getHeaderViewsCount().
        assertTrue(idleUntil(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("赵医生", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        activity.findViewById(R.id.btn_right_tv).performClick();
        assertEquals(SearchDoctorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void findDoctorAsksForTheChosenHospitalLevel() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        signIn("13600000004");
        FindDoctorActivity activity = Robolectric.buildActivity(FindDoctorActivity.class).setup().get();
        DoctorsFragment fragment = (DoctorsFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        Spinner hospital = (Spinner) fragment.getView().findViewById(R.id.spinner_hospital);
        TextView level = (TextView) fragment.getView().findViewById(R.id.tv_hospital);
        // Spinner position 2 is expected to show its level text and, after a refresh, send level
        // "3".
        hospital.setSelection(2);
        assertTrue(idleUntil(() -> "三级乙等".equals(level.getText().toString())));
        fragment.onRefresh();
        // The received list is read under a lock on itself, so the poll does not race the thread
        // that records requests.
        assertTrue(idleUntil(() -> {
            synchronized (server.received) {
                return server.received.stream().anyMatch(r -> r.path.endsWith("/api/consultant/1.0/list_consultant") && "3".equals(r.param("level")));
            }
        }));
    }

    @Test
    public void theHealthGuideShowsTheReports() throws Exception {
        signIn("13600000002");
        HealthGuideActivity activity = Robolectric.buildActivity(HealthGuideActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_layout) instanceof ReportFragment);
    }

    @Test
    public void thePartnerDoctorsTabLoadsItsPage() {
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        PinganDoctorsFragment fragment = new PinganDoctorsFragment();
        // commitNow adds the fragment synchronously, so its web view exists and has loaded before
        // the URL is checked.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("http://static.health-app.example/events/20150804/", shadowOf(fragment.mWebView).getLastLoadedUrl());
    }
}
