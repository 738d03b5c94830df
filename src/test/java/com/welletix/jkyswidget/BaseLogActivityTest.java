/*
 * Shows and pauses a BaseLogActivity, then polls the LitePal LogInfo table until both a startUp
 * and a pageDelay record exist for that page. logged scans every saved record and matches the
 * event name plus a "tag" entry inside the record's feature text. String.valueOf turns a null
 * feature into the text "null", so such a record simply does not match instead of failing.
 */
package com.welletix.jkyswidget;

import static org.junit.Assert.assertTrue;

import cn.daltevik.wentang.ProgramTest;
import com.welletix.jkyslog.model.LogInfo;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The log base screen: a shown and left page records its start-up and page times. */
public class BaseLogActivityTest extends ProgramTest {
    private static boolean logged(String event, String tag) {
        for (LogInfo log : DataSupport.findAll(LogInfo.class)) {
            if (event.equals(log.getEventName()) && String.valueOf(log.getFeatureStr()).contains("\"tag\":\"" + tag + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void leavingThePageRecordsItsStartUpAndPageTime() throws Exception {
        ActivityController<BaseLogActivity> page = Robolectric.buildActivity(BaseLogActivity.class).setup();
        page.pause();
        assertTrue(idleUntil(() -> logged("startUp", "BaseLogActivity") && logged("pageDelay", "page:BaseLogActivity")));
    }
}
