/*
 * Robolectric tests of the doctor search, the doctor's page and the report preview that a health
 * guide opens, each against the backend store from BackendStandIn.start(). A test seeds a doctor
 * by phone number with a drinfo object and, where needed, a service or guide entry. It then signs
 * another user in, builds the screen with the extras it reads (conId, name, rptId and flags), and
 * polls with idleUntil until the loaded values appear. Checks read the shown text, the next
 * started Intent, or the records the store holds for the signed-in user, such as privateDoctor and
 * purchase.
 */
package com.ixrelor.area_patient.area_clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorsafen.activity.healthfile.HealthFileHomeActivty;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older clinic screens: the doctor search, the doctor's page, the health guide that the report list opens. */
public class ReportScreensTest extends ProgramTest {
    @Test
    public void theDoctorsPageShowsHisProfileAndServicesAndHiresHim() throws Exception {
        Store store = BackendStandIn.start().store;
        Store.User doctor = store.userOf("13900000321");
        // name, hospital and resume are the three drinfo fields the page is checked for.
        doctor.info.add("drinfo", JsonParser.parseString("{\"name\":\"陈医生\",\"hospital\":\"第二医院\",\"resume\":\"从医二十年\"}"));
        // svcId 2 is the value later checked on the purchase record.
        store.add(doctor.uid, "service", JsonParser.parseString("{\"svcId\":2,\"name\":\"健康指导\",\"desc\":\"每月一份报告\"}").getAsJsonObject());
        Store.User user = signIn("13900000322");
        // conId selects the doctor whose profile is loaded; privateConsultant is passed as false.
        Intent intent = new Intent().putExtra("conId", doctor.uid).putExtra("name", "陈医生").putExtra("privateConsultant", false);
        DoctorDetailActivity activity = Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
        TextView hospital = (TextView) activity.findViewById(R.id.tv_hospital);
        // The profile loads asynchronously; once the hospital is filled, the resume and services
        // are read without further polling.
        assertTrue(idleUntil(() -> "第二医院".equals(hospital.getText().toString())));
        assertEquals("从医二十年", ((TextView) activity.findViewById(R.id.tv_resumes)).getText().toString());
        ListView services = (ListView) activity.findViewById(R.id.lv_service);
        View row = services.getAdapter().getView(0, null, services);
        assertEquals("健康指导", ((TextView) row.findViewById(R.id.tv_tag)).getText().toString());

        TextView hire = (TextView) activity.findViewById(R.id.tv_hire);
        hire.performClick();
        // The button's text turns to the cancel label once the hire is accepted, and the store
        // then holds a privateDoctor record whose conId is the doctor's uid.
        assertTrue(idleUntil(() -> "取消私人医生".equals(hire.getText().toString())));
        assertEquals(doctor.uid, store.list(user.uid, "privateDoctor").get(0).get("conId").getAsLong());
    }

    @Test
    public void buyingTheHealthGuideServiceAsksTheUserToFillInTheHealthFile() throws Exception {
        Store store = BackendStandIn.start().store;
        Store.User doctor = store.userOf("13900000324");
        doctor.info.add("drinfo", JsonParser.parseString("{\"name\":\"吴医生\"}"));
        store.add(doctor.uid, "service", JsonParser.parseString("{\"svcId\":2,\"name\":\"健康指导\"}").getAsJsonObject());
        Store.User user = signIn("13900000325");
        Intent intent = new Intent().putExtra("conId", doctor.uid).putExtra("name", "吴医生");
        DoctorDetailActivity activity = Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
        ListView services = (ListView) activity.findViewById(R.id.lv_service);
        assertTrue(idleUntil(() -> services.getAdapter().getCount() == 1));
        // Clicking the one service row buys it: a purchase with svcId 2 is expected for the user.
        services.performItemClick(services.getAdapter().getView(0, null, services), 0, 0);
        assertTrue(idleUntil(() -> store.list(user.uid, "purchase").size() == 1));
        assertEquals(2, store.list(user.uid, "purchase").get(0).get("svcId").getAsInt());
        // The dialog is recognised by its tv_login_ok view, whose click opens the health-file
        // home.
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_login_ok) != null));

        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_login_ok).performClick();
        assertEquals(HealthFileHomeActivty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSearchListsTheDoctorsOfThatNameAndOpensOnesPage() throws Exception {
        Store.User doctor = BackendStandIn.start().store.userOf("13900000326");
        doctor.info.add("drinfo", JsonParser.parseString("{\"name\":\"郑国强\",\"hospital\":\"第三医院\"}"));
        signIn("13900000327");
        SearchDoctorActivity activity = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.edt_search)).setText("国强");
        // The search text is only part of the doctor's name, so a partial match is expected to
        // find him.
        activity.findViewById(R.id.btn_search).performClick();
        ListView list = (ListView) activity.findViewById(R.id.lv_doctors);
        // A non-null adapter marks the answer's arrival, after which exactly one doctor is listed.
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("第三医院", ((TextView) row.findViewById(R.id.tv_hospital)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoctorDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail Intent carries the doctor's uid as conId; 0 is the default if it were
        // missing.
        assertEquals(doctor.uid, next.getLongExtra("conId", 0));
    }

    @Test
    public void consultOnADoctorsPageThatDidNotLoadOpensNothing() throws Exception {
        signIn("13900000328");
        // No user has this conId, so the page's profile never loads.
        Intent intent = new Intent().putExtra("conId", 98765432L).putExtra("name", "无此医生");
        DoctorDetailActivity activity = Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
        // Consult is clicked without waiting; with no profile loaded, no activity is started.
        activity.findViewById(R.id.tv_consult).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSearchThatFindsNoneKeepsTheShownDoctorsOpenable() throws Exception {
        Store.User doctor = BackendStandIn.start().store.userOf("13900000329");
        doctor.info.add("drinfo", JsonParser.parseString("{\"name\":\"钱国梁\"}"));
        signIn("13900000330");
        SearchDoctorActivity activity = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.edt_search)).setText("国梁");
        activity.findViewById(R.id.btn_search).performClick();
        ListView list = (ListView) activity.findViewById(R.id.lv_doctors);
        // The first search's results must be shown before the second search starts.
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        ((TextView) activity.findViewById(R.id.edt_search)).setText("无此人");
        // The second search has no match and is expected to show a dialog holding tv_content.
        activity.findViewById(R.id.btn_search).performClick();
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_content) != null));
        // Row 0 still opens the first doctor, so a search that finds none leaves the earlier
        // results and their click handling in place.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(doctor.uid, shadowOf(activity).getNextStartedActivity().getLongExtra("conId", 0));
    }

    @Test
    public void theGuideOpenedByItsIdShowsTheAdviceAndOnlyTheChecksTheDoctorPicked() throws Exception {
        Store.User user = signIn("13900000323");
        // The guide's content holds a glucose control text, a medication suggestion and a nested
        // check list in which only one item has isSelected true.
        JsonObject guide = JsonParser.parseString("{\"rptId\":32301,\"conId\":9,\"rptStatus\":1,\"content\":{"
                + "\"glucoseControlDesc\":\"空腹血糖偏高\",\"medicationSuggest\":\"睡前加用胰岛素\",\"suggestCheckItemList\":[{"
                + "\"suggestCheckItemList\":[{\"content\":\"眼底检查\",\"isSelected\":true},{\"content\":\"血脂\",\"isSelected\":false}]}]}}")
                .getAsJsonObject();
        // Stored in the user's healthGuide list; the Intent asks for it by rptId 32301 and conId 9
        // as longs, matching the guide's own values.
        BackendStandIn.start().store.add(user.uid, "healthGuide", guide);
        Intent intent = new Intent().putExtra("reportFlag", true).putExtra("rptId", 32301L).putExtra("conId", 9L);
        ReportPreviewActivityNew activity = Robolectric.buildActivity(ReportPreviewActivityNew.class, intent).setup().get();
        TextView control = (TextView) activity.findViewById(R.id.editText1);
        assertTrue(idleUntil(() -> "空腹血糖偏高".equals(control.getText().toString())));
        assertEquals("睡前加用胰岛素", ((TextView) activity.findViewById(R.id.edt_drug_monitor)).getText().toString());
        // Only the selected check is listed, and each listed item ends with a newline, hence the
        // trailing "\n".
        assertEquals("眼底检查\n", ((TextView) activity.findViewById(R.id.tv_check_monitor)).getText().toString());
    }
}
