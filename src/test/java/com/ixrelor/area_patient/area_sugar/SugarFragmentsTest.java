package com.ixrelor.area_patient.area_sugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;

import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The older sugar tabs (fragments) in a host screen: the meter and pressure tabs. */
public class SugarFragmentsTest extends ProgramTest {
    /** Signs in and opens the user's own database, as the login screens do. */
    private static Store.User user(String mobile) throws Exception {
        Store.User user = signIn(mobile);
        com.ixrelor.database.SQLiteHelper.getNewInstance(RuntimeEnvironment.getApplication(), String.valueOf(user.uid));
        return user;
    }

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
    public void theOlderMeterAndPressureTabsOpen() throws Exception {
        user("13800001014");
        assertTrue(host(new SugarMachineInputFragment()).getSupportFragmentManager().getFragments().get(0).getView() != null);
        assertTrue(host(new SugarBPFragment()).getSupportFragmentManager().getFragments().get(0).getView() != null);
    }
}
