package com.ixrelor;

import android.app.Activity;
import android.content.Intent;

import cn.daltevik.wentang.ProgramTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;

public class PartEProbeTest extends ProgramTest {
    @Test
    public void probe() throws Exception {
        signIn("13800000001");
        String[] names = System.getProperty("probe.names", "").isEmpty() ? NAMES : System.getProperty("probe.names").split(",");
        StringBuilder out = new StringBuilder();
        for (String name : names) {
            try {
                Class<? extends Activity> c = Class.forName(name).asSubclass(Activity.class);
                Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup();
                for (int k = 0; k < 8; k++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); Thread.sleep(25); }
                out.append("OK ").append(name).append('\n');
            } catch (Throwable t) {
                StringWriter w = new StringWriter();
                t.printStackTrace(new PrintWriter(w));
                String[] ls = w.toString().split("\n");
                StringBuilder s = new StringBuilder();
                for (int i = 0; i < Math.min(ls.length, 14); i++) s.append(ls[i]).append('\n');
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                out.append("FAIL ").append(name).append(" root: ").append(r).append('\n').append(s);
            }
        }
        java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/parte-probe.txt"), out.toString().getBytes("UTF-8"));
    }

    static final String[] NAMES = {
        "com.ixrelor.area_patient.area_clinic.DoctorDetailActivity",
        "com.ixrelor.area_patient.area_clinic.FindDoctorActivity",
        "com.ixrelor.area_patient.area_clinic.HealthGuideActivity",
        "com.ixrelor.area_patient.area_clinic.ReportPreviewActivityNew",
        "com.ixrelor.area_patient.area_clinic.SearchDoctorActivity",
        "com.ixrelor.area_patient.area_home.BannerActivity",
        "com.ixrelor.area_patient.area_home.OrderDetailActivity",
        "com.ixrelor.area_patient.area_home.RecipeActivity",
        "com.ixrelor.area_patient.area_login.AccountMergeActivity",
        "com.ixrelor.area_patient.area_login.BoundPhoneActivity",
        "com.ixrelor.area_patient.area_login.ChangeMobileActivity",
        "com.ixrelor.area_patient.area_login.ChooseAgeActivity",
        "com.ixrelor.area_patient.area_login.ChooseDiabetesTypeActivity",
        "com.ixrelor.area_patient.area_login.ChooseGenderActivity",
        "com.ixrelor.area_patient.area_login.HelloActivity",
        "com.ixrelor.area_patient.area_login.InputVerifyCodeActivity",
        "com.ixrelor.area_patient.area_login.LoginActivity",
        "com.ixrelor.area_patient.area_login.TianMiBindActivity",
        "com.ixrelor.area_patient.area_login.TianMiLoginActivity",
        "com.ixrelor.area_patient.area_login.WebviewActivity",
        "com.ixrelor.area_patient.area_mine.CheckItemActivity",
        "com.ixrelor.area_patient.area_mine.CheckResultActivity",
        "com.ixrelor.area_patient.area_mine.CoinRuleActivity",
        "com.ixrelor.area_patient.area_mine.ComplicationActivity",
        "com.ixrelor.area_patient.area_mine.CurrentSymptomActivity",
        "com.ixrelor.area_patient.area_mine.DiabetesTypeActivity",
        "com.ixrelor.area_patient.area_mine.EditDrugActivity",
        "com.ixrelor.area_patient.area_mine.HealthFileActivity",
        "com.ixrelor.area_patient.area_mine.MySugarCoinActivity",
        "com.ixrelor.area_patient.area_mine.MyTaskActivity",
        "com.ixrelor.area_patient.area_mine.NickNameActivity",
        "com.ixrelor.area_patient.area_mine.OldCoinRuleActivity",
        "com.ixrelor.area_patient.area_mine.PersonInfoActivity",
        "com.ixrelor.area_patient.area_mine.SugarCoinDetailActivity",
        "com.ixrelor.area_patient.area_mine.UseDrugActivity",
        "com.ixrelor.area_patient.area_mine.alarm.AddRemindActivity",
        "com.ixrelor.area_patient.area_mine.alarm.MyRemindActivity",
        "com.ixrelor.area_patient.area_nutrient.NutrientActivity",
        "com.ixrelor.area_patient.area_opration.OperationDetailActivity",
        "com.ixrelor.area_patient.area_opration.OperationListActivity",
        "com.ixrelor.area_patient.area_recipe.MyFavoriteActivity",
        "com.ixrelor.area_patient.area_recipe.RecipeDetailActivity",
        "com.ixrelor.area_patient.area_recipe.UploadPhotoActivity",
        "com.ixrelor.area_patient.area_service.FeedbackActivity",
        "com.ixrelor.area_patient.area_service.ServiceActivity",
        "com.ixrelor.area_patient.area_share.ShareActivity",
        "com.ixrelor.area_patient.area_sugar.BtRecordListActivity",
        "com.ixrelor.area_patient.area_sugar.CheckInActivity",
        "com.ixrelor.area_patient.area_sugar.ImportActivity",
        "com.ixrelor.area_patient.area_sugar.SugarChartActivity",
        "com.ixrelor.area_patient.area_sugar.SugarRecordActivity",
        "com.ixrelor.area_patient.area_sugar.SugarStatisticsActivity",
        "com.ixrelor.area_patient.area_sugar.table.SugarTableActivityNew",
        "com.ixrelor.base.BaseTakePhotoActivity",
        "com.ixrelor.base.BaseWebViewActivity",
        "com.ixrelor.base.BaseWebViewNoTitleActivity",
        "com.ixrelor.bluetooth.jnj.safesuger.activity.CaptureBleActivity",
    };
}
