/*
 * Runs one chat conversation screen. It loads a group's messages from the local store through
 * IMManager, falls back to server history, and sends text, template, voice and image messages.
 * Each send it starts gets a CountDownTimer kept in clientMsgIdTcMap under the client message id.
 * A REV item arriving in onMessage, an upload result posted to mUIHandler, or the timer's own end
 * moves the item to a sent or failed state and stops the timer. Incoming messages arrive through
 * onMessage and are buffered while the app is in the background until onResume replays them.
 * onCreate must run initViews before initDatas, which reads the launch intent, marks the group
 * read and builds the list adapter before the first page loads.
 */
package com.welletix.jkysim.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.activity.PhotoSelectedThumbnailActivity;
import com.welletix.imappend.activity.HealthRecipeActivity;
import com.welletix.imappend.activity.TemplateActivity;
import com.welletix.imappend.model.TemplateListBeanEvent;
import com.welletix.jkysapi.model.resp.HealthRecipePojo;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkysbase.Utilities;
import com.welletix.jkysim.BaseActivity;
import com.welletix.jkysim.IMController;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.IMManager;
import com.welletix.jkysim.R;
import com.welletix.jkysim.aidl.ChatGroup;
import com.welletix.jkysim.aidl.ChatMessage;
import com.welletix.jkysim.cache.MImageCache;
import com.welletix.jkysim.chat.anim.MAnimController;
import com.welletix.jkysim.chat.audio.AudioPlayingAnimation;
import com.welletix.jkysim.chat.image.AttachDetail;
import com.welletix.jkysim.chat.image.FileUtils;
import com.welletix.jkysim.chat.image.MutiTaskUpLoad;
import com.welletix.jkysim.chat.user.UserDBService;
import com.welletix.jkysim.chat.user.UserInfo;
import com.welletix.jkysim.database.ChatGroupDBService;
import com.welletix.jkysim.database.ChatMessageDBService;
import com.welletix.jkysim.listener.OnIMMessageListener;
import com.welletix.jkysim.listener.PauseOnScrollListener;
import com.welletix.jkysim.model.IMEvent;
import com.welletix.jkysim.network.IMService;
import com.welletix.jkysim.service.PushService;
import com.welletix.jkysim.service.ServiceManager;
import com.welletix.jkysim.util.AudioRecordPlayUtil;
import com.welletix.jkysim.util.BaseUtil;
import com.welletix.jkysim.util.IMConst;
import com.welletix.jkysim.util.MIUIUtil;
import com.welletix.jkysim.util.UploadFileTask;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.jkysopenframework.LoginBaseUtil;
import com.welletix.jkyswidget.emoji.ParseEmojiMsgUtil;
import com.welletix.jkyswidget.emoji.SelectFaceHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import rx.a.b.a_2;
import rx.b.b_2;
import rx.d_2;
import rx.j;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click, layout-change and IM message listener. onClick dispatches on the Integer
 * tag that initViews puts on each view, so a view wired to this listener without an Integer tag
 * does nothing. Many methods read chatGroup without a null check, so most actions assume the
 * launch intent carried a group.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener, OnIMMessageListener {

    /**
     * Request codes handed to startActivityForResult; onActivityResult switches on them, so the
     * three values must stay distinct. REQ_FROM_IMG_PREVIEW is public, so code outside this class
     * can start a preview whose result lands in the same switch.
     */
    private static final int REQ_FROM_GALLERY = 0x3E9;
    private static final int REQ_FROM_CAMERA = 0x3EA;
    public static final int REQ_FROM_IMG_PREVIEW = 0x3EB;
    public static final  String SERVICE_USER_ID = "1000855";

    /**
     * Read from the launch intent. When true, onDoctorReplyReward posts an IMEvent on EventBus
     * after every text, template or uploaded file that is sent, not only the first.
     */
    private boolean isNeedNotifyCaller;

    /**
     * Reads the launch extras. It must run before imInit, setTitle and initListData, because all
     * of them read chatGroup and isServiceSession. A missing chatGroup extra leaves chatGroup
     * null; only some later steps check for that.
     */
    private void intentHandler() {
        isNeedNotifyCaller = getIntent().getBooleanExtra("isNeedNotifyCaller", false);
        JkysLog.e("IMTAG_crash", "isNeedNotifyCaller=" + isNeedNotifyCaller);
        chatGroup = (ChatGroup) getIntent().getSerializableExtra("chatGroup");
        JkysLog.e("IMTAG_crash", "chatGroup=" + (chatGroup != null ? chatGroup.getGroupId() : null));
        // Only a group whose type is 3 makes this a service session; a null group, or any other
        // type, gives false.
        if (chatGroup != null && chatGroup.getType() == 3) {
            isServiceSession = true;
        } else {
            isServiceSession = false;
        }
        JkysLog.e("IMTAG_crash", "isServiceSession=" + isServiceSession);
        // insertWelcome uses this as the welcome text only in service sessions; an absent extra
        // leaves it null.
        welcome = getIntent().getStringExtra("welcome");
        JkysLog.e("IMTAG_crash", "welcome=" + welcome);
    }

    public String pageActioin;
    /**
     * Integer tags set on views in initViews and matched in onClick. onClick also handles the
     * literal 100 for the resend dialog, so these values must stay distinct from one another and
     * from 100.
     */
    private static final int TAG_CHAT_TEXT_SEND = 0x1;
    private static final int TAG_IMG_BACK = 0x2;
    private static final int TAG_TV_CALL = 0x3;
    private static final int TAG_BTN_CHAT_MICROPHONE = 0x4;
    private static final int TAG_IV_CHAT_EMOJI = 0x5;
    private static final int TAG_IV_CHAT_MORE = 0x6;
    private static final int TAG_CHAT_PHOTO = 0x7;
    private static final int TAG_CHAT_CAMERA = 0x8;
    private static final int TAG_TXT_BACK = 0x9;
    private static final int TAG_LL_BACK = 0xA;
    private static final int TAG_CHAT_GUIDE = 0xB;
    private static final int TAG_CHAT_HEALTH_RECIPE = 0xC;
    /**
     * Controllers wrapping the zoom animations; afterTextChanged plays the zoom-in one on the send
     * button and the zoom-out one on the more icon, each time passing the visibility the view
     * should end with.
     */
    private MAnimController mAnimControllerZoomIn;
    private MAnimController mAnimControllerZoomOut;
    private Animation mAnimZoomIn;
    private Animation mAnimZoomOut;
    private AudioRecordPlayUtil mAudioRecordPlayerUtil;
    private TextView mBtnInputVoice;
    private ImageView mBtnMicrophone;
    private Button mBtnSend;
    private EditText mEtInput;
    private InputMethodManager inputMethodManager;
    private ImageView mIvBack, mIvEmoji, mIvMore, mIvPhoto, mIvCamera;
    private LinearLayout mLlMoreContainer;
    private ListView mListView;
    private RelativeLayout mRelInputContainer;
    private TextView mTvBack, mTvTitle;
    private SwipeRefreshLayout xRefreshView;
    private TextView rightTv;
    private Context context;
    private String nickName;
    private Map<String, String> mInfo = new HashMap<>();
    /**
     * Messages passed to onMessage while the app is not in the foreground. onResume replays them
     * through onMessageProcess and then clears them, and onSaveInstanceState keeps them across
     * recreation.
     */
    private List<ChatMessage> mUnHandledListData = new ArrayList<>();
    private boolean isServiceSession;
    private View mViewRecordingContainer;
    private ChatGroup chatGroup;
    private ChatListAdapter mChatListAdapter;

    /**
     * Text shows the EditText and Voice shows the hold-to-talk button. switchToInputState toggles
     * between them, and an emoji tap forces Text.
     */
    private enum InputState {
        Text, Voice
    }

    /**
     * More means the extra panel is closed and the next tap on the more icon opens it; Input means
     * it is open and the next tap closes it.
     */
    private enum MoreState {
        More, Input
    }

    private InputState mInputState = InputState.Text;
    private MoreState mMoreState = MoreState.More;
    private SelectFaceHelper mFaceHelper;
    /**
     * isVisbilityFace is flipped only in sendEmoji, the emoji click and state restore. Code that
     * hides addFaceToolView directly, such as inputTouch or switchToMoreState, leaves it
     * unchanged.
     */
    private View addFaceToolView;
    private boolean isVisbilityFace;
    private LinearLayout chatMoreGuideLL;
    private LinearLayout chatMoreHealthRecipeLL;
    /**
     * Target file of the camera capture. startCamera sets it, it survives recreation through the
     * saved state, and HandleCameraSend reads it once the camera returns RESULT_OK.
     */
    private String mPhotoPath;
    private LinearLayout chatTopRightLL;
    /**
     * Live send timers keyed by client message id. startTimeCount creates the map lazily, and
     * every access synchronizes on the map itself. A second put for the same id replaces the
     * stored entry.
     */
    private HashMap<Long, TimeCount> clientMsgIdTcMap;
    private RelativeLayout activityRootView;

    /**
     * Together with MIUIUtil.isMIUIV6(), it decides in onCreate whether AndroidBug5497Workaround
     * is attached to this screen.
     */
    protected boolean isMIUI = true;

    /**
     * Owner ids seen in loaded messages. true means a profile query is still wanted; false means
     * profiles arrived through handler case 256. Access synchronizes on the map because both
     * toUserProcess and the handler change it.
     */
    private HashMap<Long, Boolean> uidsMap = new HashMap<>();
    private int screenHeight = 0;
    /**
     * A third of the display height, set in onCreate; onLayoutChange treats a bottom-edge move
     * larger than this as the soft keyboard opening or closing.
     */
    private int keyHeight = 0;
    private LinearLayout mLLBack;
    private ImageView mImageViewRecordingIndicator;
    private String welcome;
    private boolean isReply;
    private ChatMessage mResendItem;
    private ResendDialogView resendDialogView;

    /**
     * When the root's bottom edge rises by more than keyHeight, the list jumps to its last row so
     * the newest message stays visible above the keyboard. For example, a 1920 px screen gives a
     * threshold of 640, so a 900 px keyboard triggers it. Requiring both bottoms to be non-zero
     * skips the first layout pass, where oldBottom is still 0. The branch for the edge dropping
     * back has no effect.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if ((oldBottom != 0 && bottom != 0) && (oldBottom - bottom > keyHeight)) {
            mListView.setSelection(mChatListAdapter.getCount() - 1);
        } else if ((oldBottom != 0 && bottom != 0) && (bottom - oldBottom > keyHeight)) {
        }
    }

    /**
     * Sets the static PushService.isSendNotify flag back to true, which onResume clears while this
     * screen is in front. It then stops audio playback and calls the adapter's pause and
     * clearStack.
     */
    @Override
    protected void onPause() {
        PushService.isSendNotify = true;
        super.onPause();
        LogController.onPageEnd(this);
        mChatListAdapter.stopPlayAudio();
        mChatListAdapter.pause();
        mChatListAdapter.clearStack();

    }

    /**
     * Clears PushService.isSendNotify while the chat is visible. It then replays messages buffered
     * during background time and cancels the IM notification. The adapter is resumed last, so rows
     * redrawn by the replay use the resumed adapter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JkysLog.e("IMTAG_crash", "ChatActivity onResume");
        activityRootView.addOnLayoutChangeListener(this);
        JkysLog.e("IMTAG", "ChatActivity onResume");
        if (isServiceSession) {
            LogController.insertLog("page-customer-service-im");
        } else {
            LogController.insertLog("page-im-advice");
        }
        PushService.isSendNotify = false;
        // Processing comes before clear(), so nothing buffered is lost. onMessageProcess skips
        // items that belong to other groups.
        if (mUnHandledListData != null) {
            onMessageProcess(mUnHandledListData);
            mUnHandledListData.clear();
        }
        BaseUtil.cancelIMNotify(getApplicationContext());
        LogController.onPageStart(this);

        mChatListAdapter.resume();
        mChatListAdapter.isLastEnd = true;
    }

    /**
     * Delivered by EventBus on the main thread because of the onEventMainThread name; delivery
     * needs the register call in onCreate. The event's content is sent as an ordinary text
     * message, so it also starts a 10-second message timer and does no network check.
     */
    public void onEventMainThread(TemplateListBeanEvent event) {
        sendTextMsg(event.getContent());
    }

    /**
     * A HealthRecipePojo posted on EventBus is sent as a Template message by sendTemplateMsg,
     * again with no network check.
     */
    public void onEventMainThread(HealthRecipePojo healthRecipePojo) {
        sendTemplateMsg(healthRecipePojo);
    }

    /**
     * Saves the buffered messages, an empty timer map (timers cannot be parceled), the reward
     * flag, the emoji panel flag and the camera file path across recreation. A failure while
     * saving is only printed.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        JkysLog.e("IMTAG_crash", "ChatActivity onSaveInstanceState");
        try {
            outState.putSerializable("mUnHandledListData", (ArrayList<ChatMessage>) mUnHandledListData);
            outState.putSerializable("clientMsgIdTcMap", new HashMap<Long, TimeCount>());
            outState.putBoolean("isReply", isReply);
            outState.putBoolean("isVisbilityFace", isVisbilityFace);
            outState.putString("mPhotoPath", mPhotoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android calls this after onCreate, so messages added to mUnHandledListData here are replayed
     * by the onResume that follows. It also resets login info and calls manager.connect, which
     * needs the manager that imInit set during onCreate. Any exception, including a failed cast,
     * is only printed.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        JkysLog.e("IMTAG_crash", "ChatActivity onRestoreInstanceState");
        try {
            Serializable serUn = savedInstanceState.getSerializable("mUnHandledListData");
            if (serUn != null) {
                mUnHandledListData.addAll((ArrayList<ChatMessage>) serUn);
            }
            Serializable serMap = savedInstanceState.getSerializable("clientMsgIdTcMap");
            if (serMap != null) {
                if (clientMsgIdTcMap == null) {
                    clientMsgIdTcMap = new HashMap<>();
                }
                // onSaveInstanceState always stores an empty map, so in practice this only makes
                // sure clientMsgIdTcMap exists.
                clientMsgIdTcMap.putAll((HashMap<Long, TimeCount>) serMap);
            }
            isReply = savedInstanceState.getBoolean("isReply");
            isVisbilityFace = savedInstanceState.getBoolean("isVisbilityFace");
            mPhotoPath = savedInstanceState.getString("mPhotoPath");

            LoginBaseUtil.setLoginInfo();
            manager.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JkysLog.e("IMTAG_crash", "ChatActivity onRestoreInstanceState 1");

    }

    /**
     * Shared IMManager singleton, assigned in imInit. This activity registers itself as its
     * message listener there and removes itself in onDestroy.
     */
    private IMManager manager;
    /**
     * Created on first use in queryUsersInfo and then reused for later profile queries.
     */
    private IMService imService;

    /**
     * Order matters here. initViews must find every view before initDatas uses them, and keyHeight
     * is set only after both, so onLayoutChange has no threshold before that point. showLoadDialog
     * comes last; initListData's callback hides it once the first page is shown.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JkysLog.e("IMTAG_crash", "ChatActivity onCreate");
        setContentView(R.layout.activity_chat);
        // The workaround applies only when isMIUI is true and MIUIUtil.isMIUIV6() returns true.
        if (isMIUI && MIUIUtil.isMIUIV6()) {
            AndroidBug5497Workaround.assistActivity(ChatActivity.this);
        }
        context = this;
        setTitle("聊天");
        JkysLog.e("IMTAG_crash", "ChatActivity onCreate 0");
        initViews();
        JkysLog.e("IMTAG_crash", "ChatActivity onCreate 1");
        initDatas();
        JkysLog.e("IMTAG_crash", "ChatActivity onCreate 2");
        // keyHeight becomes a third of the display height, e.g. 1920 gives 640.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;

        EventBus.getDefault().register(this);
        // SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the screen opens, even though the
        // EditText can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Records which group is open; onDestroy resets it to 0.
        if (chatGroup != null) {
            ServiceManager.curGroupId = chatGroup.getGroupId();
        }
        JkysLog.e("IMTAG_crash", "ChatActivity onCreate 3");

        showLoadDialog();

    }

    /**
     * Removes the current user's own id from the caller's list in place, walking backwards so a
     * removal never shifts an index still to be visited. Results are posted to mUIHandler, which
     * handles them as case 256. If every id was the current user's, the now empty list is still
     * passed to the service.
     */
    private void queryUsersInfo(List<Long> uids) {
        if (imService == null) {
            imService = new IMService(getApplicationContext());
        }
        if (uids != null && uids.size() > 0) {
            for (int i = uids.size() - 1; i >= 0; i--) {
                if (uids.get(i) == BaseCommonUtil.getUid()) {
                    uids.remove(i);
                }
            }
            imService.queryUsersInfo(uids, mUIHandler);
        }
    }

    /**
     * Finds every view and attaches tags and listeners. Views handled by onClick get an Integer
     * tag; the guide, health recipe and right-button entries have their own listeners instead.
     */
    private void initViews() {
        activityRootView = (RelativeLayout) findViewById(R.id.chat_rl);
        mRelInputContainer = (RelativeLayout) findViewById(R.id.rl_chat_container);
        mRelInputContainer.setVisibility(View.VISIBLE);

        mEtInput = (EditText) findViewById(R.id.chat_input);
        mEtInput.addTextChangedListener(mOnTextChanged);
        mEtInput.setOnKeyListener(mOnEnter);
        mEtInput.setOnTouchListener(inputTouch);

        mIvBack = (ImageView) findViewById(R.id.img_back);
        mIvBack.setTag(TAG_IMG_BACK);

        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvBack.setTag(TAG_TXT_BACK);

        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mLLBack = (LinearLayout) findViewById(R.id.back_ll);
        mLLBack.setOnClickListener(this);
        mLLBack.setTag(TAG_LL_BACK);

        mBtnSend = (Button) findViewById(R.id.chat_text_send);
        mBtnSend.setTag(TAG_CHAT_TEXT_SEND);
        mBtnSend.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.chat_list);
        xRefreshView = (SwipeRefreshLayout) this.findViewById(R.id.custom_view);
        // Pulling the list down loads older messages through onRefreshProcess; every result path
        // there calls setRefreshing(false).
        xRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                onRefreshProcess();
            }
        });

        mBtnInputVoice = (TextView) findViewById(R.id.btn_sound);
        mBtnInputVoice.setClickable(true);
        mBtnMicrophone = (ImageView) findViewById(R.id.btn_chat_microphone);
        mBtnMicrophone.setTag(TAG_BTN_CHAT_MICROPHONE);
        mBtnMicrophone.setOnClickListener(this);
        // mBtnInputVoice is made clickable above, which lets it keep receiving UP and CANCEL
        // events even though mToSpeakListener returns false on DOWN.
        mBtnInputVoice.setOnTouchListener(mToSpeakListener);
        mImageViewRecordingIndicator = (ImageView) findViewById(R.id.chat_recording_indicator);
        mViewRecordingContainer = findViewById(R.id.chat_recording_container);

        mIvEmoji = (ImageView) findViewById(R.id.iv_chat_emoji);
        mIvEmoji.setTag(TAG_IV_CHAT_EMOJI);
        mIvEmoji.setOnClickListener(this);
        addFaceToolView = findViewById(R.id.add_tool);

        mIvMore = (ImageView) findViewById(R.id.iv_chat_more);
        mIvMore.setTag(TAG_IV_CHAT_MORE);
        mIvMore.setOnClickListener(this);

        mLlMoreContainer = (LinearLayout) findViewById(R.id.chat_more_container);

        chatMoreGuideLL = (LinearLayout) findViewById(R.id.chat_more_guide_ll);
        chatMoreGuideLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ChatActivity.this, TemplateActivity.class));
            }
        });
        chatMoreGuideLL.setTag(TAG_CHAT_GUIDE);

        chatMoreHealthRecipeLL = (LinearLayout) findViewById(R.id.chat_more_health_recipe_ll);
        chatMoreHealthRecipeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ChatActivity.this, HealthRecipeActivity.class));
            }
        });

        chatMoreHealthRecipeLL.setTag(TAG_CHAT_HEALTH_RECIPE);

        rightTv = (TextView) findViewById(R.id.tv_right);

        chatTopRightLL = (LinearLayout) findViewById(R.id.chat_top_right_prompt_ll);

        // Does nothing in service sessions or when IMController has no click listener. If the
        // current user is the group's patient, a prompt shows for 3000 ms and is then hidden; it
        // is only re-shown while it is gone, so repeated taps do not queue more hide tasks. Anyone
        // else logs an event and passes 3 with the patient id to the listener.
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isServiceSession) {
                    if (IMController.getInstance().getOnClickListener() != null) {
                        if (chatGroup != null && BaseCommonUtil.getUid() == chatGroup.getPatientId()) {
                            if (chatTopRightLL.getVisibility() == View.GONE) {
                                chatTopRightLL.setVisibility(View.VISIBLE);
                                ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatTopRightLL.setVisibility(View.GONE);
                                    }
                                }, 3000);
                            }
                        } else {
                            LogController.insertLog("event-patient-detail-advice");
                            if (chatGroup != null) {
                                IMController.getInstance().getOnClickListener().onClick(3, chatGroup.getPatientId());
                            }
                        }
                    }
                }

            }
        });

        mIvPhoto = (ImageView) findViewById(R.id.chat_photo);
        mIvCamera = (ImageView) findViewById(R.id.chat_camera);
        mIvPhoto.setOnClickListener(this);
        mIvPhoto.setTag(TAG_CHAT_PHOTO);

        mIvCamera.setOnClickListener(this);
        mIvCamera.setTag(TAG_CHAT_CAMERA);

        // The dialog gets this activity as its click listener, so its resend button reaches
        // onClick and runs resend().
        resendDialogView = new ResendDialogView(context, this);
        // Blood-glucose-meter builds are restyled only after every view reference above exists,
        // because initBloodGlucoseView touches most of them.
        if (IMGlobal.TYPE == IMGlobal.BLOOD_GLUCOSE_METER) {
            initBloodGlucoseView();
        }
    }

    /**
     * Fetches up to 100 messages starting at newestNetStart. On the first page of a group with
     * nothing stored, the welcome message is added so the chat does not open empty. An error is
     * logged here and answered with an empty list.
     */
    private void historymessage(final j<? super List<ChatMessage>> subscriber, final int newestNetStart) {
        if (chatGroup != null) {
            // Requests at most 100 messages from the newestNetStart offset; the result goes only
            // to the subscriber passed in.
            new IMService(getApplicationContext()).historymessage(chatGroup.getGroupId(), newestNetStart, 100, new j<List<ChatMessage>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // The error is turned into an empty list followed by onCompleted, so callers
                    // see an ordinary empty page and the refresh spinner or loading dialog is
                    // still cleared.
                    e.fillInStackTrace();
                    JkysLog.e("IMTAG", "historymessage onError", e);
                    subscriber.onNext(new ArrayList<ChatMessage>());
                    subscriber.onCompleted();
                }

                @Override
                public void onNext(List<ChatMessage> list) {

                    if (newestNetStart == 0 && chatGroup != null && !ChatMessageDBService.getInstance().hasChatMsg(chatGroup.getGroupId())) {
                        if (list == null) {
                            list = new ArrayList<ChatMessage>();
                        }
                        ChatMessage chatMessage = insertWelcome();
                        if (chatMessage != null) {
                            list.add(chatMessage);
                        }
                    }
                    // Fills in sender profiles and marks stale sending states as failed before the
                    // list is passed on, matching what the local-store paths do.
                    toUserProcess(list);
                    initMsgState(list);
                    subscriber.onNext(list);
                    subscriber.onCompleted();
                }
            });
        }
    }

    /**
     * 下拉刷新
     */
    private void onRefreshProcess() {

        // Only groups with a positive id can page. start is the number of rows already shown, so
        // with 40 rows the query asks for indices 40 to 60 in descending order. When the store has
        // nothing more, the per-group int in KeyValueDBService decides: a positive value fetches
        // server history from that offset, -1 fetches from 0, -2 ends with an error whose message
        // is "-2", and 0 or any other value passes the empty result on.
        if (chatGroup != null && chatGroup.getGroupId() > 0) {

            d_2.a((d_2.a_2<List<ChatMessage>>) subscriber -> {
                if (chatGroup != null) {
                    int start = mChatListAdapter.getList().size();
                    List<ChatMessage> list = manager.getMessagesByIndexForDesc(chatGroup.getGroupId(), start, start + 20);

                    if (list != null && list.size() > 0) {

                        toUserProcess(list);
                        initMsgState(list);
                        subscriber.onNext(list);
                        subscriber.onCompleted();
                    } else {
                        JkysLog.e("IMTAG", "onRefreshProcess 0=");
                        int newestNetStart = KeyValueDBService.getInstance().findInt(String.valueOf(chatGroup.getGroupId()));
                        JkysLog.e("IMTAG", "onRefreshProcess newestNetStart=" + newestNetStart);
                        if (newestNetStart > 0) {
                            historymessage(subscriber, newestNetStart);
                        } else if (newestNetStart == -1) {
                            historymessage(subscriber, 0);
                        } else if (newestNetStart == -2) {
                            Exception exce = new Exception("-2");
                            subscriber.onError(exce);
                        } else {
                            toUserProcess(list);
                            initMsgState(list);
                            subscriber.onNext(list);
                            subscriber.onCompleted();
                        }

                    }
                }
            })
                    .b(Schedulers.io())
                    .a(a_2.a())
                    .b(new j<List<ChatMessage>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                            // The spinner stops on every error. Only a message that parses to -2
                            // shows the all-loaded toast; a null or non-numeric message makes
                            // parseInt throw NumberFormatException, which is only printed.
                            xRefreshView.setRefreshing(false);
                            try {

                                int code = Integer.parseInt(e.getMessage());
                                if (code == -2) {
                                    Toast.makeText(getApplicationContext(), "所有聊天记录加载完毕", Toast.LENGTH_SHORT).show();
                                }
                            } catch (NumberFormatException e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(List<ChatMessage> list) {
                            // A null or empty list only stops the spinner; rows are merged only
                            // when something arrived.
                            if (list == null || list.size() == 0) {

                                xRefreshView.setRefreshing(false);
                            } else {
                                messagesUIProcess(list);

                                xRefreshView.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    /**
     * Merges a batch into the adapter: rows that isExisted finds are updated in place and the rest
     * are appended. The whole list is then re-sorted by createDate in ascending order. incSize
     * counts the new rows, and since older pages sort to the top, selecting incSize - 1 keeps the
     * view at the last newly loaded row; for example, 20 shown plus 20 loaded selects row 19.
     */
    private void messagesUIProcess(List<ChatMessage> list) {
        int oldCount = mChatListAdapter.getCount();
        for (ChatMessage chatMessage : list) {
            if (isExisted(chatMessage)) {
                mChatListAdapter.updateList(chatMessage);
            } else {
                mChatListAdapter.add(chatMessage);
            }
        }
        // Equal dates compare as 0. Collections.sort is stable, so messages with the same date
        // keep their merge order.
        Collections.sort(mChatListAdapter.getList(), new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage chatMsg1, ChatMessage chatMsg2) {
                return chatMsg1.getCreateDate() > chatMsg2.getCreateDate() ? 1
                        : chatMsg1.getCreateDate() < chatMsg2.getCreateDate() ? -1
                        : 0;
            }
        });
        mChatListAdapter.notifyDataSetChanged();
        int newCount = mChatListAdapter.getCount();
        int incSize = newCount - oldCount;
        // With no new rows (incSize 0) the scroll position is left alone, so an all-duplicate page
        // does not jump the list.
        if (mChatListAdapter.getCount() > 0 && incSize > 0) {
            mListView.setSelection(incSize - 1);
        }
    }

    /**
     * Resizes the header and input bar in dp values converted for the device density, and hides
     * the emoji and more icons, so this build offers only text, voice and send.
     */
    private void initBloodGlucoseView() {
        mRelInputContainer.setPadding(mRelInputContainer.getPaddingLeft(), dp2px(7), dp2px(12), dp2px(7));

        mIvEmoji.setVisibility(View.GONE);

        mIvMore.setVisibility(View.GONE);

        mIvBack.setImageResource(R.drawable.btn_common_back_selector);
        mTvBack.setVisibility(View.VISIBLE);
        mTvBack.setTextSize(dp2sp(18));
        mLLBack.setPadding(dp2px(12), mLLBack.getPaddingTop(), dp2px(12), mLLBack.getPaddingBottom());

        mTvTitle.setTextSize(dp2sp(20));

        RelativeLayout topRL = (RelativeLayout) findViewById(R.id.rl_top);
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topRL.getLayoutParams();
        topParams.height = dp2px(48);
        topRL.setLayoutParams(topParams);

        RelativeLayout.LayoutParams sendParams = (RelativeLayout.LayoutParams) mBtnSend.getLayoutParams();
        sendParams.leftMargin = dp2px(8);
        sendParams.height = dp2px(36);
        sendParams.width = dp2px(56);
        mBtnSend.setLayoutParams(sendParams);
        mBtnSend.setTextSize(dp2sp(18));

        mEtInput.setTextSize(dp2sp(18));
        mEtInput.setMinimumHeight(dp2px(36));
        mEtInput.setBackgroundResource(R.drawable.bg_chat_edit_input_nor_bgm);

        mBtnMicrophone.setPadding(dp2px(12), mBtnMicrophone.getPaddingTop(), dp2px(8), mBtnMicrophone.getPaddingBottom());
        mBtnMicrophone.setImageResource(R.drawable.btn_chat_keyboard_selector_bgm);

        RelativeLayout.LayoutParams inputVoiceParams = (RelativeLayout.LayoutParams) mBtnInputVoice.getLayoutParams();
        inputVoiceParams.height = dp2px(36);
        mBtnInputVoice.setLayoutParams(inputVoiceParams);
        mBtnInputVoice.setTextSize(dp2sp(18));
        mBtnInputVoice.setBackgroundResource(R.drawable.bg_chat_edit_input_selector_bgm);
    }

    /**
     * intentHandler fills chatGroup and isServiceSession. imInit then marks the group read, and
     * setTitle and the entry visibility depend on both. The adapter must exist
     * (initChatListAdapter) before initListData, because the loading path reads mChatListAdapter.
     */
    private void initDatas() {

        inputMethodManager = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        intentHandler();
        imInit();
        setTitle();
        if (isServiceSession) {
            chatMoreHealthRecipeLL.setVisibility(View.GONE);
            chatMoreGuideLL.setVisibility(View.GONE);
            rightTv.setVisibility(View.GONE);
        } else {
            // The guide and health recipe entries appear only in doctor builds and only outside
            // service sessions; service sessions also hide the right-hand header button.
            if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
                chatMoreHealthRecipeLL.setVisibility(View.VISIBLE);
                chatMoreGuideLL.setVisibility(View.VISIBLE);
            } else {
                chatMoreHealthRecipeLL.setVisibility(View.GONE);
                chatMoreGuideLL.setVisibility(View.GONE);
            }
            rightTv.setVisibility(View.VISIBLE);
            // The patient gets the first label. The doctor and any other viewer both get the
            // patient-details label.
            if (chatGroup != null && BaseCommonUtil.getUid() == chatGroup.getPatientId()) {
                rightTv.setText("医助服务");
            } else if (chatGroup != null && BaseCommonUtil.getUid() == chatGroup.getDoctorId()) {
                rightTv.setText("病人详情");
            } else {
                rightTv.setText("病人详情");
            }
        }

        // This task reads mChatListAdapter, which is only created further down in this method, so
        // it depends on postMainTask running it later rather than immediately.
        ThreadPoolTools.getInstance().postMainTask(new Runnable() {
            @Override
            public void run() {
                if (mChatListAdapter.getCount() > 0) {
                    mListView.setSelection(mChatListAdapter.getCount() - 1);
                }
            }
        });

        mAnimZoomIn = AnimationUtils.loadAnimation(this, R.anim.chat_button_zoom_in);
        mAnimZoomOut = AnimationUtils.loadAnimation(this, R.anim.chat_button_zoom_out);

        mAnimControllerZoomIn = new MAnimController(mAnimZoomIn);
        mAnimControllerZoomOut = new MAnimController(mAnimZoomOut);

        initChatListAdapter();

        initListData();

    }

    /**
     * Picks the header text in priority order: service session, then the blood-glucose-meter
     * build, then the current user's role. A patient sees the doctor's name, a doctor sees the
     * patient's, and anyone else sees "patient(doctor)". Null names become empty strings, so a
     * null patient and a doctor named X give "(X)". Handler case 256 calls this again after
     * fetched profiles change the names.
     */
    private void setTitle() {
        if (isServiceSession) {
            mTvTitle.setText("在线留言");
            // Opening a service session clears the red point through IMController's callback when
            // one is set.
            if (IMController.getInstance().getRedPointCallback() != null) {
                IMController.getInstance().getRedPointCallback().deleteRedPoint();
            }
        } else if (IMGlobal.TYPE == IMGlobal.BLOOD_GLUCOSE_METER) {
            mTvTitle.setText("控糖顾问");
        } else if (chatGroup != null && BaseCommonUtil.getUid() == chatGroup.getPatientId()) {
            String doctorName = chatGroup.getDoctorName();
            if (doctorName == null) {
                doctorName = "";
            }
            mTvTitle.setText(doctorName);
        } else if (chatGroup != null && BaseCommonUtil.getUid() == chatGroup.getDoctorId()) {
            String patientName = chatGroup.getPatientName();
            if (patientName == null) {
                patientName = "";
            }
            mTvTitle.setText(patientName);
        } else if (chatGroup != null) {
            String patientName = chatGroup.getPatientName();
            if (patientName == null) {
                patientName = "";
            }
            String doctorName = chatGroup.getDoctorName();
            if (doctorName == null) {
                doctorName = "";
            }
            mTvTitle.setText(patientName + "(" + doctorName + ")");
        }
    }

    /**
     * The audio util gets mOnAudioInfoListener, so max-duration and playback-completion events
     * come back to this activity. The adapter shares that util and mUIHandler, so rows can play
     * audio and post results.
     */
    private void initChatListAdapter() {
        mAudioRecordPlayerUtil = new AudioRecordPlayUtil(mOnAudioInfoListener, this, null);
        mChatListAdapter = new ChatListAdapter(this, mAudioRecordPlayerUtil);
        mChatListAdapter.setServiceSession(isServiceSession);
        mChatListAdapter.setUIHandler(mUIHandler);
        mListView.setAdapter(mChatListAdapter);
        if (chatGroup != null) {
            mChatListAdapter.setChatGroup(chatGroup);
        }
        mListView.setOnScrollListener(new PauseOnScrollListener(mChatListAdapter, true, true));
    }

    /**
     * Loads the first page. If the stored per-group int is -1, server history from offset 0 is
     * fetched. Otherwise the 20 newest local messages are read, and the welcome message is
     * appended when there are none. A list that reaches the callback empty still hides the loading
     * dialog; a non-empty one is merged through messagesUIProcess.
     */
    private void initListData() {

        d_2.a((d_2.a_2<List<ChatMessage>>) subscriber -> {
            if (chatGroup != null) {
                JkysLog.e("IMTAG_crash", "ChatActivity 初始化列表");
                JkysLog.e("IMTAG", "initListData 0=");
                int newestNetStart = KeyValueDBService.getInstance().findInt(String.valueOf(chatGroup.getGroupId()));
                JkysLog.e("IMTAG", "initListData newestNetStart=" + newestNetStart);
                if (newestNetStart == -1) {
                    historymessage(subscriber, 0);
                } else {
                    List<ChatMessage> mListData = manager.getMessagesByIndexForDesc(chatGroup.getGroupId(),
                            0, 20);
                    if (mListData == null || mListData.size() == 0) {
                        if (mListData == null) {
                            mListData = new ArrayList<ChatMessage>();
                        }

                        // insertWelcome returns null in doctor builds, so an empty doctor chat
                        // simply shows no rows.
                        ChatMessage item = insertWelcome();
                        if (item != null) {
                            mListData.add(item);
                        }
                    }

                    toUserProcess(mListData);
                    initMsgState(mListData);
                    subscriber.onNext(mListData);
                    subscriber.onCompleted();
                }
            }
        })
                .a(a_2.a())
                .b(Schedulers.io())
                .a(new b_2<List<ChatMessage>>() {
                    @Override
                    public void call(List<ChatMessage> list) {
                        JkysLog.e("IMTAG_crash", "ChatActivity 初始化列表 完成");
                        if (list != null && list.size() > 0) {
                            messagesUIProcess(list);
                        }
                        hideLoadDialog();
                        JkysLog.e("IMTAG_crash", "ChatActivity 初始化列表 完成" + "0");
                    }
                });
    }

    /**
     * Does nothing in service sessions. For each message from another user, the owner id goes into
     * uidsMap as true the first time it is seen. Messages without an avatar take avatar and name
     * from the adapter's in-memory map, then from the user DB (caching a hit), otherwise both are
     * set to null. If any id was new, every id still marked true is queried, so ids from earlier
     * batches whose answer has not arrived yet are asked for again.
     */
    private void toUserProcess(List<ChatMessage> mListData) {

        if (!isServiceSession) {
            boolean isNeedQueryUserInfo = false;
            HashMap<Long, UserInfo> toUserHashMapInMemory = mChatListAdapter.getToUserHashMapInMemory();
            if (mListData != null) {
                for (ChatMessage chatMsg : mListData) {
                    if (chatMsg != null && chatMsg.getOwnerId() != BaseCommonUtil.getUid()) {
                        synchronized (uidsMap) {
                            if (!uidsMap.containsKey(chatMsg.getOwnerId())) {
                                uidsMap.put(chatMsg.getOwnerId(), true);
                                isNeedQueryUserInfo = true;
                            }
                        }
                        if (TextUtils.isEmpty(chatMsg.getOwnerAvatar())) {
                            UserInfo userInfo;
                            if (toUserHashMapInMemory.containsKey(chatMsg.getOwnerId())) {
                                userInfo = toUserHashMapInMemory.get(chatMsg.getOwnerId());
                            } else {
                                userInfo = UserDBService.getInstance().findUserByUid(chatMsg.getOwnerId());
                                if (userInfo != null) {
                                    toUserHashMapInMemory.put(chatMsg.getOwnerId(), userInfo);
                                }
                            }
                            if (userInfo != null) {
                                chatMsg.setOwnerAvatar(userInfo.getAvatar());

                                chatMsg.setOwnerName(userInfo.getNickName());
                            } else {
                                chatMsg.setOwnerAvatar(null);
                                chatMsg.setOwnerName(null);
                            }
                        }
                    }
                }
            }
            if (isNeedQueryUserInfo) {
                List<Long> uidList = new ArrayList<>();
                synchronized (uidsMap) {
                    Set<Map.Entry<Long, Boolean>> uids = uidsMap.entrySet();
                    Iterator<Map.Entry<Long, Boolean>> iterator = uids.iterator();
                    Map.Entry<Long, Boolean> uidEntry;
                    while (iterator.hasNext()) {
                        uidEntry = iterator.next();
                        if (uidEntry.getValue()) {
                            Long uid = uidEntry.getKey();
                            // Ids of zero or below are never sent to the profile query.
                            if (uid > 0) {
                                uidList.add(uidEntry.getKey());
                            }
                        }
                    }
                }
                queryUsersInfo(uidList);
            }
        }

    }

    /**
     * Applies fetched profiles to every loaded row with a matching owner id and caches each
     * profile in the adapter's map. A match on the current user's own id changes nothing but still
     * ends the inner loop for that row. The whole list is redrawn once at the end.
     */
    private void updateToUser(List<UserInfo> userInfos) {
        if (!isServiceSession) {
            List<ChatMessage> mListData = mChatListAdapter.getList();
            if (mListData != null) {
                UserInfo userInfo;
                for (ChatMessage chatMsg : mListData) {
                    for (int i = 0; i < userInfos.size(); i++) {
                        userInfo = userInfos.get(i);
                        if (userInfo.getUid() == chatMsg.getOwnerId()) {
                            if (chatMsg.getOwnerId() != BaseCommonUtil.getUid()) {
                                mChatListAdapter.getToUserHashMapInMemory().put((Long) userInfo.getUid(), userInfo);
                                if (userInfo != null) {
                                    chatMsg.setOwnerAvatar(userInfo.getAvatar());
                                    chatMsg.setOwnerName(userInfo.getNickName());
                                } else {
                                    chatMsg.setOwnerAvatar(null);
                                    chatMsg.setOwnerName(null);
                                }
                            }
                            break;
                        }
                    }
                }

                mChatListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Registers this activity as the manager's listener before any loading starts. If the group
     * has unread messages, the app badge is reduced by that count, the messages are marked read,
     * and the group's unread is set to 0 before sessionUpdate stores it.
     */
    private void imInit() {
        manager = IMManager.getInstance();
        manager.setOnIMMessageListener(this);
        d_2.a((d_2.a_2<Object>) subscriber -> {
            JkysLog.e("IMTAG_crash", "ChatActivity 更新未读消息数");
            if (chatGroup != null) {
                int unread = manager.getUnreadCount(chatGroup.getGroupId());
                if (unread > 0) {
                    BaseUtil.updateAppMsgCountByReadGroup(unread);
                    manager.readMessage(chatGroup.getGroupId());
                    chatGroup.setUnread(0);
                    manager.sessionUpdate(chatGroup, false);
                }
                subscriber.onNext(null);
                subscriber.onCompleted();
                JkysLog.e("IMTAG_crash", "ChatActivity 更新未读消息数 0");
            }
        })
                .b(Schedulers.io())
                .a((b_2<Object>) call -> {
                });
    }

    /**
     * Runs on every loaded batch. Only sends started in this activity have a timer, so an item
     * still sending (2 or 4) when loaded is switched to its failed state (3 or 5) and saved, which
     * lets the user resend it.
     */
    private void initMsgState(List<ChatMessage> msgs) {
        if (msgs != null) {
            ChatMessage item;
            for (int i = 0; i < msgs.size(); i++) {
                item = msgs.get(i);
                if (item != null) {
                    // a message still "sending" is marked as failed
                    if (item.getSent() == 2) {
                        item.setSent(3);
                        manager.update(item);
                    }
                    // a file still "sending" is marked as failed
                    if(item.getSent() == 4) {
                        item.setSent(5);
                        manager.update(item);
                    }
                }
            }
        }
    }

    /**
     * Skipped in doctor builds and when chatGroup is null, returning null. The text depends on the
     * build. Service sessions use the welcome extra with the service id as owner; other chats use
     * the doctor as owner. The message is stored as state 1 through insertHelloMsg and returned so
     * callers can add it to their list.
     */
    private ChatMessage insertWelcome() {
        ChatMessage item = null;
        if (IMGlobal.TYPE != IMGlobal.DOCTOR && chatGroup != null) {
            String message = "您好，感谢您选择我的服务，我会在方便的时间尽快回复您的问题。为了更好的为您服务，请您完善个人资料和健康档案，谢谢！";
            if (IMGlobal.TYPE == IMGlobal.BLOOD_GLUCOSE_METER) {
                message = "您好，请直接留言，详细描述您遇到的问题。您也可发文字和语音。我会在8:00-20:00期间，收到您留言后2小时内回复您。";
            }
            item = ChatMessage.createChatMessage("Text", chatGroup.getGroupId());
            if (isServiceSession) {
                message = welcome;
                item.setOwnerId(chatGroup.getServiceId());
            } else {
                item.setOwnerId(chatGroup.getDoctorId());
                item.setOwnerName(chatGroup.getDoctorName());
            }
            item.getBody().setText(message);
            item.setSent(1);
            manager.insertHelloMsg(item);
        }
        return item;

    }

    /**
     * Touching the text field closes the more and emoji panels. Returning false lets the EditText
     * still handle the touch, so the cursor moves and the keyboard can open.
     */
    View.OnTouchListener inputTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent arg1) {
            mLlMoreContainer.setVisibility(View.GONE);
            addFaceToolView.setVisibility(View.GONE);
            return false;
        }
    };

    TextWatcher mOnTextChanged = new TextWatcher() {
        @Override
        public void onTextChanged(final CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Non-empty text shows the send button and hides the more icon; empty text does the
        // reverse. Blood-glucose-meter builds never show the more icon, so there only the send
        // button changes.
        @Override
        public void afterTextChanged(Editable e) {

            if (e.toString().length() > 0) {
                mAnimControllerZoomIn.play(mBtnSend, View.VISIBLE);
                if (IMGlobal.TYPE != IMGlobal.BLOOD_GLUCOSE_METER) {
                    mAnimControllerZoomOut.play(mIvMore, View.GONE);
                }
            } else {
                mAnimControllerZoomIn.play(mBtnSend, View.GONE);
                if (IMGlobal.TYPE != IMGlobal.BLOOD_GLUCOSE_METER) {
                    mAnimControllerZoomOut.play(mIvMore, View.VISIBLE);
                }
            }
        }
    };
    SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            if (spanEmojiStr != null) {
                // EditText.append adds the emoji span at the end of the text, not at the cursor.
                mEtInput.append(spanEmojiStr);
            }
        }

        @Override
        public void onFaceDeleted() {
            // The "]" test matches only when the cursor is at the end of the text, because
            // substring takes everything after it. For "hi[smile]" with the cursor at 9, chars 2
            // to 9 are deleted; otherwise, or when the text has no "[", one char before the cursor
            // goes. At cursor 0 nothing is deleted.
            int selection = mEtInput.getSelectionStart();
            String text = mEtInput.getText().toString();
            if (selection > 0) {
                String text2 = text.substring(selection - 1);
                if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
                    int start = text.lastIndexOf("[");
                    int end = selection;
                    mEtInput.getText().delete(start, end);
                } else {
                    mEtInput.getText().delete(selection - 1, selection);
                }
            }

        }
    };
    /**
     * Enter sends on ACTION_DOWN only, and returning true there consumes the key, so no line break
     * is inserted. The matching ACTION_UP returns false.
     */
    private View.OnKeyListener mOnEnter = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            boolean mReturnBoolean = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendTextMsg();
                    mReturnBoolean = true;

                }
            }
            return mReturnBoolean;
        }
    };

    /**
     * A press starts a fresh recording. A release sends only recordings strictly between 300 ms
     * and 60000 ms; for example, 250 ms or exactly 60000 ms just stops the recorder and discards
     * the clip. ACTION_CANCEL always discards.
     */
    View.OnTouchListener mToSpeakListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordSound();
                    break;
                case MotionEvent.ACTION_UP:
                    if (mAudioRecordPlayerUtil.getRecordMilliseconds() > 300 && mAudioRecordPlayerUtil.getRecordMilliseconds() < 60000) {
                        sendSoundFile();
                    } else {
                        mViewRecordingContainer.setVisibility(View.GONE);
                        mAudioRecordPlayerUtil.stopRecording();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mViewRecordingContainer.setVisibility(View.GONE);
                    mAudioRecordPlayerUtil.stopRecording();
                    break;
            }
            return false;
        }
    };

    /**
     * onMaxDuration sends the recording as soon as the recorder reports its own duration limit.
     * onPlayCompletion resets the adapter's playing id to -1 and stops the playing animation on
     * the main thread, posting there when it is called from another thread.
     */
    private AudioRecordPlayUtil.OnInfoListener mOnAudioInfoListener = new AudioRecordPlayUtil.OnInfoListener() {
        @Override
        public void onVolume(int volume) {
        }

        @Override
        public void onMaxFileSize() {
        }

        @Override
        public void onMaxDuration() {
            sendSoundFile();
        }

        @Override
        public void onPlayCompletion() {
            mChatListAdapter.clientMsgIdByPlaying = -1L;
            mAudioRecordPlayerUtil.stopPlaying();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                AudioPlayingAnimation.stop();
            } else {
                ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        AudioPlayingAnimation.stop();
                    }
                });
            }
        }
    };

    /**
     * The handler is created while the activity is constructed on the main thread, so it is bound
     * to the main Looper. Upload tasks, the adapter and profile queries post their results to it.
     */
    Handler mUIHandler = new MyHandler(this);

    /**
     * dp2sp and dp2px both convert through Utilities using the application context;
     * initBloodGlucoseView uses them for its sizes.
     */
    public int dp2sp(int dpValue) {
        return Utilities.dip2sp(getApplicationContext(), dpValue);
    }

    @Override
    public int dp2px(int dpValue) {
        return Utilities.dip2px(getApplicationContext(), dpValue);
    }

    /**
     * A view with no tag or a non-Integer tag returns at once and the keyboard is left as it is.
     * Any Integer tag, including unknown ones, ends with hideKeyBoard, so the keyboard is closed
     * after the click even when a branch opened it.
     */
    @Override
    public void onClick(final View view) {
        if (view.getTag() == null || !(view.getTag() instanceof Integer))
            return;
        switch ((int) view.getTag()) {
            case TAG_CHAT_TEXT_SEND:
                sendTextMsg();
                break;
            case TAG_BTN_CHAT_MICROPHONE:
                switchToInputState();
                break;
            case TAG_LL_BACK:
                onBackPressed();
                break;
            case TAG_IV_CHAT_EMOJI:
                // From Voice mode the emoji tap first restores Text mode and sets isVisbilityFace
                // to false. The sendEmoji call that follows therefore always opens the panel.
                if (mInputState.equals(InputState.Voice)) {
                    mInputState = InputState.Text;
                    if (IMGlobal.TYPE != IMGlobal.BLOOD_GLUCOSE_METER) {
                        mBtnMicrophone.setImageResource(R.drawable.btn_chat_microphone);
                    }
                    mEtInput.setVisibility(View.VISIBLE);
                    mBtnInputVoice.setVisibility(View.GONE);
                    displayInputMethod(true);
                    isVisbilityFace = false;
                    addFaceToolView.setVisibility(View.GONE);
                    setSendBtnVisible(false);
                    mBtnSend.setVisibility(View.GONE);

                    mLlMoreContainer.setVisibility(View.GONE);
                }
                sendEmoji();
                break;
            case TAG_IV_CHAT_MORE:
                switchToMoreState();
                break;
            case TAG_CHAT_PHOTO:
                startGallery();
                break;
            case TAG_CHAT_CAMERA:
                startCamera();
                break;
            // resend button of the resend dialog
            case 100:
                resend();
                break;
            default:
                break;
        }
        BaseCommonUtil.hideKeyBoard(this);

    }

    /**
     * Needs network, otherwise only a toast shows and mResendItem keeps its failed state. A file
     * message in state 5 is uploaded again; any other state resends the message itself. Exceptions
     * from resendFile are only printed.
     */
    private void resend() {
        resendDialogView.dismiss();
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(context, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            if (mResendItem.getSent() == 5) {
                try {
                    resendFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                resendMsg();
            }
        }
    }

    /**
     * Marks the item as a file being sent (4). An image is decoded again from its local path and
     * handed to MutiTaskUpLoad; an audio clip goes through UploadFileTask only if its file still
     * exists. Upload results reach mUIHandler. After updateFileMsg saves the state, the callback
     * starts a 60 s file timer and redraws the list.
     */
    private void resendFile() {
        d_2.a((d_2.a_2<Object>) subscriber -> {
            mResendItem.setSent(4);

            if (mResendItem.getType().equals("Image")) {

                String localFileUrl = mResendItem.getBody().getLocalFileUrl();
                Bitmap bitmap = BitmapFactory.decodeFile(localFileUrl);
                MutiTaskUpLoad.getInstance(getApplicationContext())
                        .sendMsg(getDetail(localFileUrl), localFileUrl,
                                mUIHandler, mResendItem, bitmap);
            } else if (mResendItem.getType().equals("Audio")) {
                String filePath = mResendItem.getBody().getLocalFileUrl();
                File f = new File(filePath);
                if (f.exists()) {
                    AttachDetail detail = getDetail(filePath);
                    UploadFileTask task = new UploadFileTask(context, detail, f, mUIHandler, mResendItem);
                    task.execute();
                } else {
                    subscriber.onError(new Exception("掌上糖医录音文件不存在"));
                }
            }
            manager.updateFileMsg(mResendItem);
            subscriber.onNext(null);
            subscriber.onCompleted();
        })
                .b(Schedulers.io())
                .a(a_2.a())
                .b(new j<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ChatActivity.this, "掌上糖医录音文件不存在", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        startTimeCount(mResendItem.getClientMsgId(), TimeCount.TIME_COUNT_TYPE_FILE);
                        mChatListAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Sets state 2, asks the manager to resend, and starts a 10 s message timer; onTick cancels it
     * when the state changes, and onFinish marks the message failed if it is still at 2.
     */
    private void resendMsg() {
        mResendItem.setSent(2);
        JkysLog.d("exist", "resendMsg" + mResendItem.getClientMsgId());
        manager.resendChatMessage(mResendItem);
        startTimeCount(mResendItem.getClientMsgId(), TimeCount.TIME_COUNT_TYPE_MSG);
        mChatListAdapter.notifyDataSetChanged();
    }

    /**
     * Scans from the newest row down, because pending sends sit near the end. Returns null when
     * the id is no longer in the adapter, for example after onMessage with type 0 cleared it.
     */
    public ChatMessage getChatMessage(long clientMsgId) {
        ChatMessage item = null;
        ChatMessage messageItemT;
        for (int i = mChatListAdapter.getList().size() - 1; i >= 0; i--) {
            messageItemT = mChatListAdapter.getList().get(i);
            if (clientMsgId == messageItemT.getClientMsgId()) {
                item = messageItemT;
                break;
            }
        }
        return item;
    }

    /**
     * File sends wait FILE_SEND_WAIT_RESPONSE_DELAY (60000 ms) and all others 10000 ms, ticking
     * every 1000 ms so onTick can stop early. The id and type are set before start so every tick
     * and onFinish see them.
     */
    public void startTimeCount(long clientMsgId, int tcType) {
        if (clientMsgIdTcMap == null) {
            clientMsgIdTcMap = new HashMap<Long, TimeCount>();
        }
        TimeCount timeCount;
        if (tcType == TimeCount.TIME_COUNT_TYPE_FILE) {
            timeCount = new TimeCount(TimeCount.FILE_SEND_WAIT_RESPONSE_DELAY, 1000);
        } else {
            timeCount = new TimeCount(10000, 1000);
        }
        synchronized (clientMsgIdTcMap) {
            clientMsgIdTcMap.put(clientMsgId, timeCount);
        }
        timeCount.setClientMsgId(clientMsgId);
        timeCount.setTcType(tcType);
        timeCount.start();
    }

    /**
     * Unknown ids are ignored, so onMessageProcess can call this for every incoming item,
     * including ones that never had a timer.
     */
    public void cancelTimeCount(long clientMsgId) {
        if (clientMsgIdTcMap != null) {
            TimeCount tc;
            synchronized (clientMsgIdTcMap) {
                tc = clientMsgIdTcMap.get(clientMsgId);
                if (tc != null) {
                    tc.cancel();
                    clientMsgIdTcMap.remove(clientMsgId);
                }
            }

        }
    }

    /**
     * Swaps a finished upload's file timer for a message timer. Nothing is restarted when
     * clientMsgIdTcMap has not been created yet.
     */
    public void cancelAndRestartTimeCount(long clientMsgId, int tcType) {
        if (clientMsgIdTcMap != null) {
            TimeCount tc;
            synchronized (clientMsgIdTcMap) {
                tc = clientMsgIdTcMap.get(clientMsgId);
                if (tc != null) {
                    tc.cancel();
                    clientMsgIdTcMap.remove(clientMsgId);
                }
            }
            startTimeCount(clientMsgId, tcType);
        }
    }

    /**
     * Removes entries through the iterator rather than the map, which would throw
     * ConcurrentModificationException while the key set is being walked.
     */
    public void cancelAllTimeCount() {
        if (clientMsgIdTcMap != null) {
            Set<Long> clientMsgIdSet;
            Iterator<Long> iterator;
            synchronized (clientMsgIdTcMap) {
                clientMsgIdSet = clientMsgIdTcMap.keySet();
                iterator = clientMsgIdSet.iterator();
                while (iterator.hasNext()) {
                    TimeCount tc = clientMsgIdTcMap.get(iterator.next());
                    if (tc != null) {
                        tc.cancel();
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns the current chatGroup, whose names may have been refreshed by handler case 256 or
     * replaced by onSession, to the caller with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("chatGroup", chatGroup);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The emoji helper is created on first use and wired to mOnFaceOprateListener. Opening shows
     * the panel and the send button and hides the keyboard and more panel. When closing,
     * setSendBtnVisible(false) shows the more container and the next line hides it again, so both
     * the panel and the more container end up hidden.
     */
    private void sendEmoji() {
        if (mFaceHelper == null) {
            mFaceHelper = new SelectFaceHelper(this, addFaceToolView);
            mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);

        }

        if (isVisbilityFace) {
            isVisbilityFace = false;
            addFaceToolView.setVisibility(View.GONE);
            setSendBtnVisible(false);
            mBtnSend.setVisibility(View.GONE);

            mLlMoreContainer.setVisibility(View.GONE);
        } else {
            isVisbilityFace = true;
            addFaceToolView.setVisibility(View.VISIBLE);
            displayInputMethod(false);
            setSendBtnVisible(true);
            mBtnSend.setVisibility(View.VISIBLE);

            mLlMoreContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The send button and the more container are kept mutually exclusive: showing one hides the
     * other.
     */
    private void setSendBtnVisible(boolean isText) {
        if (isText) {
            mBtnSend.setVisibility(View.VISIBLE);
            mLlMoreContainer.setVisibility(View.GONE);
        } else {
            mBtnSend.setVisibility(View.GONE);
            mLlMoreContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opening the more panel closes the emoji panel and the keyboard; closing only hides the
     * panel.
     */
    private void switchToMoreState() {
        switch (mMoreState) {
            case More:
                mMoreState = MoreState.Input;

                mLlMoreContainer.setVisibility(View.VISIBLE);
                addFaceToolView.setVisibility(View.GONE);
                displayInputMethod(false);
                break;
            case Input:
                mMoreState = MoreState.More;

                mLlMoreContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Both panels are closed first. Text to Voice hides the EditText and keyboard and shows the
     * hold-to-talk button; Voice to Text reverses this and opens the keyboard. The icon always
     * shows the mode a tap would switch to next.
     */
    private void switchToInputState() {
        mLlMoreContainer.setVisibility(View.GONE);
        addFaceToolView.setVisibility(View.GONE);
        switch (mInputState) {
            case Text:
                mInputState = InputState.Voice;

                if (IMGlobal.TYPE == IMGlobal.BLOOD_GLUCOSE_METER) {
                    mBtnMicrophone.setImageResource(R.drawable.btn_chat_keyboard_selector_bgm);
                } else {
                    mBtnMicrophone.setImageResource(R.drawable.btn_chat_keyboard);
                }
                mEtInput.setVisibility(View.GONE);
                mBtnInputVoice.setVisibility(View.VISIBLE);
                displayInputMethod(false);
                break;
            case Voice:
                mInputState = InputState.Text;

                if (IMGlobal.TYPE == IMGlobal.BLOOD_GLUCOSE_METER) {
                    mBtnMicrophone.setImageResource(R.drawable.btn_chat_microphone_selector_bgm);
                } else {
                    mBtnMicrophone.setImageResource(R.drawable.btn_chat_microphone);
                }
                mEtInput.setVisibility(View.VISIBLE);
                mBtnInputVoice.setVisibility(View.GONE);
                displayInputMethod(true);
                break;
            default:
                break;
        }
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it. Hiding uses the EditText's window
     * token, which closes the keyboard for the whole window.
     */
    private void displayInputMethod(boolean isOpen) {
        if (isOpen) {
            inputMethodManager.showSoftInput(mEtInput, InputMethodManager.SHOW_IMPLICIT);
        } else {
            inputMethodManager.hideSoftInputFromWindow(mEtInput.getWindowToken(), 0);
        }
    }

    /**
     * Asks the picker for a single image without its take-photo tile. onActivityResult accepts
     * only result code 10001 with a non-empty path list.
     */
    private void startGallery() {
        Intent intent = new Intent(this, PhotoSelectedThumbnailActivity.class);
        intent.putExtra("maxImageSelectCount", 1);
        intent.putExtra("isShowTakePhoto", false);
        startActivityForResult(intent, REQ_FROM_GALLERY);
    }

    /**
     * getExternalCacheDir serves as the test for usable external storage; the photo itself is
     * written under IM/ in the external storage root with a name from the current time. The file
     * and its folder are created first so Uri.fromFile points at an existing path. Failing to
     * create it shows a toast and the camera is not started.
     */
    private void startCamera() {
        if (getExternalCacheDir() == null) {
            Toast.makeText(this, "外部存储不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 创建File对象，用于存储拍照后的图片
        mPhotoPath = Environment.getExternalStorageDirectory() + "/IM/" + IMConst.getCurrentTime() + ".jpg";
        try {
            File mPhotoFile = new File(mPhotoPath);
            if (!mPhotoFile.getParentFile().exists()) {
                mPhotoFile.getParentFile().mkdirs();
            }
            if (!mPhotoFile.exists()) {
                mPhotoFile.createNewFile();
            }
            Uri imageUri = Uri.fromFile(mPhotoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            startActivityForResult(intent, REQ_FROM_CAMERA);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "无法创建照片文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops any voice message that is playing so playback and recording never overlap. Each clip
     * is written to a new random UUID .amr name.
     */
    private void recordSound() {
        if (mAudioRecordPlayerUtil.isPlaying()) {
            mAudioRecordPlayerUtil.stopPlaying();
            AudioPlayingAnimation.stop();
        }
        mAudioRecordPlayerUtil.setFileName(UUID.randomUUID().toString() + ".amr");
        mAudioRecordPlayerUtil.startRecording();
        showRecordingImage();
    }

    /**
     * The overlay is shown before the cast. If the indicator's background is not an
     * AnimationDrawable, the ClassCastException is caught and the overlay stays up without
     * animation.
     */
    private void showRecordingImage() {
        try {
            mViewRecordingContainer.setVisibility(View.VISIBLE);
            AnimationDrawable drawable = (AnimationDrawable) mImageViewRecordingIndicator.getBackground();
            drawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on touch release and from onMaxDuration. Recording is stopped first so the file is
     * complete. With network, the file is checked, uploaded through UploadFileTask and stored with
     * insertFileMsg; the callback starts a 60 s file timer and appends the row at the bottom.
     */
    private void sendSoundFile() {
        mViewRecordingContainer.setVisibility(View.GONE);
        mAudioRecordPlayerUtil.stopRecording();
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(context, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            d_2.a((d_2.a_2<ChatMessage>) subscriber -> {
                String filePath = mAudioRecordPlayerUtil.getOutputFileName();
                File f = new File(filePath);
                if (f.exists()) {
                    AttachDetail detail = getDetail(filePath);
                    if (mAudioRecordPlayerUtil.getRecordMilliseconds() > 300) {
                        // Length is whole seconds rounded down, with a minimum of 1: 2900 ms gives
                        // 2, and 800 ms gives 0, which becomes 1.
                        int time = mAudioRecordPlayerUtil.getRecordMilliseconds() / 1000;
                        if (time <= 0) {
                            time = 1;
                        }

                        ChatMessage item = ChatMessage.createChatMessage("Audio", chatGroup.getGroupId());

                        item.getBody().setLocalFileUrl(filePath);
                        item.getBody().setAudioLength(time);
                        UploadFileTask task = new UploadFileTask(context, detail, f, mUIHandler, item);
                        task.execute();
                        manager.insertFileMsg(item);

                        subscriber.onNext(item);

                    } else {
                        // -1 ends in the failure toast. Any other duration up to 300 ms passes
                        // nothing on, so the clip is dropped without a message.
                        if (mAudioRecordPlayerUtil.getRecordMilliseconds() == -1) {
                            subscriber.onError(new Exception("掌上糖医录音失败"));
                        }
                    }
                } else {
                    subscriber.onError(new Exception("掌上糖医录音失败"));

                }

                subscriber.onCompleted();

            })
                    .b(Schedulers.io())
                    .a(a_2.a())
                    .b(new j<ChatMessage>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(ChatActivity.this, "掌上糖医录音失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(ChatMessage item) {
                            startTimeCount(item.getClientMsgId(), TimeCount.TIME_COUNT_TYPE_FILE);
                            mChatListAdapter.add(item);
                            mChatListAdapter.notifyDataSetChanged();
                            if (mChatListAdapter.getCount() > 0) {
                                mListView.setSelection(mChatListAdapter.getCount() - 1);
                            }
                        }
                    });
        }
    }

    /**
     * Formats a length as its decimal string; 5 gives "5".
     */
    public static String getMessageText(int len) {
        return len + "";
    }

    /**
     * Turns the emoji spans in the field back into message text before sending. The field is
     * cleared only after sendTextMsg(message) returns, and without network the text stays in
     * place. Whitespace-only input is sent, because only isEmpty is checked.
     */
    private void sendTextMsg() {

        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(context, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            JkysLog.d("exist", "sendTextMsg");
            String message = ParseEmojiMsgUtil.convertToMsg(mEtInput.getText());
            if (!message.isEmpty()) {
                sendTextMsg(message);
                mEtInput.setText("");
            } else {
                Toast.makeText(context, "消息不能为空，请输入", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Creates a Text item for the current group, hands it to the manager, starts a 10 s timer
     * under its client id, shows it at the bottom, then runs the notify and reward logic. It does
     * no network check of its own, and it needs a non-null chatGroup.
     */
    private void sendTextMsg(String msg) {

        ChatMessage item = ChatMessage.createChatMessage("Text", chatGroup.getGroupId());
        item.getBody().setText(msg);
        manager.sendChatMessage(item);
        startTimeCount(item.getClientMsgId(), TimeCount.TIME_COUNT_TYPE_MSG);
        mChatListAdapter.add(item);
        mChatListAdapter.notifyDataSetChanged();
        if (mChatListAdapter.getCount() > 0) {
            mListView.setSelection(mChatListAdapter.getCount() - 1);
        }
        onDoctorReplyReward();
    }

    /**
     * Copies title, description, icon and id from the recipe into a Template body, then follows
     * the same send, timer and scroll steps as a text message.
     */
    private void sendTemplateMsg(HealthRecipePojo healthRecipePojo) {

        ChatMessage item = ChatMessage.createChatMessage("Template", chatGroup.getGroupId());
        item.getBody().setTitle(healthRecipePojo.getTitle());
        item.getBody().setDesc(healthRecipePojo.getDesc());
        item.getBody().setImIconImg(healthRecipePojo.getImIconImg());
        item.getBody().setTemplateId(healthRecipePojo.getId());
        manager.sendChatMessage(item);
        startTimeCount(item.getClientMsgId(), TimeCount.TIME_COUNT_TYPE_MSG);
        mChatListAdapter.add(item);
        mChatListAdapter.notifyDataSetChanged();
        if (mChatListAdapter.getCount() > 0) {
            mListView.setSelection(mChatListAdapter.getCount() - 1);
        }
        onDoctorReplyReward();
    }

    /**
     * When requested, the caller is notified on every send. In doctor builds the first send sets
     * isReply (also kept across recreation). The reward callback receives 1 only if that first
     * send is outside a service session and a callback is set, so it fires at most once per chat.
     */
    private void onDoctorReplyReward() {
        if (isNeedNotifyCaller) {
            EventBus.getDefault().post(new IMEvent());
        }

        if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
            if (!isReply) {
                isReply = true;
                if (!isServiceSession) {
                    if (IMController.getInstance().getTaskRewardCallback() != null) {
                        //检查我是否回复病人消息
                        IMController.getInstance().getTaskRewardCallback().onReward(1);
                    }
                }
            }
        }
    }

    /**
     * True when any loaded row has the same client message id. Unlike isExisted it ignores server
     * ids, and a client id of 0 also matches.
     */
    private boolean repeatMsg(ChatMessage item) {
        long clientMsgId1;
        long clientMsgId2;
        for (ChatMessage messageItem : mChatListAdapter.getList()) {
            clientMsgId1 = messageItem.getClientMsgId();
            clientMsgId2 = item.getClientMsgId();
            if (clientMsgId1 == clientMsgId2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMessage(List<ChatMessage> items, int type) {
        // Type 0 clears every row before the new items are handled.
        if (type == 0) {
            mChatListAdapter.clear();
            mChatListAdapter.notifyDataSetChanged();
        }
        // In the background the items are buffered for onResume; in the foreground with no
        // chatGroup they are dropped.
        if (!BaseCommonUtil.isAppOnForeground) {
            mUnHandledListData.addAll(items);
        } else if (chatGroup != null) {
            onMessageProcess(items);
        }

    }

    /**
     * Walks the items in order. Items from other groups are skipped. A REV item only marks its
     * matching row as sent (1). Other items are appended if new or updated in place. Every item
     * that is not skipped cancels the timer under its client id, so a REV ends the wait begun at
     * send time. Newly added rows then get profile data and a second redraw.
     */
    public void onMessageProcess(List<ChatMessage> items) {
        final List<ChatMessage> addChatMsgs = new ArrayList<>();
        ChatMessage item;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            // With a null chatGroup nothing is filtered, which can happen when onResume replays
            // buffered messages.
            if (chatGroup != null && item.getGroupId() != chatGroup.getGroupId()) {
                continue;
            }
            if (!"REV".equals(item.getType())) {
                if (!isExisted(item)) {
                    mChatListAdapter.add(item);
                    addChatMsgs.add(item);
                } else {
                    updateUI(item);
                }

            } else {
                JkysLog.e("IMTAG_crash", "更新UI状态");
                updateSendStateToSucess(item);
            }

            cancelTimeCount(item.getClientMsgId());

        }
        mChatListAdapter.notifyDataSetChanged();
        if (mChatListAdapter.getCount() > 0) {
            mListView.setSelection(mChatListAdapter.getCount() - 1);
        }
        if (addChatMsgs.size() > 0) {

            d_2.a((d_2.a_2<List<ChatMessage>>) subscriber -> {

                toUserProcess(addChatMsgs);
                subscriber.onNext(addChatMsgs);
                subscriber.onCompleted();
            })
                    .b(Schedulers.io())
                    .a(a_2.a())
                    .a(new b_2<List<ChatMessage>>() {
                        @Override
                        public void call(List<ChatMessage> list) {
                            // updateList receives the same objects that were just added, now
                            // holding the profile data, and the list is redrawn only when the
                            // adapter reports a change.
                            boolean isUpdate = mChatListAdapter.updateList(list);
                            if (isUpdate) {
                                mChatListAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }

    }

    /**
     * Matches on server id or client id, skipping zero ids so two unset ids never match. Scans
     * newest first and stops at the first match. Only the in-memory row changes; onMessageProcess
     * redraws afterwards.
     */
    public void updateSendStateToSucess(ChatMessage item) {
        ChatMessage messageItem;
        for (int i = mChatListAdapter.getList().size() - 1; i >= 0; i--) {
            messageItem = mChatListAdapter.getList().get(i);
            if ((item.getServerMsgId() != 0l && item.getServerMsgId() == messageItem.getServerMsgId())
                    || (item.getClientMsgId() != 0l && item.getClientMsgId() == messageItem.getClientMsgId())) {
                messageItem.setSent(1);
                break;
            }
        }
    }

    /**
     * Same matching rule as updateSendStateToSucess. For example, an item with server id 0 and
     * client id 42 matches any row whose client id is 42.
     */
    public boolean isExisted(ChatMessage item) {

        ChatMessage messageItem;
        for (int i = mChatListAdapter.getList().size() - 1; i >= 0; i--) {
            messageItem = mChatListAdapter.getList().get(i);
            if ((item.getServerMsgId() != 0l && item.getServerMsgId() == messageItem.getServerMsgId())
                    || (item.getClientMsgId() != 0l && item.getClientMsgId() == messageItem.getClientMsgId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Persists the item through the manager; failedProcess and fileSendSuccess use it.
     */
    public void updateDB(ChatMessage item) {
        manager.update(item);
    }

    @Override
    public void onStatusChanged(int status, String statusMessage) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image cache, cancels timers and stops audio. The listener is removed so no
        // message callbacks reach a destroyed screen.
        MImageCache.getInstance(getApplicationContext()).clear();
        BaseCommonUtil.hideKeyBoard(this);
        cancelAllTimeCount();
        if (mAudioRecordPlayerUtil != null) {
            mAudioRecordPlayerUtil.stopPlaying();
            mAudioRecordPlayerUtil.stopRecording();
            AudioPlayingAnimation.stop();
        }
        if (manager != null) {
            manager.removeOnIMMessageListener(this);
        }

        // Pairs with the register in onCreate; without it EventBus would keep a reference to this
        // destroyed instance.
        EventBus.getDefault().unregister(this);
        // Resets the open-group marker set in onCreate.
        ServiceManager.curGroupId = 0;
    }

    /**
     * The keyboard is hidden first for every result. A gallery result needs code 10001 and a
     * non-empty path list. A camera result needs RESULT_OK and sends the file at mPhotoPath. A
     * preview result with RESULT_OK hands the returned item to the adapter's setItem, and a
     * missing extra or failed cast is only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        displayInputMethod(false);
        JkysLog.e("IMTAG_crash", "ChatActivity onActivityResult");
        switch (requestCode) {
            case REQ_FROM_GALLERY:
                if (resultCode == 10001 && data != null) {
                    ArrayList<String> imageList = (ArrayList<String>) data.getSerializableExtra("tu_ji");
                    if (imageList != null && imageList.size() > 0) {
                        HandleGallerySend(imageList);
                    }
                }
                break;
            case REQ_FROM_CAMERA:
                JkysLog.e("IMTAG_crash", "ChatActivity 拍照");
                if (RESULT_OK == resultCode) {
                    HandleCameraSend();
                }
                break;

            case REQ_FROM_IMG_PREVIEW:

                if (RESULT_OK == resultCode) {
                    try {
                        ChatMessage item = (ChatMessage) data.getSerializableExtra("item");
                        mChatListAdapter.setItem(item);
                        JkysLog.e("IMTAG", "onActivityResult ClientMsgId=" + item.getClientMsgId() + " LocalFileUrl" + item.getBody().getLocalFileUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    /**
     * New images are inserted into the store; only the three-argument form can update an existing
     * row.
     */
    private void imageHandleAndSend(ChatMessage item, String srcPhotoPath) {
        imageHandleAndSend(item, srcPhotoPath, false);
    }

    /**
     * Copies the source into the image cache as an original and a thumbnail. Prefixing the name
     * with System.currentTimeMillis() keeps two sends of the same file apart. The item's local and
     * thumbnail paths point at the cached copies, MutiTaskUpLoad starts the upload and reports to
     * mUIHandler, and the item is inserted, or updated when isResend is true.
     */
    private void imageHandleAndSend(ChatMessage item, String srcPhotoPath, boolean isResend) {
        MImageCache cache = MImageCache.getInstance(getApplicationContext());

        String fileName = System.currentTimeMillis() + FileUtils.getImageFileName(srcPhotoPath);
        Bitmap bm = cache.putOriginalAndThumbnailToExtStorage(srcPhotoPath, fileName);


        String filepath = cache.getPath(fileName);

        item.getBody().setLocalFileUrl(filepath);
        String thumbnailPath = cache.getThumbnailPath(fileName);
        item.getBody().setThumbnailLocal(thumbnailPath);
        MutiTaskUpLoad.getInstance(getApplicationContext())
                .sendMsg(getDetail(filepath), filepath, mUIHandler, item, bm);

        if (isResend) {
            manager.updateFileMsg(item);
        } else {
            manager.insertFileMsg(item);
        }
    }

    /**
     * Needs mPhotoPath from startCamera, which survives recreation through the saved state. The
     * upload starts inside the chain, and the callback adds the row with a 60 s file timer.
     */
    private void HandleCameraSend() {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(context, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            d_2.a((d_2.a_2<ChatMessage>) subscriber -> {
                ChatMessage item = ChatMessage.createChatMessage("Image", chatGroup.getGroupId());

                JkysLog.e("IMTAG_SEND", "开始上传图片");
                imageHandleAndSend(item, mPhotoPath);
                subscriber.onNext(item);
                subscriber.onCompleted();

            })
                    .b(Schedulers.io())
                    .a(a_2.a())
                    .a(new b_2<ChatMessage>() {
                        @Override
                        public void call(ChatMessage item) {
                            startTimeCount(item.getClientMsgId(), TimeCount.TIME_COUNT_TYPE_FILE);
                            mChatListAdapter.add(item);
                            mChatListAdapter.notifyDataSetChanged();
                            if (mChatListAdapter.getCount() > 0) {
                                mListView.setSelection(mChatListAdapter.getCount() - 1);
                            }
                        }
                    });
        }
    }

    /**
     * Each selected path becomes its own Image message, uploaded one after another. The callback
     * starts every file timer, then appends all rows and redraws once.
     */
    private void HandleGallerySend(final ArrayList<String> mSelectedImage) {

        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(context, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
        } else {

            d_2.a((d_2.a_2<Object>) subscriber -> {
                List<ChatMessage> messageItems = new ArrayList<>();

                for (int i = 0; i < mSelectedImage.size(); i++) {
                    String filePath = mSelectedImage.get(i);
                    ChatMessage item = ChatMessage.createChatMessage("Image", chatGroup.getGroupId());
                    imageHandleAndSend(item, filePath);
                    messageItems.add(item);
                }
                subscriber.onNext(messageItems);
                subscriber.onCompleted();

            })
                    .b(Schedulers.io())
                    .a(a_2.a())
                    .a((b_2<Object>) obj -> {
                        List<ChatMessage> list = (List<ChatMessage>) obj;
                        for (ChatMessage item : list) {
                            startTimeCount(item.getClientMsgId(), TimeCount.TIME_COUNT_TYPE_FILE);
                        }
                        mChatListAdapter.addList(list);
                        mChatListAdapter.notifyDataSetChanged();
                        if (mChatListAdapter.getCount() > 0) {
                            mListView.setSelection(mChatListAdapter.getCount() - 1);
                        }
                    });
        }
    }

    /**
     * Upload metadata: the file's base name plus the current user's token and uid as decimal text.
     */
    private AttachDetail getDetail(String path) {
        File f = new File(path);
        AttachDetail detail = new AttachDetail();
        detail.setFileName(f.getName());
        detail.setUserToken(BaseCommonUtil.getToken());
        detail.setUserName(BaseCommonUtil.getUid() + "");
        return detail;
    }

    /**
     * Holds the activity only weakly, so queued upload and profile results do not keep a finished
     * activity alive; a message arriving after the activity is collected is dropped.
     */
    private static class MyHandler extends Handler {

        private WeakReference<ChatActivity> mActivityWR;

        public MyHandler(ChatActivity activity) {
            mActivityWR = new WeakReference<ChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChatActivity activity = mActivityWR.get();
            if (activity != null) {
                switch (msg.what) {
                    case HandleMsgType.TYPE_SENDIMAGE://发送图片
                        ChatMessage imageItem = (ChatMessage) msg.obj;
                        try {
                            // State 5 means the uploader already marked the item a failed file.
                            // Any other state counts as uploaded and is sent as a message. An
                            // exception on the success path marks it a failed file.
                            if (imageItem.getSent() == 5) {
                                activity.failedProcess(imageItem, false);
                            } else {
                                activity.fileSendSuccess(imageItem);
                            }
                        } catch (Exception e) {
                            activity.failedProcess(imageItem, true);

                            e.printStackTrace();
                        }

                        break;
                    case HandleMsgType.TYPE_RESEND_TEXT:
                        ChatMessage item = (ChatMessage) msg.obj;
                        // Opens the resend dialog for the item and remembers it for resend().
                        activity.resendMsg(item);
                        break;
                    case HandleMsgType.TYPE_SENDIMAGE_FAIL://发送图片失败
                        imageItem = (ChatMessage) msg.obj;
                        activity.failedProcess(imageItem, true);
                        break;


                    case HandleMsgType.TYPE_SENDAUDIO:
                        ChatMessage audioItem = (ChatMessage) msg.obj;
                        try {
                            // Same rule as for images: 5 means the upload failed, anything else
                            // sends the audio message, and an exception marks it a failed file.
                            if (audioItem.getSent() == 5) {
                                activity.failedProcess(audioItem, false);
                            } else {
                                activity.fileSendSuccess(audioItem);
                            }
                        } catch (Exception e) {
                            activity.failedProcess(audioItem, true);
                        }
                        break;
                    case HandleMsgType.TYPE_SENDAUDIO_FAIL:
                        audioItem = (ChatMessage) msg.obj;
                        activity.failedProcess(audioItem, true);
                        break;

                    case HandleMsgType.TYPE_UI_REFRESH:
                        // Hands the posted item to the adapter's setItem, as onActivityResult does
                        // for previews.
                        activity.mChatListAdapter.setItem((ChatMessage) msg.obj);
                        break;

                    // user info query result
                    case 256:
                        // Marks each returned uid false so toUserProcess stops asking for it,
                        // fills the rows, and copies the patient's or doctor's name and avatar
                        // into chatGroup before refreshing the adapter's group and the title. The
                        // group is written to ChatGroupDBService only when a name changed; for
                        // example, a doctor name going from null to "X" sets isGroupUpdate.
                        List<UserInfo> userInfos = (ArrayList<UserInfo>) msg.obj;
                        if (userInfos.size() != 0) {
                            activity.updateToUser(userInfos);
                            boolean isGroupUpdate = false;
                            for (UserInfo userInfo : userInfos) {
                                synchronized (activity.uidsMap) {
                                    activity.uidsMap.put(userInfo.getUid(), false);
                                }
                                if (userInfo.getUid() == activity.chatGroup.getPatientId()) {
                                    if (activity.chatGroup.getPatientName() == null || !activity.chatGroup.getPatientName().equals(userInfo.getNickName())) {
                                        isGroupUpdate = true;
                                    }
                                    activity.chatGroup.setPatientName(userInfo.getNickName());
                                    activity.chatGroup.setPatientAvatar(userInfo.getAvatar());
                                } else if (userInfo.getUid() == activity.chatGroup.getDoctorId()) {
                                    if (activity.chatGroup.getDoctorName() == null || !activity.chatGroup.getDoctorName().equals(userInfo.getNickName())) {
                                        isGroupUpdate = true;
                                    }
                                    activity.chatGroup.setDoctorName(userInfo.getNickName());
                                    activity.chatGroup.setDoctorAvatar(userInfo.getAvatar());
                                }
                            }
                            activity.mChatListAdapter.setChatGroup(activity.chatGroup);
                            activity.setTitle();
                            if (isGroupUpdate) {
                                d_2.a((d_2.a_2<Object>) subscriber -> {
                                    ChatGroupDBService.getInstance().update(activity.chatGroup);
                                })
                                        .b(Schedulers.io())
                                        .a(Schedulers.io())
                                        .a(new b_2<Object>() {

                                    @Override
                                    public void call(Object o) {

                                    }
                                });
                            }

                        }
                        break;


                }
            }
        }
    }

    /**
     * what codes posted to mUIHandler. handleMessage reacts to TYPE_SENDIMAGE, TYPE_RESEND_TEXT,
     * TYPE_SENDIMAGE_FAIL, TYPE_SENDAUDIO, TYPE_SENDAUDIO_FAIL and TYPE_UI_REFRESH; profile
     * results use 256 separately.
     */
    public interface HandleMsgType {
        int TYPE_MSG_1 = 1;
        //图片消息
        int TYPE_SENDIMAGE = 2;
        int TYPE_REVIMAGE = 3;

        int TYPE_SENDAUDIO = 4;
        int TYPE_REVAUDIO = 5;
        int TYPE_RESEND_TEXT = 6;

        int TYPE_SENDIMAGE_FAIL = 7;
        int TYPE_SENDAUDIO_FAIL = 8;

        int TYPE_UI_REFRESH = 9;
    }

    /**
     * One instance watches one pending send. It is an inner class so onTick and onFinish can reach
     * the adapter through getChatMessage and call failedProcess and cancelTimeCount. The type
     * decides which failure applies, whatever the kind of message.
     */
    class TimeCount extends CountDownTimer {
        public static final int TIME_COUNT_TYPE_MSG = 0;
        public static final int TIME_COUNT_TYPE_FILE = 0x1;
        private long clientMsgId;
        private int tcType = TIME_COUNT_TYPE_MSG;

        /**
         * 60000 ms, the wait for a file send; message sends use 10000 ms instead.
         */
        public static final long FILE_SEND_WAIT_RESPONSE_DELAY = 1 * 60 * 1000;

        public void setClientMsgId(long clientMsgId) {
            this.clientMsgId = clientMsgId;
        }

        public void setTcType(int tcType) {
            this.tcType = tcType;
        }

        public TimeCount(long fileSendDelay, long countDownInterval) {
            super(fileSendDelay, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发

            // If the row is still sending (2 or 4), the state is re-read from
            // ChatMessageDBService, since the stored value may have moved on. A file timer then
            // fails an item still at 4 as a file, a message timer fails one still at 2 as a
            // message, and a missing item only drops the timer. failedProcess also cancels the
            // timer.
            d_2.a((d_2.a_2<ChatMessage>) subscriber -> {
                ChatMessage item = getChatMessage(clientMsgId);
                if (item != null && (item.getSent() == 4 || item.getSent() == 2)) {
                    JkysLog.e("IMTAG", "TimeCount finish UI未更新,从数据读取状态");
                    item = ChatMessageDBService.getInstance().getChatMessage(clientMsgId);
                }

                subscriber.onNext(item);
                subscriber.onCompleted();
            })
                    .b(Schedulers.io())
                    .a(a_2.a())
                    .a((b_2<ChatMessage>) item -> {
                        if (item == null) {
                            cancelTimeCount(clientMsgId);
                        } else {
                            if (tcType == TIME_COUNT_TYPE_FILE) {
                                if (item.getSent() == 4) {
                                    failedProcess(item, true);
                                }

                            } else if (tcType == TIME_COUNT_TYPE_MSG) {
                                if (item.getSent() == 2) {
                                    failedProcess(item, false);
                                }

                            } else {
                                cancelTimeCount(clientMsgId);
                            }
                        }
                    });

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            ChatMessage item = getChatMessage(clientMsgId);
            if (item != null &&
                    (item.getSent() == 1
                            || item.getSent() == 3
                            || item.getSent() == 5)) {
                cancelTimeCount(clientMsgId);
            }
        }
    }

    /**
     * Returns early when the adapter is missing or empty or the item is null, and redraws only
     * when updateList reports a change.
     */
    private void updateUI(ChatMessage updateChatMsg) {

        if (mChatListAdapter == null || mChatListAdapter.getList().size() == 0 || updateChatMsg == null) {
            return;
        }
        boolean isUpdate = mChatListAdapter.updateList(updateChatMsg);

        if (isUpdate) {
            mChatListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets 5 for a failed file or 3 for a failed message and saves it. The callback then cancels
     * the timer and refreshes the row. The passed object is changed in place, so the list row
     * holding it sees the new state too.
     */
    private void failedProcess(final ChatMessage chatMsg, final boolean isFileSendFailed) {

        d_2.a((d_2.a_2<ChatMessage>) subscriber -> {
            if (isFileSendFailed) {
                chatMsg.setSent(5);
            } else {
                chatMsg.setSent(3);
            }
            updateDB(chatMsg);
            subscriber.onNext(chatMsg);
            subscriber.onCompleted();
        })
                .b(Schedulers.io())
                .a(a_2.a())
                .a((b_2<ChatMessage>) chatMsg1 -> {
                    cancelTimeCount(chatMsg1.getClientMsgId());
                    updateUI(chatMsg1);
                });
    }

    /**
     * After an upload succeeds, the item is saved, moved to message-sending state 2, and sent as a
     * file message. The callback runs the reward logic and swaps the 60 s file timer for a 10 s
     * message timer, so a missing REV later marks it a failed message (3).
     */
    private void fileSendSuccess(final ChatMessage chatMsg) {

        d_2.a((d_2.a_2<ChatMessage>) subscriber -> {
            updateDB(chatMsg);
            chatMsg.setSent(2);
            JkysLog.e("IMTAG_SEND", "文件上传成功,发送文件消息");
            manager.sendFileMessage(chatMsg);
            subscriber.onNext(chatMsg);
            subscriber.onCompleted();

        }).a(a_2.a())
                .b(Schedulers.io())
                .a(new b_2<ChatMessage>() {
                    @Override
                    public void call(ChatMessage chatMsg) {
                        onDoctorReplyReward();
                        cancelAndRestartTimeCount(chatMsg.getClientMsgId(), TimeCount.TIME_COUNT_TYPE_MSG);
                        updateUI(chatMsg);
                    }
                });
    }



    /**
     * Remembers the item for resend() and shows the dialog centered in the window; mBtnSend only
     * supplies the window token.
     */
    private void resendMsg(ChatMessage item) {
        mResendItem = item;
        resendDialogView.showAtLocation(mBtnSend, Gravity.CENTER, 0, 0);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * Replaces chatGroup with the fresh object of the same id, so later reads and onBackPressed
     * use the updated data; other groups are ignored.
     */
    @Override
    public void onSession(List<ChatGroup> groups) throws RemoteException {
        for (ChatGroup chatGroupT : groups) {
            if (chatGroupT.getGroupId() == chatGroup.getGroupId()) {
                chatGroup = chatGroupT;
                break;
            }
        }
    }
}
