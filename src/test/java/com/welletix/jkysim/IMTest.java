/*
 * Exercises the IM module end to end under Robolectric. Router calls in IMActionUtil start
 * PushService with action intents; the tests take those intents off the shadow application and
 * feed them to a ServiceController. The service then talks over a WebSocket to BackendStandIn,
 * whose store the tests read to see what reached the server. Chat screens are NewChatActivity
 * instances whose RecyclerView is measured and laid out by hand so that rows exist to query. Much
 * of the work finishes on other threads or later looper turns, so results are awaited with
 * idleUntil rather than read at once.
 */
package com.welletix.jkysim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrelor.App;
import com.welletix.action.IMActionUtil;
import com.welletix.im.aidl.AssistantMessage;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.body.AssistantBody;
import com.welletix.im.aidl.body.AudioMessageBody;
import com.welletix.im.aidl.body.DrugDetail;
import com.welletix.im.aidl.body.DrugGuideBody;
import com.welletix.im.aidl.body.FileMessageBody;
import com.welletix.im.aidl.body.HealthTemplateBody;
import com.welletix.im.aidl.body.ImageMessageBody;
import com.welletix.im.aidl.body.PrescriptionBody;
import com.welletix.im.aidl.body.TextMessageBody;
import com.welletix.im.model.UserInfo;
import com.welletix.jkysim.activity.ImgPreviewActivity;
import com.welletix.jkysim.activity.NewChatActivity;
import com.welletix.jkysim.activity.TestActivity;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.welletix.jkysim.db.UserDBService;
import com.welletix.jkysim.listener.OnIMMessageListener;
import com.welletix.jkysim.service.BeetTimer;
import com.welletix.jkysim.service.PushService;
import com.welletix.jkysim.service.ServiceManager;
import com.welletix.jkysim.util.ChatMessageUtil;
import com.welletix.jkysim.util.MessageNotifyManager;
import com.welletix.jkysnetwork.utils.RetrofitUtil;
import com.welletix.jkyswidgetactivity.activity.PhotoSelectedThumbnailActivity;
import com.welletix.sailerxwalkview.activity.LanvavioWebActivity;
import com.zenmetix.nimlibrary.AVCallCenter;
import com.zenmetix.nimlibrary.CallActionStateSubScriber;
import com.zenmetix.nimlibrary.AppAVCallStateSubScriber;
import com.zenmetix.nimlibrary.CallState;

import backend.BackendStandIn;
import backend.ChatEndpoints;
import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import io.reactivex.Observer;
import okhttp3.OkHttpClient;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Messaging: the IM service and its socket, the chat screen, and the IM router actions. */
public class IMTest extends ProgramTest {
    /**
     * Replaced before each test by freshIMManager with the Application of that test.
     */
    private App app;

    /**
     * IMManager keeps the context of the first Application in the process, and the heartbeat runs on from a former
     * test's login; each test has its own Application and login. The app's http clients are kept in the process too:
     * a pooled connection that the stand-in hands to its http side would take the socket's upgrade (a 404).
     */
    @Before
    public void freshIMManager() throws Exception {
        app = freshIM();
    }

    /** Readies the IM for the test's Application (see freshIMManager); answers the Application. */
    @SuppressWarnings("unchecked")
    public static App freshIM() throws Exception {
        // getDeclaredField with setAccessible reaches the static field whatever its access;
        // setting it to null drops the manager built for an earlier Application.
        Field instance = IMManager.class.getDeclaredField("sIMManager");
        instance.setAccessible(true);
        instance.set(null, null);
        // connected() and several tests wait for isStarted() to become true. A heartbeat left
        // running from a former login would satisfy that wait before this test's socket had logged
        // in.
        BeetTimer.getInstance().stopBeet();
        // The static map of cached clients is read through reflection, which is why the cast is
        // unchecked. evictAll closes the idle pooled connections of every client in it.
        Field clients = RetrofitUtil.class.getDeclaredField("clients");
        clients.setAccessible(true);
        for (OkHttpClient client : ((Map<String, OkHttpClient>) clients.get(null)).values()) {
            client.connectionPool().evictAll();
        }
        return (App) RuntimeEnvironment.getApplication();
    }

    private Intent started(String action) throws InterruptedException {
        return started(app, action);
    }

    /** The next intent that the app started the push service with, of the action (some routes start it from a background thread). */
    public static Intent started(App app, String action) throws InterruptedException {
        // A one-element array because the lambda may only capture effectively final locals; it
        // carries the match out of the poll.
        Intent[] found = new Intent[1];
        assertTrue(action, idleUntil(() -> {
            // Each poll drains started-service intents until one matches. Intents for other
            // services or other actions are consumed and dropped. The found[0] == null check stops
            // the draining right after a match, so intents started later stay queued for the next
            // call.
            for (Intent intent; found[0] == null && (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (PushService.class.getName().equals(intent.getComponent().getClassName()) && action.equals(intent.getAction())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        }));
        // When idleUntil gives up, assertTrue fails the test, so this line is reached only with a
        // match in hand.
        return found[0];
    }

    /** Connects as the app does after login (the IM "connect" action) and waits for the socket's LoginSuccess. */
    private ServiceController<PushService> connected() throws Exception {
        return connected(app);
    }

    public static ServiceController<PushService> connected(App app) throws Exception {
        // connectIM only asks the app to start the service. Robolectric does not run it, so the
        // test builds PushService from the captured intent and calls onStartCommand with flags 0
        // and startId 1. Later commands on the same controller use startIds 2 and 3.
        IMActionUtil.connectIM(app);
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, started(app, "action_connect")).create().startCommand(0, 1);
        // The heartbeat timer starting is the signal taken for a completed socket login.
        assertTrue("the socket logs in", idleUntil(() -> BeetTimer.getInstance().isStarted()));
        return service;
    }

    /**
     * Builds an "imGroup" record for the store. For example, group(7002, a, b) gives
     * {"groupId":7002,"groupUserIds":[a,b]}.
     */
    private static JsonObject group(long groupId, long... members) {
        JsonObject group = new JsonObject();
        group.addProperty("groupId", groupId);
        JsonArray ids = new JsonArray();
        for (long member : members) {
            ids.add(member);
        }
        group.add("groupUserIds", ids);
        return group;
    }

    @Test
    public void patientOpensAChatWithADoctorSendsATextAndItReachesTheServer() throws Exception {
        Store.User me = signIn("13800001001");
        Store.User doctor = BackendStandIn.start().store.userOf("13900001001");
        ServiceController<PushService> service = connected();

        // The activity is started only after asynchronous work, so the next line polls with peek
        // and takes the intent once it appears.
        IMActionUtil.queryGroupAndJump(app, new Intent(app, NewChatActivity.class), doctor.uid, null, null);
        assertTrue(idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent open = shadowOf(app).getNextStartedActivity();
        ChatGroup group = (ChatGroup) open.getSerializableExtra("chatGroup");
        assertEquals(NewChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(doctor.uid, group.getDoctorId());
        // The group is stored locally, keyed by the doctor's and the patient's uid.
        assertNotNull("the group is kept", ChatGroupDBService.getInstance().getChatGroup(doctor.uid, me.uid));

        NewChatActivity chat = Robolectric.buildActivity(NewChatActivity.class, open).setup().get();
        ((TextView) chat.findViewById(R.id.chat_input)).setText("血糖有点高");
        chat.findViewById(R.id.chat_text_send).performClick();
        RecyclerView list = chat.findViewById(R.id.recycleView);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView with no size lays out no rows. Measuring and laying it out to 1000 by
        // 2000 attaches the rows, so getChildAt(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("血糖有点高", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());

        // The chat only starts the service with action_send. Handing that intent to the running
        // service as startId 2 makes it write the message to the socket.
        service.withIntent(started("action_send")).startCommand(0, 2);
        BackendStandIn server = BackendStandIn.start();
        String groupId = String.valueOf(group.getGroupId());
        // The server keeps the message under its group, matched on groupId given as a string.
        assertTrue(idleUntil(() -> server.store.find(0, "imMessage", "groupId", groupId) != null));
        JsonObject kept = server.store.find(0, "imMessage", "groupId", groupId);
        assertEquals("血糖有点高", kept.getAsJsonObject("body").get("text").getAsString());
        assertEquals(me.uid, kept.get("ownerId").getAsLong());
        List<ChatMessage> local = ChatMessageDBService.getInstance().getChatMessageList(group.getGroupId(), 0, 20);
        assertEquals(1, local.size());
        // Besides setting sent to 1, the receipt brings the server's id for the message, which the
        // next line compares with the stored record's id.
        assertTrue("the server's receipt marks it delivered", idleUntil(() ->
                ChatMessageDBService.getInstance().getChatMessage(local.get(0).getClientMsgId()).getSent() == 1));
        assertEquals(kept.get("id").getAsLong(), ChatMessageDBService.getInstance().getChatMessage(local.get(0).getClientMsgId()).getServerMsgId());

        // The more panel shows the photo item to a patient but hides the doctor-side guide and
        // recipe items.
        chat.findViewById(R.id.iv_chat_more).performClick();
        assertTrue(chat.findViewById(R.id.chat_photo).isShown());
        assertFalse("the doctor's guide templates are not the patient's", chat.findViewById(R.id.chat_more_guide_ll).isShown());
        assertFalse(chat.findViewById(R.id.chat_more_health_recipe_ll).isShown());
    }

    @Test
    public void aPushedMessageIsStoredCountedNotifiedAndAcknowledged() throws Exception {
        Store.User me = signIn("13800001002");
        Store.User doctor = BackendStandIn.start().store.userOf("13900001002");
        BackendStandIn server = BackendStandIn.start();
        // Group 7002 with both users as members is put on the server before the client connects.
        server.store.add(0, "imGroup", group(7002, me.uid, doctor.uid));
        connected();

        JsonObject sent = new JsonObject();
        sent.addProperty("type", "Text");
        sent.addProperty("groupId", 7002);
        sent.addProperty("clientMsgId", 1);
        JsonObject body = new JsonObject();
        body.addProperty("text", "记得按时吃药");
        sent.add("body", body);
        // Has the server deliver the JSON message as sent from the doctor's uid.
        ChatEndpoints.deliver(server, doctor.uid, sent);

        // The wait ends once the client's acknowledgement is on the server; every check after it
        // reads local state only.
        assertTrue(idleUntil(() -> !server.store.list(me.uid, "imAck").isEmpty()));
        List<ChatMessage> stored = ChatMessageDBService.getInstance().getChatMessageList(7002, 0, 20);
        assertEquals(1, stored.size());
        assertEquals("记得按时吃药", ((TextMessageBody) stored.get(0).getBody()).getText());
        // One message arriving gives unread 1 for the group and 1 in the total that leaves out
        // service groups.
        assertEquals(1, ChatGroupDBService.getInstance().getUnreadCount(7002));
        assertEquals(1, IMActionUtil.getTotalUnreadFilterService(app));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        // The notification's id is kept (the "getNotificationId" action hands it out once) and cancelled by it.
        String[] ids = IMActionUtil.getNotificationIdArr(app);
        // The id handed out is the doctor's uid as a string.
        assertEquals(String.valueOf(doctor.uid), ids[0]);
        assertEquals(0, IMActionUtil.getNotificationIdArr(app).length);
        IMActionUtil.cancelNotification(app, ids);
        assertEquals(0, shadowOf(notifications).size());
    }

    /** A quiet period from a two-digit hour to a one-digit one (stored as such, e.g. 23:00 to 7:00) crosses midnight. */
    @Test
    public void aQuietPeriodEndingAtAOneDigitHourCrossesMidnight() {
        // Quiet at any time of day but strictly between 9:59 and 10:00.
        IMGlobal.donotDisturbStartTime = "10:00";
        // The end comes before the start, so the range wraps past midnight. The assertion
        // therefore holds at any moment the test runs outside that one minute.
        IMGlobal.donotDisturbEndTime = "9:59";
        try {
            assertTrue(IMGlobal.isDonotDisturbRange());
        } finally {
            // Cleared in finally so that later tests see no quiet period, even when the assertion
            // fails.
            IMGlobal.donotDisturbStartTime = IMGlobal.donotDisturbEndTime = null;
        }
    }

    @Test
    public void theImagePreviewOpensOnAMessagesPictureAndSavesIt() throws Exception {
        signIn("13800001008");
        // A real 4×4 PNG gives the preview a file it can decode and save.
        File picture = new File(app.getFilesDir(), "im_8.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A message of type Image for group 9008; its body is an ImageMessageBody, as the cast on
        // the next line relies on.
        ChatMessage image = ChatMessageUtil.createChatMessage("Image", 9008);
        ((ImageMessageBody) image.getBody()).setLocalFileUrl(picture.getPath());
        // 1 is the value that the server's receipt sets on a delivered message in the first test.
        image.setSent(1);
        ChatMessageDBService.getInstance().insert(image);

        NewChatActivity chat = Robolectric.buildActivity(NewChatActivity.class, new Intent(app, NewChatActivity.class)
                .putExtra("chatGroup", ChatGroup.createChatGroup(9008))).setup().get();
        RecyclerView list = chat.findViewById(R.id.recycleView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.image).performClick();
        // The preview is started from the chat activity, so it is read from the activity's shadow.
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImgPreviewActivity.class.getName(), open.getComponent().getClassName());

        // Granted before the preview is built, because saving writes the picture to external
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImgPreviewActivity preview = Robolectric.buildActivity(ImgPreviewActivity.class, open).setup().get();
        // The picture is shown from its local file, so saving copies that file.
        preview.getWindow().getDecorView().findViewWithTag("save").performClick();
        // The save completes on later looper turns, so the success toast is polled for.
        assertTrue(idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The chat of a group, opened as IMActionUtil opens it; its list laid out. */
    private NewChatActivity chat(ChatGroup group) {
        NewChatActivity chat = Robolectric.buildActivity(NewChatActivity.class, new Intent(app, NewChatActivity.class)
                .putExtra("chatGroup", group)).setup().get();
        layout(chat);
        return chat;
    }

    /**
     * The height of 20000 is tall enough for every row these tests insert to be laid out, for
     * example the three rows at indexes 0 to 2 in the prescription test.
     */
    private static RecyclerView layout(NewChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.recycleView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        return list;
    }

    /** The message that the chat handed to the push service to send. */
    private ChatMessage sent() throws InterruptedException {
        // Reads the message from the KEY_MSG extra of the next action_send intent. In the tests
        // that use it, no service is built, so it checks only what the chat handed over.
        return (ChatMessage) started("action_send").getSerializableExtra("KEY_MSG");
    }

    /**
     * Writes a 4×4 PNG to the given file and returns that same file.
     */
    private static File picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits for a file of the user on the stand-in's file server, and for the message sent with its address. */
    private ChatMessage uploadedAndSent(Store.User me) throws Exception {
        BackendStandIn server = BackendStandIn.start();
        // The upload shows up as a "file" record under the user before the message is sent.
        assertTrue(idleUntil(() -> !server.store.list(me.uid, "file").isEmpty()));
        ChatMessage sent = sent();
        JsonObject file = server.store.list(me.uid, "file").get(0);
        // The message carries the relative /upload/ path, and the server's full url must end with
        // it. This ties the message to the uploaded file.
        String fileUrl = ((FileMessageBody) sent.getBody()).getFileUrl();
        assertTrue(fileUrl, fileUrl.startsWith("/upload/") && file.get("url").getAsString().endsWith(fileUrl));
        return sent;
    }

    @Test
    public void aPictureChosenInThePickerIsUploadedSentAndShown() throws Exception {
        Store.User me = signIn("13800001011");
        NewChatActivity chat = chat(ChatGroup.createChatGroup(9011));
        chat.findViewById(R.id.chat_photo).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoSelectedThumbnailActivity.class.getName(), pick.getComponent().getClassName());
        File picture = picture(new File(app.getFilesDir(), "im_11.png"));
        // Delivers the picker's result to the chat as if the picker returned the one written
        // picture.
        shadowOf(chat).receiveResult(pick, 10001, new Intent().putExtra("tu_ji", new ArrayList<>(Arrays.asList(picture.getPath()))));

        ChatMessage sent = uploadedAndSent(me);
        assertEquals("Image", sent.getType());
        assertNotNull("a picture row", layout(chat).getChildAt(0).findViewById(R.id.image));
    }

    @Test
    public void aPictureTakenWithTheCameraIsUploadedSentAndShown() throws Exception {
        Store.User me = signIn("13800001012");
        NewChatActivity chat = chat(ChatGroup.createChatGroup(9012));
        chat.findViewById(R.id.chat_camera).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its picture where the app asked (the file that the app's file provider shares).
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Maps the content Uri back to a real file: the "/external_files/" root is stripped and
        // the rest is placed under getExternalFilesDir(null). For example, a path of
        // /external_files/a/b.jpg becomes <externalFilesDir>/a/b.jpg.
        picture(new File(app.getExternalFilesDir(null), output.getPath().replaceFirst("^/external_files/", "")));
        // The data is null because the picture is already at EXTRA_OUTPUT.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

        assertEquals("Image", uploadedAndSent(me).getType());
        assertNotNull(layout(chat).getChildAt(0).findViewById(R.id.image));
    }

    @Test
    public void theMicrophoneSwitchesToVoiceAndARecordingIsUploadedSentShownAndPlayed() throws Exception {
        Store.User me = signIn("13800001013");
        // Granted before the chat is built, as recording needs it.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        NewChatActivity chat = chat(ChatGroup.createChatGroup(9013));
        chat.findViewById(R.id.btn_chat_microphone).performClick();
        View voice = chat.findViewById(R.id.btn_sound);
        assertEquals(View.VISIBLE, voice.getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.chat_input).getVisibility());
        // Lets the input switch finish before the button is touched.
        ShadowLooper.idleMainLooper();

        // Pressing the button starts a recording, which creates exactly one .amr file in the cache
        // directory.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The microphone records into the file the app gave the recorder.
        File[] recordings = app.getCacheDir().listFiles((dir, name) -> name.endsWith(".amr"));
        assertEquals(1, recordings.length);
        File recording = recordings[0];
        // Three bytes make the file non-empty, so the upload has content.
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        // Moves the looper clock on two seconds while the button is held. That makes the recording
        // 2 seconds long, which is the audio length of 2 and the label "2″" checked below.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Lifting the finger ends the recording and sends it.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        ChatMessage sent = uploadedAndSent(me);
        assertEquals(2, ((AudioMessageBody) sent.getBody()).getAudioLength());
        View row = layout(chat).getChildAt(0);
        assertEquals("2\u2033", ((TextView) row.findViewById(R.id.sound_time)).getText().toString());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created from now on has its shadow collected, so the one the row
        // creates can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registers a 2000 ms clip for the recording's path; ShadowMediaPlayer rejects a data
        // source it has no media info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        row.findViewById(R.id.text).performClick();
        // Playback uses the local recording's path, not the uploaded url.
        assertEquals(DataSource.toDataSource(recording.getPath()), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void theFacePanelPutsAFaceInTheInputAndItIsSentAsItsCode() throws Exception {
        signIn("13800001014");
        NewChatActivity chat = chat(ChatGroup.createChatGroup(9014));
        chat.findViewById(R.id.iv_chat_emoji).performClick();
        ViewGroup panel = chat.findViewById(R.id.add_tool);
        assertEquals(View.VISIBLE, panel.getVisibility());
        GridView faces = (GridView) panel.getChildAt(0);
        faces.getAdapter().getView(0, null, faces).performClick();
        faces.getAdapter().getView(1, null, faces).performClick();
        // Clicks the first cell, the second cell and the last cell of the face grid.
        faces.getAdapter().getView(faces.getAdapter().getCount() - 1, null, faces).performClick();
        // After those three clicks, only the first face's code is left in the input.
        assertEquals("[微笑]", ((TextView) chat.findViewById(R.id.chat_input)).getText().toString());
        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.chat_text_send).performClick();
        // The body holds the face's text code, not a picture.
        assertEquals("[微笑]", ((TextMessageBody) sent().getBody()).getText());
    }

    @Test
    public void aPatientWithNoOpenConsultationStartsOneOnTheDoctorsConsultPage() throws Exception {
        Store.User me = signIn("13800001015");
        Store.User doctor = BackendStandIn.start().store.userOf("13900001015");
        // Marks the doctor's info active, which the consult page link is built for.
        JsonObject drinfo = new JsonObject();
        drinfo.addProperty("active", true);
        doctor.info.add("drinfo", drinfo);
        ChatGroup group = ChatGroup.createChatGroup(9015);
        group.setDoctorId(doctor.uid);
        group.setPatientId(me.uid);
        NewChatActivity chat = chat(group);
        View start = chat.findViewById(R.id.start_chat_ll);
        // The start button shows only after an asynchronous check, hence the poll.
        assertTrue(idleUntil(() -> start.getVisibility() == View.VISIBLE));
        start.performClick();
        assertTrue(idleUntil(() -> shadowOf(chat).peekNextStartedActivity() != null));
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(LanvavioWebActivity.class.getName(), page.getComponent().getClassName());
        // The page opens the consult route with the doctor's uid and version=2.
        assertTrue(page.getStringExtra("pageToUrl").endsWith("#/consult?doctorId=" + doctor.uid + "&version=2"));
    }

    @Test
    public void theDoctorEndsAnOpenConsultation() throws Exception {
        // Signed in as the doctor this time, so the chat shows the doctor's side.
        Store.User doctor = signIn("13900001016");
        BackendStandIn server = BackendStandIn.start();
        Store.User patient = server.store.userOf("13800001016");
        // A purchase under the patient whose conId is the doctor's uid, giving the open
        // consultation that the end button acts on.
        JsonObject purchase = new JsonObject();
        purchase.addProperty("conId", doctor.uid);
        server.store.add(patient.uid, "purchase", purchase);
        ChatGroup group = ChatGroup.createChatGroup(9016);
        group.setDoctorId(doctor.uid);
        group.setPatientId(patient.uid);
        NewChatActivity chat = chat(group);
        chat.findViewById(R.id.iv_chat_more).performClick();
        // The doctor sees the guide item that the patient does not.
        assertTrue(chat.findViewById(R.id.chat_more_guide_ll).isShown());
        View end = chat.findViewById(R.id.end_chat_rl);
        assertTrue(idleUntil(() -> end.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, chat.findViewById(R.id.start_chat_ll).getVisibility());
        chat.findViewById(R.id.end_chat_btn).performClick();
        assertTrue(idleUntil(() -> end.getVisibility() == View.GONE));
        // Ending the consultation leaves a consultOver record under the patient that names group
        // 9016.
        assertEquals(9016, server.store.list(patient.uid, "consultOver").get(0).get("imGroupId").getAsLong());
    }

    @Test
    public void videoHandsTheCallWithTheOtherSideToTheCallCenter() throws Exception {
        Store.User me = signIn("13800001017");
        List<String> calls = new ArrayList<>();
        // Records each call as "callUId otherName"; the other callbacks are not needed here.
        CallActionStateSubScriber engine = new CallActionStateSubScriber() {
            @Override
            public void call(Context context, String callUId, String otherName) {
                calls.add(callUId + " " + otherName);
            }

            @Override
            public void ImHangUp(String callUId) {
            }

            @Override
            public void notificationState(CallState state) {
            }

            @Override
            public void hangup() {
            }
        };
        // Registered only around the click and removed right after, so the AVCallCenter singleton
        // does not keep it for later tests.
        AVCallCenter.Companion.getSInstance().register(engine);
        ChatGroup group = ChatGroup.createChatGroup(9017);
        group.setDoctorId(77);
        group.setPatientId(me.uid);
        group.setDoctorName("王医生");
        chat(group).findViewById(R.id.chat_more_video_ll).performClick();
        AVCallCenter.Companion.getSInstance().unRegister(engine);
        // The call goes to the doctor's id (77) with the doctor's name.
        assertEquals(Arrays.asList("77 王医生"), calls);
        // The call info passed on carries the group id as JSON.
        assertTrue(AVCallCenter.Companion.getSInstance().getCallInfo().contains("\"groupId\":9017"));
    }

    @Test
    public void prescriptionsDrugGuidesAndRecipesThatArriveShowInTheirRows() throws Exception {
        signIn("13800001018");
        ChatMessage prescription = ChatMessageUtil.createChatMessage("Prescription", 9018);
        prescription.setOwnerId(77);
        DrugDetail drug = new DrugDetail();
        drug.setDrugName("二甲双胍");
        drug.setNum(2);
        drug.setUnit("盒");
        ((PrescriptionBody) prescription.getBody()).setIllness("2型糖尿病");
        ((PrescriptionBody) prescription.getBody()).setDetailModelList(Arrays.asList(drug, drug));
        ChatMessage guide = ChatMessageUtil.createChatMessage("DrugGuide", 9018);
        guide.setOwnerId(77);
        // createDate and clientMsgId are both offset by +1 and +2, so the three messages are
        // distinct and sorted as prescription, guide, recipe. That order matches row indexes 0, 1
        // and 2 below.
        guide.setCreateDate(prescription.getCreateDate() + 1);
        guide.setClientMsgId(prescription.getClientMsgId() + 1);
        DrugDetail guided = new DrugDetail();
        guided.setDrugName("阿卡波糖");
        guided.setSpecification("50mg*30片");
        ((DrugGuideBody) guide.getBody()).setItems(Arrays.asList(guided));
        ChatMessage recipe = ChatMessageUtil.createChatMessage("Template", 9018);
        recipe.setCreateDate(prescription.getCreateDate() + 2);
        recipe.setClientMsgId(prescription.getClientMsgId() + 2);
        ((HealthTemplateBody) recipe.getBody()).setTitle("控糖食谱");
        ((HealthTemplateBody) recipe.getBody()).setTemplateId(5);
        for (ChatMessage message : Arrays.asList(prescription, guide, recipe)) {
            message.setSent(1);
            ChatMessageDBService.getInstance().insert(message);
        }

        RecyclerView list = layout(chat(ChatGroup.createChatGroup(9018)));
        ViewGroup drugs = list.getChildAt(0).findViewById(R.id.drug_list_ll);
        assertEquals("[处方] 2型糖尿病", ((TextView) list.getChildAt(0).findViewById(R.id.jump_title_tv)).getText().toString());
        assertEquals(2, drugs.getChildCount());
        // Drug rows are numbered from 1, so the second row reads "2、" before the name.
        assertEquals("2、二甲双胍", ((TextView) drugs.getChildAt(1).findViewById(R.id.drug_name_tv)).getText().toString());
        // The count and the unit are joined with no space, as in "2盒".
        assertEquals("2盒", ((TextView) drugs.getChildAt(1).findViewById(R.id.num_tv)).getText().toString());
        ViewGroup guided1 = list.getChildAt(1).findViewById(R.id.drug_list_ll);
        // A guide row shows the name and the specification separated by one space.
        assertEquals("阿卡波糖 50mg*30片", ((TextView) guided1.getChildAt(0).findViewById(R.id.drug_name_tv)).getText().toString());
        View card = list.getChildAt(2);
        assertEquals("控糖食谱", ((TextView) card.findViewById(R.id.jump_title_tv)).getText().toString());
        card.findViewById(R.id.jump_ll).performClick();
        // This page is started through the application, so it is read from the application's
        // shadow.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(LanvavioWebActivity.class.getName(), page.getComponent().getClassName());
        // The template id 5 goes into the page url as id=5.
        assertTrue(page.getStringExtra("pageToUrl").endsWith("chufang/index.html?inApp=true&chat=1&id=5"));
    }

    @Test
    public void theCallTestScreenTellsEachCallStateToTheSubscribers() {
        List<CallState> told = new ArrayList<>();
        AppAVCallStateSubScriber subscriber = new AppAVCallStateSubScriber() {
            @Override
            public void notificationState(CallState state) {
                told.add(state);
            }

            @Override
            public void hangup() {
            }
        };
        AVCallCenter.Companion.getSInstance().register(subscriber);
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        for (int id : new int[]{R.id.btn_waitting, R.id.btn_refused, R.id.btn_connected, R.id.btn_unconnected, R.id.btn_hangup}) {
            // A positive height shows the button was laid out on screen, not merely present in the
            // view tree.
            assertTrue("each state's button is on the screen", screen.findViewById(id).getHeight() > 0);
            screen.findViewById(id).performClick();
        }
        AVCallCenter.Companion.getSInstance().unRegister(subscriber);
        // One state per click, in the order of the buttons.
        assertEquals(Arrays.asList(CallState.Watting, CallState.Refused, CallState.Conneted, CallState.UnConnected, CallState.HangUpSelf), told);
    }

    @Test
    public void aMessageForTheOpenChatRaisesNoUnreadCountAndNoNotification() throws Exception {
        Store.User me = signIn("13800001009");
        Store.User doctor = BackendStandIn.start().store.userOf("13900001009");
        BackendStandIn server = BackendStandIn.start();
        server.store.add(0, "imGroup", group(7009, me.uid, doctor.uid));
        connected();
        // The chat for 7009 is open before the message arrives.
        Robolectric.buildActivity(NewChatActivity.class, new Intent(app, NewChatActivity.class)
                .putExtra("chatGroup", ChatGroup.createChatGroup(7009))).setup();

        JsonObject sent = new JsonObject();
        sent.addProperty("type", "Text");
        sent.addProperty("groupId", 7009);
        JsonObject body = new JsonObject();
        body.addProperty("text", "在吗");
        sent.add("body", body);
        ChatEndpoints.deliver(server, doctor.uid, sent);

        assertTrue(idleUntil(() -> !server.store.list(me.uid, "imAck").isEmpty()));
        assertEquals(1, ChatMessageDBService.getInstance().getChatMessageList(7009, 0, 20).size());
        // Because that chat is open, the message is stored but counted as read, and no
        // notification is shown.
        assertEquals(0, ChatGroupDBService.getInstance().getUnreadCount(7009));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aSocketLoginWithAnOutdatedTokenIsRefusedAndTheServiceStaysLoggedOut() throws Exception {
        Store.User me = signIn("13800001010");
        // Issues the user a newer token on the server, leaving the signed-in one outdated.
        BackendStandIn.start().store.newToken(me);
        List<String> heard = new ArrayList<>();
        IMActionUtil.setListener(app, new Object[]{new Listener(heard)});
        IMActionUtil.connectIM(app);
        Robolectric.buildService(PushService.class, started("action_connect")).create().startCommand(0, 1);
        // "status 0" is what listeners hear after a successful login, as in the listener test.
        // Here only "status 1" arrives.
        assertTrue(idleUntil(() -> heard.contains("status 1")));
        assertFalse(heard.contains("status 0"));
        assertFalse(BeetTimer.getInstance().isStarted());
    }

    @Test
    public void heartbeatAndLogoutGoThroughTheService() throws Exception {
        Store.User me = signIn("13800001003");
        ServiceController<PushService> service = connected();
        IMActionUtil.sendBeatMessage(app);
        // The beat goes through the running service as startId 2.
        service.withIntent(started("action_keep_beat")).startCommand(0, 2);
        BackendStandIn server = BackendStandIn.start();
        // The beat reached the server once an imBeat record is kept under the user.
        assertTrue(idleUntil(() -> !server.store.list(me.uid, "imBeat").isEmpty()));

        IMActionUtil.logoutIM(app);
        // Checked straight after the command with no idling, so logout takes effect within
        // onStartCommand.
        service.withIntent(started("action_logout")).startCommand(0, 3);
        assertFalse(ServiceManager.getInstance().isConnected);
        assertFalse(BeetTimer.getInstance().isStarted());
    }

    @Test
    public void aSocketThatTheServerClosesIsNoticedAndConnectedAgain() throws Exception {
        Store.User me = signIn("13800001019");
        ServiceController<PushService> service = connected();
        // The server ends the socket with a normal close frame (1000).
        Field sessions = ChatEndpoints.class.getDeclaredField("SESSIONS");
        sessions.setAccessible(true);
        Object session = ((Map<?, ?>) sessions.get(null)).get(me.uid);
        Method frame = session.getClass().getDeclaredMethod("frame", int.class, byte[].class);
        frame.setAccessible(true);
        // Opcode 8 is the WebSocket close frame.
        frame.invoke(session, 8, new byte[]{3, (byte) 0xe8});
        // The client notices the close and stops the heartbeat.
        assertTrue("the heartbeat stops", idleUntil(() -> !BeetTimer.getInstance().isStarted()));

        // With the socket closed, the next beat command logs in again instead of only sending a
        // beat.
        IMActionUtil.sendBeatMessage(app);
        service.withIntent(started("action_keep_beat")).startCommand(0, 2);
        assertTrue("the socket logs in again", idleUntil(() -> BeetTimer.getInstance().isStarted()));
    }

    @Test
    public void aListenerThatStopsListeningOnAStatusLeavesTheOthersHearingIt() throws Exception {
        signIn("13800001020");
        List<String> other = new ArrayList<>();
        Object[] once = new Object[1];
        // The first thing this listener hears makes it remove itself through the router. The once
        // array lets the anonymous list refer to the listener that wraps it.
        once[0] = new Listener(new ArrayList<String>() {
            @Override
            public boolean add(String heard) {
                IMActionUtil.removeListener(app, once);
                return super.add(heard);
            }
        });
        IMActionUtil.setListener(app, new Object[]{once[0], new Listener(other)});
        connected();
        // The other listener still hears the login status, so removing a listener while it is
        // being notified does not skip the rest.
        assertTrue(idleUntil(() -> other.contains("status 0")));
    }

    @Test
    public void listenersSetThroughTheRouterHearTheServiceUntilRemoved() throws Exception {
        signIn("13800001004");
        List<String> heard = new ArrayList<>();
        List<String> other = new ArrayList<>();
        OnIMMessageListener listener = new Listener(heard);
        IMActionUtil.setListener(app, new Object[]{listener, new Listener(other)});
        ServiceController<PushService> service = connected();
        assertTrue(idleUntil(() -> heard.contains("status 0")));

        ChatMessage first = ChatMessageUtil.createChatMessage("Text", 9004);
        ((TextMessageBody) first.getBody()).setText("一");
        // sendText only queues the message; it is written once the service gets the action_send
        // intent.
        IMManager.getInstance().sendText(first);
        service.withIntent(started("action_send")).startCommand(0, 2);
        // A message of type REV carrying the sent message's clientMsgId reaching onMessage is what
        // is waited on.
        assertTrue(idleUntil(() -> heard.contains("REV " + first.getClientMsgId())));

        IMActionUtil.removeListener(app, new Object[]{listener});
        ChatMessage second = ChatMessageUtil.createChatMessage("Text", 9004);
        // Given the next clientMsgId so that its REV can be told apart from the first one's.
        second.setClientMsgId(first.getClientMsgId() + 1);
        ((TextMessageBody) second.getBody()).setText("二");
        IMManager.getInstance().sendText(second);
        service.withIntent(started("action_send")).startCommand(0, 3);
        assertTrue(idleUntil(() -> other.contains("REV " + second.getClientMsgId())));
        // The removed listener no longer hears anything, while the other one still does.
        assertFalse(heard.contains("REV " + second.getClientMsgId()));
    }

    @Test
    public void aMessageFromThePushChannelIsDealtWithByTheService() throws Exception {
        Store.User me = signIn("13800001005");
        // The service is created but never started, which is enough for it to handle a message
        // handed over directly.
        Robolectric.buildService(PushService.class).create();
        ChatMessage message = ChatMessageUtil.createChatMessage("Text", 9005);
        ((TextMessageBody) message.getBody()).setText("复诊时间到了");
        // An owner other than the signed-in user makes it an incoming message, counted as unread
        // below.
        message.setOwnerId(me.uid + 1);
        message.setServerMsgId(55);
        IMActionUtil.dealReceiveMsg(app, message);
        assertEquals("复诊时间到了", ((TextMessageBody) ChatMessageDBService.getInstance().getChatMessageList(9005, 0, 20).get(0).getBody()).getText());
        assertEquals(1, ChatGroupDBService.getInstance().getUnreadCount(9005));
    }

    @Test
    public void routerActionsAnswerFromTheLocalGroups() throws Exception {
        Store.User me = signIn("13800001006");
        // Set at the program's start by initIm, initNotify and setListener.
        assertEquals("wss://apigw.example/api/chat/1.0/imws", IMGlobal.imWsPath);
        assertEquals(com.ixrelor.receiver.PTIMClickReceiver.class, MessageNotifyManager.targetClass);
        assertNotNull(IMController.getInstance().getUpdateUnreadListener());

        ChatGroup service = ChatGroup.createChatGroup(9006);
        service.setType(ChatGroupDBService.SERVICE_GROUP_TYPE);
        service.setServiceId(66);
        service.setUnread(2);
        ChatGroupDBService.getInstance().insertOrUpdate(service);
        ChatGroup doctor = ChatGroup.createChatGroup(9007);
        doctor.setDoctorId(77);
        doctor.setPatientId(me.uid);
        doctor.setUnread(3);
        ChatGroupDBService.getInstance().insertOrUpdate(doctor);
        // Service group 9006 (unread 2) is found by its service id and is the last unread service
        // group. The total of 3 counts only doctor group 9007, leaving the service group out.
        assertEquals(9006, IMActionUtil.getServiceChatGroup(app, 66).getGroupId());
        assertEquals(2, IMActionUtil.getServiceUnread(app));
        assertEquals(9006, IMActionUtil.getLastUnreadServiceGroup(app).getGroupId());
        assertEquals(3, IMActionUtil.getTotalUnreadFilterService(app));
        assertEquals(9007, IMActionUtil.queryGroupFromDB(app, 77, me.uid, null).getGroupId());
        // No group exists for doctor 78, so the lookup returns null.
        assertNull(IMActionUtil.queryGroupFromDB(app, 78, me.uid, null));

        // Resetting the base object id makes save insert a second row for group 9007. There are
        // then 3 rows, and cleanRepeatGroup brings them back to 2.
        doctor.assignBaseObjId(0);
        doctor.save();
        assertEquals(3, ChatGroupDBService.getInstance().getList().size());
        IMActionUtil.cleanRepeatGroup(app);
        assertEquals(2, ChatGroupDBService.getInstance().getList().size());

        // The text becomes the content of the service group.
        IMActionUtil.insertOrUpdateMassGroup(app, 1000, "下周义诊");
        assertEquals("下周义诊", ChatGroupDBService.getInstance().getChatGroupByGroupId(ChatGroup.createServiceGroup().getGroupId()).getContent());
        AssistantMessage note = new AssistantMessage();
        note.setClientMsgId(12);
        note.setType("Text");
        AssistantBody body = new AssistantBody();
        body.setText("下周义诊");
        note.setBody(body);
        // The mass message is stored in the assistant list, read back with offset 0 and limit 10.
        IMActionUtil.insertMassMessage(app, note);
        assertEquals("下周义诊", ChatMessageDBService.getInstance().getAssistantMessageList(0, 10).get(0).getBody().getText());

        UserInfo info = new UserInfo();
        info.setUid(77);
        info.setNickName("王医生");
        IMActionUtil.saveUserInfo(app, info);
        assertEquals("王医生", UserDBService.getInstance().findUserByUid(77).getNickName());
    }

    @Test
    public void massMessagesAreSentAndSentAgainToTheSamePatients() throws Exception {
        Store.User me = signIn("13800001007");
        List<AssistantMessage> sent = new ArrayList<>();
        // Sent to two uids; Collect receives what the send emits.
        IMActionUtil.sendMassMessage(app, new Collect(sent), "本周门诊停诊", null, Arrays.asList("501", "502"));
        assertTrue(idleUntil(() -> sent.size() == 1));
        assertEquals(2, sent.get(0).getBody().getUidCount());
        assertEquals("本周门诊停诊", ChatGroupDBService.getInstance().getChatGroupByGroupId(ChatGroup.createServiceGroup().getGroupId()).getContent());

        // The repeat reuses the first send's key, so it goes to the same recipients without a uid
        // list.
        IMActionUtil.sendMassMessageRepeat(app, new Collect(sent), "下周门诊照常", null, sent.get(0).getSendKey());
        assertTrue(idleUntil(() -> sent.size() == 2));
        List<JsonObject> kept = BackendStandIn.start().store.list(me.uid, "massMessage");
        // Both server records name the same recipients.
        assertEquals(kept.get(0).get("sendUids"), kept.get(1).get("sendUids"));
        // Each send also stores an assistant message locally, which makes 2.
        assertEquals(2, ChatMessageDBService.getInstance().getAssistantMessageList(0, 10).size());
    }

    /** Keeps what the listener hears: "status n" and "TYPE clientMsgId" of each message. */
    private static final class Listener implements OnIMMessageListener {
        private final List<String> heard;

        Listener(List<String> heard) {
            this.heard = heard;
        }

        @Override
        public void onMessage(List<ChatMessage> msgList, int syncFlag) {
            for (ChatMessage message : msgList) {
                heard.add(message.getType() + " " + message.getClientMsgId());
            }
        }

        @Override
        public void onSession(List<ChatGroup> groupList) {
        }

        @Override
        public void onStatusChanged(int status, String connectStatus) {
            // 0 follows a successful login in these tests, and 1 follows a refused one.
            heard.add("status " + status);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Appends each emitted AssistantMessage to the shared list. Errors are ignored, so a failed
     * send shows up only as idleUntil timing out.
     */
    private static final class Collect implements Observer<AssistantMessage> {
        private final List<AssistantMessage> into;

        Collect(List<AssistantMessage> into) {
            this.into = into;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(AssistantMessage message) {
            into.add(message);
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    }
}
