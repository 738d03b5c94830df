package com.ixrelor.area_patient.area_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.ixrelor.area_patient.area_task.TaskAPI;
import com.ixrelor.network.OnResponseListener;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The older "mine" screens: tasks, coins and their bills, the nickname. */
public class MineScreensTest extends ProgramTest {

    /**
     * Walks the tree depth first, in child order. Any TextView, including buttons and edit fields,
     * gives its text; other leaf views give nothing.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Publishes a task on the server, as its operators do. */
    private static void task(String name, int times, int reward) throws Exception {
        // Uses the app's patient value for chr, which is the kind of task the task list shows.
        task(name, times, reward, com.ixrelor.util.PatientConst.CHR);
    }

    private static void task(String name, int times, int reward, String chr) throws Exception {
        JsonObject task = new JsonObject();
        task.addProperty("chr", chr);
        task.addProperty("status", 0);
        task.addProperty("taskName", name);
        task.addProperty("times", times);
        task.addProperty("reward", reward);
        task.addProperty("taskDesc", name);
        BackendStandIn.start().store.add(0, "task", task);
    }

    /** Gets a task's reward through the app's task API, as the screens that finish a task do. */
    private static void reward(String name) throws Exception {
        // A one-element array lets the anonymous listener set the flag that the wait reads.
        final boolean[] answered = {false};
        // the API holds its listener weakly, as the screens that are their own listeners do: the wait keeps it
        OnResponseListener listener = new OnResponseListener() {
            @Override
            public void onResponse(Object o, String tag, boolean isCache) {
                answered[0] = true;
            }

            @Override
            public boolean isDisable() {
                return false;
            }
        };
        // The reward is asked for by the task's name, the same name that task() stored.
        TaskAPI.getInstance(RuntimeEnvironment.getApplication()).getTaskReward(listener, name);
        assertTrue(idleUntil(() -> answered[0] && listener != null));
    }

    @Test
    public void myTasksListTheUnfinishedFirst() throws Exception {
        signIn("13700000001");
        // The second task needs two completions, so one reward leaves it unfinished. The third
        // task has another chr and must not be listed at all.
        task("mine/first-task", 1, 5);
        task("mine/second-task", 2, 3);
        task("mine/doctors-task", 1, 3, "dt");
        reward("mine/first-task");
        MyTaskActivity activity = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The adapter is only set once the server's answer has arrived.
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        List<String> all = new ArrayList<>();
        // All row texts are gathered first so that a failing assertion can print the whole list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        int first = -1;
        int second = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> row = texts(list.getAdapter().getView(i, null, list));
            if (row.contains("mine/first-task")) {
                first = i;
                // One reward on a task of one time shows as one of one done.
                assertTrue(row.toString(), row.contains("完成1/1"));
            } else if (row.contains("mine/second-task")) {
                second = i;
                assertTrue(row.toString(), row.contains("完成0/2"));
            }
        }
        // For example, if the second task is at row 0 and the first at row 1, the check passes.
        // The reverse order, or a missing second task, fails it.
        assertTrue(all.toString(), second >= 0 && first > second);
        assertTrue(all.toString(), !all.contains("mine/doctors-task"));
    }

    @Test
    public void aTaskPaysItsCoinsOnlyAsOftenAsItsTimes() throws Exception {
        Store.User user = signIn("13700000002");
        task("mine/once", 1, 7);
        reward("mine/once");
        reward("mine/once");
        // One coin record for the user means one payout.
        assertEquals(1, BackendStandIn.start().store.list(user.uid, "coin").size());
    }

    @Test
    public void myCoinsShowTheBalanceAndOpenTheirBills() throws Exception {
        signIn("13700000003");
        task("mine/coins", 1, 12);
        reward("mine/coins");
        MySugarCoinActivity activity = Robolectric.buildActivity(MySugarCoinActivity.class).setup().get();
        TextView money = activity.findViewById(R.id.tv_money);
        // The balance equals the single reward of 12.
        assertTrue(idleUntil(() -> "12".equals(money.getText().toString())));
        activity.findViewById(R.id.sugar_coin_detail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SugarCoinDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The balance is passed to the bill screen as a string extra.
        assertEquals("12", detail.getStringExtra("myCoin"));

        SugarCoinDetailActivity bills = Robolectric.buildActivity(SugarCoinDetailActivity.class, detail).setup().get();
        assertEquals("12", ((TextView) bills.findViewById(R.id.sugar_coin_head_mycoin)).getText().toString());
        android.support.v7.widget.RecyclerView list = bills.findViewById(R.id.sugar_coin_detail_xlv);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1));
        // The holder is created and bound by hand, so its texts can be read without a layout pass
        // of the RecyclerView.
        android.support.v7.widget.RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        // The bill row shows the reward as a signed amount with its unit, and the task name as the
        // reason.
        assertTrue(texts(row.itemView).toString(), texts(row.itemView).contains("+12 云币"));
        assertTrue(texts(row.itemView).contains("mine/coins"));
    }

    @Test
    public void theNicknameScreenHandsBackTheEditedName() {
        NickNameActivity activity = Robolectric.buildActivity(NickNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NickNameActivity.class).putExtra("nickname", "糖友_1")).setup().get();
        EditText edit = activity.findViewById(R.id.edt_nickname);
        assertEquals("糖友_1", edit.getText().toString());
        edit.setText("小明");
        activity.findViewById(R.id.btn_right_tv).performClick();
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(activity).getResultCode());
        assertEquals("小明", shadowOf(activity).getResultIntent().getStringExtra("nickName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHealthFileWorksOutTheBmiAndSavesTheBodyData() throws Exception {
        Store.User user = signIn("13700000004");
        JsonObject options = new JsonObject();
        com.google.gson.JsonArray types = new com.google.gson.JsonArray();
        for (String[] type : new String[][]{{"1", "1型糖尿病"}, {"2", "2型糖尿病"}}) {
            JsonObject item = new JsonObject();
            item.addProperty("code", type[0]);
            item.addProperty("content", type[1]);
            types.add(item);
        }
        options.add("diabetes_type", types);
        // The same two entries serve as both the diabetes types and the treatments.
        options.add("treatment", types);
        BackendStandIn.start().store.add(0, "setting:health_file_setting", options);
        final boolean[] fetched = {false};
        OnResponseListener listener = new OnResponseListener() {
            @Override
            public void onResponse(Object o, String tag, boolean isCache) {
                fetched[0] = true;
            }

            @Override
            public boolean isDisable() {
                return false;
            }
        };
        // The health file screen is opened only after this fetch of its options has answered.
        com.ixrelor.area_system_option.SystemOptionAPI.getInstance(RuntimeEnvironment.getApplication())
                .getHealthsOptions(listener, "health_file_setting", 0);
        assertTrue(idleUntil(() -> fetched[0] && listener != null));
        HealthFileActivity activity = Robolectric.buildActivity(HealthFileActivity.class).setup().get();
        // The private wheels are taken by reflection and given picked values, as a user turning
        // them would.
        activity.onWheelPicked(picker(activity, "weightPicker"), "65");
        activity.onWheelPicked(picker(activity, "heightPicker"), "170");
        // BMI is weight in kilograms over height in metres squared: 65 / (1.70 × 1.70) = 65 / 2.89
        // ≈ 22.49, shown with one decimal as 22.5.
        assertEquals("22.5", ((TextView) activity.findViewById(R.id.edt_bmi)).getText().toString());
        activity.findViewById(R.id.btn_right_tv).performClick();
        assertTrue(idleUntil(() -> {
            synchronized (user) {
                return user.info.has("cpx");
            }
        }));
        JsonObject cpx = user.info.getAsJsonObject("cpx");
        // The tolerance of 0.01 allows for the values travelling as doubles.
        assertEquals(170, cpx.get("height").getAsDouble(), 0.01);
        assertEquals(65, cpx.get("weight").getAsDouble(), 0.01);
        assertEquals(22.5, cpx.get("bmi").getAsDouble(), 0.01);
        // The screen closes only after the server has answered the save.
        assertTrue(idleUntil(activity::isFinishing));
    }

    /** The wheel the user turns for a field (the screen keeps it to itself). */
    private static com.ixrelor.widget.wheel.WheelPicker picker(HealthFileActivity activity, String name) throws Exception {
        // The field is private, so it is read by reflection. A rename of the field breaks this
        // lookup at run time.
        java.lang.reflect.Field field = HealthFileActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (com.ixrelor.widget.wheel.WheelPicker) field.get(activity);
    }

    @Test
    public void aReminderIsSavedOnTheServerAndListed() throws Exception {
        Store.User user = signIn("13700000005");
        com.ixrelor.area_patient.area_mine.alarm.AddRemindActivity add =
                Robolectric.buildActivity(com.ixrelor.area_patient.area_mine.alarm.AddRemindActivity.class).setup().get();
        // Checks that the Monday row was laid out with a height, not only that it can take a
        // click.
        assertTrue("the Monday row has a size", add.findViewById(R.id.tv_monday_layout).getHeight() > 0);
        add.findViewById(R.id.tv_monday_layout).performClick();
        add.findViewById(R.id.btn_right_tv).performClick();
        BackendStandIn server = BackendStandIn.start();
        // The save must put one alarm on the server for the user and close the screen.
        assertTrue(idleUntil(() -> server.store.list(user.uid, "alarm").size() == 1 && add.isFinishing()));
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("设置成功"));

        com.ixrelor.area_patient.area_mine.alarm.MyRemindActivity reminders =
                Robolectric.buildActivity(com.ixrelor.area_patient.area_mine.alarm.MyRemindActivity.class).setup().get();
        ListView list = reminders.findViewById(R.id.listView);
        // The list screen loads the user's reminders and must show the one just saved.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
    }

    @Test
    public void aDayTakenOffAgainIsNotKeptInTheReminder() throws Exception {
        Store.User user = signIn("13700000008");
        com.ixrelor.area_patient.area_mine.alarm.AddRemindActivity add =
                Robolectric.buildActivity(com.ixrelor.area_patient.area_mine.alarm.AddRemindActivity.class).setup().get();
        add.findViewById(R.id.tv_monday_layout).performClick();
        add.findViewById(R.id.tv_tuesday_layout).performClick();
        // Tapping Tuesday twice selects it and then clears it again.
        add.findViewById(R.id.tv_tuesday_layout).performClick();
        add.findViewById(R.id.btn_right_tv).performClick();
        BackendStandIn server = BackendStandIn.start();
        assertTrue(idleUntil(() -> server.store.list(user.uid, "alarm").size() == 1 && add.isFinishing()));
        // The alarm is also written to the client's alarm store, read here through a cursor.
        android.database.Cursor saved = com.welletix.area_patient.area_mine.alarm.MyAlarms.getAlarmsCursor(add.getContentResolver());
        assertTrue(saved.moveToFirst());
        // Monday alone: bit 0
        assertEquals(1, new com.welletix.area_patient.area_mine.alarm.MyAlarm(saved).daysOfWeek.getCoded());
        saved.close();
    }

    @Test
    public void aReminderWithoutDaysIsRefused() throws Exception {
        Store.User user = signIn("13700000006");
        com.ixrelor.area_patient.area_mine.alarm.AddRemindActivity add =
                Robolectric.buildActivity(com.ixrelor.area_patient.area_mine.alarm.AddRemindActivity.class).setup().get();
        // Saving with no repeat day chosen gives a toast and stores nothing.
        add.findViewById(R.id.btn_right_tv).performClick();
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("添加失败，请先选择重复方式后重试。"));
        assertTrue(BackendStandIn.start().store.list(user.uid, "alarm").isEmpty());
    }

    @Test
    public void aDrugOfTheUseIsEditedAndGoesToTheHealthFile() {
        com.ixrelor.area_patient.entity.Diabetes.MedicationScheme drug = new com.ixrelor.area_patient.entity.Diabetes.MedicationScheme();
        drug.setName("二甲双胍");
        drug.setNumber("1");
        drug.setUnit("片");
        drug.setTime("08:00");
        com.ixrelor.area_patient.entity.Diabetes diabetes = new com.ixrelor.area_patient.entity.Diabetes();
        diabetes.setMedicationSchemeList(new ArrayList<>(java.util.Collections.singletonList(drug)));
        // The extras give the title, the right button text, the scheme to list and the type 0.
        UseDrugActivity use = Robolectric.buildActivity(UseDrugActivity.class, new Intent(RuntimeEnvironment.getApplication(), UseDrugActivity.class)
                .putExtra("titleMsg", "用药方案").putExtra("rightMsg", "保存").putExtra("diabetes", diabetes).putExtra("type", 0)).setup().get();
        ListView list = use.findViewById(R.id.import_listView);
        // Tapping the drug's row opens the editor for a result.
        shadowOf(list).performItemClick(0);
        Intent edit = shadowOf(use).getNextStartedActivityForResult().intent;
        assertEquals(EditDrugActivity.class.getName(), edit.getComponent().getClassName());

        EditDrugActivity editor = Robolectric.buildActivity(EditDrugActivity.class, edit).setup().get();
        assertEquals("二甲双胍", ((TextView) editor.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) editor.findViewById(R.id.edt_remark)).setText("饭后");
        editor.findViewById(R.id.btn_right_tv).performClick();
        // The editor finishes with result code 1 after a save.
        assertEquals(1, shadowOf(editor).getResultCode());
        // The editor's result is fed back to the list screen as if the editor had returned.
        shadowOf(use).receiveResult(edit, 1, shadowOf(editor).getResultIntent());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("二甲双胍"));
        use.findViewById(R.id.btn_right_tv).performClick();
        // Saving the list copies the edited scheme into the health file's static medication list,
        // remark included.
        assertEquals(1, shadowOf(use).getResultCode());
        assertEquals("饭后", HealthFileActivity.medicationSchemeList.get(0).getRemark());
    }

    @Test
    public void aNewDrugNeedsAName() {
        EditDrugActivity editor = Robolectric.buildActivity(EditDrugActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditDrugActivity.class).putExtra("isEdit", false)).setup().get();
        // A new drug with nothing picked gives a toast and the form stays open.
        editor.findViewById(R.id.btn_right_tv).performClick();
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("请选择药品"));
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void aDrugPickedWhileTheFormWasRecreatedIsKept() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditDrugActivity.class).putExtra("isEdit", false);
        // the form waits behind the drug list and is recreated there, e.g. after a rotation
        android.os.Bundle saved = new android.os.Bundle();
        // Runs the form through pause, stop, state saving and destroy, leaving its state in the
        // bundle.
        Robolectric.buildActivity(EditDrugActivity.class, intent).setup().pause().stop().saveInstanceState(saved).destroy();
        com.ixrelor.area_patient.entity.Diabetes.Drug drug = new com.ixrelor.area_patient.entity.Diabetes.Drug();
        drug.setName("阿卡波糖");
        drug.setUnit("片");
        // The picked drug is set in the static field while no form instance is alive, so the
        // recreated form must read it there.
        EditDrugActivity.selectedDrug = drug;
        // The form is recreated from the saved bundle and must show the drug picked in between.
        EditDrugActivity editor = Robolectric.buildActivity(EditDrugActivity.class, intent).setup(saved).get();
        assertEquals("阿卡波糖", ((TextView) editor.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aNicknameChosenInThePersonalInfoIsSaved() throws Exception {
        Store.User user = signIn("13700000007");
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        activity.findViewById(R.id.person_nickName).performClick();
        // The nickname row opens the nickname screen for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NickNameActivity.class.getName(), pick.getComponent().getClassName());
        // Hands back RESULT_OK with a new name, as the nickname screen does on save.
        shadowOf(activity).receiveResult(pick, -1, new Intent().putExtra("nickName", "小红"));
        assertEquals("小红", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        // The new name must reach the user's info on the server, read under the user's lock.
        assertTrue(idleUntil(() -> {
            synchronized (user) {
                return user.info.has("myinfo") && user.info.getAsJsonObject("myinfo").has("nickname")
                        && "小红".equals(user.info.getAsJsonObject("myinfo").get("nickname").getAsString());
            }
        }));
    }

    @Test
    public void theComplicationsListTheOfferedOnesAndTickThem() {
        HealthOptionsPOJO.Content content = new HealthOptionsPOJO.Content();
        List<HealthOptionsPOJO.valueContext> items = new ArrayList<>();
        for (String name : new String[]{"视网膜病变", "肾病"}) {
            HealthOptionsPOJO.valueContext item = new HealthOptionsPOJO.valueContext();
            item.setContent(name);
            items.add(item);
        }
        content.setComplication(items);
        ComplicationActivity activity = Robolectric.buildActivity(ComplicationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComplicationActivity.class).putExtra("healthOption", content)).setup().get();
        ListView list = activity.findViewById(R.id.current_symptom_listView);
        assertEquals(2, list.getAdapter().getCount());
        // The row view itself takes the click that ticks the item.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(texts(row).contains("肾病"));
        row.performClick();
        // The tick is kept both in the screen's list of items and on the row's selector view.
        assertTrue(activity.complications.get(1).isSelected());
        assertTrue(row.findViewById(R.id.tv_selector).isSelected());
    }

    @Test
    public void theCoinRulesOpen() {
        CoinRuleActivity rules = Robolectric.buildActivity(CoinRuleActivity.class).setup().get();
        // The rules screen loads one fixed page with an in-app flag in its query.
        assertEquals("http://static.health-app.example/htmls/1470966835926tangbi1.html?inApp=true",
                shadowOf((android.webkit.WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
        OldCoinRuleActivity old = Robolectric.buildActivity(OldCoinRuleActivity.class).setup().get();
        // The older rules screen shows only its title in the toolbar.
        assertTrue(texts(old.findViewById(R.id.toolbar)).contains("糖币规则"));
    }

    @Test
    public void theSymptomScreenListsTheOfferedSymptoms() {
        HealthOptionsPOJO.Content content = new HealthOptionsPOJO.Content();
        List<HealthOptionsPOJO.valueContext> items = new ArrayList<>();
        for (String name : new String[]{"口渴", "多尿", "乏力"}) {
            HealthOptionsPOJO.valueContext item = new HealthOptionsPOJO.valueContext();
            item.setContent(name);
            items.add(item);
        }
        content.setSymptom(items);
        CurrentSymptomActivity activity = Robolectric.buildActivity(CurrentSymptomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CurrentSymptomActivity.class).putExtra("healthOption", content)
                        .putExtra("diabetes", new com.ixrelor.area_patient.entity.Diabetes()).putExtra("type", "symptom").putExtra("content", "")).setup().get();
        ListView list = activity.findViewById(R.id.current_symptom_listView);
        assertEquals(3, list.getAdapter().getCount());
        // The third row shows the third symptom, so rows keep the order in which the symptoms were
        // offered.
        assertTrue(texts(list.getAdapter().getView(2, null, list)).contains("乏力"));
    }

    @Test
    public void theAboutScreenShowsTheVersionWithThePackagesCodeAndItsAgreementOpensTheTerms() throws Exception {
        // the start installs the web packages that the app ships, and writes their code: let it end first
        assertTrue(idleUntil(() -> !com.welletix.sailerxwalkview.action.LanvavioActionHandler.isUpDating
                && !com.welletix.sailerxwalkview.action.LanvavioActionHandler.social_isUpDating));
        // Stores the packages' code, which the about page appends after the version name.
        com.welletix.jkysbase.SpUtil.inputSP(RuntimeEnvironment.getApplication(), "Key_RepoVersionCode_Zern", 90);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The text is the version name followed by the stored code in brackets.
        assertEquals("5.1.3(90)", ((TextView) about.findViewById(R.id.tv_version_id)).getText().toString());
        about.findViewById(R.id.rel_agreement).performClick();
        // Tapping the agreement starts the web screen that loads the terms page.
        Intent terms = shadowOf(about).getNextStartedActivity();
        com.ixrelor.area_patient.area_login.WebviewActivity page =
                Robolectric.buildActivity(com.ixrelor.area_patient.area_login.WebviewActivity.class, terms).setup().get();
        assertEquals("http://static-image.app.example/html/icing.html",
                shadowOf((android.webkit.WebView) page.findViewById(com.welletix.sociallib.R.id.webview)).getLastLoadedUrl());
    }
}
