package com.cyrera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.cyrera.data.Buddy;
import com.google.gson.JsonObject;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The circles' screens against the backend stand-in's circles server. */
public class SocialScreensTest extends ProgramTest {

    /**
     * setClass replaces any component already in the intent, so an intent captured from a screen's
     * started activities can be reopened; setup takes the screen through create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * A ListView with header or footer views wraps its adapter in HeaderViewListAdapter;
     * unwrapping gives positions and counts of the data rows alone.
     */
    private static ListAdapter rows(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.listView)).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static java.util.List<BackendStandIn.Request> received(BackendStandIn server) {
        synchronized (server.received) {
            return new java.util.ArrayList<>(server.received);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Stores one expert under the key expBuddy plus type; the tests use type 1 for doctors and 2
     * for patients. The buddy id is 7 followed by the name's length, so 王医生 gets 73.
     */
    private static JsonObject expert(String type, String name, String hospital) throws Exception {
        JsonObject buddy = new JsonObject();
        buddy.addProperty("buddyId", "7" + name.length());
        buddy.addProperty("userName", name);
        buddy.addProperty("hospital", hospital);
        buddy.addProperty("diabetesType", 2);
        return BackendStandIn.start().store.add(0, "expBuddy" + type, buddy);
    }

    /**
     * A post's id is d plus its title, so two posts with one title share an id; the owner appears
     * under the user's uid and phone number.
     */
    private static void post(Store.User owner, String title, String content) throws Exception {
        JsonObject buddy = new JsonObject();
        buddy.addProperty("buddyId", String.valueOf(owner.uid));
        buddy.addProperty("userName", owner.phone);
        JsonObject post = new JsonObject();
        post.addProperty("dynamicId", "d" + title);
        post.add("owner", buddy);
        post.addProperty("title", title);
        post.addProperty("content", content);
        post.addProperty("createdTime", System.currentTimeMillis());
        BackendStandIn.start().store.add(0, "dynamic", post);
    }

    @Test
    public void expertDoctorsListShowsTheServersDoctorsAndOpensTheirSpace() throws Exception {
        signIn("13900000001");
        expert("1", "王医生", "协和医院");
        ListExpDoctorActivity screen = open(ListExpDoctorActivity.class, new Intent());
        assertTrue(idleUntil(() -> rows(screen).getCount() == 1));
        View row = rows(screen).getView(0, null, screen.findViewById(R.id.listView));
        assertEquals("王医生", text(row, R.id.nickname));
        assertTrue(text(row, R.id.hospital).contains("协和医院"));
        // Clicking the built row itself must open the doctor's space, with the buddy in the
        // otherBuddy extra.
        row.performClick();
        Intent space = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewPersonalSpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("王医生", ((Buddy) space.getSerializableExtra("otherBuddy")).getUserName());
    }

    @Test
    public void expertPatientsListShowsTheServersPatients() throws Exception {
        signIn("13900000002");
        expert("2", "糖友老李", "");
        ListExpPatientActivity screen = open(ListExpPatientActivity.class, new Intent());
        // The test allows other rows and reads the last one, where the added patient is expected.
        assertTrue(idleUntil(() -> rows(screen).getCount() >= 1));
        View row = rows(screen).getView(rows(screen).getCount() - 1, null, screen.findViewById(R.id.listView));
        assertEquals("糖友老李", text(row, R.id.nickname));
    }

    @Test
    public void latestPostsShowTheNewestPostFirstOpenItsOwnersSpaceAndKeepALike() throws Exception {
        Store.User me = signIn("13900000004");
        post(me, "早餐后血糖", "6.8，比昨天好");
        post(me, "今天走了一万步", "加油");
        LatestDynamicActivity screen = open(LatestDynamicActivity.class, new Intent());
        assertTrue(idleUntil(() -> rows(screen).getCount() >= 2));
        // Both posts belong to the signed-in user; the one created second must come first.
        View row = rows(screen).getView(0, null, screen.findViewById(R.id.listView));
        assertEquals("今天走了一万步", text(row, R.id.title));
        assertEquals(me.phone, text(row, R.id.nickname));
        // Clicking the post's content opens its owner's space, identified by the uid given as
        // buddyId.
        row.findViewById(R.id.content).performClick();
        Intent space = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewPersonalSpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(String.valueOf(me.uid), ((Buddy) space.getSerializableExtra("otherBuddy")).getBuddyId());
        TextView like = row.findViewById(R.id.like);
        like.performClick();
        assertEquals("1", like.getText().toString());
        BackendStandIn server = BackendStandIn.start();
        assertTrue(idleUntil(() -> received(server).stream().anyMatch(r -> r.path.endsWith("/likeDynamic"))));
        LatestDynamicActivity again = open(LatestDynamicActivity.class, new Intent());
        assertTrue("the server keeps the like", idleUntil(() -> rows(again).getCount() >= 2
                && ((com.cyrera.data.Dynamic) rows(again).getItem(0)).getLikeCount() == 1));
    }

    @Test
    public void aUserWhoSignsInWhileLatestPostsAreOpenCanLikeAndUnlikeAPost() throws Exception {
        // The post belongs to a user who never signs in, and the screen opens before anyone signs
        // in; signIn comes only after the list has loaded.
        post(BackendStandIn.start().store.userOf("13900000012"), "午后散步", "30分钟");
        LatestDynamicActivity screen = open(LatestDynamicActivity.class, new Intent());
        assertTrue(idleUntil(() -> rows(screen).getCount() > 0 && "午后散步".equals(((com.cyrera.data.Dynamic) rows(screen).getItem(0)).getTitle())));
        signIn("13900000013");
        TextView like = rows(screen).getView(0, null, screen.findViewById(R.id.listView)).findViewById(R.id.like);
        like.performClick();
        // Two taps like and then unlike the post, leaving the count at 0.
        like.performClick();
        assertEquals("0", like.getText().toString());
    }

    @Test
    public void personalSpaceShowsTheBuddysNameAndOnlyTheirPosts() throws Exception {
        Store.User other = BackendStandIn.start().store.userOf("13900000005");
        Store.User me = signIn("13900000006");
        post(other, "他的动态", "x");
        post(me, "我的动态", "y");
        Buddy buddy = new Buddy();
        buddy.setBuddyId(String.valueOf(other.uid));
        // This screen takes its buddy from the buddy extra; the tests below open
        // NewPersonalSpaceActivity with otherBuddy instead.
        PersonalSpaceActivity screen = open(PersonalSpaceActivity.class, new Intent().putExtra("buddy", buddy));
        ListView list = screen.findViewById(R.id.listView);
        // Position 0 of the list's own adapter is the header, which shows the buddy's phone as
        // nickname once the profile answer arrives; rows skips that header.
        assertTrue(idleUntil(() -> other.phone.equals(text(list.getAdapter().getView(0, null, list), R.id.nickname))));
        assertTrue(idleUntil(() -> rows(screen).getCount() == 1));
        assertEquals("他的动态", text(rows(screen).getView(0, null, screen.findViewById(R.id.listView)), R.id.title));
        // The info view, which opens the message center in one's own space, stays hidden in
        // someone else's.
        assertEquals(View.GONE, screen.findViewById(R.id.info).getVisibility());
    }

    @Test
    public void aBuddyFollowedFromTheirSpaceShowsFollowedAndTheFanWhenTheSpaceOpensAgain() throws Exception {
        Store.User other = BackendStandIn.start().store.userOf("13900000010");
        signIn("13900000011");
        Buddy buddy = new Buddy();
        buddy.setBuddyId(String.valueOf(other.uid));
        // The assignment shows NewPersonalSpaceActivity extends PersonalSpaceActivity, through
        // which the test reads attentionBtn, isAttention and headerView.
        PersonalSpaceActivity space = open(NewPersonalSpaceActivity.class, new Intent().putExtra("otherBuddy", buddy));
        assertTrue(idleUntil(() -> space.attentionBtn.getVisibility() == View.VISIBLE));
        assertTrue(!space.isAttention);
        space.attentionBtn.performClick();
        assertTrue(idleUntil(() -> space.isAttention));
        // A fresh screen must get the follow state and the fan count from the server, not from the
        // first screen's fields.
        PersonalSpaceActivity again = open(NewPersonalSpaceActivity.class, new Intent().putExtra("otherBuddy", buddy));
        assertTrue(idleUntil(() -> again.attentionBtn.getVisibility() == View.VISIBLE));
        assertTrue("the server tells the space that the user follows the buddy", again.isAttention);
        assertEquals(" (1) \n 被关注", text(again.headerView, R.id.beAttention));
    }

    @Test
    public void ownSpaceCountsTheLikesOfItsPostsAndOffersTheMessageCenter() throws Exception {
        Store.User me = signIn("13900000007");
        post(me, "晚餐", "z");
        JsonObject liker = new JsonObject();
        // One stored entry under liked plus the post's title counts as one like from another user,
        // which the own space shows as a message count of 1.
        liker.addProperty("buddyId", String.valueOf(BackendStandIn.start().store.userOf("13900038001").uid));
        BackendStandIn.start().store.add(0, "liked晚餐", liker);
        Buddy buddy = new Buddy();
        buddy.setBuddyId(String.valueOf(me.uid));
        PersonalSpaceActivity screen = open(NewPersonalSpaceActivity.class, new Intent().putExtra("otherBuddy", buddy));
        assertTrue(idleUntil(() -> screen.findViewById(R.id.info).getVisibility() == View.VISIBLE));
        assertTrue("the likes of the user's post", idleUntil(() -> " (1) \n 消息".equals(text(screen.headerView, R.id.info))));
        screen.findViewById(R.id.info).performClick();
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publishingFromLatestPostsSendsTheTextAndPictureAndShowsThePost() throws Exception {
        signIn("13900000008");
        LatestDynamicActivity latest = open(LatestDynamicActivity.class, new Intent());
        // The publish screen is started for a result, so its intent is taken from the
        // started-for-result record and opened by hand.
        latest.rightButton.performClick();
        Intent publishIntent = shadowOf(latest).getNextStartedActivityForResult().intent;
        NewPublishDynamicActivity publish = open(NewPublishDynamicActivity.class, publishIntent);
        ((TextView) publish.findViewById(R.id.title)).setText("午餐");
        ((TextView) publish.findViewById(R.id.content)).setText("杂粮饭加青菜");
        publish.findViewById(R.id.images).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        // The picker's answer is given directly: a four-byte file in the cache directory, its path
        // listed under tu_ji and delivered with receiveResult.
        java.io.File picture = new java.io.File(publish.getCacheDir(), "lunch.jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        java.util.ArrayList<String> picked = new java.util.ArrayList<>();
        picked.add(picture.getPath());
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("tu_ji", picked));
        assertEquals("已选1张图片", ((TextView) publish.findViewById(R.id.images)).getText().toString());
        publish.findViewById(R.id.publish).performClick();
        assertTrue(publish.isFinishing());
        BackendStandIn server = BackendStandIn.start();
        // The publish request must carry the typed content and an images value that contains
        // /upload/.
        assertTrue(idleUntil(() -> received(server).stream().anyMatch(r -> r.path.endsWith("/publishDynamic")
                && "杂粮饭加青菜".equals(r.param("content")) && r.param("images").contains("/upload/"))));
        // The latest list, still open behind the publish screen, must show the new post on top
        // once that post carries a dynamic id.
        assertTrue(idleUntil(() -> rows(latest).getCount() > 0 && ((com.cyrera.data.Dynamic) rows(latest).getItem(0)).getDynamicId() != null));
        assertEquals("午餐", text(rows(latest).getView(0, null, latest.findViewById(R.id.listView)), R.id.title));
    }

    @Test
    public void aVisitorIsAskedToLogInBeforePublishing() {
        LatestDynamicActivity latest = open(LatestDynamicActivity.class, new Intent());
        latest.rightButton.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("请先登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(latest).getNextStartedActivity();
        // Some other screen may start, but not the publish screen.
        assertTrue(next == null || !NewPublishDynamicActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void joiningACircleFromItsHomeListsTheUserAmongItsMembersByTheNicknameSetSince() throws Exception {
        Store.User me = signIn("13900000009");
        JsonObject circle = new JsonObject();
        circle.addProperty("id", "circle-9");
        circle.addProperty("name", "控糖圈");
        circle.addProperty("ownerName", "王医生");
        BackendStandIn.start().store.add(0, "circle", circle);
        // The screen receives the circle as a Circle object parsed from the same JSON the store
        // holds.
        Intent intent = new Intent().putExtra("circle", new com.google.gson.Gson().fromJson(circle, com.cyrera.data.Circle.class));
        CircleMainActivity home = open(CircleMainActivity.class, intent);
        assertEquals("控糖圈", text(home.getWindow().getDecorView(), R.id.title_toolbar));
        home.findViewById(R.id.joinCircle).performClick();
        assertTrue(idleUntil(() -> home.findViewById(R.id.joinCircle).getVisibility() == View.GONE));
        JsonObject info = new JsonObject();
        info.addProperty("nickname", "小糖");
        // The nickname is added to the user's server-side info only after joining, so the member
        // list must read it from the server when it opens.
        me.info.add("myinfo", info);
        home.findViewById(R.id.circleSet).performClick();
        // The member screen is opened from the intent that the settings tap started.
        CircleMemberActivity members = open(CircleMemberActivity.class, shadowOf(home).getNextStartedActivity());
        assertTrue(idleUntil(() -> rows(members).getCount() == 1));
        assertEquals("小糖", text(rows(members).getView(0, null, members.findViewById(R.id.listView)), R.id.nickname));
    }
}
