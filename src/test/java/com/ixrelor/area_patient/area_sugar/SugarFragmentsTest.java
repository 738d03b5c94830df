/*
 * Tests for the older sugar tabs, each attached to a bare FragmentActivity through host after
 * signing in through user. The meter tabs are checked for the import-history link, the SYNC_ACTION
 * upload and the open/close toggle. The pressure tab is checked for reading and saving blood
 * pressure through MineInfoLoader. The last test moves the default time zone so that the current
 * time reads 18:10, then checks the period chosen for a typed value.
 */
package com.ixrelor.area_patient.area_sugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.ixrelor.area_patient.area_mine.MineInfoLoader;
import com.ixrelor.area_patient.area_mine.MyInfoPOJO;
import com.ixrelor.area_patient.entity.Cpx;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The older sugar tabs (fragments) in a host screen: the meter tabs and the pressure tab. */
public class SugarFragmentsTest extends ProgramTest {
    /** Signs in and opens the user's own database, as the login screens do. */
    private static Store.User user(String mobile) throws Exception {
        Store.User user = signIn(mobile);
        com.ixrelor.database.SQLiteHelper.getNewInstance(RuntimeEnvironment.getApplication(), String.valueOf(user.uid));
        return user;
    }

    /**
     * A bare support FragmentActivity hosts the fragment in android.R.id.content. commitNow
     * attaches it before return, so its views are found straight away.
     */
    private static android.support.v4.app.FragmentActivity host(android.support.v4.app.Fragment fragment) {
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void theMeterTabOpensTheImportHistory() throws Exception {
        user("13800001013");
        android.support.v4.app.FragmentActivity host = host(new SugarMachineInputFragmentNew2());
        host.findViewById(R.id.rel_input_record).performClick();
        assertEquals(ImportActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSyncRequestOnTheMeterTabUploadsTheUnsentReadingsAndMarksThemSent() throws Exception {
        Store.User user = user("13800001017");
        com.ixrelor.area_patient.entity.SugarData reading = new com.ixrelor.area_patient.entity.SugarData();
        reading.setValue(6.6f);
        reading.setCollectTiming(2);
        reading.setCollectTime(System.currentTimeMillis() - 3600_000L);
        reading.setLclTime(System.currentTimeMillis());
        reading.setMac("");
        // The reading has a keyCode and is saved as not yet sent, which is what the sync is
        // expected to pick up.
        reading.setKeyCode("meter-1");
        com.ixrelor.dao.SugarDataDao.getInstance(RuntimeEnvironment.getApplication()).save(reading);
        android.support.v4.app.FragmentActivity host = host(new SugarMachineInputFragmentNew2());
        // The sync is started only by the SYNC_ACTION broadcast that the hosted tab receives.
        host.sendBroadcast(new android.content.Intent("SYNC_ACTION"));
        BackendStandIn server = BackendStandIn.start();
        // The upload finishes later, so the test first waits for the server store to hold the
        // reading and then checks its value.
        assertTrue(idleUntil(() -> !server.store.list(user.uid, "sugar").isEmpty()));
        assertEquals(6.6f, server.store.list(user.uid, "sugar").get(0).get("value").getAsFloat(), 0.001f);
        // It then waits until no unsynced data is left for the empty mac, so the local row has
        // been marked sent.
        assertTrue(idleUntil(() -> com.ixrelor.dao.SugarDataDao.getInstance(host).getUnsyncedData("").isEmpty()));
    }

    @Test
    public void theOlderMeterTabOpensItsContentOnATapAndClosesItOnTheNext() throws Exception {
        user("13800001014");
        SugarMachineInputFragment machine = new SugarMachineInputFragment();
        java.util.List<Boolean> told = new java.util.ArrayList<>();
        // Each open or closed flag the fragment reports is added to the list in order.
        machine.setChangeListener(told::add);
        android.support.v4.app.FragmentActivity host = host(machine);
        host.findViewById(R.id.img_machine).performClick();
        host.findViewById(R.id.img_machine).performClick();
        // The first tap reports open (true) and the second reports closed (false).
        assertEquals(java.util.Arrays.asList(true, false), told);
        // After the close, the content becomes invisible once 600 ms of the main looper have run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, host.findViewById(R.id.rel_content).getVisibility());
    }

    @Test
    public void thePressureTabShowsTheSavedPressures() throws Exception {
        user("13800001015");
        Cpx cpx = new Cpx();
        cpx.setSbp(135);
        cpx.setDbp(85);
        MyInfoPOJO info = new MyInfoPOJO();
        info.setCpx(cpx);
        // The pressures are saved in the profile through MineInfoLoader before the tab is built,
        // so the tab reads them when it opens.
        new MineInfoLoader(RuntimeEnvironment.getApplication()).save(info);
        android.support.v4.app.FragmentActivity host = host(new SugarBPFragment());
        // The ints 135 and 85 come back as floats, so the fields show 135.0 and 85.0.
        assertEquals("135.0", ((EditText) host.findViewById(R.id.edt_bp_high)).getText().toString());
        assertEquals("85.0", ((EditText) host.findViewById(R.id.edt_bp_low)).getText().toString());
    }

    @Test
    public void thePressureTabSavesThePressuresTypedAfterATouch() throws Exception {
        user("13800001016");
        android.support.v4.app.FragmentActivity host = host(new SugarBPFragment());
        EditText high = host.findViewById(R.id.edt_bp_high);
        // A down touch reaches the field before the text is typed, as a user's tap would.
        high.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        high.setText("140");
        ((EditText) host.findViewById(R.id.edt_bp_low)).setText("90");
        host.findViewById(R.id.tv_save).performClick();
        // The saved pressures are read back through the same loader the tab saved with.
        Cpx saved = new MineInfoLoader(RuntimeEnvironment.getApplication()).load().getCpx();
        assertEquals(140.0, saved.getSbp(), 0.001);
        assertEquals(90.0, saved.getDbp(), 0.001);
    }

    @Test
    public void aValueTypedAtTenPastSixIsKeptAsBeforeSupper() throws Exception {
        user("13800001018");
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // Finds the zone offset that makes the current time 18:10 locally, as milliseconds in [0,
        // one day). The two added days keep the number positive before the modulo. For example, at
        // 10:00 UTC: 65,400,000 − 36,000,000 = 29,400,000, which is UTC+8:10.
        long offset = ((18 * 60 + 10) * 60_000L - now % 86_400_000L + 86_400_000L * 2) % 86_400_000L;
        // Offsets over 12 hours are moved back a day to stay within ±12 hours. At 02:00 UTC the
        // raw 58,200,000 becomes −28,200,000, or UTC−7:50, which still reads 18:10. The old zone
        // is restored in finally.
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) (offset > 43_200_000L ? offset - 86_400_000L : offset), "six-ten"));
        try {
            SugarManualInputFragment manual = new SugarManualInputFragment();
            manual.setChangeListener(open -> { });
            android.support.v4.app.FragmentActivity host = host(manual);
            EditText value = host.findViewById(R.id.edt_sugar);
            value.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
            value.setText("6.5");
            host.findViewById(R.id.tv_save).performClick();
            // 晚餐前 is kept as timing 6, 晚餐后 as 7.
            assertEquals(6, com.ixrelor.dao.SugarDataDao.getInstance(host).getAll().get(0).getCollectTiming());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }
}
