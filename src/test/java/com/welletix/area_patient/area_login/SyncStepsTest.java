package com.welletix.area_patient.area_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.welletix.area_patient.entity.ListHospitalRecordsResult;
import com.welletix.area_patient.entity.UserInfoCollect;
import com.welletix.jkysbase.GsonUtil;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** The steps of the hospital sync (by bed QR code, by name and inpatient number) and of the sign-up after the type. */
public class SyncStepsTest extends ProgramTest {
    /** The first screen of the class that the activity starts. */
    private static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        // A one-element array, so the polling lambda can hand the found intent back out.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            // Intents for other screens are popped and discarded, so the order of calls to started
            // matters.
            for (Intent i; found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                found[0] = screen.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        assertNotNull(screen + " is started", found[0]);
        return found[0];
    }

    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        // setClass writes the component into the caller's intent, so a bare Intent carrying only
        // extras is enough. The intent passed in is changed, not copied.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** A hospital account that the hospital holds for the user, with one record. */
    private static JsonObject hospitalAccount(Store.User user, String name, String hospitalCode) throws Exception {
        // The name and code are spliced into the JSON text as they stand, so they must not contain
        // quotes or backslashes.
        return BackendStandIn.start().store.add(user.uid, "hospitalAccount", GsonUtil.getCommonGson().fromJson("{\"name\":\"" + name
                + "\",\"hospitalCode\":\"" + hospitalCode + "\",\"records\":[{\"time\":\"2026-12-01\",\"desc\":\"内分泌科住院\"}]}", JsonObject.class));
    }

    /** The records of a hospital lookup, as its answer hands them to the authorize screen. */
    private static ArrayList<ListHospitalRecordsResult.HospitalDetail> records() {
        ArrayList<ListHospitalRecordsResult.HospitalDetail> records = new ArrayList<>();
        // One record, the same time and description that the hospitalAccount helper stores.
        records.add(GsonUtil.getCommonGson().fromJson("{\"time\":\"2026-12-01\",\"desc\":\"内分泌科住院\"}", ListHospitalRecordsResult.HospitalDetail.class));
        return records;
    }

    private static UserInfoCollect collect(int sex) {
        UserInfoCollect collect = new UserInfoCollect();
        collect.setSex(sex);
        return collect;
    }

    @Test
    public void theAuthorizedBindReachesTheHospitalAndEndsTheSync() throws Exception {
        Store.User user = signIn("13900000091");
        BackendStandIn server = BackendStandIn.start();
        hospitalAccount(user, "李明", "ZY20261201");
        // Built only so its finishing can be checked at the end; the bind must close this earlier
        // screen too.
        ChooseSyncMethodActivity choose = Robolectric.buildActivity(ChooseSyncMethodActivity.class).setup().get();
        // The records, mode, name and hospitalCode extras are what the authorize screen reads when
        // it binds.
        AuthorizeSyncActivity activity = open(AuthorizeSyncActivity.class, new Intent().putExtra("AUTHORIZE_NEED_SYNC_DATA", records())
                .putExtra("AUTHORIZE_NEED_SYNC_MODE", 4).putExtra("name", "李明").putExtra("hospitalCode", "ZY20261201"));
        activity.findViewById(R.id.next_step).performClick();
        assertTrue(idleUntil(activity::isFinishing));
        // The first binding row stored under the user carries the hospitalCode from the extras.
        assertEquals("ZY20261201", server.store.list(user.uid, "hospitalBinding").get(0).get("hospitalCode").getAsString());
        assertTrue("the sync screens close", choose.isFinishing());
    }

    @Test
    public void withNoRecordsOnlyRewriteOrCancelAreOffered() throws Exception {
        signIn("13900000090");
        ChooseSyncMethodActivity choose = Robolectric.buildActivity(ChooseSyncMethodActivity.class).setup().get();
        // An empty record list. Each screen below gets its own copy of this intent, because open's
        // setClass changes the intent it is given.
        Intent none = new Intent().putExtra("AUTHORIZE_NEED_SYNC_DATA", new ArrayList<>()).putExtra("AUTHORIZE_NEED_SYNC_MODE", 3).putExtra("idcard", "110101199003071234");
        AuthorizeSyncActivity rewrite = open(AuthorizeSyncActivity.class, new Intent(none));
        assertEquals("无匹配结果", ((TextView) rewrite.findViewById(R.id.title)).getText().toString());
        // With nothing to authorize, the next-step button is gone.
        assertEquals(View.GONE, rewrite.findViewById(R.id.next_step).getVisibility());
        rewrite.findViewById(R.id.rewrite).performClick();
        assertTrue(rewrite.isFinishing());
        // Rewrite closes only this screen and leaves the method chooser open.
        assertTrue("rewriting goes back to the sync method", !choose.isFinishing());
        AuthorizeSyncActivity cancel = open(AuthorizeSyncActivity.class, new Intent(none));
        cancel.findViewById(R.id.cancel).performClick();
        assertTrue(cancel.isFinishing());
        // Cancel closes both this screen and the method chooser.
        assertTrue("cancelling ends the sync", choose.isFinishing());
    }

    @Test
    public void theBedQrCodeAndNameFindTheRecordsToAuthorize() throws Exception {
        Store.User user = signIn("13900000092");
        // bedNumber is added to the returned object after the row is stored.
        hospitalAccount(user, "张华", "ZY20261202").addProperty("bedNumber", "12");
        // The extras a bed lookup supplies: hospital, department, ward and bed.
        VerifySyncNameActivity activity = open(VerifySyncNameActivity.class, new Intent().putExtra("hospitalId", 31L)
                .putExtra("departmentId", 5L).putExtra("wardId", 0L).putExtra("bedNumber", "12"));
        ((TextView) activity.findViewById(R.id.name_edt)).setText("张华");
        activity.findViewById(R.id.next_step).performClick();
        Intent next = started(activity, AuthorizeSyncActivity.class);
        assertEquals("张华", next.getStringExtra("name"));
        assertEquals(31L, next.getLongExtra("hospitalId", 0));
        assertEquals(5L, next.getLongExtra("departmentId", 0));
        assertEquals("12", next.getStringExtra("bedNumber"));
        // One record, from the one matching account.
        assertEquals(1, ((List<?>) next.getSerializableExtra("AUTHORIZE_NEED_SYNC_DATA")).size());
        AuthorizeSyncActivity authorize = Robolectric.buildActivity(AuthorizeSyncActivity.class, next).setup().get();
        authorize.findViewById(R.id.next_step).performClick();
        assertTrue(idleUntil(authorize::isFinishing));
        JsonObject bound = BackendStandIn.start().store.list(user.uid, "hospitalBinding").get(0);
        // The binding stores the hospital id from the extras as a value whose string form is 31,
        // and bindType is checked as 1 for this path.
        assertEquals("31", bound.get("hospitalId").getAsString());
        assertEquals("1", bound.get("bindType").getAsString());
    }

    @Test
    public void aBedQrCodeWithAnEmptyBedAndANameWithNoRecordAsksForTheBedsOfThatName() throws Exception {
        Store.User user = signIn("13900000094");
        // Two accounts with the same name on different beds, and no records.
        for (String bed : new String[]{"0305", "0412"}) {
            BackendStandIn.start().store.add(user.uid, "hospitalAccount", GsonUtil.getCommonGson().fromJson("{\"name\":\"赵敏\",\"bedNumber\":\"" + bed + "\"}", JsonObject.class));
        }
        ChooseSyncMethodActivity choose = Robolectric.buildActivity(ChooseSyncMethodActivity.class).setup().get();
        com.libzxing.event.ContentData scanned = new com.libzxing.event.ContentData();
        scanned.setFrom("sync");
        // The empty bedNumber in the scanned content leaves the bed to be found from the name.
        scanned.setContent("{\"hospitalId\":31,\"wardId\":7,\"bedNumber\":\"\"}");
        // Delivers the scan straight to the chooser's event handler, with from set to "sync".
        choose.onEventMainThread(scanned);
        // The intent the chooser started is reused, so the name screen gets exactly the extras
        // built from the scan.
        VerifySyncNameActivity activity = open(VerifySyncNameActivity.class, started(choose, VerifySyncNameActivity.class));
        ((TextView) activity.findViewById(R.id.name_edt)).setText("赵敏");
        activity.findViewById(R.id.next_step).performClick();
        Intent next = started(activity, VerifySyncBedNumberActivity.class);
        // Both beds of that name are listed, in the order the rows were stored.
        assertEquals(java.util.Arrays.asList("0305", "0412"), next.getSerializableExtra("bedNumberList"));
        assertEquals("赵敏", next.getStringExtra("name"));
        // The ward comes from the scanned content.
        assertEquals(7L, next.getLongExtra("wardId", 0));
    }

    @Test
    public void theBedChosenForANameOfTwoPatientsFindsTheRecordsOfThatBed() throws Exception {
        Store.User user = signIn("13900000088");
        hospitalAccount(user, "周洁", "ZY20261204").addProperty("bedNumber", "0305");
        // A second account with the same name on another bed, so the name alone cannot pick the
        // records.
        hospitalAccount(user, "周洁", "ZY20261205").addProperty("bedNumber", "0412");
        VerifySyncNameActivity name = open(VerifySyncNameActivity.class, new Intent().putExtra("hospitalId", 31L).putExtra("wardId", 7L));
        ((TextView) name.findViewById(R.id.name_edt)).setText("周洁");
        name.findViewById(R.id.next_step).performClick();
        VerifySyncBedNumberActivity bed = Robolectric.buildActivity(VerifySyncBedNumberActivity.class, started(name, VerifySyncBedNumberActivity.class)).setup().get();
        ((TextView) bed.findViewById(R.id.bed_number_edt)).setText("0412");
        // The click on the name screen set the static click time, so the bed screen's click must
        // come well after it.
        Thread.sleep(800); // past the double-tap guard
        bed.findViewById(R.id.next_step).performClick();
        Intent next = started(bed, AuthorizeSyncActivity.class);
        assertEquals("0412", next.getStringExtra("bedNumber"));
        // Only the account on bed 0412 supplies records, even though two accounts share the name.
        assertEquals("the records of that bed's account only", 1, ((List<?>) next.getSerializableExtra("AUTHORIZE_NEED_SYNC_DATA")).size());
    }

    @Test
    public void theBedNumberSuggestsTheNearOnesThenFindsTheRecords() throws Exception {
        hospitalAccount(signIn("13900000093"), "张华", "ZY20261203").addProperty("bedNumber", "1012");
        ArrayList<String> beds = new ArrayList<>();
        beds.add("101");
        beds.add("1012");
        beds.add("205");
        VerifySyncBedNumberActivity activity = open(VerifySyncBedNumberActivity.class, new Intent().putExtra("bedNumberList", beds)
                .putExtra("name", "张华").putExtra("hospitalId", 31L).putExtra("wardId", 7L));
        // The subtitle names the duplicated name from the extras.
        assertEquals("您好，由于【张华】存在重名，请输入您的病床号进一步匹配", ((TextView) activity.findViewById(R.id.sub_title)).getText().toString());
        TextView bed = (TextView) activity.findViewById(R.id.bed_number_edt);
        // "10" matches no bed exactly. The message says so, and the list shows the beds that
        // contain it, 101 and 1012, but not 205.
        bed.setText("10");
        assertEquals("无法找到10，请检查是否为以上病床号", ((TextView) activity.findViewById(R.id.tv_no_all_match)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        // An exact match lets the next step go on to the authorize screen.
        bed.setText("1012");
        activity.findViewById(R.id.next_step).performClick();
        Intent next = started(activity, AuthorizeSyncActivity.class);
        assertEquals("1012", next.getStringExtra("bedNumber"));
        assertEquals(7L, next.getLongExtra("wardId", 0));
        assertEquals("张华", next.getStringExtra("name"));
    }

    @Test
    public void theChosenDiabetesTypeGoesOnToTheAgeStep() throws Exception {
        signIn("13900000094");
        ChooseDiabetesTypeActivity activity = open(ChooseDiabetesTypeActivity.class, new Intent().putExtra("info", collect(1)));
        GridView grid = (GridView) activity.findViewById(R.id.diabetestype_gv);
        // performItemClick on a freshly made view of the first tile stands in for a tap. Position
        // 0 yields type 1, as asserted below.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        activity.findViewById(R.id.next_btn).performClick();
        assertEquals(Integer.valueOf(1), ((UserInfoCollect) started(activity, ChooseAgeActivity.class).getSerializableExtra("info")).getDiabetesType());
    }

    @Test
    public void theDueDateIsNeededAndPassedToTheHistoryStep() throws Exception {
        signIn("13900000095");
        InputChildDateActivity activity = open(InputChildDateActivity.class, new Intent().putExtra("info", collect(2)));
        // No due date has been entered yet, so the first click only shows the toast.
        activity.findViewById(R.id.next_step).performClick();
        assertEquals("请选择预产期", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.check_date_type_gestation_data)).setText("2027-03-01");
        activity.findViewById(R.id.next_step).performClick();
        UserInfoCollect info = (UserInfoCollect) started(activity, ChooseHistoryActivity.class).getSerializableExtra("info");
        // The due date is stored as local-midnight milliseconds, and the other date stays unset.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2027-03-01").getTime(), info.getDueDate().longValue());
        assertNull(info.getLmpDate());
    }

    @Test
    public void theSyncedLastPeriodDateGoesToTheHistoryStep() throws Exception {
        signIn("13900000096");
        SyncInputChildDateActivity activity = open(SyncInputChildDateActivity.class, new Intent().putExtra("info", collect(2)));
        // Switches the screen to the last-period field before filling it.
        activity.findViewById(R.id.check_date_type_menstruation_title).performClick();
        ((TextView) activity.findViewById(R.id.check_date_type_menstruation_data)).setText("2026-09-20");
        activity.findViewById(R.id.next_step).performClick();
        UserInfoCollect info = (UserInfoCollect) started(activity, SyncChooseHistoryActivity.class).getSerializableExtra("info");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-09-20").getTime(), info.getLmpDate().longValue());
        // Choosing the last-period date leaves the due date unset.
        assertNull(info.getDueDate());
    }

    @Test
    public void theSyncedHistoryIsSavedWithTheDates() throws Exception {
        Store.User user = signIn("13900000097");
        UserInfoCollect collect = collect(2);
        collect.setDiabetesType(7);
        // A fixed epoch-millisecond value, so the saved lmpDate can be compared exactly.
        collect.setLmpDate(1790000000000L);
        SyncChooseHistoryActivity activity = open(SyncChooseHistoryActivity.class, new Intent().putExtra("info", collect));
        activity.findViewById(R.id.ges_diabetic_history_1_type).performClick();
        activity.findViewById(R.id.ges_diabetic_history_commit).performClick();
        // The commit saves the collected info on the user's record under "collect"; the test waits
        // for that to appear.
        assertTrue(idleUntil(() -> user.info.has("collect")));
        JsonObject saved = user.info.getAsJsonObject("collect");
        // The first history option is saved as 1, next to the date and type carried in.
        assertEquals(1, saved.get("diabeticHistory").getAsInt());
        assertEquals(1790000000000L, saved.get("lmpDate").getAsLong());
        assertEquals(7, saved.get("diabetesType").getAsInt());
    }
}
