/*
 * Runs a one-to-one chat screen between the logged-in user, whose uid and token come from the
 * key-value store, and one peer, whose id comes from the launching intent's consultant or session
 * extra. History is read newest-first from IMManager in pages of STEP items into mListData, which
 * ChatListAdapter renders; every send, receipt or status change edits that list and then pushes it
 * back to the adapter. Text goes straight to the manager, while images and recordings first go
 * through upload tasks that report to mUIHandler, which then hands the finished item to the
 * manager. Incoming messages and delivery receipts arrive through onMessage. A 15-second TimeCount
 * marks a still-pending message as failed, and the resend dialog can send it again.
 */
package com.ixrelor.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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

import cn.daltevik.wentang.R;

import com.andview.refreshview.XRefreshView;
import com.ixrelor.App;
import com.ixrelor.anim.ZoomAnimationController;
import com.ixrelor.area_patient.entity.Consultant;
import com.ixrelor.preference.PreferenceHelper;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.chat.audio.AudioItem;
import com.ixrelor.chat.audio.AudioPlayingAnimation;
import com.ixrelor.chat.emoji.ParseEmojiMsgUtil;
import com.ixrelor.chat.emoji.SelectFaceHelper;
import com.ixrelor.chat.image.AttachDetail;
import com.ixrelor.chat.image.AttachItem;
import com.ixrelor.chat.image.ImageGridAdapter;
import com.ixrelor.chat.image.ImageSelectedActivity;
import com.ixrelor.chat.image.MutiTaskUpLoad;
import com.ixrelor.chat.user.GetUserAPI;
import com.ixrelor.chat.user.GetUserPOJO;
import com.ixrelor.chat.user.UserDBService;
import com.ixrelor.im.IMManager;
import com.ixrelor.im.aidl.MessageItem;
import com.ixrelor.im.aidl.SessionItem;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.im.listener.OnIMMessageListener;
import com.ixrelor.network.JsonUtil;
import com.ixrelor.network.OnResponseListener;
import com.ixrelor.util.AudioRecordPlayUtil;
import com.ixrelor.util.Const;
import com.ixrelor.util.MIUIUtil;
import com.ixrelor.util.UploadFileTask;
import com.welletix.jkysim.util.ChatMessageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatActivity extends BaseActivity implements View.OnClickListener, OnIMMessageListener {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * a gallery pick from a camera shot.
	 */
	private final static int REQ_FROM_GALLERY = 1001;
	private final static int REQ_FROM_CAMERA = 1002;
	/**
	 * Page size for history: the first load reads this many items, and each pull-to-refresh moves
	 * the window back by this much.
	 */
	private final static int STEP = 20;
	private ImageView mIvBack, mIvEmoji, mIvMore;
	private TextView mTvTitle;
	private Button mBtnSend;
	private ListView mListView;
	/**
	 * Backing list for the adapter and the one place where on-screen messages live; every change
	 * here must be followed by setData and notifyDataSetChanged to show up.
	 */
	private List<MessageItem> mListData;
	private Context context;
	private ChatListAdapter mChatListAdapter;
    private TextView mTvCall ;
	
	private Consultant mConsutant;
	private String mToken;
	private String mUid;
	/**
	 * Peer id, taken from the consultant's conId or the session's opposite name; it is compared
	 * with the sender of every incoming message.
	 */
	private String mTo;
	private IMManager manager;
	private Map<String, String> mInfo = new HashMap<>();
	private String nickName;
	public String pageActioin;

	
	private enum InputState {
		Text,
		Voice
	}

	/**
	 * Starts as Text; switchToInputState and the emoji click switch between the text field and the
	 * hold-to-talk button.
	 */
	private InputState mInputState = InputState.Text;
	private EditText mEtInput;
	private Button mBtnInputVoice;
	private ImageView mBtnMicrophone;
	private InputMethodManager inputMethodManager;
	private RelativeLayout mRelInputContainer;
	private LinearLayout mLlMoreContainer;// 图片、拍照等容器
	private View addFaceToolView;
	private ImageView mIvPhoto;
	private ImageView mIvCamera;
	private ImageView mImageViewRecordingIndicator;// 录音振幅变化
	private View mViewRecordingContainer;

	/**
	 * Set by startCamera before the camera opens and read again by HandleCameraSend, so it must
	 * survive until the result comes back.
	 */
	private String mPhotoPath;
	private KeyValueDBService mValueDBService;
	
	private ZoomAnimationController mAnimControllerZoomIn, mAnimControllerZoomOut;
	private Animation mAnimZoomIn, mAnimZoomOut;
	
	/**
	 * Tracks whether the emoji panel is open; sendEmoji flips it on each call.
	 */
	private boolean isVisbilityFace;// 是否显示表情
	private SelectFaceHelper mFaceHelper;// 帮助表情显示
	private AudioRecordPlayUtil mAudioRecordPlayerUtil;// 录音、播放

	/**
	 * Start offset and size of the history window; the first read uses start=0, count=20, and each
	 * pull adds STEP to both, so the first pull reads start=20, count=40.
	 */
	private int start = 0;
	private int count = STEP;
	private XRefreshView xRefreshView;
	private int mListTopSelectionIndex = 0;

	private void initVars() {
		mAnimZoomIn = AnimationUtils.loadAnimation(this, R.anim.chat_button_zoom_in);
		mAnimZoomOut = AnimationUtils.loadAnimation(this, R.anim.chat_button_zoom_out);
		mAnimControllerZoomIn = new ZoomAnimationController(mAnimZoomIn);
		mAnimControllerZoomOut = new ZoomAnimationController(mAnimZoomOut);
	}

	/**
	 * Layout is set before initViews, because initViews looks up every widget by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		if (isMIUI) {
			if(MIUIUtil.isMIUIV6()){
				AndroidBug5497Workaround.assistActivity(this);
			}
		}
		
		context = this;
		setTitle("聊天");
		initViews();
		// Must come after initViews, because mUid is only read inside initDatas, which initViews
		// calls.
		dbService = UserDBService.getInstance(context,mUid);
	}

	private UserDBService dbService;

	/**
	 * Binds widgets and listeners, then creates the recorder and resend dialog before initDatas,
	 * because the adapter built there takes the recorder; animations load last.
	 */
	private void initViews() {
		mRelInputContainer = (RelativeLayout) findViewById(R.id.rl_chat_container);
        mRelInputContainer.setVisibility(View.VISIBLE);
		mEtInput = (EditText) findViewById(R.id.chat_input);
		mEtInput.addTextChangedListener(mOnTextChanged);
		mEtInput.setOnKeyListener(mOnEnter);
		mEtInput.setOnTouchListener(inputTouch);

		mIvBack = (ImageView) findViewById(R.id.img_back);
		mIvBack.setOnClickListener(this);

		mTvTitle = (TextView) findViewById(R.id.tv_title);
		
		mBtnSend = (Button) findViewById(R.id.chat_text_send);
		mBtnSend.setOnClickListener(this);

		mTvCall = (TextView) findViewById(R.id.tv_call);
		mTvCall.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.chat_list);
		xRefreshView = (XRefreshView) findViewById(R.id.custom_view);
		xRefreshView.setPullRefreshEnable(true);
		xRefreshView.setPullLoadEnable(false);
		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				// Each pull reads the next older page and puts it at the front of mListData, so
				// earlier messages stay below it; an empty result just stops the spinner.
				count = count + STEP;
				start = start + STEP;
				List<MessageItem> list = manager.getMessagesByIndexForDesc(mUid, mTo, start,count);
				if(list.size() == 0){
					xRefreshView.stopRefresh();
				}else {
					xRefreshView.stopRefresh();
					mListData.addAll(0,list);
                    // Records how many rows were put above the old first row.
                    mListTopSelectionIndex = list.size();
					mChatListAdapter.setData(mListData);
					mChatListAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onLoadMore(boolean isSlience) {
				xRefreshView.stopLoadMore();
			}

			@Override
			public void onRelease(float direction) {
				super.onRelease(direction);
			}

		});


		mBtnInputVoice = (Button) findViewById(R.id.btn_sound);
		mBtnMicrophone = (ImageView) findViewById(R.id.btn_chat_microphone);
		mBtnMicrophone.setOnClickListener(this);
		mBtnInputVoice.setOnTouchListener(mToSpeakListener);
		mImageViewRecordingIndicator = (ImageView) findViewById(R.id.chat_recording_indicator);
		mViewRecordingContainer = findViewById(R.id.chat_recording_container);

		mIvEmoji = (ImageView) findViewById(R.id.iv_chat_emoji);
		mIvEmoji.setOnClickListener(this);
		addFaceToolView = findViewById(R.id.add_tool);

		mIvMore = (ImageView) findViewById(R.id.iv_chat_more);
		mIvMore.setOnClickListener(this);

		mLlMoreContainer = (LinearLayout) findViewById(R.id.chat_more_container);
		mIvPhoto = (ImageView) findViewById(R.id.chat_photo);
		mIvCamera = (ImageView) findViewById(R.id.chat_camera);
		mIvPhoto.setOnClickListener(this);
		mIvCamera.setOnClickListener(this);

		inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The dialog receives this activity as its listener; its confirm button arrives in onClick
		// as R.id.tv_ok.
		resendDialogView = new ResendDialogView(context, this);
		mAudioRecordPlayerUtil = new AudioRecordPlayUtil(mOnAudioInfoListener, this, null);
		initDatas();
		initVars();

	}
	
	
	
	/**
	 * Reads credentials, works out the peer, marks the peer's messages read, loads the first page,
	 * seeds a greeting when needed, attaches the adapter and requests the peer's profile.
	 */
	private void initDatas() {
		
		mValueDBService = KeyValueDBService.getInstance(context);
		mToken = mValueDBService.findValue("token");
		mUid = mValueDBService.findValue("uid");
		
			// Consultant extra is read first; if a session extra is also present, its nickname and
			// peer id overwrite these values.
			mConsutant = (Consultant) getIntent().getSerializableExtra("consutant");
			if (mConsutant != null) {
				toNickNme = mConsutant.getName();
				mTo = mConsutant.getConId() +"";
				toAvatar = mConsutant.getAvatar();
			}

		SessionItem section = (SessionItem) getIntent().getParcelableExtra("section");
		if (section != null) {
            toNickNme = section.getNickName();
			mTo = section.getOppositeName();
		}

        // This one peer id gets a fixed title and clears a stored red-dot flag; any other peer
        // shows its nickname.
        if(mTo.equals("1000855")){
            mTvTitle.setText("在线留言");
            //去掉小红点
            PreferenceHelper.getInstance(context).putFlag("server_red_point");
        }else {
            mTvTitle.setText(toNickNme);
        }

		UserDBService.getInstance(context,mUid).findUserByUid(mUid);
		
		manager = App.getIMManager((context));
		manager.setOnIMMessageListener(this);
		manager.readMessageByUid(mTo);

		mListData = manager.getMessagesByIndexForDesc(mUid, mTo, start,count);
		
		// A greeting is added only when opened from a consultant with no stored history; it looks
		// like it came from the peer (from mTo to mUid, sent=1, cmd=1) and is saved through
		// insertHelloMsg, so it is not created again next time.
		if (mConsutant != null && (mListData == null || mListData.size() == 0)) {
			if (mListData == null) {
				mListData = new ArrayList<>();
			}
			String str = "您好，感谢您选择我的服务，我会在方便的时间尽快回复您的问题。为了更好的为您服务，请您完善个人资料和健康档案，谢谢！";
            if(mTo.equals("1000855")){
                // For the special peer the greeting text is taken from the intent's welcome extra
                // instead of the default text.
                str = getIntent().getStringExtra("welcome");
            }
			MessageItem messageItem = new MessageItem();
			messageItem.setCmd(1);
			messageItem.setContent(str);
			messageItem.setType("Text");
			messageItem.setSent(1);
			// All four ids and timestamps come from the current time, so the greeting sorts as the
			// newest item when it is inserted.
			messageItem.setClientMsgId(Const.getCurrentTime());
			messageItem.setCreateDate(Const.getCurrentTime());
			messageItem.setSend_time(Const.getCurrentTime());
			messageItem.setMsgId(Const.getCurrentTime());
			messageItem.setFromLoginName(mTo);
			messageItem.setToLoginName(mUid);
			mListData.add(messageItem);
			manager.insertHelloMsg(messageItem);
		}
		Log.i("ChatActivity", "onMessage to:" + mTo +"、uid:"+ mUid);
		// 列表
		
		App app = (App) getApplication();

		mChatListAdapter = new ChatListAdapter(context, mListData, app, mAudioRecordPlayerUtil);
		// The adapter gets mUIHandler, so actions in list rows can post codes such as
		// TYPE_RESEND_TEXT back to this screen.
		mChatListAdapter.setHandler(mUIHandler);
		if(mConsutant != null){
			mChatListAdapter.setToAvatar(mConsutant.getAvatar());
		}
		mListView.setAdapter(mChatListAdapter);
		
		// The profile result comes back in getUserResponse, which may replace the avatar and title
		// set above.
		GetUserAPI.getInstance(this).getUser(getUserResponse, mTo);
	}
	

	/**
	 * Applies a fetched profile: a non-null avatar goes to the adapter, a non-empty nickname
	 * becomes the title, and otherwise the known nickname is stored in its place before the
	 * profile is cached in dbService.
	 */
	OnResponseListener getUserResponse = new OnResponseListener() {
		@Override
		public void onResponse(Object obj, String url, boolean isNetData) {
			if (obj != null) {
				if (obj instanceof GetUserPOJO) {
					GetUserPOJO pojo = (GetUserPOJO) obj;
					if (pojo.isResultSuccess()) {
						if (pojo.getAvatar() != null) {
							mChatListAdapter.setToAvatar(pojo.getAvatar());
						}
						if (null != pojo.getNickName() && !pojo.getNickName().isEmpty()) {
							mTvTitle.setText(pojo.getNickName());
						}else {
                            pojo.setNickName(toNickNme);
                        }
						dbService.put(pojo);
					}
				}
			}
		}

		@Override
		public boolean isDisable() {
			return false;
		}
	};

	/**
	 * Dispatches every click on the screen, then calls hideKeyBoard whatever the view was.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;

		// 语音和文字
		case R.id.btn_chat_microphone:
			switchToInputState();
			break;
		case R.id.iv_chat_emoji:
		    // Tapping emoji while in voice mode first brings back the text field and closes the
		    // panels, so the emoji panel below then opens over the text input.
		    if (mInputState.equals(InputState.Voice)){
		        mInputState = InputState.Text;
                mBtnMicrophone.setImageResource(R.drawable.btn_chat_microphone);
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
		case R.id.iv_chat_more:
			switchToMoreState();
			break;
		case R.id.chat_text_send:
			sendTextMsg();
			break;
		// 图片和拍照

		case R.id.chat_photo:
				startGallery();
			break;
		case R.id.chat_camera:
				startCamera();
			break;
			
		case R.id.tv_ok:
			//重新发送消息
			resendMsg();
			break;
		
		}
		hideKeyBoard();
	}

	private ResendDialogView resendDialogView;
	private MessageItem mResendItem;
	/**
	 * Puts the failed item at the end of the list with state 2 (pending), resends it and starts a
	 * new 15-second timer; mResendItem must already be set by resendMsg(MessageItem).
	 */
	private void resendMsg() {
		resendDialogView.dismiss();
		//前台UI显示
		mListData.remove(mResendItem);
		mResendItem.setSent(2);
		mListData.add(mResendItem);
		Log.d("exist","resendMsg"+mResendItem.getClientMsgId());
		manager.resendMessageItem(mResendItem);
		//15秒后消息没有发送成功,恢复重新发送状态
		new TimeCount(15000, 1000,mResendItem).start();
		//更新UI
	    mChatListAdapter.setData(mListData);
		mChatListAdapter.notifyDataSetChanged();
	}

	/**
	 * Counts down once without per-tick work; when it ends, an item still at state 2 has had no
	 * receipt, so it is marked failed through updateSendDefeat.
	 */
	class TimeCount extends CountDownTimer {
		private MessageItem item;
		public TimeCount(long millisInFuture, long countDownInterval,MessageItem item) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
			this.item = item;
		}

		@Override
		public void onFinish() {//计时完毕时触发
			if(item.getSent() == 2){
				updateSendDefeat(item);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	@Override
	public void onBackPressed() {
		manager.readMessageByUid(mTo);
		finish();
	}

	// --表情--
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
	 * true shows Send and hides the more panel; false does the opposite.
	 */
	private void setSendBtnVisible(boolean isText){
		if(isText){
			mBtnSend.setVisibility(View.VISIBLE);
			mLlMoreContainer.setVisibility(View.GONE);
		}else {
			mBtnSend.setVisibility(View.GONE);
			mLlMoreContainer.setVisibility(View.VISIBLE);
		}
	}
	
	//添加按钮显示状态
	private MoreState mMoreState = MoreState.More;

    private enum MoreState {
        More,
		Input
    }
	
	/**
	 * Toggles the image/camera panel; opening it also closes the emoji panel and the keyboard.
	 */
	private void switchToMoreState(){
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
	 * Both panels are closed before the switch; Text changes to Voice (hide field, show talk
	 * button, hide keyboard), and Voice changes back and opens the keyboard.
	 */
	private void switchToInputState() {
		mLlMoreContainer.setVisibility(View.GONE);
		addFaceToolView.setVisibility(View.GONE);
		switch (mInputState) {
		case Text:
			mInputState = InputState.Voice;
			mBtnMicrophone.setImageResource(R.drawable.btn_chat_keyboard_pressed);
			mEtInput.setVisibility(View.GONE);
			mBtnInputVoice.setVisibility(View.VISIBLE);
			displayInputMethod(false);
			break;
		case Voice:
			mInputState = InputState.Text;
			mBtnMicrophone.setImageResource(R.drawable.btn_chat_microphone);
			mEtInput.setVisibility(View.VISIBLE);
			mBtnInputVoice.setVisibility(View.GONE);
			displayInputMethod(true);
			break;

		default:
			break;
		}
	}

	private void displayInputMethod(boolean isOpen) {
		if (isOpen) {
			inputMethodManager.showSoftInput(mEtInput, 0);
		} else {
			inputMethodManager.hideSoftInputFromWindow(mEtInput.getWindowToken(), 0); // 强制隐藏键盘
		}
	}

	private void startGallery() {
		// The picker fills this static list, and HandleGallerySend reads it later, so it is
		// cleared before each pick.
		ImageGridAdapter.mSelectedImage.clear();
		Intent intent = new Intent(this, ImageSelectedActivity.class);
		startActivityForResult(intent, REQ_FROM_GALLERY);
	}

	private void startCamera() {
		// A null external cache dir is taken to mean no external storage, so the camera is not
		// started.
		if (getExternalCacheDir() == null) {
			Toast.makeText(this, "外部存储不存在", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Path is external storage, then the user id folder, then a current-time file name;
			// the folder and an empty file are created first so the camera app can write to the
			// given Uri.
			mPhotoPath = Environment.getExternalStorageDirectory() + "/" +  Const.getUid(context) + "/" + Const.getCurrentTime() + ".jpg";
			try {
				File mPhotoFile = new File(mPhotoPath);
				if (!mPhotoFile.getParentFile().exists()) {
					mPhotoFile.getParentFile().mkdirs();
				}
				if (!mPhotoFile.exists()) {
					mPhotoFile.createNewFile();
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
				startActivityForResult(intent, REQ_FROM_CAMERA);

			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "无法创建照片文件", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Stops any playing audio and its animation before recording into a new random .amr file, so
	 * playback and recording never run together.
	 */
	private void recordSound() {
		if (mAudioRecordPlayerUtil.isPlaying()) {
			mAudioRecordPlayerUtil.stopPlaying();
			AudioPlayingAnimation.stop();
		}
		mAudioRecordPlayerUtil.setFileName(UUID.randomUUID().toString()+".amr");
		mAudioRecordPlayerUtil.startRecording();
		showRecordingImage();
	}

	private void showRecordingImage() {
		try {
			mViewRecordingContainer.setVisibility(View.VISIBLE);
			AnimationDrawable recordingImage = (AnimationDrawable) mImageViewRecordingIndicator.getBackground();
			recordingImage.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AudioRecordPlayUtil.OnInfoListener mOnAudioInfoListener = new AudioRecordPlayUtil.OnInfoListener() {
		
		@Override
		public void onVolume(int vol) {
		}
		
		@Override
		public void onPlayCompletion() {
			AudioPlayingAnimation.stop();
		}
		
		@Override
		public void onMaxFileSize() {
		}
		
		@Override
		public void onMaxDuration() {
		}
	};

	/**
	 * Runs on finger up: stops recording and uploads only if the file exists and lasted over 300
	 * ms; the duration in whole seconds, at least 1, is kept as the item's time text.
	 */
	private void sendSoundFile() {
		mViewRecordingContainer.setVisibility(View.GONE);
		mAudioRecordPlayerUtil.stopRecording();
		String soundPathName = mAudioRecordPlayerUtil.getOutputFileName();
		File file = new File(soundPathName);
		if (file.exists()) {
			AttachDetail attachDetail = getDetail(soundPathName);
			if (mAudioRecordPlayerUtil.getRecordMilliseconds() > 300) {
				// Example: 800 ms gives 0 and becomes 1; 2500 ms gives 2.
				int time = mAudioRecordPlayerUtil.getRecordMilliseconds() / 1000 ;
				if (time <= 0) {
					time = 1;
				}
				MessageItem messageItem = setupSendItem();
				messageItem.setFileName(soundPathName);
				messageItem.setTimeText(getMessageText(time));
				messageItem.setType("Audio");

				// The task reports back through mUIHandler, where TYPE_SENDAUDIO builds the audio
				// content and sends it.
				UploadFileTask task = new UploadFileTask(context, attachDetail, file, mUIHandler, messageItem);
				task.execute();
			} else if (mAudioRecordPlayerUtil.getRecordMilliseconds() == -1) {
				Toast.makeText(this, "掌上糖医录音失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "掌上糖医录音失败", Toast.LENGTH_SHORT).show();
		}
	}

	public static String getMessageText(int time) {
		return time + "";
	}

	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if (spanEmojiStr != null) {
				mEtInput.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted() {
			int selection = mEtInput.getSelectionStart();
			String text = mEtInput.getText().toString();

			// text.substring(selection - 1) equals "]" only when the cursor sits at the very end,
			// right after a ']'. In that case, if the text has a '[', everything from the last '['
			// to the cursor is deleted, so "hi[ab]" with the cursor at 6 becomes "hi". Otherwise a
			// single character is deleted.
			if (selection > 0) {
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2)) {
					int start = text.lastIndexOf("[");
					int end = selection;
					if (start >= 0) {
						mEtInput.getText().delete(start, end);

						return;
					}
				}
				mEtInput.getText().delete(selection - 1, selection);
			}
		}

	};

	private void sendTextMsg() {


        Log.d("exist","sendTextMsg");
		// Emoji spans in the field are turned back into message text before sending; an empty
		// result shows a toast and nothing is sent.
		String content = ParseEmojiMsgUtil.convertToMsg(mEtInput.getText(), this);

		if (!content.isEmpty()) {
			MessageItem messageItem = new MessageItem();
			messageItem.setCmd(0);
			messageItem.setContent(content);
			messageItem.setType("Text");
			// State 2 means pending; a receipt later sets 1 through updateSendState, or the timer
			// sets 0 through updateSendDefeat.
			messageItem.setSent(2);
			messageItem.setClientMsgId(Const.getCurrentTime());
			Log.d("exist","sendTextMsg"+messageItem.getClientMsgId());
			messageItem.setCreateDate(Const.getCurrentTime());
			messageItem.setFromLoginName(mUid);
			messageItem.setToLoginName(mTo);
			messageItem.setNickName(toNickNme);
			manager.sendMessageItem(messageItem);
			//15秒后消息没有发送成功,恢复重新发送状态
			new TimeCount(15000, 1000,messageItem).start();
			mListData.add(messageItem);
			mChatListAdapter.setData(mListData);
			mChatListAdapter.notifyDataSetChanged();

			// Clearing the field fires afterTextChanged, which hides Send and shows the more
			// button again.
			mEtInput.setText("");
		} else {
			Toast.makeText(context, "消息不能为空，请输入", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Linear scan of mListData for an item with the same clientMsgId; used to skip incoming
	 * messages already on screen.
	 */
	private boolean selectMsg(MessageItem item){
		for (MessageItem messageItem : mListData) {
			long clientMsgId1 = messageItem.getClientMsgId();
			long clientMsgId2 = item.getClientMsgId();
			if(clientMsgId1 == clientMsgId2){
				return true;
			}
		}
		return false;
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

	@Override
	public void onSession(List<SessionItem> sessions) throws RemoteException {

	}

	@Override
	public void onMessage(List<MessageItem> list,int requestCode) {
		manager.readMessageByUid(mTo);
		for (MessageItem item : list) {
			// Receipts carry the clientMsgId of a message this side sent and move that item to
			// state 1.
			if("Rev".equals(item.getType())){
				updateSendState(item);
			}

			if(mTo.equals(item.getFromLoginName())){
				// Items are matched by clientMsgId only. A matched item is skipped, and the rest of
				// the batch is still handled.
				if(selectMsg(item)){
					continue;
				}
				if ("Text".equals(item.getType())) {
					handleRevTextMsg(item);
				} else if ("Image".equals(item.getType())) {
					Log.i("msg", "IMAGE  OnMessage:" + item.toString());
					handleRevImageMsg(item);
				} else if ("Audio".equals(item.getType())) {
					Log.i("msg", "AUDIO  OnMessage:" + item.toString());
					handleRevAudioMsg(item);
				}

				// A cached profile is fetched again only when the message's modified stamp is
				// newer than the cached one; with no cache entry or a zero stamp it is always
				// fetched.
				long modified = item.getModified();
				GetUserPOJO pojo = new GetUserPOJO();
				pojo.setUserName(item.getFromLoginName());
				boolean isExist = dbService.isExist(pojo);
				if (isExist && modified != 0L ) {
					GetUserPOJO userPOJO = dbService.findUserByUid(mTo);
					long modified1 = userPOJO.getModified();
					if (modified > modified1) {
						GetUserAPI.getInstance(this).getUser(getUserResponse, mTo);
					}
				} else {
					GetUserAPI.getInstance(this).getUser(getUserResponse, mTo);
				}
			}

			// This runs only for messages from other peers, not for receipts or the open chat.
			if (!"Rev".equals(item.getType()) && !mTo.equals(item.getFromLoginName())) {
				Const.showMessageNotify(this,"新消息",item.getNickName() + ":" +item.getContent(),201561);
			}
		}

		mChatListAdapter.setData(mListData);
		mChatListAdapter.notifyDataSetChanged();
	}

	/**
	 * Media rows are added at state 2 while the file downloads; the download result arrives as
	 * TYPE_REVAUDIO or TYPE_REVIMAGE.
	 */
	private void handleRevAudioMsg(MessageItem item) {
		item.setSent(2);
		mListData.add(item);
		MutiTaskUpLoad.getInstance().sendMsgToDownload(item,context,mUIHandler);
	}

	private void handleRevImageMsg(MessageItem item) {
		item.setSent(2);
		mListData.add(item);
		MutiTaskUpLoad.getInstance().sendMsgToDownload(item,context,mUIHandler);
	}

	private void handleRevTextMsg(MessageItem item) {
		mListData.add(item);
	}

	/**
	 * Searches from the newest end, since receipts usually match recent items; only the first
	 * match is changed and saved.
	 */
	private void updateSendState(MessageItem item){
		for (int i = mListData.size() - 1; i >= 0; i--) {
			MessageItem messageItem = mListData.get(i);
			if (item.getClientMsgId() == messageItem.getClientMsgId() ) {
				Log.i("msg", "onMessage item:" + item.getFileName());
				messageItem.setSent(1);
				messageItem.setCmd(0);
				manager.updateMsgState(messageItem);
				break;
			}
		}

	}

	/**
	 * Saves the failed state first, then marks the matching on-screen item; the timer holds the
	 * same object, so both usually point to one item.
	 */
	private void updateSendDefeat(MessageItem item){
		Log.d("exist",item.getClientMsgId()+"third");
		item.setSent(0);
		item.setCmd(0);
		manager.updateMsgState(item);
		for (int i = mListData.size() - 1; i >= 0; i--) {
			MessageItem messageItem = mListData.get(i);
			if (item.getClientMsgId() == messageItem.getClientMsgId()) {
				Log.i("msg", "onMessage item:" + item.getFileName());
				messageItem.setSent(0);
				break;
			}
		}
		mChatListAdapter.setData(mListData);
		mChatListAdapter.notifyDataSetChanged();

	}

	/**
	 * Called once a download finishes; sets the matching row to sent=1, cmd=1 and saves the state.
	 */
	private void updateRevState(MessageItem item){
		for (int i = mListData.size() - 1; i >= 0; i--) {
			MessageItem messageItem = mListData.get(i);
			if (item.getClientMsgId() == messageItem.getClientMsgId()) {
				messageItem.setSent(1);
				messageItem.setCmd(1);
				manager.updateMsgState(item);
				break;
			}
		}
	}

	@Override
	public void onStatusChanged(int status, String description) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAudioRecordPlayerUtil != null) {
			mAudioRecordPlayerUtil.stopPlaying();
			mAudioRecordPlayerUtil.stopRecording();
			AudioPlayingAnimation.stop();
		}
		manager.removeOnIMMessageListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		displayInputMethod(false);
		// A cancelled result clears the gallery selection so stale picks are not sent later.
		if (resultCode != RESULT_OK) {
			ImageGridAdapter.mSelectedImage.clear();
		} else {
			switch (requestCode) {
			case REQ_FROM_GALLERY:
				HandleGallerySend();
				break;
			case REQ_FROM_CAMERA:
				HandleCameraSend();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Adds the photo row at once in pending state while the upload runs; the upload result returns
	 * as TYPE_SENDIMAGE.
	 */
	private void HandleCameraSend() {
		MessageItem messageItem = setupSendItem();
		messageItem.setContent(mPhotoPath);
		messageItem.setFileName(mPhotoPath);
		
		MutiTaskUpLoad.getInstance().sendMsg(getDetail(mPhotoPath),mPhotoPath,context,mUIHandler,messageItem);
		
		mListData.add(messageItem);
		mChatListAdapter.setData(mListData);
		mChatListAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Makes one pending row and one upload for each selected path, in selection order.
	 */
	private void HandleGallerySend() {
		List<String> selectedImage = ImageGridAdapter.mSelectedImage;
		for (int i = 0; i < selectedImage.size(); i++) {
			String path = selectedImage.get(i);
			MessageItem messageItem = setupSendItem();
			messageItem.setContent(path);
			messageItem.setFileName(path);
			
			MutiTaskUpLoad.getInstance().sendMsg(getDetail(path),path,context,mUIHandler,messageItem);
			
			mListData.add(messageItem);
			mChatListAdapter.setData(mListData);
			mChatListAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Codes for mUIHandler's msg.what; upload and download tasks and the adapter post MessageItems
	 * under these codes.
	 */
	public interface HandleMsgType{
		int TYPE_MSG_1 = 1;
		int TYPE_SENDIMAGE = 2;
		int TYPE_REVIMAGE = 3;
		int  TYPE_SENDAUDIO= 4;
		int TYPE_REVAUDIO = 5;
		int TYPE_RESEND_TEXT=6;
	}

	/**
	 * Runs on the main thread, so list and adapter changes made here are safe to do directly.
	 */
	Handler mUIHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			
			case HandleMsgType.TYPE_SENDIMAGE:
				MessageItem messageItem2 = (MessageItem)msg.obj;
				// On success the upload task leaves attachment JSON in the content; it is replaced
				// by an AttachItem built from size, URL and thumbnail before sendImage.
				AttachDetail attachDetail = JsonUtil.convertJsonToCommonObj(messageItem2.getContent(), AttachDetail.class);
				Log.i("msg", "onMessage -----TYPE_SENDIMAGE--" + messageItem2.getFileName());
				AttachItem messageItem = new AttachItem();
				messageItem.setFileSize(attachDetail.getFileSize());
				messageItem.setFileUrl(attachDetail.getFileUrl());
				messageItem.setThumbnail(attachDetail.getThumbnail());
				messageItem2.setContent(messageItem.toString());
				manager.sendImage(messageItem2);

				break;
			case HandleMsgType.TYPE_REVIMAGE:
				MessageItem revMsgImage = (MessageItem)msg.obj;
				updateRevState(revMsgImage);
				mChatListAdapter.setData(mListData);
				mChatListAdapter.notifyDataSetChanged();
				break;
				
			case HandleMsgType.TYPE_REVAUDIO:
				MessageItem revMsgAudio = (MessageItem)msg.obj;
				updateRevState(revMsgAudio);
				mChatListAdapter.setData(mListData);
				mChatListAdapter.notifyDataSetChanged();
				break;
			// An audio row joins mListData only here, when the upload task reports back, not when
			// recording stops. If the attachment JSON does not parse, the audio is not sent and a
			// failure toast is shown.
			case HandleMsgType.TYPE_SENDAUDIO:
				MessageItem messageItem3 = (MessageItem) msg.obj;
				AttachDetail attachDetail2 = null;
				try{
					attachDetail2 = JsonUtil.convertJsonToCommonObj(messageItem3.getContent(), AttachDetail.class);
				}catch(Exception e){
				}
				if (attachDetail2 == null) {
					Toast.makeText(context, "掌上糖医录音失败", Toast.LENGTH_SHORT).show();
					break;
				}
				
				AudioItem item = new AudioItem();
				if (attachDetail2 != null) {
					item.setFileUrl(attachDetail2.getFileUrl());
				}
				messageItem3.setActionSend(1);
				// Time text was set in sendSoundFile as whole seconds, so it parses as an integer
				// length.
				item.setAudioLength(Integer.parseInt(messageItem3.getTimeText()));
				messageItem3.setContent(item.toString());
				manager.sendAudio(messageItem3);
				mListData.add(messageItem3);
				mChatListAdapter.setData(mListData);
				mChatListAdapter.notifyDataSetChanged();
				break;
				
			// Stores the item and shows the dialog; confirming it goes through onClick to
			// resendMsg().
			case HandleMsgType.TYPE_RESEND_TEXT:
				MessageItem  item1 = (MessageItem)msg.obj;
				resendMsg(item1);
				break;
			default:
				break;
			}
		};
		
	};
	
	/**
	 * Builds the upload descriptor for a local file: file name, offset 0, status 1, and the user's
	 * token, uid and app name.
	 */
	private AttachDetail getDetail(String path) {
		File file = new File(path);
		AttachDetail result = new AttachDetail();
		result.setFileName(file.getName());
		result.setFileStatus(1);
		result.setSrcOffset(0);
		result.setUserToken(mToken);
		result.setUserName(mUid);
		result.setAppName(Const.APP_NAME);
		return result;
	}
	
	/**
	 * Common setup for outgoing media: cmd 0, type Image, state 2, from mUid to mTo; audio callers
	 * change the type afterwards.
	 */
	private MessageItem setupSendItem() {
		MessageItem result = new MessageItem();
		result.setCmd(0);
		result.setType("Image");
		result.setSent(2);
		// Items made in the same millisecond (several gallery images) each get their own client id.
		result.setClientMsgId(ChatMessageUtil.nextClientMsgId());
		result.setCreateDate(Const.getCurrentTime());
		result.setFromLoginName(mUid);
		result.setToLoginName(mTo);
		return result;
	}

	private void resendMsg(MessageItem item) {
		mResendItem = item;
		resendDialogView.showAtLocation(mBtnSend, Gravity.CENTER,0,0);
	}

	private String toNickNme;

	private String toAvatar;

    /**
     * Touching the text field closes both panels; returning false lets the field still take focus
     * and open the keyboard.
     */
    View.OnTouchListener inputTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mLlMoreContainer.setVisibility(View.GONE);
            addFaceToolView.setVisibility(View.GONE);
            return false;
        }
    };

    TextWatcher mOnTextChanged = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		// Non-empty input swaps the more button for Send with zoom animations; empty input swaps
		// them back.
		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0){
				mAnimControllerZoomIn.animateTo(mBtnSend, View.VISIBLE);
				mAnimControllerZoomOut.animateTo(mIvMore, View.GONE);
			}else {
				mAnimControllerZoomIn.animateTo(mBtnSend, View.GONE);
				mAnimControllerZoomOut.animateTo(mIvMore, View.VISIBLE);
			}
		}
	};
	
	private View.OnKeyListener mOnEnter = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			// Only key-down sends, so one Enter press does not send twice on down and up.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				sendTextMsg();
				handled = true;
			}
			
			return handled;
		}
	};
	
	/**
	 * Press starts recording and release sends it; returning false leaves the button's own touch
	 * handling in place.
	 */
	View.OnTouchListener mToSpeakListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				recordSound();
				break;
			case MotionEvent.ACTION_UP:
				sendSoundFile();
			default:
				break;
			}
			return false;
		}
	};
}
