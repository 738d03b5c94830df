/*
 * Drives the older patient sugar fragments in Robolectric. Each test signs a user in and opens
 * that user's database, then attaches one fragment to a BoundPhoneActivity so its views can be
 * clicked and filled as on a real screen. One test checks that the chart button starts the chart
 * screen. The other saves a manual reading and checks both the stored record and the verdict
 * dialog.
 */
package com.ixrelor.area_patient.area_sugar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.ixrelor.area_patient.area_login.BoundPhoneActivity;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.dao.SugarDataDao;

import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The older sugar home tab and its manual input tab, hosted in a screen of the older version. */
public class SugarTabsTest extends ProgramTest {
    /**
     * Signs in through ProgramTest and opens the database named after the user's uid, before any
     * fragment is hosted, so the fragment finds a database open for this user.
     */
    private static Store.User user(String mobile) throws Exception {
        Store.User user = signIn(mobile);
        com.ixrelor.database.SQLiteHelper.getNewInstance(RuntimeEnvironment.getApplication(), String.valueOf(user.uid));
        return user;
    }

    private static BoundPhoneActivity host(android.support.v4.app.Fragment fragment) {
        BoundPhoneActivity host = Robolectric.buildActivity(BoundPhoneActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found on the host as
        // soon as this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void theSugarTabOpensTheChart() throws Exception {
        user("13900000361");
        BoundPhoneActivity host = host(new SugarFragment());
        host.findViewById(R.id.img_chart).performClick();
        assertEquals(SugarChartActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHighValueBeforeLunchIsSavedAndJudgedHigh() throws Exception {
        user("13900000362");
        BoundPhoneActivity host = host(new SugarManualInputFragment());
        ((EditText) host.findViewById(R.id.edt_sugar)).setText("8.0");
        GridView types = host.findViewById(R.id.gv_type);
        // Clicks the fourth timing cell (index 3); the assertions below expect it to be saved as
        // collect timing 4.
        shadowOf(types).performItemClick(3);
        host.findViewById(R.id.tv_save).performClick();
        List<SugarData> saved = SugarDataDao.getInstance(host).getAll();
        assertEquals(1, saved.size());
        assertEquals(8.0f, saved.get(0).getValue(), 0.001f);
        assertEquals(4, saved.get(0).getCollectTiming());
        // The verdict dialog is the most recent one shown after saving; 8.0 at this timing must
        // read as high.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("血糖偏高", ((TextView) dialog.getWindow().findViewById(R.id.tv_sugar_criticize)).getText().toString());
    }
}
