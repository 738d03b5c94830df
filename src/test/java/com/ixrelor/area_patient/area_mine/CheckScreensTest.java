/*
 * Covers two check pages. In the first, the item search screen reads its drug list from a system
 * setting stored in KeyValueDBService, filters it by the typed text, and returns the tapped drug
 * as its result. In the second, the result screen takes a built HealthGuidePOJO and copies its
 * advised check categories into HealthFileActivity's static checkresultList when saved.
 */
package com.ixrelor.area_patient.area_mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.ixrelor.area_patient.entity.Diabetes;
import com.welletix.jkysopenframework.KeyValueDBService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The check pages of the older health file: picking an item by search, and the results of the advised checks. */
public class CheckScreensTest extends ProgramTest {
    @Test
    public void aSearchedItemIsReturnedToTheCaller() throws Exception {
        signIn("13900000341");
        // The search screen reads the drugs from this setting, and two drugs are stored so that
        // the search has one to leave out.
        KeyValueDBService.getInstance().put(com.ixrelor.area_system_option.SystemOptionAPI.TASKID.SYSCONF_SYSTEMSETTING,
                "{\"drug\":[{\"code\":\"1\",\"name\":\"二甲双胍\"},{\"code\":\"2\",\"name\":\"阿卡波糖\"}]}");
        CheckItemActivity activity = Robolectric.buildActivity(CheckItemActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.import_listView);
        ((EditText) list.findViewById(R.id.et_search)).setText("阿卡");
        // Advancing the main looper by a second lets any delayed filtering run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The count includes the search header, so 2 means one matching drug. Position 1 is
        // therefore that drug, not the header.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        // The test pins result code 3 for a picked drug.
        assertEquals(3, shadowOf(activity).getResultCode());
        assertEquals("阿卡波糖", ((Diabetes.Drug) shadowOf(activity).getResultIntent().getSerializableExtra("drug")).getName());
    }

    @Test
    public void theCheckResultsKeepTheValuesOfTheAdvisedChecks() {
        HealthGuidePOJO.SuggestCheckItemList item = new HealthGuidePOJO.SuggestCheckItemList();
        item.setCode("12");
        item.setContent("糖化血红蛋白");
        item.setValue("6.5");
        item.setUnit("%");
        HealthGuidePOJO.SuggestCheckInfoList category = new HealthGuidePOJO.SuggestCheckInfoList();
        category.setCategoryCode("3");
        category.setCategoryName("血糖检查");
        category.setSuggestCheckItemList(new ArrayList<>(Collections.singletonList(item)));
        HealthGuidePOJO.HealthGuideInfo info = new HealthGuidePOJO.HealthGuideInfo();
        // The nesting, guide then info then category then item, is the shape the result screen
        // walks through.
        info.setSuggestCheckInfoList(new ArrayList<>(Collections.singletonList(category)));
        HealthGuidePOJO guide = new HealthGuidePOJO();
        guide.setHealthGuideInfo(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckResultActivity.class)
                .putExtra("healthGuidePOJO", guide).putExtra("diabetes", new Diabetes());
        CheckResultActivity activity = Robolectric.buildActivity(CheckResultActivity.class, intent).setup().get();
        // The right toolbar button saves the categories into the health file's static list and
        // closes the screen.
        activity.findViewById(R.id.btn_right_tv).performClick();
        assertEquals(true, activity.isFinishing());
        assertEquals("血糖检查", HealthFileActivity.checkresultList.get(0).getCategoryName());
        // The value entered in the item survives into the copy.
        assertEquals("6.5", HealthFileActivity.checkresultList.get(0).getSuggestCheckItemList().get(0).getValue());
    }
}
