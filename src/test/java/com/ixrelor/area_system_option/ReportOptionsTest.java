/*
 * Checks one path end to end: report options put on the test server are fetched when the doctor's
 * main screen starts, cached in DrugDataSource, and then shown by the report write screen. The
 * fetch finishes asynchronously, so the write screen is opened only after the cache holds all four
 * levels.
 */
package com.ixrelor.area_system_option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrelor.area_doctor.DoctorTest;
import com.ixrelor.area_doctor.MainActivity_dr;
import com.ixrelor.area_doctor.area_outPatient.ReportWriteActivity;
import com.ixrelor.area_doctor.entity.Report;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The report options arrive from the server at the doctor's start and the report write screen shows them. */
public class ReportOptionsTest extends DoctorTest {
    @Test
    public void theDoctorsStartFetchesTheOptionsTheWriteScreenShows() throws Exception {
        signInDoctor();
        // Seeds four glucose-control levels and one diet option. Their order matters, because the
        // write screen's first and last levels are checked below.
        server.store.add(0, "reportOptions", JsonParser.parseString("{\"glucoseCtl\":["
                + "{\"code\":1,\"level\":\"甲\",\"desc\":\"控制理想\"},{\"code\":2,\"level\":\"乙\",\"desc\":\"控制良好\"},"
                + "{\"code\":3,\"level\":\"丙\",\"desc\":\"控制一般\"},{\"code\":4,\"level\":\"丁\",\"desc\":\"控制差\"}],"
                + "\"diet\":[{\"code\":3,\"name\":\"1500大卡\"}]}").getAsJsonObject());
        Robolectric.buildActivity(MainActivity_dr.class).setup();
        // Polls the looper until the asynchronous fetch has stored all four levels.
        assertTrue(idleUntil(() -> DrugDataSource.getInstance(RuntimeEnvironment.getApplication()).getGlucoseCtls().size() == 4));

        JsonObject pending = new JsonObject();
        pending.addProperty("rptId", 9001);
        pending.addProperty("cname", "张三");
        // A pending report with only an id and a name, built through the app's shared Gson so it
        // deserializes as the app would; every other field keeps its default.
        Report report = com.welletix.jkysbase.GsonUtil.getCommonGson().fromJson(pending, Report.class);
        ReportWriteActivity write = Robolectric.buildActivity(ReportWriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportWriteActivity.class).putExtra("report", report)).setup().get();
        // The first level and its description, and the last level, must come from the seeded list:
        // 甲 and 控制理想 lead it and 丁 ends it.
        assertEquals("甲", ((TextView) write.findViewById(R.id.tv_good)).getText().toString());
        assertEquals("丁", ((TextView) write.findViewById(R.id.tv_bad)).getText().toString());
        assertEquals("控制理想", ((TextView) write.findViewById(R.id.editText1)).getText().toString());
    }
}
