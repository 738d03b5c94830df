package com.welletix.area_patient.area_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import android.content.Intent;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.area_patient.entity.CollectUserInfoBean;
import com.welletix.area_patient.entity.UserInfoCollect;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.model.PTMyInfoPOJO;
import com.ixrelor.myinfo.MyInfoUtil;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The hospital sync: the account the hospital holds, its sync into the profile, and the diabetes type step after it. */
public class SyncScreensTest extends ProgramTest {
    /**
     * Seeds the stored hospital account with the given sex and type, then opens the sync screen
     * with a separately parsed account as its SYNC_DATA extra. That extra holds no sex or diabetes
     * type, so any such values the screen passes on can only come from the stored account.
     */
    private static SyncActivity syncScreen(Store.User user, int sex, int diabetesType) throws Exception {
        hospitalAccount(user, sex, diabetesType);
        CollectUserInfoBean.InHospitalAccount account = GsonUtil.getCommonGson().fromJson(
                "{\"name\":\"王芳\",\"mobile\":\"13900000081\",\"records\":[{\"time\":\"2026-11-02\",\"desc\":\"内分泌科住院\"}]}",
                CollectUserInfoBean.InHospitalAccount.class);
        // setup() runs the create, start and resume steps, so the views exist and are filled
        // before the test reads them.
        return Robolectric.buildActivity(SyncActivity.class, new Intent(RuntimeEnvironment.getApplication(), SyncActivity.class)
                .putExtra(SyncActivity.SYNC_DATA, account)).setup().get();
    }

    /**
     * Returns the first started intent whose component class equals the wanted screen, and fails
     * the test if none turns up while idleUntil waits.
     */
    private static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        // A one-element array, because the lambda may only capture effectively final locals but
        // must hand its result out.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            // Pops intents until one matches or the queue is empty. Intents for other screens are
            // thrown away, so a later call cannot find them. For example, if screens A then B were
            // started and B is wanted, A is dropped and B is returned.
            for (Intent i; found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                found[0] = screen.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        assertNotNull(screen + " is started", found[0]);
        return found[0];
    }

    /**
     * Adds a hospitalAccount row for the user with a fixed name, inpatient code and one record,
     * plus the given sex and diabetesType. It returns whatever store.add returns.
     */
    private static JsonObject hospitalAccount(Store.User user, int sex, int diabetesType) throws Exception {
        JsonObject held = GsonUtil.getCommonGson().fromJson("{\"name\":\"王芳\",\"hospitalCode\":\"ZY20261102\","
                + "\"records\":[{\"time\":\"2026-11-02\",\"desc\":\"内分泌科住院\"}]}", JsonObject.class);
        held.addProperty("sex", sex);
        held.addProperty("diabetesType", diabetesType);
        return BackendStandIn.start().store.add(user.uid, "hospitalAccount", held);
    }

    @Test
    public void aHospitalPatientsFirstLoginOpensTheSync() throws Exception {
        Store store = BackendStandIn.start().store;
        // The account exists before login, so the login is for a patient the hospital already
        // holds.
        hospitalAccount(store.userOf("13900000087"), 2, 2);
        InputVerifyCodeActivity activity = Robolectric.buildActivity(InputVerifyCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InputVerifyCodeActivity.class).putExtra("phone", "13900000087")).setup().get();
        // The code is read back from the store rather than guessed, so the test first waits until
        // one exists for this phone.
        assertTrue(idleUntil(() -> store.codeOf("13900000087") != null));
        ((TextView) activity.findViewById(R.id.edt_code)).setText(store.codeOf("13900000087"));
        activity.findViewById(R.id.btn_login).performClick();
        Intent sync = started(activity, SyncActivity.class);
        // The record description in the extra shows that the stored account reached the sync
        // screen through the login.
        assertEquals("内分泌科住院", ((CollectUserInfoBean.InHospitalAccount) sync.getSerializableExtra(SyncActivity.SYNC_DATA)).getRecords().get(0).getDesc());
    }

    @Test
    public void theNameAndInpatientNumberFindTheRecords() throws Exception {
        Store.User user = signIn("13900000084");
        hospitalAccount(user, 2, 2);
        ChooseSyncMethodActivity choose = Robolectric.buildActivity(ChooseSyncMethodActivity.class).setup().get();
        choose.findViewById(R.id.name_inpatientNum_rl).performClick();
        choose.findViewById(R.id.next_step).performClick();
        // An empty form is rejected with a toast before any lookup.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) choose.findViewById(R.id.name_edt)).setText("王芳");
        ((TextView) choose.findViewById(R.id.inpatient_num_edt)).setText("ZY20261102");
        // lastClickTime is a private static field, so reflection is needed. Setting it to zero
        // makes the next click look long after the first one, which would otherwise be dropped.
        java.lang.reflect.Field lastClick = ViewUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L); // the double-tap guard of the first click
        choose.findViewById(R.id.next_step).performClick();
        Intent toAuthorize = started(choose, AuthorizeSyncActivity.class);
        assertEquals("王芳", toAuthorize.getStringExtra("name"));
        AuthorizeSyncActivity authorize = Robolectric.buildActivity(AuthorizeSyncActivity.class, toAuthorize).setup().get();
        ListView list = (ListView) authorize.findViewById(R.id.lv);
        // One row in the adapter, matching the single record in the stored account.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("住院号: ZY20261102", ((TextView) authorize.findViewById(R.id.inpatient_num)).getText().toString());
    }

    @Test
    public void aSyncedGestationTypeGoesOnToTheTypeStep() throws Exception {
        Store.User user = signIn("13900000081");
        // Sex 2 with type 7 is the case this test expects to continue to the type step rather than
        // to the main screen.
        SyncActivity activity = syncScreen(user, 2, 7);
        assertEquals("王芳", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("内分泌科住院", ((TextView) activity.findViewById(R.id.desc)).getText().toString());
        activity.findViewById(R.id.confirm).performClick();
        // The sex and type read here equal the stored account's values; the SYNC_DATA extra
        // carried neither.
        UserInfoCollect info = (UserInfoCollect) started(activity, SyncDiabetesTypeActivity.class).getSerializableExtra("info");
        assertEquals(Integer.valueOf(2), info.getSex());
        assertEquals(Integer.valueOf(7), info.getDiabetesType());
    }

    @Test
    public void aSyncedType2GoesToTheMainScreen() throws Exception {
        // Sex 1 with type 2 takes the other branch: no type step, straight to the main screen.
        SyncActivity activity = syncScreen(signIn("13900000082"), 1, 2);
        activity.findViewById(R.id.confirm).performClick();
        started(activity, MainActivity_pt_new.class);
    }

    @Test
    public void theGestationChoiceAsksForTheChildDate() throws Exception {
        signIn("13900000083");
        // Only sex is set, so the diabetes type can only come from the tile the test clicks.
        UserInfoCollect collect = new UserInfoCollect();
        collect.setSex(2);
        SyncDiabetesTypeActivity activity = Robolectric.buildActivity(SyncDiabetesTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SyncDiabetesTypeActivity.class).putExtra("info", collect)).setup().get();
        activity.findViewById(R.id.gestation_fl).performClick();
        activity.findViewById(R.id.next_btn).performClick();
        UserInfoCollect info = (UserInfoCollect) started(activity, SyncInputChildDateActivity.class).getSerializableExtra("info");
        // The gestation tile sets type 7 before the child-date step.
        assertEquals(Integer.valueOf(7), info.getDiabetesType());
    }

    @Test
    public void theDeliveryDateIsNeededAndPassedToTheHistoryStep() throws Exception {
        signIn("13900000085");
        UserInfoCollect collect = new UserInfoCollect();
        collect.setDiabetesType(7);
        SyncInputDeliverDateActivity activity = Robolectric.buildActivity(SyncInputDeliverDateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SyncInputDeliverDateActivity.class).putExtra("info", collect)).setup().get();
        TextView date = (TextView) activity.findViewById(R.id.check_date_type_gestation_data);
        // Cleared explicitly, so the commit meets an empty date whatever default the screen filled
        // in.
        date.setText("");
        activity.findViewById(R.id.gestation_child_Date_commit).performClick();
        assertEquals("请选择分娩日期", ShadowToast.getTextOfLatestToast());
        date.setText("2026-10-01");
        activity.findViewById(R.id.gestation_child_Date_commit).performClick();
        UserInfoCollect info = (UserInfoCollect) started(activity, SyncChooseHistoryActivity.class).getSerializableExtra("info");
        // The expected milliseconds are built with the same pattern in the default time zone, so
        // the check compares local midnight of that day.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2026-10-01").getTime(), info.getBabyBrithday().longValue());
        // The type given on entry is carried through unchanged.
        assertEquals(Integer.valueOf(7), info.getDiabetesType());
    }

    @Test
    public void theSignUpDeliveryDateGoesToTheHistoryStep() throws Exception {
        signIn("13900000086");
        InputDeliverDateActivity activity = Robolectric.buildActivity(InputDeliverDateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InputDeliverDateActivity.class).putExtra("info", new UserInfoCollect())).setup().get();
        ((TextView) activity.findViewById(R.id.check_date_type_gestation_data)).setText("2026-09-15");
        // The sign-up version of the date step goes to the non-sync history screen.
        activity.findViewById(R.id.gestation_child_Date_commit).performClick();
        UserInfoCollect info = (UserInfoCollect) started(activity, ChooseHistoryActivity.class).getSerializableExtra("info");
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2026-09-15").getTime(), info.getBabyBrithday().longValue());
    }

    @Test
    public void withNoMobileTheSyncMethodIsNotLeftLoading() throws Exception {
        signIn("13900000079");
        // Drops the cached profile so the next getInstance starts fresh. It then saves a profile
        // whose myinfo is empty and so has no mobile.
        MyInfoUtil.destroyInstance();
        MyInfoUtil.getInstance().saveMyInfo(GsonUtil.getCommonGson().fromJson("{\"myinfo\":{}}", PTMyInfoPOJO.class));
        java.lang.reflect.Field cached = MyInfoUtil.class.getDeclaredField("pojo");
        cached.setAccessible(true);
        try {
            Robolectric.buildActivity(ChooseSyncMethodActivity.class).setup();
            // Runs the posted main-thread work, so a loading dialog has had the chance to be shown
            // and then dismissed.
            ShadowLooper.idleMainLooper();
            Dialog loading = ShadowDialog.getLatestDialog();
            // Passes if no dialog was ever shown, or if the latest one is already closed.
            assertTrue(loading == null || !loading.isShowing());
        } finally {
            cached.set(null, null); // the profile cache is static and would outlive the test
        }
    }
}
