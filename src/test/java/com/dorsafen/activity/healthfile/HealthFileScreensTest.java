/*
 * Exercises the health file screens against BackendStandIn, where the user's file is the
 * healthFile object inside the signed-in user's info. Tests seed that object or the store before
 * opening a screen, act through its views or its picker callbacks, then poll the file or the store
 * until the save has landed. home() writes a type 2 diagnosis into the file and waits until the
 * medication defined lists are cached, and the tests that open the base info or symptom screens
 * call it first; define() from the diagnose tests adds entries to those lists. One test swaps a
 * backend route and puts it back in a finally block.
 */
package com.dorsafen.activity.healthfile;

import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.define;
import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.next;
import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.activity.diagnose.BMICalculateActivity;
import com.dorsafen.activity.diagnose.CommonDiseaseActivity;
import com.dorsafen.activity.diagnose.DiagnosisResultActivity;
import com.dorsafen.fragment.HealthFileBriefFragment;
import com.dorsafen.fragment.HealthFileDetailFragment;
import com.dorsafen.model.DiseaseTypeData;
import com.dorsafen.result.HealthFileBaseData;
import com.dorsafen.view.TuneWheelBMI;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrelor.widget.wheel.SingleSelectView;
import com.welletix.jkysbase.FileUtil;
import com.welletix.area_patient.entity.UserInfoCollect;
import com.welletix.jkysbase.MD5;
import com.welletix.tools.IntentUtil;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The health file: its home with the brief and detail tabs, the base, pregnancy and baby info, records and symptoms. */
public class HealthFileScreensTest extends ProgramTest {
    private BackendStandIn server;
    /**
     * The user whose info holds the health file; file() and the store lookups go through its info
     * and uid.
     */
    private Store.User user;

    @Before
    public void signedIn() throws Exception {
        server = BackendStandIn.start();
        user = signIn("13900000505");
    }

    /** The picker a screen holds in the field, as the screen shows it. */
    private static SingleSelectView picker(Object screen, String field) throws Exception {
        // Reads the private field by reflection so that a test can pass the same picker instance
        // to the screen's OnSelected and onOkClick callbacks.
        Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (SingleSelectView) f.get(screen);
    }

    private JsonObject file() {
        // The lock on user makes the check and the add one step against other code that locks the
        // same user; the returned object is the live one, so later writes show up in it.
        synchronized (user) {
            if (!user.info.has("healthFile")) {
                user.info.add("healthFile", new JsonObject());
            }
            return user.info.getAsJsonObject("healthFile");
        }
    }

    private boolean fileHas(String field, String value) throws InterruptedException {
        // Compares the stored value as a string, so the expected text must take the form the app
        // sends, e.g. 50.0 rather than 50.
        return idleUntil(() -> file().has(field) && value.equals(file().get(field).getAsString()));
    }

    /** The health file home of a user whose diagnosis found type 2 diabetes; it keeps the defined lists for the screens it leads to. */
    private HealthFileHomeActivty home() throws InterruptedException {
        // The diagnosis is written before the home opens, so the brief tab reads a type 2 file on
        // its first load.
        JsonObject type = new JsonObject();
        type.addProperty("code", "2");
        type.addProperty("text", "2型糖尿病");
        file().add("diabetesType", type);
        HealthFileHomeActivty home = open(HealthFileHomeActivty.class,
                IntentUtil.getIntent("page-my-diabete-info", RuntimeEnvironment.getApplication(), null));
        // The cache entry is keyed by the MD5 of the list's API path; the helper returns only
        // after it exists, so screens opened afterwards find the lists.
        assertTrue("the defined lists are kept", idleUntil(() ->
                FileUtil.getJsonString(RuntimeEnvironment.getApplication(), MD5.getMD5Str("api/medication/1.0/md_defined_list")) != null));
        return home;
    }

    @Test
    public void homeShowsTheBriefTabAndSwitchesToTheDetails() throws Exception {
        HealthFileHomeActivty home = home();
        // The brief fragment is the tab shown first.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof HealthFileBriefFragment);
        TextView type = home.findViewById(R.id.healthfile_type_content);
        assertTrue("the brief shows the file", idleUntil(() -> type.getText().toString().contains("2型糖尿病")));
        home.findViewById(R.id.health_head_detail).performClick();
        // The tab switch is posted, so the main looper is idled before the visible fragment is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HealthFileDetailFragment && f.isVisible()));
        // The head opens the base info, a tile its records.
        View head = home.findViewById(R.id.healthfile_detail_user);
        TextView info = home.findViewById(R.id.healthfile_detail_info);
        assertTrue(idleUntil(() -> info.getText().toString().contains("2型糖尿病")));
        assertTrue("the head is on the screen", head.isShown() && head.getHeight() > 0);
        head.performClick();
        // next returns the intent the click started; the base info receives the diagnosis code 2,
        // not its text.
        assertEquals("2", next(home, HealthFileBaseInfoActivity.class).getStringExtra("diabetesType"));
        // The weight tile is the third child of the middle block; the title check below confirms
        // the position before it is clicked.
        View weight = ((ViewGroup) home.findViewById(R.id.healthfile_detail_middle)).getChildAt(2).findViewById(R.id.healthfile_detail_item);
        assertEquals("体重", ((TextView) weight.findViewById(R.id.healthfile_detail_item_title)).getText().toString());
        assertTrue("the tile is on the screen", weight.isShown() && weight.getHeight() > 0);
        weight.performClick();
        // 1003 is the type the weight tile passes to the record screen, the same value that opens
        // the weight records in a later test.
        assertEquals(1003, next(home, MedicalInfoCRUDActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void aNewUserWhoLeavesTheDiseaseChoiceHasTheFileOfAnUndiagnosedUserWithTheBmi() throws Exception {
        // A second, fresh number, so this user starts with no diagnosis.
        signIn("13900038002");
        UserInfoCollect info = new UserInfoCollect();
        info.setSex(1);
        info.setAge(40);
        BMICalculateActivity bmi = open(BMICalculateActivity.class, new Intent().putExtra("info", info));
        ((TuneWheelBMI) bmi.findViewById(R.id.activity_bmicalculate_tunewheel_height)).initDefaultViewParam(172);
        // BMI is weight / height², so at 1.72 m the expected 18.6 matches the weight of about 55
        // kg the screen starts with (55 / 2.9584 ≈ 18.6).
        bmi.findViewById(R.id.activity_bmicalculate_next).performClick();
        // Backing out of the disease choice without picking one leaves the file undiagnosed.
        open(CommonDiseaseActivity.class, next(bmi, CommonDiseaseActivity.class)).onBackPressed();
        HealthFileHomeActivty file = open(HealthFileHomeActivty.class, IntentUtil.getIntent("page-my-diabete-info", RuntimeEnvironment.getApplication(), null));
        TextView type = file.findViewById(R.id.healthfile_type_content);
        assertTrue(idleUntil(() -> "未确诊".contentEquals(type.getText())));
        assertEquals("18.6", ((TextView) file.findViewById(R.id.healthfile_bmi_content)).getText().toString());
    }

    @Test
    public void baseInfoShowsTheFileAndSavesANewHeight() throws Exception {
        // The diabetes list gets code 2 so that the screen can name the type.
        define(server, "defined:diabetes", "2", "2型糖尿病");
        // A height of 170 in the file is shown as 170 厘米.
        file().addProperty("height", 170);
        file().addProperty("sex", 1);
        home();
        HealthFileBaseInfoActivity screen = open(HealthFileBaseInfoActivity.class, new Intent().putExtra("diabetesType", "2"));
        TextView height = screen.findViewById(R.id.healthfile_hight_content);
        assertTrue(idleUntil(() -> "170 厘米".contentEquals(height.getText())));
        assertTrue("the height row is on the screen", screen.findViewById(R.id.healthfile_hight_layout).getHeight() > 0);
        SingleSelectView heights = picker(screen, "ssvHeight");
        // OnSelected and then onOkClick, in the order the picker calls them when 172 is chosen and
        // confirmed; the save is checked in the file.
        screen.OnSelected(heights, "172");
        screen.onOkClick(heights, "172");
        assertTrue(fileHas("height", "172"));
    }

    @Test
    public void pregnancyInfoComputesTheBmiBeforePregnancyAndSavesTheWeight() throws Exception {
        // Height is in cm and weights in kg; the BMI before pregnancy is 55 / 1.6² = 21.48, shown
        // with one decimal as 21.5.
        HealthFileBaseData data = new Gson().fromJson("{height:160,preconceptionWeight:55.0,weight:60.0}", HealthFileBaseData.class);
        GestationHealthfileInfoActivity screen = open(GestationHealthfileInfoActivity.class, new Intent().putExtra("HealthFileBaseData", data));
        TextView bmi = screen.findViewById(R.id.tv_bmi_pre_gestation);
        assertEquals("21.5", bmi.getText().toString());
        // Confirming 50.0 both saves the weight and recomputes the BMI: 50 / 2.56 = 19.53, shown
        // as 19.5.
        screen.onOkClick(picker(screen, "ssvWeightPreGestation"), "50.0");
        assertTrue(fileHas("preconceptionWeight", "50.0"));
        assertEquals("19.5", bmi.getText().toString());
    }

    @Test
    public void babyInfoSavesTheBabysWeight() throws Exception {
        HealthFileBaseData data = new Gson().fromJson("{babyWeight:3.1,babySugar:2.9}", HealthFileBaseData.class);
        BabyInfoActivity screen = open(BabyInfoActivity.class, new Intent().putExtra("HealthFileBaseData", data));
        // The baby's weight is shown with its unit 公斤.
        assertEquals("3.1 公斤", ((TextView) screen.findViewById(R.id.healthfile_babyweight_content)).getText().toString());
        screen.onOkClick(picker(screen, "ssvWeight"), "3.3");
        assertTrue(fileHas("babyWeight", "3.3"));
    }

    @Test
    public void weightRecordIsCreatedListedAndDeleted() throws Exception {
        // page-medical-weight opens the record editor for weight; the value text of its first row
        // is what gets saved.
        MedicalInfoCRUDActivity create = open(MedicalInfoCRUDActivity.class,
                IntentUtil.getIntent("page-medical-weight", RuntimeEnvironment.getApplication(), null));
        ViewGroup rows = create.findViewById(R.id.ll_healthinfos);
        ((TextView) rows.getChildAt(0).findViewById(R.id.tv_recordval)).setText("62.5 公斤");
        // The right toolbar button saves, and the value reaches the store without its unit, as
        // 62.5.
        create.findViewById(R.id.btn_right_tv).performClick();
        assertTrue(idleUntil(() -> server.store.list(user.uid, "record:weight").size() == 1));
        assertEquals("62.5", server.store.list(user.uid, "record:weight").get(0).get("value").getAsString());

        // On a new record tv_record opens the record list.
        create.findViewById(R.id.tv_record).performClick();
        MedicalInfoRecordsActivity records = open(MedicalInfoRecordsActivity.class, next(create, MedicalInfoRecordsActivity.class));
        RecyclerView list = (RecyclerView) ((ViewGroup) records.findViewById(R.id.ll_base)).getChildAt(0);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1));
        // The list is measured and laid out by hand so that it has a child to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();

        // The clicked record comes back as the medicaldata extra, which opens the editor on that
        // entry.
        Intent edit = next(records, MedicalInfoCRUDActivity.class);
        assertEquals(62.5, Double.parseDouble(((com.dorsafen.result.MedicalInfoOneItemDLData) edit.getSerializableExtra("medicaldata")).getValue()), 0.001);
        MedicalInfoCRUDActivity existing = open(MedicalInfoCRUDActivity.class, edit);
        // On an existing record the same tv_record button leads to a dialog whose positive button
        // deletes the record.
        existing.findViewById(R.id.tv_record).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> server.store.list(user.uid, "record:weight").isEmpty()));
    }

    @Test
    public void bloodFatRecordKeepsARemarkOfSeveralWords() throws Exception {
        // Type 1002 is stored under record:blood_fat.
        MedicalInfoCRUDActivity create = open(MedicalInfoCRUDActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MedicalInfoCRUDActivity.class).putExtra("type", 1002));
        ViewGroup rows = create.findViewById(R.id.ll_healthinfos);
        ((TextView) rows.getChildAt(0).findViewById(R.id.tv_recordval)).setText("5.2 mmol/L");
        // A remark of several words with spaces must arrive whole.
        create.etRemark.setText("after dinner");
        create.findViewById(R.id.btn_right_tv).performClick();
        assertTrue(idleUntil(() -> server.store.list(user.uid, "record:blood_fat").size() == 1));
        assertEquals("after dinner", server.store.list(user.uid, "record:blood_fat").get(0).get("remark").getAsString());
    }

    @Test
    public void recordsShownOnceAreListedAgainOffline() throws Exception {
        JsonObject record = new JsonObject();
        record.addProperty("value", "62.5");
        // record_at is the current time in milliseconds.
        record.addProperty("record_at", System.currentTimeMillis());
        server.store.add(user.uid, "record:weight", record);
        Intent intent = new Intent().putExtra("type", 1003);
        RecyclerView online = (RecyclerView) ((ViewGroup) open(MedicalInfoRecordsActivity.class, intent).findViewById(R.id.ll_base)).getChildAt(0);
        assertTrue(idleUntil(() -> online.getAdapter().getItemCount() == 1));
        // With no active network, the second screen can only list what the first visit kept.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView offline = (RecyclerView) ((ViewGroup) open(MedicalInfoRecordsActivity.class, intent).findViewById(R.id.ll_base)).getChildAt(0);
        assertTrue(idleUntil(() -> offline.getAdapter().getItemCount() == 1));
    }

    @Test
    public void symptomsSavedAreShownAndOnesAddedAreSaved() throws Exception {
        // Two symptoms are defined, so the flow layout holds two tags.
        define(server, "defined:symptoms", "31", "多饮");
        define(server, "defined:symptoms", "32", "多尿");
        JsonObject saved = new JsonObject();
        saved.addProperty("code", "31");
        JsonArray symptoms = new JsonArray();
        symptoms.add(saved);
        // The file keeps only the code 31; its text comes from the defined list.
        file().add("symptoms", symptoms);
        home();
        TargetSymptomsActivity screen = open(TargetSymptomsActivity.class, new Intent().putExtra("type", 0));
        ViewGroup tags = screen.findViewById(R.id.id_flowlayout);
        assertEquals(2, tags.getChildCount());
        // The first tag, 多饮, is checked once the saved choices have loaded.
        assertTrue(idleUntil(() -> ((Checkable) tags.getChildAt(0)).isChecked()));
        tags.getChildAt(1).performClick();
        // Leaving the screen is what saves; the file then holds both symptoms, the added one with
        // its text.
        screen.onBackPressed();
        assertTrue(idleUntil(() -> file().getAsJsonArray("symptoms").size() == 2));
        assertEquals("多尿", file().getAsJsonArray("symptoms").get(1).getAsJsonObject().get("text").getAsString());
        assertTrue(idleUntil(screen::isFinishing));
    }

    @Test
    public void acuteComplicationsAndDiseasesChosenHereShowInTheBaseInfo() throws Exception {
        define(server, "defined:acute", "41", "酮症酸中毒");
        define(server, "defined:diseases", "51", "高血压");
        home();
        for (int type : new int[]{TargetSymptomsActivity.TYPEACUTE, TargetSymptomsActivity.TYPEDISEASE}) {
            TargetSymptomsActivity screen = open(TargetSymptomsActivity.class, new Intent().putExtra("type", type));
            // The latest dialog is the loading one; once it has closed the saved choices are in,
            // so the click below adds to them.
            assertTrue("the saved ones have come", idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
            ((ViewGroup) screen.findViewById(R.id.id_flowlayout)).getChildAt(0).performClick();
            screen.onBackPressed();
            assertTrue(idleUntil(screen::isFinishing));
        }
        // The base info shows the acute complication and the other disease chosen in the loop.
        HealthFileBaseInfoActivity info = open(HealthFileBaseInfoActivity.class, new Intent().putExtra("diabetesType", "2"));
        TextView acute = info.findViewById(R.id.healthfile_fast_content);
        assertTrue(idleUntil(() -> "酮症酸中毒".contentEquals(acute.getText())));
        assertEquals("高血压", ((TextView) info.findViewById(R.id.healthfile_together_content)).getText().toString());
    }

    @Test
    public void chronicComplicationsChosenHereAreNamedInTheDiagnosisOfAnotherDisease() throws Exception {
        define(server, "defined:chronic", "11", "糖尿病肾病");
        home();
        // TYPENCD opens the chronic complications.
        TargetSymptomsActivity screen = open(TargetSymptomsActivity.class, new Intent().putExtra("type", TargetSymptomsActivity.TYPENCD));
        assertTrue("the saved ones have come", idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        ((ViewGroup) screen.findViewById(R.id.id_flowlayout)).getChildAt(0).performClick();
        screen.onBackPressed();
        assertTrue(idleUntil(screen::isFinishing));
        // A diagnosis of another disease, OTHER with the text 甲状腺结节, opens the result screen,
        // whose grid lists the chronic complication from the file.
        DiagnosisResultActivity result = open(DiagnosisResultActivity.class, new Intent().putExtra(DiagnosisResultActivity.OtherDiseaseTag,
                new DiseaseTypeData(new java.util.ArrayList<>(), "OTHER", "其他", false, true, "甲状腺结节")));
        AbsListView complications = result.findViewById(R.id.activity_diagnosis_result_title_gridView);
        assertTrue(idleUntil(() -> complications.getAdapter().getCount() == 1));
        // getView with a null convert view builds a fresh item whose text can be read.
        TextView named = complications.getAdapter().getView(0, null, complications).findViewById(R.id.result_img_tv);
        assertEquals("糖尿病肾病", named.getText().toString());
    }

    @Test
    public void symptomsWhoseSavedOnesCouldNotBeFetchedAreKeptWhenLeft() throws Exception {
        define(server, "defined:symptoms", "31", "多饮");
        JsonObject saved = new JsonObject();
        saved.addProperty("code", "31");
        JsonArray symptoms = new JsonArray();
        symptoms.add(saved);
        file().add("symptoms", symptoms);
        home();
        // The routes map is private, so the current handler for fetching the saved choices is read
        // by reflection and kept.
        Field routes = BackendStandIn.class.getDeclaredField("routes");
        routes.setAccessible(true);
        String path = "/api/user/1.0/md_user_get_selected";
        BackendStandIn.Handler fetch = ((java.util.Map<String, BackendStandIn.Handler>) routes.get(server)).get(path);
        // From here every fetch of the saved choices answers with SERVER_ERROR.
        server.route(path, request -> backend.Endpoints.error("SERVER_ERROR", "服务器错误"));
        try {
            TargetSymptomsActivity screen = open(TargetSymptomsActivity.class, new Intent().putExtra("type", 0));
            assertTrue("the fetch has failed", idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
            screen.onBackPressed();
            assertTrue(idleUntil(screen::isFinishing));
        } finally {
            // Restored in finally, so the normal route comes back even when an assertion fails.
            server.route(path, fetch);
        }
        // Leaving after the failed fetch keeps the file's single symptom instead of replacing it
        // with an empty choice.
        assertEquals(1, file().getAsJsonArray("symptoms").size());
    }

    @Test
    public void baseInfoOfAManOpenedBeforeTheDefinedListsAreKeptShowsHisType() throws Exception {
        // home() is not called, so the defined lists are not cached yet and the screen must name
        // the type from the file's own text.
        JsonObject type = new JsonObject();
        type.addProperty("code", "2");
        type.addProperty("text", "2型糖尿病");
        file().add("diabetesType", type);
        file().addProperty("sex", 1);
        HealthFileBaseInfoActivity screen = open(HealthFileBaseInfoActivity.class, new Intent().putExtra("diabetesType", "2"));
        TextView shown = screen.findViewById(R.id.healthfile_type_content);
        assertTrue(idleUntil(() -> "2型糖尿病".contentEquals(shown.getText())));
    }
}
