package com.welletix.area_patient.area_clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** A doctor's page (the profile the doctor keeps on the server, binding him as private doctor) and his health guide report. */
public class DoctorPageScreensTest extends ProgramTest {
    @Test
    public void theDetailShowsTheDoctorsProfileAndTheHireButton() throws Exception {
        Store store = BackendStandIn.start().store;
        Store.User doctor = store.userOf("13900000251");
        JsonObject drinfo = new JsonObject();
        drinfo.addProperty("name", "李医生");
        drinfo.addProperty("hospital", "市第一医院");
        drinfo.addProperty("department", "内分泌科");
        drinfo.addProperty("specialties", "糖尿病足");
        // The profile lives under drinfo in the doctor's info, which is where the detail screen's
        // name, hospital, department and specialties come from.
        doctor.info.add("drinfo", drinfo);
        Store.User user = signIn("13900000252");
        // conId is the doctor's store uid, as a long extra.
        Intent intent = new Intent().putExtra("conId", doctor.uid).putExtra("name", "李医生");
        DoctorDetailActivity activity = Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
        TextView hospital = (TextView) activity.findViewById(R.id.tv_hospital);
        // The hospital text serves as the sign that the profile has loaded; the other fields are
        // read only after it.
        assertTrue(idleUntil(() -> "市第一医院".equals(hospital.getText().toString())));
        assertEquals("李医生", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("内分泌科", ((TextView) activity.findViewById(R.id.tv_department)).getText().toString());
        assertEquals("糖尿病足", ((TextView) activity.findViewById(R.id.tv_be_good_at)).getText().toString());
        TextView hire = (TextView) activity.findViewById(R.id.tv_hire);
        assertEquals("加为私人医生", hire.getText().toString());

        hire.performClick();
        assertTrue(idleUntil(() -> "解绑私人医生".equals(hire.getText().toString())));
        assertEquals(String.valueOf(doctor.uid), store.list(user.uid, "privateDoctor").get(0).get("conId").getAsString());
    }

    /** The views under the root whose text holds the text. */
    private static ArrayList<View> withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void theDetailShowsTheConsultPriceAndAsksBeforeReplacingTheBoundDoctor() throws Exception {
        Store store = BackendStandIn.start().store;
        // The patient already has a bound doctor whose profile holds only a name, and the second
        // doctor offers one service with price 30 and originalCoin 5000.
        Store.User bound = store.userOf("13900000253");
        bound.info.add("drinfo", JsonParser.parseString("{\"name\":\"王医生\"}"));
        Store.User doctor = store.userOf("13900000254");
        store.add(doctor.uid, "service", JsonParser.parseString("{\"svcId\":1,\"name\":\"图文咨询\",\"price\":30,\"originalCoin\":5000}").getAsJsonObject());
        Store.User user = signIn("13900000255");
        store.add(user.uid, "privateDoctor", JsonParser.parseString("{\"conId\":" + bound.uid + "}").getAsJsonObject());
        DoctorDetailActivity activity = Robolectric.buildActivity(DoctorDetailActivity.class, new Intent().putExtra("conId", doctor.uid)).setup().get();
        LinearLayout services = (LinearLayout) activity.findViewById(R.id.lv_service);
        assertTrue(idleUntil(() -> services.getChildCount() == 1 && ((TextView) services.getChildAt(0).findViewById(R.id.tv_price)).length() > 0));
        // The price line gives the price in coins and a value of 50 for originalCoin 5000, so
        // originalCoin is shown divided by 100.
        assertEquals("30云币/次(价值¥50)", ((TextView) services.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());

        // Because a doctor is already bound, the hire tap opens a confirmation dialog naming the
        // current doctor instead of binding at once.
        withText(activity.getWindow().getDecorView(), "加为私人医生").get(0).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(1, withText(dialog, "更换私人医生将解除您与王医生的私人医生关系").size());
        withText(dialog, "确定").get(1).performClick(); // the button; the notice above it also says 确定
        // Confirming replaces rather than adds: once the new doctor's record appears, the
        // patient's privateDoctor list holds exactly one entry.
        assertTrue(idleUntil(() -> store.find(user.uid, "privateDoctor", "conId", String.valueOf(doctor.uid)) != null));
        assertEquals(1, store.list(user.uid, "privateDoctor").size());
    }

    @Test
    public void theReportPreviewShowsTheGuideAndOneLineAnAdvisedCheck() {
        // Both check lists contain null entries, and the expected check text holds only the two
        // contents, each ending in a newline, with no category name and nothing for the nulls.
        ReportPOJO report = new com.google.gson.Gson().fromJson("{\"rptId\":5,\"content\":{\"glucoseControlDesc\":\"控制良好\","
                + "\"medicationSuggest\":\"继续二甲双胍\",\"suggestCheckItemList\":[null,{\"categoryName\":\"血液\","
                + "\"suggestCheckItemList\":[{\"content\":\"糖化血红蛋白\"},null,{\"content\":\"血脂\"}]}]}}", ReportPOJO.class);
        ReportPreviewActivityNew activity = Robolectric.buildActivity(ReportPreviewActivityNew.class,
                new Intent().putExtra("reportPOJO", report)).setup().get();
        assertEquals("控制良好", ((TextView) activity.findViewById(R.id.editText1)).getText().toString());
        assertEquals("继续二甲双胍", ((TextView) activity.findViewById(R.id.edt_drug_monitor)).getText().toString());
        assertEquals("糖化血红蛋白\n血脂\n", ((TextView) activity.findViewById(R.id.tv_check_monitor)).getText().toString());
    }
}
