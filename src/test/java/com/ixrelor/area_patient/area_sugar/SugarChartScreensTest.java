package com.ixrelor.area_patient.area_sugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.ixrelor.area_patient.area_login.BoundPhoneActivity;
import com.ixrelor.area_patient.area_sugar.table.SugarTableFragmentNew;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.base.BaseWebViewActivity;
import com.ixrelor.dao.SugarDataDao;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** The older sugar chart's graph, the records table over a chosen range, and what the input keeps for them. */
public class SugarChartScreensTest extends ProgramTest {
    /**
     * Milliseconds in one day, used to place readings a set number of days back.
     */
    private static final long DAY = 86_400_000L;

    /**
     * Signs in and opens a database named by the user's uid. kept saves into it, so this must run
     * before any kept call.
     */
    private static Store.User user(String mobile) throws Exception {
        Store.User user = signIn(mobile);
        com.ixrelor.database.SQLiteHelper.getNewInstance(RuntimeEnvironment.getApplication(), String.valueOf(user.uid));
        return user;
    }

    /** A reading kept on this phone, as the input screens save it. */
    private static void kept(float value, int timing, long time) {
        // Collect time and local time are set to the same instant, and the mac is left empty.
        SugarData data = new SugarData();
        data.setValue(value);
        data.setCollectTiming(timing);
        data.setCollectTime(time);
        data.setLclTime(time);
        data.setMac("");
        SugarDataDao.getInstance(RuntimeEnvironment.getApplication()).save(data);
    }

    /**
     * Walks the view tree depth first and collects the text of every TextView, including
     * subclasses such as EditText and Button. Views that are neither a TextView nor a group add
     * nothing.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Asks the adapter to build every cell with no recycled view, so the cells can be read even if
     * the grid has not laid them out. A cell made of nested views adds several strings.
     */
    private static List<String> cells(GridView grid) {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            cells.addAll(texts(grid.getAdapter().getView(i, null, grid)));
        }
        return cells;
    }

    private static String shown(SugarChartActivity chart, int id) {
        return ((TextView) chart.findViewById(id)).getText().toString();
    }

    /**
     * Readings are placed 9 days back (12.0), one hour back (6.0) and two hours back (3.5). The
     * default range leaves out the 9-day reading: the highest is 6.0 and nothing counts as high.
     * Widening to 14 days brings 12.0 in, giving a highest of 12.0, a lowest of 3.5 and one
     * reading each in high, normal and low.
     */
    @Test
    public void theGraphCountsTheReadingsOfTheDaysChosen() throws Exception {
        user("13900000661");
        long now = System.currentTimeMillis();
        kept(12.0f, 3, now - 9 * DAY);
        kept(6.0f, 2, now - 3600_000L);
        kept(3.5f, 4, now - 2 * 3600_000L);
        SugarChartActivity chart = Robolectric.buildActivity(SugarChartActivity.class).setup().get();
        chart.findViewById(R.id.img_graph).performClick();
        // Idling runs the work posted by the graph click before the labels are read.
        ShadowLooper.idleMainLooper();
        assertEquals("6.0", shown(chart, R.id.tv_higest));
        assertEquals("0", shown(chart, R.id.tv_times_high));
        chart.findViewById(R.id.tv_14day).performClick();
        assertEquals("12.0", shown(chart, R.id.tv_higest));
        assertEquals("3.5", shown(chart, R.id.tv_lowest));
        assertEquals("1", shown(chart, R.id.tv_times_high));
        assertEquals("1", shown(chart, R.id.tv_times_normal));
        assertEquals("1", shown(chart, R.id.tv_times_lower));
    }

    @Test
    public void theTableCountsAnAfterMealReadingBelowItsOwnLowLineAsLow() throws Exception {
        user("13900000664");
        // The rules are a shared static field, so the previous value is saved here and restored in
        // finally. Other tests then see the original rules.
        com.dorsafen.result.SugarRuleData before = com.ixrelor.util.SugarDataUtil.sugarRuleData;
        // Each period maps to [low, high]. The after-breakfast low line is 5.6, higher than the
        // 4.4 of the fasting periods.
        com.ixrelor.util.SugarDataUtil.sugarRuleData = new com.google.gson.Gson().fromJson("{\"MIDNIGHT\":[4.4,7],"
                + "\"PRE_BREAKFAST\":[4.4,7],\"POST_BREAKFAST\":[5.6,10]}", com.dorsafen.result.SugarRuleData.class);
        try {
            SugarData reading = new SugarData();
            reading.setValue(5.0f);
            // Timing 3 is read as after breakfast here. So 5.0 falls under its own low line of
            // 5.6, even though it would be normal against 4.4.
            reading.setCollectTiming(3);
            reading.setCollectTime(System.currentTimeMillis());
            int[] lowAndNormal = new int[2];
            // Building the view works out the counts and hands them to the listener. The lambda
            // copies only low and normal into the array.
            new SugarTableView(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null,
                    new ArrayList<>(java.util.Arrays.asList(reading)),
                    (highest, lowest, lower, high, normal, low) -> { lowAndNormal[0] = low; lowAndNormal[1] = normal; });
            // The expected [1, 0] means one low reading and no normal one.
            assertEquals("[1, 0]", java.util.Arrays.toString(lowAndNormal));
        } finally {
            com.ixrelor.util.SugarDataUtil.sugarRuleData = before;
        }
    }

    @Test
    public void theRecordsTableShowsTheLastTwoWeeksAndFetchesALongerRangeFromTheServer() throws Exception {
        Store.User user = user("13900000662");
        // A local reading from one day back, inside the default two-week range.
        kept(9.9f, 4, System.currentTimeMillis() - DAY);
        JsonObject old = new JsonObject();
        old.addProperty("value", 5.5f);
        old.addProperty("collectTiming", 2);
        // A server record from 100 days back, outside two weeks but inside the 120-day range
        // picked later.
        old.addProperty("collectTime", System.currentTimeMillis() - 100 * DAY);
        old.addProperty("source", 3);
        BackendStandIn.start().store.add(user.uid, "sugar", old);
        // The id only exists after the store has added the record, so the keyCode built from uid
        // and id must come after the add.
        old.addProperty("keyCode", user.uid + "-" + old.get("id").getAsString());

        SugarRecordNewActivity records = Robolectric.buildActivity(SugarRecordNewActivity.class).setup().get();
        SugarTableFragmentNew table = (SugarTableFragmentNew) records.getSupportFragmentManager().getFragments().get(0);
        // The table swaps in the kept rows a moment after it opens.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Right after opening, only the local reading shows, and the 100-day server record is not
        // in the grid.
        assertTrue(cells(table.getView().findViewById(R.id.gv_chart)).contains("9.9"));
        assertTrue(!cells(table.getView().findViewById(R.id.gv_chart)).contains("5.5"));

        // A start date four months back, picked and confirmed.
        table.getView().findViewById(R.id.llt_start_time).performClick();
        // OnTimeGot takes the date as a yyyy-MM-dd string, 120 days back, and onButtonOk confirms
        // the range and starts the server fetch.
        table.OnTimeGot(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() - 120 * DAY));
        table.onButtonOk();
        // The fetch finishes later, so the looper is idled until the 100-day value appears.
        assertTrue(idleUntil(() -> cells(table.getView().findViewById(R.id.gv_chart)).contains("5.5")));
        // The local reading is still in the grid after the fetched rows arrive.
        assertTrue(cells(table.getView().findViewById(R.id.gv_chart)).contains("9.9"));
    }

    @Test
    public void aValueEnteredForTodayIsKeptOnTodayAndShowsInTheChart() throws Exception {
        user("13900000663");
        BoundPhoneActivity host = Robolectric.buildActivity(BoundPhoneActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SugarManualInputFragment()).commitNow();
        // The date the input shows is read before saving, so the saved time can be compared with
        // it.
        String today = ((TextView) host.findViewById(R.id.tv_time)).getText().toString();
        ((EditText) host.findViewById(R.id.edt_sugar)).setText("6.5");
        // Clicks the second period in the grid, so the reading has a period before it is saved.
        shadowOf((GridView) host.findViewById(R.id.gv_type)).performItemClick(1);
        host.findViewById(R.id.tv_save).performClick();
        SugarData saved = SugarDataDao.getInstance(host).getAll().get(0);
        // The saved collect time must equal midnight of the shown date in the default time zone,
        // so a reading entered for today keeps no time of day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse(today).getTime(), saved.getCollectTime());

        SugarChartActivity chart = Robolectric.buildActivity(SugarChartActivity.class).setup().get();
        // A chart opened after the save shows the new value as the highest.
        assertEquals("6.5", shown(chart, R.id.tv_higest));
    }

    @Test
    public void theStatisticsPageHandsItsRecordsToThePage() throws Exception {
        user("13900000664");
        kept(7.7f, 3, System.currentTimeMillis() - 3600_000L);
        SugarStatisticsActivity statistics = Robolectric.buildActivity(SugarStatisticsActivity.class).setup().get();
        // The page asks for the user, then finishes loading.
        statistics.initWebViewPage(BaseWebViewActivity.nativeCall + "#page#getUserInfo");
        statistics.webViewFinishLoaded();
        // The last URL the web view loaded is the JavaScript call. Its first argument is a JSON
        // array of records starting with an object, and its second is the target list 4.4, 7.0,
        // 10.0.
        String call = shadowOf(statistics.mWebView).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:setChartSource('[{"));
        assertTrue(call, call.contains("\"value\":7.7") && call.endsWith("','[4.4, 7.0, 10.0]')"));
    }
}
