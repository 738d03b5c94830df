/*
 * Tests the doctor's patient groups under Robolectric: creating a group from chosen members,
 * editing its members under the same name, choosing members from the patient list, and sending an
 * announcement to a group. member builds the patient records that the group screens pass to each
 * other inside a PatientClient in the select extra. Each test seeds patients on the test server,
 * drives one screen, and then checks the next started intent, a toast, an adapter's rows, or the
 * records the server stored for the doctor or a patient.
 */
package com.ixrelor.area_doctor.area_main.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;
import com.ixrelor.area_doctor.DoctorTest;
import com.ixrelor.area_doctor.MainActivity_dr;
import com.ixrelor.area_doctor.entity.PatientClient;
import com.ixrelor.area_doctor.model.Cinfo;
import com.ixrelor.myinfo.entity.PaitentEntity;

import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The doctor's patient groups: made from chosen members, listed, and sent announcements. */
public class TagScreensTest extends DoctorTest {
    /**
     * A chosen patient needs only the uid, narrowed to an int cid, a name, and an empty tag-id
     * array.
     */
    private static PaitentEntity member(Store.User patient, String name) {
        PaitentEntity entity = new PaitentEntity();
        entity.setCid((int) patient.uid);
        entity.setName(name);
        entity.setTagIds(new int[0]);
        return entity;
    }

    @Test
    public void savingAGroupSendsItsMembersAndTheGroupListShowsIt() throws Exception {
        signInDoctor();
        Store.User zhang = patient("张三", true);
        Store.User wang = patient("王五", true);
        TagListActivity tags = Robolectric.buildActivity(TagListActivity.class).setup().get();
        // The right-hand title button is found by its text; it opens the add screen with an empty
        // selection in the select extra.
        tags.getRightView("新建").performClick();
        Intent create = shadowOf(tags).getNextStartedActivity();
        assertEquals(AddTagActivity.class.getName(), create.getComponent().getClassName());
        ((PatientClient) create.getSerializableExtra("select")).getAdd().addAll(Arrays.asList(member(zhang, "张三"), member(wang, "王五")));

        AddTagActivity add = Robolectric.buildActivity(AddTagActivity.class, create).setup().get();
        ((EditText) add.findViewById(R.id.et)).setText("随访组");
        add.getRightView("保存").performClick();
        Intent[] next = new Intent[1];
        assertTrue(idleUntil(() -> next[0] != null || (next[0] = shadowOf(add).getNextStartedActivity()) != null));
        assertEquals(TagListActivity.class.getName(), next[0].getComponent().getClassName());
        // The members are sent in the order they were chosen; for uids 5 and 6 the stored cids
        // would read [5,6].
        assertEquals("[" + zhang.uid + "," + wang.uid + "]", server.store.list(doctor.uid, "tag").get(0).get("cids").toString());

        TagListActivity list = Robolectric.buildActivity(TagListActivity.class, next[0]).setup().get();
        ListView groups = list.findViewById(R.id.lv_tag);
        // Each group row reads as its name followed by its member count in brackets.
        assertEquals("随访组(2)", groups.getAdapter().getItem(0));
        // A second group of the same name is refused on the phone.
        AddTagActivity again = Robolectric.buildActivity(AddTagActivity.class, create).setup().get();
        ((EditText) again.findViewById(R.id.et)).setText("随访组");
        again.getRightView("保存").performClick();
        // The refusal shows as a toast, and no new screen is checked for.
        assertEquals("组名不能重复", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingAGroupUnderItsOwnNameSavesItsNewMembers() throws Exception {
        signInDoctor();
        Store.User zhang = patient("张三", true);
        Store.User wang = patient("王五", true);
        PatientClient both = new PatientClient();
        both.setAdd(new ArrayList<>(Arrays.asList(member(zhang, "张三"), member(wang, "王五"))));
        AddTagActivity add = Robolectric.buildActivity(AddTagActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddTagActivity.class).putExtra("select", both)).setup().get();
        ((EditText) add.findViewById(R.id.et)).setText("随访组");
        add.getRightView("保存").performClick();
        // There are two slots, one for the create save and one for the edit save, since each
        // activity's started intent is taken once.
        Intent[] next = new Intent[2];
        assertTrue(idleUntil(() -> next[0] != null || (next[0] = shadowOf(add).getNextStartedActivity()) != null));

        // The group is rebuilt with the stored tagId, so the save edits that group; keeping its
        // own name must not trigger the duplicate-name refusal.
        TagPOJO.Tag tag = new TagPOJO.Tag();
        tag.setTagId(server.store.list(doctor.uid, "tag").get(0).get("tagId").getAsInt());
        tag.setTagName("随访组");
        PatientClient one = new PatientClient();
        one.setAdd(new ArrayList<>(Arrays.asList(member(zhang, "张三"))));
        AddTagActivity edit = Robolectric.buildActivity(AddTagActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddTagActivity.class).putExtra("select", one).putExtra("tag", tag)).setup().get();
        edit.getRightView("保存").performClick();
        assertTrue(idleUntil(() -> next[1] != null || (next[1] = shadowOf(edit).getNextStartedActivity()) != null));
        // The stored members are replaced by the new choice, not merged with the old ones: only
        // the first patient remains.
        assertEquals("[" + zhang.uid + "]", server.store.list(doctor.uid, "tag").get(0).get("cids").toString());
    }

    @Test
    public void aSecondPatientOfTheSameNameChosenForTheGroupStaysInIt() throws Exception {
        signInDoctor();
        PatientClient one = new PatientClient();
        // Each call to patient makes a new patient, so the two members share a name but not a uid.
        one.setAdd(new ArrayList<>(Arrays.asList(member(patient("张三", true), "张三"))));
        AddTagActivity add = Robolectric.buildActivity(AddTagActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddTagActivity.class).putExtra("select", one)).setup().get();
        PatientClient chosen = new PatientClient();
        chosen.setAdd(new ArrayList<>(Arrays.asList(member(patient("张三", true), "张三"))));
        // The result of a member pick is delivered directly, adding the second patient with the
        // same name.
        add.onActivityResult(18, Activity.RESULT_OK, new Intent().putExtra("select", chosen));
        // Two members and the add and remove buttons.
        assertEquals(4, ((GridView) add.findViewById(R.id.gv_member)).getAdapter().getCount());
    }

    @Test
    public void selectingMembersHandsTheCheckedPatientsBack() throws Exception {
        signInDoctor();
        patient("张三", true);
        patient("王五", true);
        // The main screen is opened and its list waited on first, and the selection screen's list
        // is then checked at once with no wait.
        MainActivity_dr main = Robolectric.buildActivity(MainActivity_dr.class).setup().get();
        ListView patients = main.findViewById(R.id.listview);
        // Only real rows are counted, by subtracting the list's header and footer views from the
        // adapter count.
        assertTrue(idleUntil(() -> patients.getAdapter().getCount() - patients.getHeaderViewsCount() - patients.getFooterViewsCount() == 2));

        SelectMemberActivity select = Robolectric.buildActivity(SelectMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectMemberActivity.class).putExtra("isEdit", true)).setup().get();
        ListView list = select.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // Both rows are on the screen, beside the letter index.
        assertEquals(2, list.getChildCount());
        // Sorted by pinyin: 王五 (W) after 张三 (Z).
        assertEquals("王五", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
        // Row 0 is the first patient in pinyin order, so only that patient is checked.
        list.performItemClick(null, 0, 0);
        select.getRightView("确定").performClick();
        // Confirming finishes the screen with RESULT_OK and hands the checked patients back in the
        // select extra.
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        List<PaitentEntity> chosen = ((PatientClient) shadowOf(select).getResultIntent().getSerializableExtra("select")).getAdd();
        assertEquals(1, chosen.size());
        assertEquals("王五", chosen.get(0).getName());
    }

    @Test
    public void anAnnouncementGoesToEveryMemberAndShowsInTheGroupsList() throws Exception {
        signInDoctor();
        Store.User zhang = patient("张三", true);
        TagPOJO.Tag tag = new TagPOJO.Tag();
        tag.setTagId(7);
        tag.setTagName("随访组");
        Cinfo member = new Cinfo();
        member.setCid((int) zhang.uid);
        member.setName("张三");
        // The members come from the clients set on the group, so the group needs no stored record
        // for this screen.
        tag.setClients(new ArrayList<>(Arrays.asList(member)));
        AnnounceActivity announce = Robolectric.buildActivity(AnnounceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnnounceActivity.class).putExtra("tag", tag)).setup().get();
        // The title reads as the group name followed by the client count, 1 here.
        assertEquals("随访组(1)", ((TextView) announce.findViewById(R.id.tv_title)).getText().toString());
        EditText input = announce.findViewById(R.id.et_tag_input);
        input.setText("明天上午门诊停诊");
        announce.findViewById(R.id.btn_tag_confirm).performClick();
        // The input is emptied once the send has gone through, which is the signal this test waits
        // on.
        assertTrue(idleUntil(() -> input.getText().length() == 0));
        // The announcement is stored as a notice under the member's own uid, not the doctor's.
        assertEquals("明天上午门诊停诊", server.store.list(zhang.uid, "notice").get(0).get("content").getAsString());
        ListView notices = announce.findViewById(R.id.chat_list);
        // The sent announcement also appears as a row in the screen's own list.
        assertEquals(1, notices.getAdapter().getCount());
    }
}
