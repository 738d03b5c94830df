/*
 * All rows live in one ChatAdapter list. Stored messages seed it in onCreate, and afterwards
 * server history, pushed messages, sent messages and upload results all go through put, which
 * replaces a row with the same message ids or otherwise inserts and re-sorts by creation date.
 * onCreate has to bind the views and read chatGroup before anything else; without a group it
 * finishes early, and onDestroy then skips the unregistering it never needed. onResume and onPause
 * publish or clear the open group on ServiceManager and PushService. The activity owns the
 * recording state (recorder, recordFile, recordStart) and the single MediaPlayer, and onDestroy
 * releases both.
 */
package com.welletix.jkysim.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixrelor.chat.image.AttachDetail;
import com.welletix.action.NetworkActionUtil;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.body.AudioMessageBody;
import com.welletix.im.aidl.body.DrugGuideBody;
import com.welletix.im.aidl.body.FileMessageBody;
import com.welletix.im.aidl.body.HealthTemplateBody;
import com.welletix.im.aidl.body.ImageMessageBody;
import com.welletix.im.aidl.body.PrescriptionBody;
import com.welletix.im.aidl.body.RichLickBody;
import com.welletix.im.aidl.body.TextMessageBody;
import com.welletix.im.model.AttachRespData;
import com.welletix.im.model.HealthRecipePojo;
import com.welletix.im.model.RichLinkModel;
import com.welletix.im.model.event.TemplateListBeanEvent;
import com.welletix.imappend.activity.HealthRecipeActivity;
import com.welletix.imappend.activity.TemplateActivity;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.ImageUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysim.Command;
import com.welletix.jkysim.IMController;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.IMManager;
import com.welletix.jkysim.R;
import com.welletix.jkysim.adapter.CustomChatViewHolder;
import com.welletix.jkysim.chat.ChatViewHolder;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.welletix.jkysim.listener.OnIMMessageListener;
import com.welletix.jkysim.listener.UpdateUnreadListener;
import com.welletix.jkysim.network.IMApiManager;
import com.welletix.jkysim.network.MedicalApiManager;
import com.welletix.jkysim.service.PushService;
import com.welletix.jkysim.service.ServiceManager;
import com.welletix.jkysim.util.ChatMessageUtil;
import com.welletix.jkysim.util.CounltAdviseJumpUtil;
import com.welletix.jkysim.widget.DrugGuideListView;
import com.welletix.jkysim.widget.MaskImage;
import com.welletix.jkysim.widget.PrecribedDrugListView;
import com.welletix.jkysim.widget.QuickResponseView;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.jkysnetwork.model.UploadSingleFileModel;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.jkyswidget.emoji.ParseEmojiMsgUtil;
import com.welletix.jkyswidget.emoji.SelectFaceHelper;
import com.welletix.jkyswidgetactivity.activity.PhotoSelectedThumbnailActivity;
import com.welletix.model.OrderAdvisoryInfo;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.activity.LanvavioWebActivity;
import com.welletix.sailerxwalkview.event.RichLinkModelEvent;
import com.zenmetix.nimlibrary.AVCallCenter;

import de.greenrobot.event.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The chat with one group (IMActionUtil starts it by class name with the "chatGroup" extra, and
 * optionally "richLinkModel", "welcome" and "serviceName"). Shows the stored messages, refreshes
 * them from the server, sends what is typed (with faces from the face panel), chosen templates and
 * health recipes, pictures (chosen or taken) and recordings (uploaded to the IM's file server first)
 * and rich links that an opened page hands back, through IMManager, and takes new messages from the
 * push service while open. The patient of a doctor's group can start a consultation, its doctor end
 * it; video hands the call to AVCallCenter. Views are bound by NewChatActivity_ViewBinding; every
 * bound click lands in onViewClicked.
 */
public class NewChatActivity extends BaseTopActivity implements OnIMMessageListener {
    /**
     * These view fields are filled by ButterKnife.bind in onCreate and hold nothing before it
     * runs.
     */
    LinearLayout chatMoreVideoLL;
    QuickResponseView quickResponseView;
    LinearLayout chatMoreGuideLL;
    LinearLayout chatMoreHealthRecipeLL;
    LinearLayout chatMorePrescriedDrugLL;
    LinearLayout chatTopRightLL;
    TextView rightTv;
    EditText mEtInput;
    Button mBtnSend;
    TextView mTvTitle;
    LinearLayout startChatLL;
    TextView startChatTV;
    RelativeLayout endChatRl;
    TextView mBtnInputVoice;
    ImageView mBtnMicrophone;
    ImageView mImageViewRecordingIndicator;
    View mViewRecordingContainer;
    ImageView mIvMore;
    LinearLayout mLlMoreContainer;
    LinearLayout mLlMoreContainerOne;
    View addFaceToolView;
    RecyclerView recycleView;
    View expand;
    TextView expand_tv;

    /**
     * The two request codes only need to differ, so onActivityResult can tell a gallery result
     * from a camera result.
     */
    private static final int REQ_FROM_GALLERY = 0x3E9;
    private static final int REQ_FROM_CAMERA = 0x3EA;

    private Unbinder unbinder;
    private ChatGroup chatGroup;
    private final ChatAdapter adapter = new ChatAdapter();
    /**
     * Both disposables are kept so that onDestroy can drop requests still running when the screen
     * goes.
     */
    private Disposable historyDisposable;
    private Disposable orderDisposable;
    /**
     * Stays null until loadOrder gets an answer; the start-consultation click passes it on as it
     * stands.
     */
    private OrderAdvisoryInfo orderInfo;
    private SelectFaceHelper mFaceHelper;
    /**
     * Set when the camera is launched and read back in onActivityResult to find the taken picture.
     */
    private String mPhotoPath;
    /**
     * The recorder is non-null only while a recording runs, and stopRecording uses that as its
     * "recording" flag.
     */
    private MediaRecorder recorder;
    private File recordFile;
    private long recordStart;
    /**
     * At most one player exists; play releases the old one before it makes a new one.
     */
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chat);
        unbinder = ButterKnife.bind(this);
        // Every later step uses the group's ids, so a start without a group closes the screen at
        // once.
        chatGroup = (ChatGroup) getIntent().getSerializableExtra("chatGroup");
        if (chatGroup == null) {
            finish();
            return;
        }
        mTvTitle.setText(getChatTitle());
        mLlMoreContainer.setVisibility(View.GONE);
        // Guide templates and health recipes are the group's doctor's; a service chat (type 3) has neither.
        int doctorTools = chatGroup.getType() != 3 && chatGroup.getDoctorId() == BaseCommonUtil.getUid() ? View.VISIBLE : View.GONE;
        chatMoreGuideLL.setVisibility(doctorTools);
        chatMoreHealthRecipeLL.setVisibility(doctorTools);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        // The voice key acts on touch (press and release), not on click.
        mBtnInputVoice.setOnTouchListener(mToSpeakListener);
        // Two event buses are joined: the older de.greenrobot one delivers the onEventMainThread
        // methods, and the org.greenrobot one delivers the @Subscribe method onRichLink.
        IMController.getInstance().setOnIMMessageListener(this);
        EventBus.getDefault().register(this);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // Seeds the list from the local store with up to UI_PAGE_COUNT messages starting at index
        // 0, before any server answer.
        adapter.setList(IMManager.getInstance().getMessagesByIndexForDesc(chatGroup.getGroupId(), 0,
                IMApiManager.UI_PAGE_COUNT));
        // Must follow setList, because insertWelcome only adds its greeting when the list is still
        // empty.
        insertWelcome();
        scrollToBottom();
        readGroup();
        loadHistory();
        loadOrder();
        // The rich link from the intent is sent last, after the list and the group are set up, and
        // only if its option asks for direct sending.
        sendRichLink((RichLinkModel) getIntent().getSerializableExtra("richLinkModel"));
    }

    private String getChatTitle() {
        // Title priority is the service name, then the group name, then the patient's name when
        // the user is not the patient, then the doctor's name, else "".
        String serviceName = getIntent().getStringExtra("serviceName");
        if (!TextUtils.isEmpty(serviceName)) {
            return serviceName;
        }
        if (!TextUtils.isEmpty(chatGroup.getGroupName())) {
            return chatGroup.getGroupName();
        }
        if (chatGroup.getPatientId() != BaseCommonUtil.getUid() && !TextUtils.isEmpty(chatGroup.getPatientName())) {
            return chatGroup.getPatientName();
        }
        return chatGroup.getDoctorName() != null ? chatGroup.getDoctorName() : "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (chatGroup != null) {
            // New messages of this group raise no unread count and no notification while it is open.
            ServiceManager.curGroupId = chatGroup.getGroupId();
            PushService.curGroupId = chatGroup.getGroupId();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared when the chat is hidden, so this group's new messages are again handled like any
        // other group's.
        ServiceManager.curGroupId = 0;
        PushService.curGroupId = -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (historyDisposable != null) {
            historyDisposable.dispose();
        }
        if (orderDisposable != null) {
            orderDisposable.dispose();
        }
        // An unfinished recording is stopped and discarded rather than sent.
        stopRecording(false);
        if (player != null) {
            player.release();
        }
        // Registration happened only after a group was found, so unregistering is skipped when
        // onCreate finished early.
        if (chatGroup != null) {
            IMController.getInstance().removeOnIMMessageListener(this);
            EventBus.getDefault().unregister(this);
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /** A service chat that has nothing yet opens with the service's welcome text. */
    private void insertWelcome() {
        String welcome = getIntent().getStringExtra("welcome");
        // The greeting is added only when a welcome text came in the intent and nothing is shown
        // yet; it is stored through IMManager and also shown.
        if (!TextUtils.isEmpty(welcome) && adapter.list.isEmpty()) {
            ChatMessage hello = ChatMessageUtil.createChatMessage(chatGroup, true, welcome);
            IMManager.getInstance().insertHelloMsg(hello);
            adapter.put(hello);
        }
    }

    /** Marks the group read and takes its unread messages off the app's badge. */
    private void readGroup() {
        long groupId = chatGroup.getGroupId();
        // The count is read before readMessage, so the number taken off the badge is the count
        // that was unread.
        int unread = IMManager.getInstance().getUnreadCount(groupId);
        IMManager.getInstance().readMessage(groupId);
        UpdateUnreadListener listener = IMController.getInstance().getUpdateUnreadListener();
        if (unread > 0 && listener != null) {
            listener.updateAppMsgCountByReadGroup(getApplicationContext(), unread);
        }
    }

    /** Fetches the newest history of the group; the server's page replaces what is shown. */
    private void loadHistory() {
        // Asks for the newest page (offset 0, MESSAGE_PAGE_COUNT messages). Each fetched message
        // goes through put, so a message already shown replaces its row and a new one is inserted
        // in date order; stored rows missing from the page stay.
        historyDisposable = IMApiManager.historymessage(chatGroup.getGroupId(), 0, IMApiManager.MESSAGE_PAGE_COUNT,
                new Observer<List<ChatMessage>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final List<ChatMessage> list) {
                        if (list == null) {
                            return;
                        }
                        // The answer may arrive off the main thread, so the adapter and list are
                        // changed only in a task posted to the main thread.
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                for (ChatMessage msg : list) {
                                    adapter.put(msg);
                                }
                                scrollToBottom();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the rows loaded from the store simply stay.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The consultation of the group's doctor and patient (not asked for a group without both): its
     * patient sees "start" while none is open, its doctor "end" while one is.
     */
    private void loadOrder() {
        if (chatGroup.getDoctorId() <= 0 || chatGroup.getPatientId() <= 0) {
            return;
        }
        orderDisposable = MedicalApiManager.getInstance().getOrderInfo(new GWResponseListener() {
            @Override
            public void successResult(Serializable result, String from, int code, int requestCode) {
                // Example: the user is the doctor and isCanConsult is true, so "end" shows and
                // "start" hides. For the patient with isCanConsult false, "start" shows and "end"
                // hides.
                orderInfo = (OrderAdvisoryInfo) result;
                boolean doctor = chatGroup.getDoctorId() == BaseCommonUtil.getUid();
                startChatLL.setVisibility(!doctor && !orderInfo.isCanConsult() ? View.VISIBLE : View.GONE);
                endChatRl.setVisibility(doctor && orderInfo.isCanConsult() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void errorResult(Serializable result, String from, int code, int requestCode) {
            }
        }, chatGroup.getDoctorId(), chatGroup.getPatientId(), 0, chatGroup.getGroupId());
    }

    /** The doctor ends the consultation (order_over); the end button goes once the server has it. */
    private void endChat() {
        MedicalApiManager.getInstance().endChat(new GWResponseListener() {
            @Override
            public void successResult(Serializable result, String from, int code, int requestCode) {
                // The answer can come after onDestroy has unbound the views, which leaves this
                // field null.
                if (endChatRl != null) {
                    endChatRl.setVisibility(View.GONE);
                }
            }

            @Override
            public void errorResult(Serializable result, String from, int code, int requestCode) {
            }
        }, chatGroup.getDoctorId(), chatGroup.getPatientId(), chatGroup.getGroupId());
    }

    private void sendRichLink(RichLinkModel linkModel) {
        // A null link, or one with any other option, sends nothing.
        if (linkModel != null && linkModel.getOpt() == RichLinkModel.IMOption.DIRECT_SENDING_RICHLINK) {
            send(ChatMessageUtil.createChatMessage("RichLink", linkModel, chatGroup.getGroupId()));
        }
    }

    /** A page opened from the chat hands back a link (callSendRichLink): it is sent as a rich link. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRichLink(RichLinkModelEvent event) {
        // Copies the event into a RichLinkModel through a JSON round trip. Fields with matching
        // names carry over; fields the model lacks are dropped.
        RichLinkModel linkModel = GsonUtil.getCommonGson().fromJson(GsonUtil.getCommonGson().toJson(event), RichLinkModel.class);
        send(ChatMessageUtil.createChatMessage("RichLink", linkModel, chatGroup.getGroupId()));
    }

    /** Sends a typed text (faces as their codes); an empty or blank input sends nothing. */
    private void sendText() {
        // convertToMsg turns face spans into their text codes. An input of only spaces sends
        // nothing and leaves the input as it was.
        String text = ParseEmojiMsgUtil.convertToMsg(mEtInput.getText());
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        ChatMessage msg = ChatMessageUtil.createChatMessage("Text", chatGroup.getGroupId());
        ((TextMessageBody) msg.getBody()).setText(text);
        // The input is cleared before sending, so a send that fails later does not restore the
        // text.
        mEtInput.setText("");
        send(msg);
        // Only typed texts trigger the reward callback (with 1), not templates, recipes, files or
        // links.
        if (IMController.getInstance().getTaskRewardCallback() != null) {
            IMController.getInstance().getTaskRewardCallback().onReward(1);
        }
    }

    private void send(ChatMessage msg) {
        // The row appears at once, before IMManager sends. The delivered state comes back later
        // through onMessage, where put replaces this row by its clientMsgId.
        adapter.put(msg);
        scrollToBottom();
        IMManager.getInstance().sendChatMessage(msg);
    }

    /** A template chosen (and maybe edited) on the template screens is sent as text. */
    public void onEventMainThread(TemplateListBeanEvent event) {
        // An empty template text sends nothing.
        if (!TextUtils.isEmpty(event.getContent())) {
            ChatMessage msg = ChatMessageUtil.createChatMessage("Text", chatGroup.getGroupId());
            ((TextMessageBody) msg.getBody()).setText(event.getContent());
            send(msg);
        }
    }

    /** A health recipe chosen on its screen is sent as a "Template" card. */
    public void onEventMainThread(HealthRecipePojo recipe) {
        ChatMessage msg = ChatMessageUtil.createChatMessage("Template", chatGroup.getGroupId());
        HealthTemplateBody body = (HealthTemplateBody) msg.getBody();
        body.setTitle(recipe.getTitle());
        body.setDesc(recipe.getDesc());
        body.setImIconImg(recipe.getImIconImg());
        body.setTemplateId(recipe.getId());
        send(msg);
    }

    /**
     * A picture or recording: kept as a message being uploaded (sent 4), uploaded to the IM's file
     * server with the network module's upload action, then sent with the address it got; a failed
     * upload marks it 5.
     */
    private void sendFile(final ChatMessage msg, File file) {
        ((FileMessageBody) msg.getBody()).setLocalFileUrl(file.getPath());
        // The message is stored and shown with its local path before the upload, so the row can
        // show the local file (see fileOf) while the upload runs.
        IMManager.getInstance().insertFileMsg(msg);
        adapter.put(msg);
        scrollToBottom();
        AttachDetail detail = new AttachDetail();
        detail.setFileName(file.getName());
        detail.setUserToken(BaseCommonUtil.getToken());
        detail.setUserName(String.valueOf(BaseCommonUtil.getUid()));
        UploadSingleFileModel<AttachRespData> upload = new UploadSingleFileModel<>();
        // The base ends in a slash and the path starts without one, so the full address is the IM
        // server path plus "/api/upload".
        upload.setBaseUrl(IMGlobal.imHttpPath + "/");
        upload.setUrl("api/upload");
        upload.setMethodType(HttpMethodType.POST);
        // The server gets the file under form key "file" and the user's detail as text under
        // "detail".
        upload.setExtraParams(Collections.singletonMap("detail", detail.toString()));
        upload.setFileKey("file");
        upload.setFile(file);
        upload.settClass(AttachRespData.class);
        upload.setObserver(new Observer<AttachRespData>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(AttachRespData answer) {
                // The stored row gets the server addresses first (updateFileMsg), and only then is
                // the message sent, so the stored and sent copies agree. Pictures also take the
                // thumbnail and size from the answer.
                FileMessageBody body = (FileMessageBody) msg.getBody();
                body.setFileUrl(answer.getFileUrl());
                if (body instanceof ImageMessageBody) {
                    ((ImageMessageBody) body).setThumbnail(answer.getThumbnail());
                    ((ImageMessageBody) body).setFileSize(answer.getFileSize());
                }
                IMManager.getInstance().updateFileMsg(msg);
                IMManager.getInstance().sendFileMessage(msg);
            }

            @Override
            public void onError(Throwable e) {
                // A failed upload is marked failed, stored, and put again so its row shows the
                // failed icon in place of the spinner.
                msg.setSent(Command.FILE_SEND_FAILED);
                IMManager.getInstance().update(msg);
                adapter.put(msg);
            }

            @Override
            public void onComplete() {
            }
        });
        // Runs through the network module's upload action with the application context, so the
        // upload does not hold this activity.
        NetworkActionUtil.uploadSingleFile(getApplicationContext(), upload);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery answers with RESULT_PICKED and a list of paths under "tu_ji". Each path
        // becomes its own picture message, even though the picker is opened with a limit of one.
        if (requestCode == REQ_FROM_GALLERY && resultCode == PhotoSelectedThumbnailActivity.RESULT_PICKED && data != null) {
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("tu_ji");
            for (int i = 0; images != null && i < images.size(); i++) {
                sendFile(ChatMessageUtil.createChatMessage("Image", chatGroup.getGroupId()), new File(images.get(i)));
            }
        } else if (requestCode == REQ_FROM_CAMERA && resultCode == RESULT_OK && mPhotoPath != null) {
            sendFile(ChatMessageUtil.createChatMessage("Image", chatGroup.getGroupId()), new File(mPhotoPath));
        }
    }

    /** Text and voice input take turns; the panels close. */
    private void switchToInputState() {
        mLlMoreContainer.setVisibility(View.GONE);
        addFaceToolView.setVisibility(View.GONE);
        // Toggles the input mode. When the voice key is hidden, the mode switches to voice: the
        // button shows the keyboard icon, the text field hides and the voice key shows. When the
        // voice key is showing, the reverse happens.
        boolean voice = mBtnInputVoice.getVisibility() != View.VISIBLE;
        mBtnMicrophone.setImageResource(voice ? R.drawable.btn_chat_keyboard : R.drawable.btn_chat_microphone);
        mEtInput.setVisibility(voice ? View.GONE : View.VISIBLE);
        mBtnInputVoice.setVisibility(voice ? View.VISIBLE : View.GONE);
    }

    /** Opens or closes the face panel (back to text input); a face picked goes into the input. */
    private void sendEmoji() {
        // Leaves voice mode first, so a chosen face lands in a visible text field.
        if (mBtnInputVoice.getVisibility() == View.VISIBLE) {
            switchToInputState();
        }
        // The face helper and its listener are built only once, on the first use of the face
        // panel.
        if (mFaceHelper == null) {
            mFaceHelper = new SelectFaceHelper(this, addFaceToolView);
            mFaceHelper.setFaceOpreateListener(new SelectFaceHelper.OnFaceOprateListener() {
                @Override
                public void onFaceSelected(SpannableString spanEmojiStr) {
                    mEtInput.append(spanEmojiStr);
                }

                @Override
                public void onFaceDeleted() {
                    // A face code ("[微笑]") before the cursor goes whole, else one character.
                    int end = mEtInput.getSelectionStart();
                    String text = mEtInput.getText().toString();
                    if (end > 0) {
                        // Example: text "ab[x]" with the cursor at 5. The character at 4 is ']',
                        // so start = lastIndexOf('[', 4) = 2, and 2..5 is deleted, leaving "ab". A
                        // ']' with no '[' before it gives -1, and then only one character is
                        // removed.
                        int start = text.charAt(end - 1) == ']' ? text.lastIndexOf('[', end - 1) : end - 1;
                        mEtInput.getText().delete(start < 0 ? end - 1 : start, end);
                    }
                }
            });
        }
        // Toggles the face panel and always closes the "more" panel, so only one of the two is
        // open.
        addFaceToolView.setVisibility(addFaceToolView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        mLlMoreContainer.setVisibility(View.GONE);
    }

    /** Held down, the voice key records; let go after more than 300 ms the recording is sent. */
    private final View.OnTouchListener mToSpeakListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning true for every event, ACTION_DOWN included, keeps the later UP and CANCEL
            // events coming to this listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startRecording();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Lifting the finger sends the recording; a cancelled gesture throws it away.
                stopRecording(event.getAction() == MotionEvent.ACTION_UP);
            }
            return true;
        }
    };

    private void startRecording() {
        // Without the microphone permission, this press only asks for it; recording starts on a
        // later press once it is granted.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            return;
        }
        recorder = new MediaRecorder();
        try {
            // Each recording goes to a new AMR-NB temp file in the app's cache directory.
            recordFile = File.createTempFile("voice", ".amr", getCacheDir());
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getPath());
            // The recording is capped at 60000 ms, that is 60 s.
            recorder.setMaxDuration(60000);
            recorder.prepare();
            recorder.start();
            // The start time is noted with elapsedRealtime, so changes to the wall clock do not
            // skew the length.
            recordStart = SystemClock.elapsedRealtime();
            mViewRecordingContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            // On any setup failure the recorder is released and cleared, so the matching
            // stopRecording does nothing.
            recorder.release();
            recorder = null;
        }
    }

    private void stopRecording(boolean send) {
        if (recorder == null) {
            return;
        }
        // The length is measured before stop(), from the moment recording started.
        long length = SystemClock.elapsedRealtime() - recordStart;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            send = false; // nothing was recorded
        }
        recorder.release();
        recorder = null;
        mViewRecordingContainer.setVisibility(View.GONE);
        // Example: a hold of 250 ms is dropped. 2500 ms is sent as 2 s. 800 ms gives 0 by integer
        // division and is raised to 1 by max.
        if (send && length > 300 && recordFile.exists()) {
            ChatMessage msg = ChatMessageUtil.createChatMessage("Audio", chatGroup.getGroupId());
            ((AudioMessageBody) msg.getBody()).setAudioLength(Math.max(1, length / 1000));
            sendFile(msg, recordFile);
        }
    }

    /** A file of a message: its local copy while there is one, else its address on the file server. */
    private static String fileOf(FileMessageBody body, String remote) {
        String local = body.getLocalFileUrl();
        // The local copy is used only when its path is set and the file still exists; otherwise
        // the file server path is put in front of the remote address.
        return !TextUtils.isEmpty(local) && new File(local).exists() ? local : IMGlobal.fileServerPath + remote;
    }

    private void play(AudioMessageBody body) {
        // Any sound still playing is released first, so only one recording plays at a time.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            // prepare() loads the file synchronously; any failure is only printed, and nothing
            // plays.
            player.setDataSource(fileOf(body, body.getFileUrl()));
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A row's content tapped: a picture opens its preview, a recording plays, a link or a recipe opens its page. */
    private void open(ChatMessage msg) {
        Object body = msg.getBody();
        if (body instanceof ImageMessageBody) {
            startActivity(new Intent(this, ImgPreviewActivity.class).putExtra("item", msg));
        } else if (body instanceof AudioMessageBody) {
            play((AudioMessageBody) body);
        } else if (body instanceof RichLickBody || body instanceof HealthTemplateBody) {
            // A link opens its own address. A recipe opens the H5 recipe page with its template id
            // as "id".
            String url = body instanceof RichLickBody ? ((RichLickBody) body).getLinkAddress() : IMGlobal.h5Path
                    + "newactivity/dist/chufang/index.html?inApp=true&chat=1&id=" + ((HealthTemplateBody) body).getTemplateId();
            startActivity(new Intent(this, LanvavioWebActivity.class).putExtra(LanvavioActionHandler.PageToUrl, url));
        }
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        // Every bound click lands here and is sent on by the view's id.
        if (id == R.id.chat_text_send) {
            sendText();
        } else if (id == R.id.iv_chat_more) {
            // Toggles the "more" panel and always closes the face panel.
            mLlMoreContainer.setVisibility(mLlMoreContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            addFaceToolView.setVisibility(View.GONE);
        } else if (id == R.id.iv_chat_emoji) {
            sendEmoji();
        } else if (id == R.id.btn_chat_microphone) {
            switchToInputState();
        } else if (id == R.id.chat_photo) {
            // The gallery picker is limited to one picture and shows no take-photo tile.
            startActivityForResult(new Intent(this, PhotoSelectedThumbnailActivity.class)
                    .putExtra("maxImageSelectCount", 1).putExtra("isShowTakePhoto", false), REQ_FROM_GALLERY);
        } else if (id == R.id.chat_camera) {
            // takePhoto returns the path the picture will be written to; onActivityResult reads it
            // when the camera answers.
            mPhotoPath = ImageUtil.takePhoto(this, REQ_FROM_CAMERA);
        } else if (id == R.id.start_chat_ll) {
            // Passes the consultation info loaded so far, together with the group's doctor id.
            CounltAdviseJumpUtil.jumptoTarget(orderInfo, this, chatGroup.getDoctorId());
        } else if (id == R.id.end_chat_btn) {
            endChat();
        } else if (id == R.id.chat_more_video_ll) {
            String title = mTvTitle.getText().toString();
            String me = BaseCommonUtil.getNickName();
            // The call is tagged with the group id, the user's nickname (or "" when null) and the
            // chat title.
            AVCallCenter.Companion.getSInstance().generateCallInfo(chatGroup.getGroupId(), me == null ? "" : me, title);
            // Calls the other side: the patient when the user is the group's doctor, the doctor
            // otherwise.
            AVCallCenter.Companion.getSInstance().doCall(this, String.valueOf(BaseCommonUtil.getUid() == chatGroup.getDoctorId()
                    ? chatGroup.getPatientId() : chatGroup.getDoctorId()), title);
        } else if (id == R.id.chat_more_guide_ll) {
            startActivity(new Intent(this, TemplateActivity.class));
        } else if (id == R.id.chat_more_health_recipe_ll) {
            startActivity(new Intent(this, HealthRecipeActivity.class));
        } else if (id == R.id.btn_left_iv || id == R.id.btn_left_tv) {
            finish();
        } else if (id == R.id.btn_right_iv || id == R.id.btn_right_tv) {
            if (IMController.getInstance().getOnClickListener() != null) {
                // The right-hand button passes the group's patient id to the host's click
                // listener, if one is set.
                IMController.getInstance().getOnClickListener().onClick(IMGlobal.PATIENT_DETAIL_ONCLICK,
                        chatGroup.getPatientId());
            }
        } else if (id == R.id.expand) {
            // The expand button only toggles the top-right area.
            chatTopRightLL.setVisibility(chatTopRightLL.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    private void scrollToBottom() {
        // An empty list has no last position to scroll to.
        if (adapter.getItemCount() > 0) {
            recycleView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onMessage(final List<ChatMessage> msgList, int syncFlag) {
        boolean changed = false;
        for (ChatMessage msg : msgList) {
            // Receipts set no "changed" flag, so a receipt alone neither scrolls nor marks
            // anything read. Receipts for other groups are ignored.
            if (msg != null && "REV".equals(msg.getType())) {
                // The server's receipt of a sent message: the stored row now holds its delivered state.
                ChatMessage local = ChatMessageDBService.getInstance().getChatMessage(msg.getClientMsgId());
                if (local != null && local.getGroupId() == chatGroup.getGroupId()) {
                    adapter.put(local);
                }
            } else if (msg != null && msg.getGroupId() == chatGroup.getGroupId()) {
                // Messages for other groups are ignored here.
                adapter.put(msg);
                changed = true;
            }
        }
        if (changed) {
            scrollToBottom();
            // The chat is open, so the new messages are marked read at once instead of counting as
            // unread.
            IMManager.getInstance().readMessage(chatGroup.getGroupId());
        }
    }

    @Override
    public void onSession(List<ChatGroup> groupList) {
    }

    @Override
    public void onStatusChanged(int status, String connectStatus) {
    }

    @Override
    public android.os.IBinder asBinder() {
        return null;
    }

    /** The messages shown, oldest first; a message is one row, found again by its clientMsgId. */
    class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {
        /**
         * Left package-visible so that insertWelcome can test whether anything is shown.
         */
        final List<ChatMessage> list = new ArrayList<>();

        /**
         * Copies the given messages into the adapter's own list; null leaves it empty.
         */
        void setList(List<ChatMessage> messages) {
            list.clear();
            if (messages != null) {
                list.addAll(messages);
            }
            notifyDataSetChanged();
        }

        /** Adds the message, or replaces its row when it is shown already (e.g. its delivery state changed). */
        void put(ChatMessage msg) {
            for (int i = 0; i < list.size(); i++) {
                ChatMessage shown = list.get(i);
                // A match is the same clientMsgId, or the same non-zero serverMsgId. Messages with
                // server id 0, such as ones not yet acknowledged, can only match by clientMsgId.
                if (shown.getClientMsgId() == msg.getClientMsgId()
                        || (msg.getServerMsgId() != 0 && shown.getServerMsgId() == msg.getServerMsgId())) {
                    list.set(i, msg);
                    notifyItemChanged(i);
                    return;
                }
            }
            // A new message is appended and the list re-sorted by createDate. Collections.sort is
            // stable, so messages with equal dates keep their arrival order.
            list.add(msg);
            Collections.sort(list, new Comparator<ChatMessage>() {
                @Override
                public int compare(ChatMessage a, ChatMessage b) {
                    return a.getCreateDate() < b.getCreateDate() ? -1 : a.getCreateDate() > b.getCreateDate() ? 1 : 0;
                }
            });
            // The whole list is refreshed because the new row may have landed anywhere.
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            int type = list.get(position).getItemType();
            // Padding rows and rows of type 0 are both drawn as prompt rows.
            return type == ChatMessage.TYPE_PADDING || type == 0 ? ChatMessage.TYPE_PROMPT : type;
        }

        /** The row form of each kind of message: on the left the other side's, on the right the user's own. */
        private int layoutOf(int viewType) {
            // Any view type not listed, prompts included, falls to the prompt row form.
            switch (viewType) {
                case ChatMessage.TYPE_MSG_TEXT_LEFT:
                case ChatMessage.TYPE_MSG_RICH_TEXT_LEFT:
                    return R.layout.listitem_chat_left_text;
                case ChatMessage.TYPE_MSG_TEXT_RIGHT:
                case ChatMessage.TYPE_MSG_RICH_TEXT_RIGHT:
                    return R.layout.listitem_chat_right_text;
                case ChatMessage.TYPE_MSG_IMAGE_LEFT:
                    return R.layout.listitem_chat_left_image;
                case ChatMessage.TYPE_MSG_IMAGE_RIGHT:
                    return R.layout.listitem_chat_right_image;
                case ChatMessage.TYPE_MSG_AUDIO_LEFT:
                    return R.layout.listitem_chat_left_audio;
                case ChatMessage.TYPE_MSG_AUDIO_RIGHT:
                    return R.layout.listitem_chat_right_audio;
                case ChatMessage.TYPE_MSG_RICH_LINK_LEFT:
                    return R.layout.listitem_chat_left_jump;
                case ChatMessage.TYPE_MSG_RICH_LINK_RIGHT:
                case ChatMessage.TYPE_MSG_RICHLINK_UNSEND:
                    return R.layout.listitem_chat_right_jump;
                case ChatMessage.TYPE_MSG_PRECRIBED_DRUG_LEFT:
                case ChatMessage.TYPE_MSG_PRECRIBED_DRUG_RIGHT:
                case ChatMessage.TYPE_MSG_DRUG_GUIDE_LEFT:
                case ChatMessage.TYPE_MSG_DRUG_GUIDE_RIGHT:
                    return R.layout.listitem_chat_drug;
                default:
                    return R.layout.listitem_chat_prompt;
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutOf(viewType), parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final ChatMessage msg = list.get(position);
            final Context context = holder.itemView.getContext();
            ChatViewHolder views = holder.views;
            Object body = msg.getBody();
            // With no body or type the row text is "", so content is never null.
            String content = body == null || msg.getType() == null ? "" : ChatMessageUtil.getChatGroupContent(msg);
            if (views.textView != null) {
                // Face codes in the text are shown as face images.
                views.textView.setText(ParseEmojiMsgUtil.getExpressionString(context, content));
            }
            if (body instanceof ImageMessageBody) {
                ImageMessageBody image = (ImageMessageBody) body;
                // A picture row shows the thumbnail when there is one, else the file. Either way
                // the local copy is preferred while it exists.
                ImageLoadManager.loadImage(fileOf(image, image.getThumbnail() != null ? image.getThumbnail() : image.getFileUrl()), views.imageView);
            } else if (body instanceof AudioMessageBody) {
                // The recording's length is shown with a double-prime mark, for example 12″.
                views.tvSoundTime.setText(((AudioMessageBody) body).getAudioLength() + "\u2033");
            } else if (body instanceof RichLickBody) {
                RichLickBody link = (RichLickBody) body;
                card(views, link.getLinkTitle(), link.getLinkDetail(), link.getLinkImg());
            } else if (body instanceof HealthTemplateBody) {
                HealthTemplateBody recipe = (HealthTemplateBody) body;
                card(views, recipe.getTitle(), recipe.getDesc(), recipe.getImIconImg());
            } else if (body instanceof PrescriptionBody) {
                PrescriptionBody prescription = (PrescriptionBody) body;
                // The prescription title is the row text plus its illness when one is set, joined
                // by a space.
                views.titleTV.setText(content + (prescription.getIllness() == null ? "" : " " + prescription.getIllness()));
                int count = prescription.getDetailModelList() == null ? 0 : prescription.getDetailModelList().size();
                // The list view is first sized to the item count (0 when the list is null), then
                // filled.
                holder.precribedDrugListView.addViewToList(count);
                holder.precribedDrugListView.setListData(prescription.getDetailModelList());
            } else if (body instanceof DrugGuideBody) {
                DrugGuideBody guide = (DrugGuideBody) body;
                views.titleTV.setText(content);
                holder.drugGuideListView.addViewToList(guide.getItems() == null ? 0 : guide.getItems().size());
                holder.drugGuideListView.setListData(guide.getItems());
            }
            // The tap target is the picture when the row form has one, else the card, else the
            // text.
            View tapped = views.imageView != null ? views.imageView : views.templateLL != null ? views.templateLL : views.textView;
            if (tapped != null) {
                tapped.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open(msg);
                    }
                });
            }
            if (views.nameTv != null) {
                views.nameTv.setText(msg.getOwnerName());
            }
            if (views.progressBarSending != null) {
                // The spinner shows while a text or a file is being sent; the failed icon shows
                // after either kind of failure.
                views.progressBarSending.setVisibility(msg.getSent() == Command.SENDING || msg.getSent() == Command.FILE_SENDING ? View.VISIBLE : View.GONE);
            }
            if (views.ivFailed != null) {
                views.ivFailed.setVisibility(msg.getSent() == Command.SEND_FAILED || msg.getSent() == Command.FILE_SEND_FAILED ? View.VISIBLE : View.GONE);
            }
            if (views.ivAvatar != null) {
                views.ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an avatar reaches the host only for other people's messages,
                        // never the user's own.
                        if (IMController.getInstance().getOnClickListener() != null
                                && msg.getOwnerId() != BaseCommonUtil.getUid()) {
                            IMController.getInstance().getOnClickListener().onClick(IMGlobal.AVATAR_ONCLICK, msg);
                        }
                    }
                });
            }
        }

        /** A link or recipe card: title, detail and its picture. */
        private void card(ChatViewHolder views, String title, String desc, String img) {
            views.titleTV.setText(title);
            views.descTv.setText(desc);
            // The picture is loaded only when the card has an image address.
            if (!TextUtils.isEmpty(img)) {
                ImageLoadManager.loadImage(img, views.iconIV);
            }
        }

        @Override
        public int getItemCount() {
            // One row per message in the list.
            return list.size();
        }

        /** A row's views, looked up by the ids the rows share (those a row form lacks stay null). */
        class Holder extends CustomChatViewHolder {
            final ChatViewHolder views = new ChatViewHolder();

            Holder(View itemView) {
                super(itemView);
                views.textView = (TextView) itemView.findViewById(R.id.text);
                // Prompt rows have no "text" view, so their prompt_tv serves as the row text.
                if (views.textView == null) {
                    views.textView = (TextView) itemView.findViewById(R.id.prompt_tv);
                }
                views.nameTv = (TextView) itemView.findViewById(R.id.tv_chat_name);
                views.ivAvatar = (ImageView) itemView.findViewById(R.id.iv_head_icon);
                views.progressBarSending = (ProgressBar) itemView.findViewById(R.id.sending_bar);
                views.ivFailed = (ImageView) itemView.findViewById(R.id.failed);
                views.imageView = (MaskImage) itemView.findViewById(R.id.image);
                views.tvSoundTime = (TextView) itemView.findViewById(R.id.sound_time);
                views.templateLL = (LinearLayout) itemView.findViewById(R.id.jump_ll);
                views.titleTV = (TextView) itemView.findViewById(R.id.jump_title_tv);
                views.descTv = (TextView) itemView.findViewById(R.id.jump_desc_tv);
                views.iconIV = (ImageView) itemView.findViewById(R.id.jump_iv);
                LinearLayout drugs = (LinearLayout) itemView.findViewById(R.id.drug_list_ll);
                // Only row forms with a drug list container get the two drug list views, and both
                // are built on that same container.
                if (drugs != null) {
                    LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                    precribedDrugListView = new PrecribedDrugListView(itemView.getContext(), inflater, drugs);
                    drugGuideListView = new DrugGuideListView(itemView.getContext(), inflater, drugs);
                }
            }
        }
    }
}
