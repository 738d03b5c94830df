/*
 * Covers the medication screens against BackendStandIn: the regimen records, a new regimen with
 * its drugs and amounts, drug search and definition, the amount picker and the drug introductions.
 * Before each test two catalog medicines, 501 and 502, are added under uid 0 if missing, and a
 * user is signed in. Tests that need a known regimen state first remove the user's plans with
 * status 1. Drugs pass between screens as parcelable DrugPlanListEntity extras, and next() from
 * the diagnose tests returns the intent a click started.
 */
package com.dorsafen.activity.medication;

import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.next;
import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.result.MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity;
import com.google.gson.JsonArray;
import com.ixrelor.widget.wheel.WheelView;
import com.google.gson.JsonObject;
import com.welletix.tools.IntentUtil;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Medication: the regimens, searching and defining drugs, their amounts and the drugs' introductions. */
public class MedicationScreensTest extends ProgramTest {
    private BackendStandIn server;
    private Store.User user;

    @Before
    public void signedIn() throws Exception {
        server = BackendStandIn.start();
        user = signIn("13900000404");
        for (String[] medicine : new String[][]{{"501", "格华止", "二甲双胍片"}, {"502", "拜唐苹", "阿卡波糖片"}}) {
            // Looked up by id so that each medicine is added once, however many tests run.
            if (server.store.find(0, "medicine", "id", medicine[0]) == null) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", Long.parseLong(medicine[0]));
                entry.addProperty("name", medicine[1]);
                entry.addProperty("chemicalName", medicine[2]);
                entry.addProperty("unit", "片");
                entry.addProperty("type", "口服降糖药");
                server.store.add(0, "medicine", entry);
            }
        }
    }

    private static DrugPlanListEntity drug(int medicineId, String name, double breakfast) {
        // Only the breakfast amount is set, so with 0 the drug has no amounts at all, which the
        // regimen screen refuses.
        DrugPlanListEntity drug = new DrugPlanListEntity();
        drug.setMedicineId(medicineId);
        drug.setName(name);
        drug.setUnit("片");
        drug.setBfAmount(breakfast);
        return drug;
    }

    /** A regimen of the user, as the stand-in keeps one that the app saved. */
    private void regimen(long startTime) {
        // One drug, medicine 501 at one tablet for breakfast, in a plan with status 1 and endTime
        // 0, the shape the regimen screens list as current.
        JsonObject drug = new JsonObject();
        drug.addProperty("medicineId", 501);
        drug.addProperty("name", "格华止");
        drug.addProperty("chemicalName", "二甲双胍片");
        drug.addProperty("bfAmount", 1.0);
        drug.addProperty("unit", "片");
        JsonArray drugs = new JsonArray();
        drugs.add(drug);
        JsonObject plan = new JsonObject();
        plan.addProperty("startTime", startTime);
        plan.addProperty("endTime", 0);
        plan.addProperty("status", 1);
        plan.add("drugPlanList", drugs);
        server.store.add(user.uid, "medicationPlan", plan);
    }

    @Test
    public void regimenRecordsShowTheCurrentRegimen() throws Exception {
        // Removing the status 1 plans first leaves just this one, started a day (86400000 ms) ago.
        server.store.remove(user.uid, "medicationPlan", "status", "1");
        regimen(System.currentTimeMillis() - 86400000L);
        Intent intent = IntentUtil.getIntent("page-medical-medicine-plan", RuntimeEnvironment.getApplication(), null);
        MedicalRegimenRecordsActivity screen = open(MedicalRegimenRecordsActivity.class, intent);
        AbsListView current = screen.findViewById(R.id.current_program_listview);
        assertTrue(idleUntil(() -> current.getAdapter().getCount() == 1));
        screen.findViewById(R.id.medical_introduce_ly).performClick();
        // The introduction entry of the records screen opens MedicalIntroduceActivity.
        next(screen, MedicalIntroduceActivity.class);
    }

    @Test
    public void withoutARegimenTheFirstVisitOpensANewOne() throws Exception {
        server.store.remove(user.uid, "medicationPlan", "status", "1");
        MedicalRegimenRecordsActivity screen = open(MedicalRegimenRecordsActivity.class, new Intent());
        // With no current regimen the records screen goes straight to a new one and passes firstin
        // as true.
        assertTrue(next(screen, NewMedicationRegimenActivity.class).getBooleanExtra("firstin", false));
    }

    @Test
    public void newRegimenIsSavedWithItsDrugsAndAmounts() throws Exception {
        server.store.remove(user.uid, "medicationPlan", "status", "1");
        ArrayList<DrugPlanListEntity> drugs = new ArrayList<>();
        drugs.add(drug(501, "格华止", 1.5));
        // flag add with the drugs in newmedical opens the editor as a new regimen that already
        // holds them.
        NewMedicationRegimenActivity screen = open(NewMedicationRegimenActivity.class,
                new Intent().putParcelableArrayListExtra("newmedical", drugs).putExtra("flag", "add"));
        ((TextView) screen.findViewById(R.id.editContentEt)).setText("饭后服用");
        screen.findViewById(R.id.btn_right_tv).performClick();
        assertTrue(idleUntil(() -> server.store.list(user.uid, "medicationPlan").size() == 1));
        JsonObject plan = server.store.list(user.uid, "medicationPlan").get(0);
        assertEquals("饭后服用", plan.get("remark").getAsString());
        JsonObject saved = plan.getAsJsonArray("drugPlanList").get(0).getAsJsonObject();
        assertEquals(1.5, saved.get("bfAmount").getAsDouble(), 0.001);
        // The drug handed over carries no chemical name, yet the saved one has the catalog's
        // 二甲双胍片.
        assertEquals("二甲双胍片", saved.get("chemicalName").getAsString());
    }

    @Test
    public void aDrugWithoutAmountsIsRefused() throws Exception {
        ArrayList<DrugPlanListEntity> drugs = new ArrayList<>();
        drugs.add(drug(501, "格华止", 0));
        NewMedicationRegimenActivity screen = open(NewMedicationRegimenActivity.class,
                new Intent().putParcelableArrayListExtra("newmedical", drugs).putExtra("flag", "add"));
        screen.findViewById(R.id.btn_right_tv).performClick();
        // With the only drug at 0, saving shows the input_sort_medical_notice toast instead.
        assertEquals(screen.getString(R.string.input_sort_medical_notice), ShadowToast.getTextOfLatestToast());
    }

    /** The regimen screen that waits for a drug picked on the search or define screen. */
    private static NewMedicationRegimenActivity regimenScreen() {
        return open(NewMedicationRegimenActivity.class, new Intent().putExtra("flag", "add"));
    }

    @Test
    public void searchedDrugIsAddedToTheRegimenWhichAsksItsAmounts() throws Exception {
        NewMedicationRegimenActivity regimen = regimenScreen();
        regimen.findViewById(R.id.add_medical_tv).performClick();
        SearchMedicalActivity search = open(SearchMedicalActivity.class, next(regimen, SearchMedicalActivity.class));
        // 二甲 occurs only in the chemical name of medicine 501, so exactly one result is listed.
        search.onSearch("二甲");
        AbsListView results = search.findViewById(R.id.medical_lv_searchresults);
        assertTrue(idleUntil(() -> results.getAdapter().getCount() == 1));
        shadowOf(results).performItemClick(0);
        assertTrue(search.isFinishing());
        // The search closes on the pick, and the regimen then opens the amount screen for the
        // picked drug.
        Intent amounts = next(regimen, InputDrugAmountActivity.class);
        assertEquals(501, ((DrugPlanListEntity) amounts.getParcelableExtra("modifyEntity")).getMedicineId());
    }

    @Test
    public void definedDrugIsAddedToTheRegimenByItsName() throws Exception {
        NewMedicationRegimenActivity regimen = regimenScreen();
        // state 0 with the text in editcontent; saving finishes the screen and hands the regimen a
        // drug named by that text.
        DefineMedicalActivity define = open(DefineMedicalActivity.class, new Intent().putExtra("editcontent", "自配中药").putExtra("state", 0));
        define.findViewById(R.id.btn_right_tv).performClick();
        assertTrue(define.isFinishing());
        Intent amounts = next(regimen, InputDrugAmountActivity.class);
        assertEquals("自配中药", ((DrugPlanListEntity) amounts.getParcelableExtra("modifyEntity")).getName());
    }

    @Test
    public void amountsEnteredAreHandedBackToTheRegimen() throws Exception {
        // The unit list offers only 片, which the result keeps.
        ActivityController<InputDrugAmountActivity> controller = Robolectric.buildActivity(InputDrugAmountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InputDrugAmountActivity.class).putExtra("modifyEntity", drug(501, "格华止", 0))
                        .putStringArrayListExtra("unitNewList", new ArrayList<>(Collections.singletonList("片"))));
        InputDrugAmountActivity screen = controller.setup().get();
        // the amount picker opens by itself; its first wheel goes by quarters from 0.0, its 确定 sets the amount
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.first_wheel)).setCurrentItem(6);
        picker.findViewById(R.id.tv_ok).performClick();
        screen.findViewById(R.id.ok).performClick();
        assertTrue(screen.isFinishing());
        // The amounts go back to the caller in the result intent under the same modifyEntity key.
        DrugPlanListEntity entered = shadowOf(screen).getResultIntent().getParcelableExtra("modifyEntity");
        assertEquals(1.5, entered.getBfAmount(), 0.001);
        assertEquals("片", entered.getUnit());
    }

    @Test
    public void introductionListsTheDrugsOfTheRegimensAndOpensTheirDetails() throws Exception {
        server.store.remove(user.uid, "medicationPlan", "status", "1");
        // A plan started now, so the introduction lists its one drug.
        regimen(System.currentTimeMillis());
        MedicalIntroduceActivity screen = open(MedicalIntroduceActivity.class, new Intent());
        AbsListView drugs = screen.findViewById(R.id.mymedicallv);
        assertTrue(idleUntil(() -> drugs.getAdapter() != null && drugs.getAdapter().getCount() == 1));
        shadowOf(drugs).performItemClick(0);
        Intent detail = next(screen, MedicalDetailActivity.class);
        MedicalDetailActivity shown = open(MedicalDetailActivity.class, detail);
        // The detail shows the catalog's chemical name and type for medicine 501.
        assertEquals("二甲双胍片", ((TextView) shown.findViewById(R.id.nametv)).getText().toString());
        assertEquals("口服降糖药", ((TextView) shown.findViewById(R.id.typetv)).getText().toString());
    }
}
