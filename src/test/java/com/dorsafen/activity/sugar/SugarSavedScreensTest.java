package com.dorsafen.activity.sugar;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.fragment.HomeTabsTest;
import com.dorsafen.model.SugarData;
import com.dorsafen.tool.SugarDataUtil;
import com.ixrelor.database.SugarDBService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A blood sugar kept on the phone (as the editor keeps the one the server took) is a row of the records screen. */
public class SugarSavedScreensTest extends ProgramTest {
    @Test
    public void aSavedSugarShowsInTheRecords() throws Exception {
        signIn("13900000073");
        SugarData sugar = SugarDataUtil.creatManualSugarData(7.2f, 1, System.currentTimeMillis(), 2);
        sugar.setKeyCode("hfrag-saved-1");
        SugarDBService.getInstance(RuntimeEnvironment.getApplication()).insert(sugar);
        SugarRecordsActivity records = Robolectric.buildActivity(SugarRecordsActivity.class).setup().get();
        ListView list = records.findViewById(R.id.lv_record);
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(list, "7.2 mmol/L") && HomeTabsTest.rowShows(list, "空腹")));
    }
}
