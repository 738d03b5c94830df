/*
 * Tests of the doctor's tabs and the screens they open; each one begins with signInDoctor, which
 * gives a fresh doctor, and the patients it needs are made with patient(). Data goes straight into
 * server.store (clients, job titles, places, coins, chat groups), the screen is built with
 * Robolectric, and idleUntil polls until the asynchronous loads reach the views. The chat tests
 * start a fresh IM through IMTest, mark it connected, then deliver messages as if a patient had
 * sent them, through twoPatientsWriteIn and say. rowTexts reads rows through the adapter, not the
 * laid-out children, so rows off screen count too.
 */
package com.ixrelor.area_doctor.area_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.daltevik.wentang.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixrelor.App;
import com.google.gson.JsonParser;
import com.ixrelor.area_patient.area_mine.MineInfoLoader;
import com.ixrelor.myinfo.model.DrInfoPOJO;
import com.ixrelor.area_doctor.DoctorTest;
import com.ixrelor.area_doctor.MainActivity_dr;
import com.ixrelor.area_doctor.area_main.bankcard.BankCardListActivity;
import com.ixrelor.area_doctor.area_outPatient.ReportListActivity;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysim.IMManager;
import com.welletix.jkysim.IMTest;
import com.welletix.jkysim.activity.NewChatActivity;

import backend.ChatEndpoints;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The doctor's tabs (patients, service, me) and the screens they open. */
public class DoctorScreensTest extends DoctorTest {
    @Test
    public void patientTabListsOnlyTheDoctorsPatientsAndARowOpensThePatient() throws Exception {
        signInDoctor();
        Store.User zhang = patient("张三", true);
        // 李四 is registered but not made the doctor's client, so he must not appear in the list.
        patient("李四", false);
        MainActivity_dr main = Robolectric.buildActivity(MainActivity_dr.class).setup().get();
        ListView list = main.findViewById(R.id.listview);
        // A size of exactly 1 shows that only the doctor's client is listed.
        assertTrue(idleUntil(() -> rowTexts(list, R.id.tv_name_1).size() == 1));
        assertEquals("张三", rowTexts(list, R.id.tv_name_1).get(0));
        // The entries to add a patient and to manage the groups are rows above the patients.
        assertTrue(main.findViewById(R.id.rel_add_patient).getHeight() > 0 && main.findViewById(R.id.rel_tag).getHeight() > 0);

        // The first patient row sits right after the header rows; a null view is enough for the
        // click listener here.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PatientDetailActivity.class.getName(), next.getComponent().getClassName());
        // The patient's uid travels as an int extra named "cid".
        assertEquals(zhang.uid, next.getIntExtra("cid", -1));
    }

    @Test
    public void aPatientTheDoctorNoLongerHasLeavesThePatientTab() throws Exception {
        signInDoctor();
        Store.User zhang = patient("张三", true);
        patient("王五", true);
        MainActivity_dr main = Robolectric.buildActivity(MainActivity_dr.class).setup().get();
        ListView list = main.findViewById(R.id.listview);
        assertTrue(idleUntil(() -> rowTexts(list, R.id.tv_name_1).size() == 2));
        // Changes the client record in the store in place, so the next load of the list sees
        // status 2.
        server.store.find(doctor.uid, "client", "cid", String.valueOf(zhang.uid)).addProperty("status", 2);
        // Leaving for the me tab and coming back to the patients tab makes the list load again.
        main.findViewById(R.id.ll_tab).findViewWithTag(2).performClick();
        main.findViewById(R.id.ll_tab).findViewWithTag(1).performClick();
        assertTrue(idleUntil(() -> rowTexts(list, R.id.tv_name_1).equals(Collections.singletonList("王五"))));
    }

    @Test
    public void patientSearchKeepsNamesContainingTheKeywordOrStartingWithItsPinyin() throws Exception {
        signInDoctor();
        patient("张三", true);
        patient("王五", true);
        MainActivity_dr main = Robolectric.buildActivity(MainActivity_dr.class).setup().get();
        ListView list = main.findViewById(R.id.listview);
        assertTrue(idleUntil(() -> rowTexts(list, R.id.tv_name_1).size() == 2));
        EditText search = main.findViewById(R.id.et_search);
        // "wang" matches 王五 through the start of his name's pinyin.
        search.setText("wang");
        // Moves the looper's clock one second, so that a delayed search step runs before the
        // checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(idleUntil(() -> rowTexts(list, R.id.tv_name_1).size() == 1));
        assertEquals("王五", rowTexts(list, R.id.tv_name_1).get(0));
        // "三" matches by containment, so only 张三 should be left.
        search.setText("三");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(idleUntil(() -> rowTexts(list, R.id.tv_name_1).contains("张三")));
        assertEquals(1, rowTexts(list, R.id.tv_name_1).size());
    }

    @Test
    public void theLetterIndexBesideThePatientsScrollsToTheFirstPatientOfTheLetter() throws Exception {
        signInDoctor();
        // Seventeen patients, several sharing a surname, so the list is longer than the screen and
        // the index has to scroll it.
        String[] names = {"安一", "安二", "白一", "白二", "陈一", "陈二", "邓一", "邓二", "范一", "高一", "何一", "江一", "孔一", "李一", "马一", "王一", "张一"};
        for (String name : names) {
            patient(name, true);
        }
        MainActivity_dr main = Robolectric.buildActivity(MainActivity_dr.class).setup().get();
        ListView list = main.findViewById(R.id.listview);
        assertTrue(idleUntil(() -> rowTexts(list, R.id.tv_name_1).size() == names.length));
        View index = main.findViewById(R.id.sidrbar);
        // The finger on C, the third of the index's 27 letters.
        long now = SystemClock.uptimeMillis();
        // The index is taken as 27 equal bands; y = height * 2.5 / 27 is the middle of the third
        // band, and x = 5 is near its left edge.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 2.5f / 27, 0));
        ShadowLooper.idleMainLooper();
        // The first visible row must now be the first patient under that letter.
        assertEquals("陈一", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name_1)).getText().toString());
    }

    @Test
    public void serviceTabOpensTheReportList() throws Exception {
        signInDoctor();
        MainActivity_dr main = Robolectric.buildActivity(MainActivity_dr.class).setup().get();
        // The tab tagged 0 shows the chat fragment, whose right-hand title button opens the report
        // list.
        main.findViewById(R.id.ll_tab).findViewWithTag(0).performClick();
        Fragment chat = fragment(main, ChatFragment.class);
        assertTrue(idleUntil(() -> !chat.isHidden()));
        assertEquals("我的报告单", ((TextView) chat.getView().findViewById(R.id.tv_right)).getText().toString());
        chat.getView().findViewById(R.id.tv_right).performClick();
        assertEquals(ReportListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatTabNamesThePatientsUpdatesWhenMessagesArriveAndFiltersByAName() throws Exception {
        signInDoctor();
        App app = IMTest.freshIM();
        MainActivity_dr main = Robolectric.buildActivity(MainActivity_dr.class).setup().get();
        // The unread badge on the chat tab; it stays hidden until a message arrives.
        View badge = main.findViewById(R.id.ll_tab).findViewWithTag(0).findViewById(R.id.img_unread);
        assertEquals(View.GONE, badge.getVisibility());
        ListView list = fragment(main, ChatFragment.class).getView().findViewById(R.id.lv_section);
        IMTest.connected(app);
        // Groups 8101 and 8102 are made, one for each patient.
        twoPatientsWriteIn(list, 8100);
        assertTrue(rowTexts(list, R.id.message_name).containsAll(Arrays.asList("张三", "王五")));
        assertEquals(View.VISIBLE, badge.getVisibility());

        ((EditText) fragment(main, ChatFragment.class).getView().findViewById(R.id.et_search)).setText("王");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("王五"), rowTexts(list, R.id.message_name));
    }

    @Test
    public void aReadChatShowsReadWithThePatientsNameAndTheBadgeStaysForTheOtherPatientTillHisIsRead() throws Exception {
        signInDoctor();
        App app = IMTest.freshIM();
        ActivityController<MainActivity_dr> mainCtl = Robolectric.buildActivity(MainActivity_dr.class).setup();
        MainActivity_dr main = mainCtl.get();
        View badge = main.findViewById(R.id.ll_tab).findViewWithTag(0).findViewById(R.id.img_unread);
        ListView list = fragment(main, ChatFragment.class).getView().findViewById(R.id.lv_section);
        IMTest.connected(app);
        // This time the groups are 8111 for 张三 and 8112 for 王五.
        long zhang = twoPatientsWriteIn(list, 8110);

        // The row's position is its index among the names, because the chat list has no header
        // rows.
        list.performItemClick(null, rowTexts(list, R.id.message_name).indexOf("张三"), 0);
        // The main screen is paused before the chat screen opens and resumed after it, so its list
        // refreshes.
        mainCtl.pause();
        ActivityController<NewChatActivity> chatCtl = Robolectric.buildActivity(NewChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        assertEquals("张三", ((TextView) chatCtl.get().findViewById(R.id.title_toolbar)).getText().toString());
        chatCtl.pause();
        mainCtl.resume();
        List<String> names = rowTexts(list, R.id.message_name);
        // Opening 张三's chat clears his unread count, while 王五 still has his one message unread.
        assertEquals("0", rowTexts(list, R.id.message_unread_num).get(names.indexOf("张三")));
        assertEquals("1", rowTexts(list, R.id.message_unread_num).get(names.indexOf("王五")));

        // 张三 writes again while his chat is open: his group changes, still read.
        chatCtl.resume();
        // Group 8111 is 张三's, so the new message lands in the chat that is open.
        say(zhang, 8111, "还在吗");
        assertTrue(idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return rowTexts(list, R.id.message_content).contains("还在吗");
        }));
        // The badge stays visible because 王五's message is still unread.
        assertEquals(View.VISIBLE, badge.getVisibility());

        list.performItemClick(null, rowTexts(list, R.id.message_name).indexOf("王五"), 0);
        // Opening 王五's chat too leaves nothing unread, so the badge hides.
        assertTrue(idleUntil(() -> badge.getVisibility() == View.GONE));
    }

    @Test
    public void twoMessagesOfOneChatSentTogetherCountTwoAndTheRowShowsTheLaterOne() throws Exception {
        signInDoctor();
        App app = IMTest.freshIM();
        MainActivity_dr main = Robolectric.buildActivity(MainActivity_dr.class).setup().get();
        ListView list = fragment(main, ChatFragment.class).getView().findViewById(R.id.lv_section);
        IMTest.connected(app);
        long zhang = twoPatientsWriteIn(list, 8120);
        // The two are handled at once on the io pool, and how they meet varies: a few pairs.
        for (int pair = 1; pair <= 8; pair++) {
            // The count of acknowledgements before the pair, so the wait below can tell when both
            // new messages were handled.
            int acks = server.store.list(doctor.uid, "imAck").size();
            say(zhang, 8121, "空腹" + pair);
            // A short gap makes the second message of each pair the later one, which is the one
            // the group must show.
            Thread.sleep(2);
            say(zhang, 8121, "餐后" + pair);
            assertTrue(idleUntil(() -> server.store.list(doctor.uid, "imAck").size() == acks + 2));
            ChatGroup group = IMManager.getInstance().getSections().get(0);
            // The first greeting counts one, and each pair adds two; after pair 3, for example,
            // the count is 1 + 2 * 3 = 7.
            assertEquals(1 + 2 * pair, group.getUnread());
            assertEquals("餐后" + pair, group.getContent());
        }
        // After all eight pairs the row must show "餐后8" and 1 + 2 * 8 = 17 unread.
        assertTrue(idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return rowTexts(list, R.id.message_content).contains("餐后8") && rowTexts(list, R.id.message_unread_num).contains("17");
        }));
    }

    /** 张三 (group after the given id) and 王五 (the next) each write to the doctor, and the chat list shows both; answers 张三's uid. */
    private long twoPatientsWriteIn(ListView list, int groupId) throws Exception {
        // Holds 张三's uid, because he is the first patient the loop makes.
        long first = 0;
        for (String name : new String[]{"张三", "王五"}) {
            Store.User patient = patient(name, true);
            JsonObject group = new JsonObject();
            // The id is raised before it is used, so a given id of 8100 gives 8101 for 张三 and 8102
            // for 王五.
            group.addProperty("groupId", ++groupId);
            group.addProperty("patientId", patient.uid);
            group.addProperty("patientName", name);
            group.addProperty("doctorId", doctor.uid);
            group.add("groupUserIds", new Gson().toJsonTree(new long[]{patient.uid, doctor.uid}));
            // Chat groups are stored under owner 0, not under a user.
            server.store.add(0, "imGroup", group);
            say(patient.uid, groupId, "医生您好");
            first = first == 0 ? patient.uid : first;
        }
        // Polls, moving the clock 100 ms each time, until both chats are listed.
        assertTrue(idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return rowTexts(list, R.id.message_name).size() == 2;
        }));
        return first;
    }

    private void say(long patient, int groupId, String text) throws Exception {
        JsonObject sent = new JsonObject();
        sent.addProperty("type", "Text");
        sent.addProperty("groupId", groupId);
        // The body is the JSON object {"text": text}.
        sent.add("body", new Gson().toJsonTree(Collections.singletonMap("text", text)));
        // Hands the message to the server as if the patient had sent it to the group.
        ChatEndpoints.deliver(server, patient, sent);
    }

    @Test
    public void meTabOpensTheDoctorsCodeWithHisNameAndTheBankCards() throws Exception {
        signInDoctor();
        JsonObject drinfo = new JsonObject();
        drinfo.addProperty("name", "王医生");
        doctor.info.add("drinfo", drinfo);
        MainActivity_dr main = Robolectric.buildActivity(MainActivity_dr.class).setup().get();
        // The tab tagged 2 is the me tab.
        main.findViewById(R.id.ll_tab).findViewWithTag(2).performClick();
        TextView name = main.findViewById(R.id.tv_name);
        assertTrue(idleUntil(() -> "王医生".equals(name.getText().toString())));
        // Each entry is a row on the screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int row : new int[]{R.id.rel_base_info, R.id.rel_my_task, R.id.rel_my_sugar_b, R.id.rel_my_bankcard, R.id.rel_private_code}) {
            // A height above zero shows that the row is laid out on screen.
            assertTrue(main.findViewById(row).getHeight() > 0);
        }

        main.findViewById(R.id.rel_my_bankcard).performClick();
        assertEquals(BankCardListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rel_private_code).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MineCodeActivity.class.getName(), next.getComponent().getClassName());
        // The code screen is built from the very intent the me tab started.
        MineCodeActivity code = Robolectric.buildActivity(MineCodeActivity.class, next).setup().get();
        assertEquals("王医生", ((TextView) code.findViewById(R.id.tv_name)).getText().toString());
        assertNotNull("the code is drawn", ((ImageView) code.findViewById(R.id.iv_code)).getDrawable());
        // Shared to WeChat as a picture of the code with his name; without WeChat the phone says so.
        assertTrue(code.findViewById(R.id.img_share).getWidth() > 0);
        code.findViewById(R.id.img_share).performClick();
        // Tapping share shows the panel of share targets.
        assertEquals(View.VISIBLE, code.findViewById(R.id.linearlayout4).getVisibility());
        code.findViewById(R.id.iv1).performClick();
        // With no messaging app installed, a toast shows the check_weixin string.
        assertEquals(code.getString(R.string.check_weixin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baseInfoListsTheJobTitlesAndSavesTheEditedProfile() throws Exception {
        signInDoctor();
        // Four job titles, so the job spinner must hold four entries.
        for (String name : new String[]{"主任医师", "副主任医师", "主治医师", "住院医师"}) {
            JsonObject title = new JsonObject();
            title.addProperty("name", name);
            server.store.add(0, "jobTitle", title);
        }
        // One province, holding one city with one district, and a single hospital in that
        // district, so each level of the place pickers has exactly one choice.
        server.store.add(0, "province", JsonParser.parseString("{\"code\":\"11\",\"zh\":\"北京市\",\"cities\":[{\"code\":\"1101\","
                + "\"zh\":\"北京市\",\"districts\":[{\"code\":\"110105\",\"zh\":\"朝阳区\"}]}]}").getAsJsonObject());
        server.store.add(0, "hospital", JsonParser.parseString("{\"hospitalId\":301,\"hospital\":\"朝阳医院\",\"district\":\"110105\"}").getAsJsonObject());
        // A profile kept on the phone with no place yet: the screen asks for the provinces, then each level below.
        new MineInfoLoader(RuntimeEnvironment.getApplication()).saveDrInfo(new Gson().fromJson("{\"myinfo\":{}}", DrInfoPOJO.class));
        DoctorBaseInfoActivity info = Robolectric.buildActivity(DoctorBaseInfoActivity.class).setup().get();
        Spinner jobs = info.findViewById(R.id.spinner_job);
        assertTrue(idleUntil(() -> jobs.getAdapter() != null));
        // One entry for each stored job title.
        assertEquals(4, jobs.getAdapter().getCount());
        Spinner hospitals = info.findViewById(R.id.spinner_hospital);
        // The hospital spinner fills only once the place chain has been walked down to the
        // district.
        assertTrue(idleUntil(() -> hospitals.getAdapter() != null && hospitals.getAdapter().getCount() == 1));

        ((EditText) info.findViewById(R.id.et_name)).setText("李医生");
        ((EditText) info.findViewById(R.id.et_office)).setText("内分泌科");
        assertEquals("保存", ((TextView) info.findViewById(R.id.tv_save)).getText().toString());
        info.findViewById(R.id.tv_save).performClick();
        // Saving is asynchronous, so the test waits until the server's profile has a department.
        assertTrue(idleUntil(() -> doctor.info.has("drinfo") && doctor.info.getAsJsonObject("drinfo").has("department")));
        assertEquals("李医生", doctor.info.getAsJsonObject("drinfo").get("name").getAsString());
        assertEquals("内分泌科", doctor.info.getAsJsonObject("drinfo").get("department").getAsString());
        // The district comes from the single choice at each level of the place chain.
        assertEquals(110105, doctor.info.getAsJsonObject("drinfo").get("district").getAsInt());
    }

    @Test
    public void labelBackFinishes() {
        LabelActivity label = Robolectric.buildActivity(LabelActivity.class).setup().get();
        label.findViewById(R.id.img_back).performClick();
        assertTrue(label.isFinishing());
    }

    @Test
    public void coinsShowTheBalanceAndTheBills() throws Exception {
        signInDoctor();
        // Bills of 50 and -20 leave a balance of 30.
        for (int amount : new int[]{50, -20}) {
            JsonObject bill = new JsonObject();
            bill.addProperty("amount", amount);
            bill.addProperty("desc", amount > 0 ? "完成任务" : "兑换礼品");
            // The times differ by the amounts, so the two bills have distinct times just before
            // now.
            bill.addProperty("time", System.currentTimeMillis() - 1000 + amount);
            server.store.add(doctor.uid, "coin", bill);
        }
        MyCoinActivity coins = Robolectric.buildActivity(MyCoinActivity.class).setup().get();
        TextView balance = coins.findViewById(R.id.tv_balance);
        assertTrue(idleUntil(() -> "30".equals(balance.getText().toString())));
        ListView bills = coins.findViewById(R.id.listview);
        // The adapter's count less the header and footer rows gives the two bills.
        assertEquals(2, bills.getAdapter().getCount() - bills.getHeaderViewsCount() - bills.getFooterViewsCount());
    }

    @Test
    public void addingAPatientByMobileJoinsHimAndAnUnknownNumberIsRefused() throws Exception {
        signInDoctor();
        Store.User zhang = patient("张三", false);
        PatientAddActivity add = Robolectric.buildActivity(PatientAddActivity.class).setup().get();
        EditText phone = add.findViewById(R.id.edt_phone);
        phone.setText(zhang.phone);
        add.findViewById(R.id.btn_send).performClick();
        // A number that is accepted clears the field and adds the patient as a client.
        assertTrue(idleUntil(() -> phone.getText().length() == 0));
        assertEquals(String.valueOf(zhang.uid), server.store.list(doctor.uid, "client").get(0).get("cid").getAsString());

        phone.setText("13999999999");
        add.findViewById(R.id.btn_send).performClick();
        // The second request goes out for the unknown number.
        assertTrue(idleUntil(() -> count("/api/consultant/1.0/add_client") == 2));
        // The refusal lets the same number be sent again.
        assertTrue(idleUntil(() -> {
            add.findViewById(R.id.btn_send).performClick();
            return count("/api/consultant/1.0/add_client") == 3;
        }));
        assertEquals("13999999999", phone.getText().toString());
        // The refused number adds no client.
        assertEquals(1, server.store.list(doctor.uid, "client").size());
    }

    @Test
    public void patientDetailShowsNameSexAndDiabetesType() throws Exception {
        signInDoctor();
        Store.User zhang = patient("张三", true);
        JsonObject diabetes = new JsonObject();
        // Type 2 must show as the "II型糖尿病" label.
        diabetes.addProperty("diabeteType", 2);
        zhang.info.add("diabetes", diabetes);
        PatientDetailActivity detail = Robolectric.buildActivity(PatientDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PatientDetailActivity.class).putExtra("cid", (int) zhang.uid)).setup().get();
        TextView name = detail.findViewById(R.id.tv_name);
        assertTrue(idleUntil(() -> "张三".equals(name.getText().toString())));
        // A gender of 1 in the profile shows as "男".
        assertEquals("男", ((TextView) detail.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("II型糖尿病", ((TextView) detail.findViewById(R.id.tv_sugar)).getText().toString());
        // On the screen above the pages, with the guide's label.
        assertTrue(name.getHeight() > 0);
        assertEquals("健康指导", ((TextView) detail.findViewById(R.id.tv_guide)).getText().toString());
    }

    /** The texts of the rows of a list (headers and footers left out). */
    static List<String> rowTexts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Starts after the header rows and stops before the footer rows; a null adapter gives an
        // empty list.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            // Each row is built anew with no view to reuse, so rows off screen are read as well.
            View row = adapter.getView(i, null, list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first attached fragment of the given class; if there is none, the failure names
     * that class.
     */
    static Fragment fragment(MainActivity_dr main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
