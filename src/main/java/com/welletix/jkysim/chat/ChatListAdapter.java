/*
 * Binds a list of ChatMessage objects to chat rows in a list view, and adds one extra padding row
 * after the last message. getItemViewType maps each message's type string and cmd value to a
 * layout kind and side. getView inflates that layout only for new views through the setup methods
 * and keeps its child views in a tagged ChatViewHolder. It then fills the row with content,
 * sending state, avatar, name, time label and BLOOD_GLUCOSE_METER styling. Image thumbnails come
 * from the memory cache, then disk, then a one-at-a-time download queue that pause and resume
 * gate, while audio playback is tracked through a single playing client message id. Failed-icon
 * taps and finished downloads are reported to the handler given by setUIHandler, which must be set
 * before either happens.
 */
package com.welletix.jkysim.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.MobileScreenAttributes;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkysbase.Utilities;
import com.welletix.jkysim.IMController;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.R;
import com.welletix.jkysim.aidl.ChatGroup;
import com.welletix.jkysim.aidl.ChatMessage;
import com.welletix.jkysim.cache.MImageCache;
import com.welletix.jkysim.chat.audio.AudioPlayingAnimation;
import com.welletix.jkysim.chat.user.UserInfo;
import com.welletix.jkysim.chat.widget.MaskImage;
import com.welletix.jkysim.listener.ImageLoader;
import com.welletix.jkysim.listener.UserInfoResponseCallback;
import com.welletix.jkysim.network.IMService;
import com.welletix.jkysim.util.AudioRecordPlayUtil;
import com.welletix.jkysim.util.ImageUtil;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.jkyswidget.emoji.EmojiParser;
import com.welletix.jkyswidget.emoji.ParseEmojiMsgUtil;
import com.welletix.proxy.AppImpl;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;
import com.ixrelor.base.BaseTopActivity;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import rx.a.b.a_2;
import rx.b.b_2;
import rx.d_2;
import rx.j;
import rx.schedulers.Schedulers;

/**
 * Also implements ImageLoader, whose pause and resume at the end of the class stop and restart
 * thumbnail downloads. The list data methods below change mListData without refreshing the list,
 * so callers call notifyDataSetChanged themselves; setItem is the one method that does both.
 */
public class ChatListAdapter extends BaseAdapter implements ImageLoader {

    /**
     * Reported to the list by getViewTypeCount; it counts value 0, which getItemViewType returns
     * for unrecognised messages, so it is one above the highest constant, 10.
     */
    public static final int NUM_VIEW_TYPE = 11;

    /**
     * LEFT types are chosen for cmd 1 and use the left layouts, which show the message owner's
     * avatar and name. RIGHT types cover cmd 0 and also, for image, audio and template, any other
     * cmd.
     */
    public static final int TYPE_MSG_TEXT_LEFT = 1;
    public static final int TYPE_MSG_TEXT_RIGHT = 2;
    public static final int TYPE_MSG_IMAGE_LEFT = 3;
    public static final int TYPE_MSG_IMAGE_RIGHT = 4;
    public static final int TYPE_MSG_AUDIO_LEFT = 5;
    public static final int TYPE_MSG_AUDIO_RIGHT = 6;
    /**
     * TYPE_PADDING is given only to the extra last row, and TYPE_PROMPT to messages whose type is
     * "Exception"; neither kind of row gets the per-message decoration at the end of getView.
     */
    public static final int TYPE_PADDING = 7;
    public static final int TYPE_PROMPT = 8;
    public static final int TYPE_MSG_TEMPLATE_LEFT = 9;
    public static final int TYPE_MSG_TEMPLATE_RIGHT = 10;

    /**
     * The BLOOD_GLUCOSE_METER values here are dp sizes, turned into pixels with dp2px or into text
     * sizes with dp2sp, and where used they apply only when IMGlobal.TYPE is BLOOD_GLUCOSE_METER.
     * ITEM_TOP_MARGIN also sets the padding row's top padding.
     */
    public static final int BLOOD_GLUCOSE_METER_ITEM_TOP_MARGIN = 14;
    public static final int BLOOD_GLUCOSE_METER_TITLE_FONT_SIZE = 20;

    private static final int BLOOD_GLUCOSE_METER_TIME_TOP_MARGIN = 24;
    private static final int BLOOD_GLUCOSE_METER_TIME_PADDING = 4;
    private static final int BLOOD_GLUCOSE_METER_TIME_FONT_SIZE = 14;
    private static final int BLOOD_GLUCOSE_METER_AVATAR_WIDTH = 36;
    private static final int BLOOD_GLUCOSE_METER_AVATAR_HEIGHT = 36;
    private static final int BLOOD_GLUCOSE_METER_AVATAR_MARGIN = 8;
    private static final int BLOOD_GLUCOSE_METER_PROGRESS_BAR_WIDTH = 18;
    private static final int BLOOD_GLUCOSE_METER_PROGRESS_BAR_HEIGHT = 18;
    private static final int BLOOD_GLUCOSE_METER_SOUND_TIME_FONT_SIZE = 16;
    private static final int BLOOD_GLUCOSE_METER_SOUND_TIME_MARGIN = 8;
    private static final int BLOOD_GLUCOSE_METER_TEXT_FONT_SIZE = 18;
    private static final int BLOOD_GLUCOSE_METER_TEXT_VIEW_BIG_PADDING = 24;
    private static final int BLOOD_GLUCOSE_METER_TEXT_VIEW_SMALL_PADDING = 17;
    private static final int BLOOD_GLUCOSE_METER_TEXT_VIEW_TOP_PADDING = 11;
    private static final int BLOOD_GLUCOSE_METER_TEXT_VIEW_BOTTOM_PADDING = 11;
    private static final int BLOOD_GLUCOSE_METER_ITEM_LEFT_RIGHT_PADDING = 12;
    private static final int BLOOD_GLUCOSE_METER_IMAGE_MARGIN = 8;

    /**
     * Smallest thumbnail width in dp; setImage widens narrower bitmaps to it, which is 126 px at a
     * screen density of 3.
     */
    private static final int MIN_WIDTH = 42;

    /**
     * True while no thumbnail download is running. loadImageByUrl sets it false when it starts
     * one, and the download's onNext or onError sets it back, so that method starts only one
     * download at a time.
     */
    public boolean isLastEnd = true;
    /**
     * Queue of image messages waiting for download. loadImageByUrl always takes the last element,
     * and loadImageFromNetwork moves a re-bound message to the end, so the most recently bound
     * image is fetched first.
     */
    private Vector<ChatMessage> stack = new Vector<ChatMessage>();
    /**
     * Thumbnail paths whose disk read is still pending, so a row bound again before the read
     * finishes does not start a second read for the same path.
     */
    private HashMap<String, Boolean> loadingFile = new HashMap<>();
    /**
     * Screen width in px, read once in the constructor; thumbnails use 0.36 of it, and text
     * bubbles and template cards are capped at 0.64 of it.
     */
    private int screenW;
    private int audioMaxW;
    private HashMap<Long, String> toAvatarHashMapOutMemory;
    /**
     * Messages in display order; row i shows element i, and the padding row sits at index size().
     */
    private List<ChatMessage> mListData = new LinkedList<ChatMessage>();
    /**
     * The login user's avatar path, appended to IMGlobal.fileServerPath when loaded. It stays
     * empty until the constructor's user-info callback answers, so rows bound before then show a
     * fallback icon.
     */
    private String avatar = "";
    /**
     * Thumbnail width in px, also given to MImageCache. It is the max width of image views, the
     * width setImage gives to wider bitmaps, and the size passed to ImageUtil for download urls.
     */
    private int thumbnailW;
    private IMService imService;
    /**
     * Other users' info keyed by owner id, read by setToUser when a message carries no owner
     * avatar. This class only reads the map; getToUserHashMapInMemory returns the map object
     * itself.
     */
    private HashMap<Long, UserInfo> toUserHashMapInMemory = new HashMap<>();
    private LayoutInflater inflater;
    private BaseTopActivity activity;
    private AudioRecordPlayUtil mAudioRecordPlayUtil;
    /**
     * Play icons for audio bubbles, loaded by the first setupAudioViews call, given bounds there,
     * and then shared by every audio row.
     */
    private Drawable mDrawableLeft, mDrawableRight;
    /**
     * Client message id of the audio message marked as playing, or -1 for none; the audio click
     * handler toggles it and stopPlayAudio resets it.
     */
    public long clientMsgIdByPlaying = -1;
    private ChatGroup chatGroup;
    private boolean isServiceSession;
    /**
     * Set by pause and cleared by resume; while it is true, loadImageByUrl starts nothing.
     */
    private boolean isPause = false;
    /**
     * Download service created inside the first download task, with the file server path plus a
     * slash as its base, and reused for every later download.
     */
    private IMService imFileDownService;
    /**
     * Time of the last accepted audio tap. It is shared by all rows, so a tap on any audio row
     * within 1000 ms of it is ignored.
     */
    private long lastClickTime;
    /**
     * Receives message 6 when a failed icon is tapped and message 9 when a thumbnail download
     * reports a result. setUIHandler must run before either can happen.
     */
    private Handler mUIHandler;
    private UserInfo loginUserInfo;//当前登录用户信息

    /**
     * Reads the screen width once and derives thumbnailW from it, tells the image cache that
     * width, and asks for the login user's info. The answer arrives through a callback and may
     * come after the first rows are bound.
     */
    public ChatListAdapter(BaseTopActivity activity,
                           AudioRecordPlayUtil mAudioRecordPlayUtil) {
        this.activity = activity;
        toAvatarHashMapOutMemory = new HashMap<>();
        screenW = MobileScreenAttributes.getScreenWidth(this.activity
                .getApplicationContext());
        // For example, a 1080 px screen gives 1080 × 0.36 = 388.8, which the cast truncates to
        // 388.
        thumbnailW = (int) (screenW * 0.36);
        audioMaxW = thumbnailW;
        MImageCache.getInstance(activity.getApplicationContext())
                .setThumbnailW(thumbnailW);
        inflater = LayoutInflater.from(activity.getApplicationContext());
        this.mAudioRecordPlayUtil = mAudioRecordPlayUtil;

        // Fills avatar and loginUserInfo. A null userInfo or onFail leaves avatar empty and
        // loginUserInfo null, so rows for the login user keep fallback icons.
        IMController.getInstance().getUserInfoCallback().getUserInfo(new UserInfoResponseCallback() {
            @Override
            public void onResponse(UserInfo userInfo) {
                if (userInfo != null) {
                    avatar = userInfo.getAvatar();
                    loginUserInfo = userInfo;
                }
            }

            @Override
            public void onFail() {

            }
        }, BaseCommonUtil.getUid());
    }

    public void setUIHandler(Handler mUIHandler) {
        this.mUIHandler = mUIHandler;
    }

    public HashMap<Long, UserInfo> getToUserHashMapInMemory() {
        return toUserHashMapInMemory;
    }

    public void setChatGroup(ChatGroup chatGroup) {
        this.chatGroup = chatGroup;
    }

    /**
     * A service session blanks names, is one input to the fallback avatar choice in setToUser, and
     * turns off the avatar click callback.
     */
    public void setServiceSession(boolean serviceSession) {
        isServiceSession = serviceSession;
    }


    /**
     * Returns the field itself, so changes made through it change the rows on the next refresh.
     */
    public List<ChatMessage> getList() {
        return mListData;
    }

    /**
     * Appends after the current last message; like the other list data methods, it does not
     * refresh the list.
     */
    public void addList(List<ChatMessage> listData) {
        mListData.addAll(listData);
    }

    /**
     * Inserts the given messages before the current first one and keeps their order.
     */
    public void addFrontList(List<ChatMessage> listData) {
        mListData.addAll(0, listData);
    }

    public void add(ChatMessage item) {
        mListData.add(item);
    }

    /**
     * Matches by client message id rather than by object, so another ChatMessage object with the
     * same id also counts as a match.
     */
    public void remove(ChatMessage item) {
        for (int i = 0; i < mListData.size(); i++) {
            if (item.getClientMsgId() == mListData.get(i).getClientMsgId()) {
                mListData.remove(i);
            }
        }
    }

    public void clear() {
        mListData.clear();
    }


    /**
     * The last position always gets a freshly inflated padding view, and convertView is ignored
     * for it. Other rows inflate a layout only when convertView is null. A recycled view comes
     * only from a row of the same view type, and each type fixes the layout's kind and side, so
     * its tagged holder has the fields the binders below use.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = convertView;
        if (position == getCount() - 1) {
            retView = setupPaddingViews();
            return retView;
        }
        final ChatMessage item = mListData.get(position);
        int viewType = getItemViewType(position);
        int cmd = item.getCmd();
        ChatViewHolder holder;
        if (convertView == null) {
            holder = new ChatViewHolder();
            switch (viewType) {
                case TYPE_MSG_TEXT_LEFT:
                case TYPE_MSG_TEXT_RIGHT:

                    retView = setupTextViews(holder, cmd);
                    break;
                case TYPE_MSG_IMAGE_LEFT:
                case TYPE_MSG_IMAGE_RIGHT:
                    retView = setupImageViews(holder, cmd);
                    break;
                case TYPE_MSG_AUDIO_LEFT:
                case TYPE_MSG_AUDIO_RIGHT:
                    retView = setupAudioViews(holder, cmd);
                    break;
                case TYPE_PROMPT:
                    retView = setupPromptViews(holder);
                    break;
                case TYPE_MSG_TEMPLATE_LEFT:
                case TYPE_MSG_TEMPLATE_RIGHT:
                    retView = setupTemplateViews(holder, cmd);
                    break;
                default:
                    retView = setupTextViews(holder, cmd);
                    break;
            }
        } else {
            holder = (ChatViewHolder) retView.getTag();
        }

        // The setup switch above runs only for new views; this one binds content on every call,
        // whether the view is new or recycled.
        switch (viewType) {
            case 0:
                // unknown direction or type: pick the content by message type
                if ("Text".equals(item.getType())) {
                    try {
                        setTextContent(holder, item);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else if ("Image".equals(item.getType())) {
                    setChatImage(holder, item);
                } else if ("Audio".equals(item.getType())) {
                    setChatAudio(holder, item);
                } else if ("Template".equals(item.getType())) {
                    setChatTemplate(holder, item);
                } else if ("Exception".equals(item.getType())) {
                    setPrompt(holder, item);
                }
                break;
            case TYPE_MSG_TEXT_LEFT:
            case TYPE_MSG_TEXT_RIGHT:
                try {
                    setTextContent(holder, item);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case TYPE_MSG_IMAGE_LEFT:
            case TYPE_MSG_IMAGE_RIGHT:
                setChatImage(holder, item);
                break;
            case TYPE_MSG_AUDIO_LEFT:
            case TYPE_MSG_AUDIO_RIGHT:
                setChatAudio(holder, item);
                break;
            case TYPE_MSG_TEMPLATE_LEFT:
            case TYPE_MSG_TEMPLATE_RIGHT:
                setChatTemplate(holder, item);
                break;
            case TYPE_PROMPT:
                setPrompt(holder, item);
                break;

            default:
                setTextContent(holder, item);
                break;
        }

        // Prompt rows keep only a text view in their holder, so the avatar, time, sending-state
        // and styling steps are skipped for them. TYPE_PADDING never reaches this point because
        // the padding row returned early.
        if (viewType != TYPE_PROMPT && viewType != TYPE_PADDING) {
            // Only sent states 3 and 5 get a listener on the failed icon. Rows in other states
            // keep any listener a recycled view had, but setSendingProcess hides the icon for
            // them.
            if (item.getSent() == 5 || item.getSent() == 3) {
                setOnClickListener(holder.ivFailed, item);
            }
            setSendingProcess(holder, item);

            setToUser(holder, item);
            setChatTime(holder, item, position);

            setFixedChatCustomUI(holder);//血糖仪模式下与消息内容无关的样式
            setChatCustomUI(holder, item);//血糖仪模式下随消息类型和方向变化的样式
            setAvatarListener(holder, item);
        }

        return retView;
    }

    /**
     * Each tap posts message code 6 with the failed message to mUIHandler; what follows is left to
     * that handler.
     */
    private void setOnClickListener(ImageView ivFailed, final ChatMessage item) {
        if (ivFailed != null) {
            ivFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Message msg = new Message();
                    msg.what = 6;
                    msg.obj = item;
                    mUIHandler.sendMessage(msg);
                }

            });
        }
    }

    /**
     * Converts emoji codes in the body text with EmojiParser, then builds a SpannableString with
     * expression images from the result. Any exception, such as one from a null body, is printed,
     * and the view keeps its previous text.
     */
    private void setTextContent(ChatViewHolder holder, ChatMessage item) {
        try {
            String unicode = EmojiParser.getInstance(
                    activity.getApplicationContext()).parseEmoji(
                    item.getBody().getText());
            SpannableString spannableString = ParseEmojiMsgUtil
                    .getExpressionString(activity.getApplicationContext(),
                            unicode);
            holder.textView.setText(spannableString);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels for the current screen density through Utilities; all the
     * BLOOD_GLUCOSE_METER margins and sizes go through it.
     */
    public int dp2px(int dp) {
        return Utilities.dip2px(activity.getApplicationContext(), dp);
    }

    public int dp2sp(int dp) {
        return Utilities.dip2sp(activity.getApplicationContext(), dp);
    }

    /**
     * Does nothing when no message is marked as playing. Otherwise it clears the mark, and stops
     * the player and the animation only if the player reports that it is still playing.
     */
    public void stopPlayAudio() {
        if (clientMsgIdByPlaying != -1) {
            clientMsgIdByPlaying = -1;
            if (mAudioRecordPlayUtil.isPlaying()) {
                mAudioRecordPlayUtil.stopPlaying();
                AudioPlayingAnimation.stop();
            }
        }
    }

    /**
     * Prompt rows show the message's error text instead of its body.
     */
    private void setPrompt(ChatViewHolder holder, ChatMessage item) {
        holder.textView.setText(item.getErrMessage());
    }

    /**
     * Template rows show a title, a description and an icon, which is loaded only when the body
     * has one. Tapping anywhere on the card opens a public web page built from the app's H5 path
     * and the template id.
     */
    private void setChatTemplate(final ChatViewHolder holder, final ChatMessage item) {
        holder.titleTV.setText(item.getBody().getTitle());
        holder.descTv.setText(item.getBody().getDesc());
        if (item.getBody().getImIconImg() != null) {
            ImageLoadManager.loadImage(item.getBody().getImIconImg(), holder.iconIV);
        }
        holder.templateLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = AppImpl.getAppRroxy().getH5_PATH() + "newactivity/dist/chufang/index.html?inApp=true&chat=1&id=" + item.getBody().getTemplateId();
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().startIntent("page-public-web",
                        activity, url);
            }
        });
    }

    /**
     * The length goes into the separate sound-time view with a double-prime sign appended. The
     * bubble text is emptied so that only the play icon shows: on the left for cmd 1 and on the
     * right for cmd 0.
     */
    private void setChatAudio(final ChatViewHolder holder, final ChatMessage item) {
        String soundTimeText = String.valueOf(item.getBody().getAudioLength())
                + "\u2033";
        holder.textView.setText("");
        holder.tvSoundTime.setText(soundTimeText);

        if (item.getCmd() == 1) {
            holder.textView.setCompoundDrawables(mDrawableLeft, null, null,
                    null);
        } else if (item.getCmd() == 0) {
            holder.textView.setCompoundDrawables(null, null, mDrawableRight,
                    null);
        }

        holder.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted tap on any audio row are dropped; for
                // example, taps at 5000 and 5600 ms start playback only once.
                long curTime = System.currentTimeMillis();
                if (curTime - lastClickTime < 1000) {
                    JkysLog.e("IMTAG", "点击太频繁");
                    return;
                }
                lastClickTime = curTime;

                // Tapping the message already marked as playing stops it; tapping any other audio
                // message stops the current playback and starts this one.
                if (item.getClientMsgId() == clientMsgIdByPlaying) {
                    JkysLog.e("IMTAG", "停止播放");
                    clientMsgIdByPlaying = -1;
                    if (mAudioRecordPlayUtil.isPlaying()) {
                        mAudioRecordPlayUtil.stopPlaying();
                        AudioPlayingAnimation.stop();
                    }
                } else {
                    JkysLog.e("IMTAG", "开始播放");
                    // Prefers the local file and falls back to the server path plus fileUrl. If
                    // both are empty, nothing plays, but the read mark below is still hidden.
                    String filePath = item.getBody().getLocalFileUrl();
                    if (TextUtils.isEmpty(filePath)) {
                        if (!TextUtils.isEmpty(item.getBody()
                                .getFileUrl())) {
                            filePath = IMGlobal.fileServerPath
                                    + item.getBody().getFileUrl();
                        }
                    }

                    holder.ivReadMark.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(filePath)) {
                        JkysLog.e("IMTAG", "开始播放1");
                        // Stops any current playback before the file is switched, because one
                        // player instance serves all rows.
                        mAudioRecordPlayUtil.stopPlaying();
                        AudioPlayingAnimation.stop();
                        // The network check applies only to server paths, so local files play
                        // offline. If it fails, the playing mark is cleared and a short toast is
                        // shown instead.
                        if (filePath
                                .startsWith(IMGlobal.fileServerPath)
                                && !NetworkUtil
                                .isNetworkAvailable(activity
                                        .getApplicationContext())) {
                            clientMsgIdByPlaying = -1;
                            Toast.makeText(
                                    activity.getApplicationContext(),
                                    "网络不可用",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The playing mark and the file name are set before startPlaying is
                            // handed to ThreadPoolTools.postWorkerTask, so the player has its file
                            // when the task runs.
                            clientMsgIdByPlaying = item.getClientMsgId();
                            mAudioRecordPlayUtil.setFileName(filePath);
                            ThreadPoolTools.getInstance()
                                    .postWorkerTask(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    mAudioRecordPlayUtil
                                                            .startPlaying();
                                                }
                                            });

                            // The animation starts right away, without waiting for the posted
                            // playback task to begin.
                            AudioPlayingAnimation.play(
                                    holder,
                                    item);
                        }
                    }
                }
            }
        });

    }

    /**
     * Builds one space for each unit of the given number, so "3" gives three spaces. Null or empty
     * gives an empty string, and a non-numeric string throws NumberFormatException.
     */
    private String formatSoundText(String soundTimeText) {
        String str = "";
        if (soundTimeText != null && !soundTimeText.equals("")) {
            int time = Integer.parseInt(soundTimeText);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < time; i++) {
                builder.append(" ");
            }
            str = builder.toString();
        }
        return str;
    }

    /**
     * Replaces the first entry, in list order, whose client id or server id equals the update's. A
     * zero id on the update is never used for matching, so an update with both ids zero changes
     * nothing. Returns whether a replacement happened, and does not refresh the list.
     */
    public boolean updateList(ChatMessage updateChatMsg) {
        boolean isUpdate = false;
        for (int i = 0; i < mListData.size(); i++) {
            ChatMessage message = mListData.get(i);
            if ((updateChatMsg.getClientMsgId() != 0 && updateChatMsg
                    .getClientMsgId() == mListData.get(i).getClientMsgId())
                    || (updateChatMsg.getServerMsgId() != 0 && updateChatMsg
                    .getServerMsgId() == mListData.get(i)
                    .getServerMsgId())) {
                mListData.set(i, updateChatMsg);
                isUpdate = true;
                break;
            }
        }
        return isUpdate;
    }

    /**
     * Applies each update the way the single-message version does, scanning the list once per
     * update, so n updates over m messages take up to n × m comparisons. Returns true if any
     * update matched.
     */
    public boolean updateList(List<ChatMessage> updateChatMsgs) {
        boolean isUpdate = false;

        for (final ChatMessage updateChatMsg : updateChatMsgs) {
            for (int i = 0; i < mListData.size(); i++) {
                ChatMessage chatMessage = mListData.get(i);
                if ((updateChatMsg.getClientMsgId() != 0 && updateChatMsg
                        .getClientMsgId() == chatMessage.getClientMsgId())
                        || (updateChatMsg.getServerMsgId() != 0 && updateChatMsg
                        .getServerMsgId() == chatMessage
                        .getServerMsgId())) {
                    mListData.set(i, updateChatMsg);
                    isUpdate = true;
                    break;
                }
            }
        }

        return isUpdate;
    }

    /**
     * Replaces the matching message and refreshes the list even when nothing matched. The refresh
     * also empties the download queue.
     */
    public void setItem(final ChatMessage item) {
        updateList(item);
        this.notifyDataSetChanged();
    }

    /**
     * Starts the download for the most recently queued image, but only when not paused and no
     * download is running; the url comes from ImageUtil for thumbnailW. onError drops the item and
     * moves on to the next one. onNext drops it and posts message 9, and the next queued item
     * waits for a later call, such as resume or another image bind.
     */
    private void loadImageByUrl() {
        JkysLog.e("IMTAG", "loadImageByUrl" + " isPause=" + isPause
                + " isLastEnd=" + isLastEnd);
        if (isPause) {
            return;
        }
        if (!isLastEnd) {
            return;
        }
        JkysLog.e("IMTAG", "loadImageByUrl 0" + " isPause=" + isPause);

        // The item stays in the stack until its download ends, so a rebind meanwhile moves it to
        // the end instead of adding it again.
        if (stack.size() >= 1) {

            final ChatMessage item = stack.lastElement();
            if (item == null) {
                return;
            }
            final String url1 = ImageUtil.getImageUrl(item.getBody()
                    .getFileUrl(), thumbnailW);

            // Set before the download begins, so a call that arrives during the download returns
            // at the isLastEnd check.
            isLastEnd = false;

            d_2.a(new d_2.a_2<ChatMessage>() {
                @Override
                public void call(j<? super ChatMessage> subscriber) {

                    // Gets the target file for this url from the image cache, then passes the url,
                    // item, file and subscriber to downloadFileSaveThumbnail, which reports the
                    // outcome through the subscriber's callbacks below.
                    File file = MImageCache.getInstance(IMGlobal.context).getFileFromUrl(url1);

                    if (imFileDownService == null) {
                        imFileDownService = new IMService(IMGlobal.context,
                                IMGlobal.fileServerPath + "/");
                    }
                    JkysLog.e("IMTAG1", "开始下载url1=" + url1);
                    imFileDownService.downloadFileSaveThumbnail(url1, item, file, subscriber);
                }
            }).b(Schedulers.io())
                    .a(Schedulers.io())
                    .b(new j<ChatMessage>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed item is dropped rather than retried, and the queue moves
                            // straight on to the next item.
                            isLastEnd = true;
                            JkysLog.e("IMTAG1", "onError 下载下一个url1=" + url1 + " " + e.toString() + " " + e.getMessage());
                            e.printStackTrace();
                            stack.remove(item);
                            loadImageByUrl();
                        }

                        @Override
                        public void onNext(ChatMessage chatMsg) {
                            // Message 9 carries the queued item, not the chatMsg passed in; how
                            // the row refreshes is left to the handler.
                            isLastEnd = true;
                            JkysLog.e("IMTAG1", "onNext 下载下一个url1=" + url1);
                            Message msg = mUIHandler.obtainMessage(9);
                            msg.obj = item;
                            mUIHandler.sendMessage(msg);

                            stack.remove(item);
                        }
                    });
        }

    }

    /**
     * Returns false only when an exception is thrown before the disk read is set up, which makes
     * setChatImage fall back to the network path. A memory-cache hit sets the image at once. A
     * miss shows the default image and reads the thumbnail from disk, unless a read for the same
     * path is already pending, in which case this bind leaves the view as it is.
     */
    private boolean loadImageFromLocal(final ChatViewHolder holder,
                                       final String key, final ChatMessage item, final int cmd) {
        boolean result = true;
        try {
            JkysLog.e("IMTAG", "loadImageFromLocal 内存" + " text="
                    + item.getBody().getText() + " type=" + item.getType());
            final MImageCache cache = MImageCache
                    .getInstance(activity
                            .getApplicationContext());
            Bitmap bitmap = cache
                    .getBitmapThumbnailFromCache(item.getBody().getThumbnailLocal());
            if (bitmap != null) {
                setImage(holder.imageView, bitmap, cmd);
            } else {
                final String thumbnailLocal = item.getBody().getThumbnailLocal();
                if (!loadingFile.containsKey(thumbnailLocal)) {
                    loadingFile.put(thumbnailLocal, true);
                    JkysLog.e("IMTAG", "loadImageFromLocal 本地" + " text="
                            + item.getBody().getText() + " type="
                            + item.getType());
                    setDefaultImage(holder.imageView);

                    d_2.a(new d_2.a_2<Bitmap>() {
                        @Override
                        public void call(j<? super Bitmap> subscriber) {
                            // Reads the thumbnail from disk; a null result later sends the row to
                            // the network path.
                            Bitmap bitmap = cache.getBitmapThumbnailFromDisk(item.getBody().getThumbnailLocal());
                            subscriber.onNext(bitmap);
                            subscriber.onCompleted();
                        }
                    }).b(Schedulers.io()).a(a_2.a()).a(new b_2<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            // The key is released on the main thread when the result arrives, so a
                            // later bind may start a fresh read even if this one found nothing.
                            loadingFile.remove(thumbnailLocal);
                            // The row view may now show another message.
                            if (!thumbnailLocal.equals(holder.imageView.getTag())) {
                                return;
                            }
                            // A null bitmap means there is no usable local thumbnail, so the row
                            // falls back to loadImageFromNetwork, which queues a download only for
                            // sent messages that have a file url.
                            if (bitmap != null) {
                                setImage(holder.imageView, bitmap, cmd);
                            } else if (holder != null) {
                                loadImageFromNetwork(holder, item);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;

    }

    /**
     * Each refresh empties the download queue, so afterwards the queue holds only rows bound after
     * the refresh; a download already running still finishes.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        JkysLog.e("IMTAG1", "notifyDataSetChanged");
        clearStack();
    }

    /**
     * Shows the default image first in every case. Only messages in sent state 1 with a non-empty
     * file url are queued for download; all others keep the default image.
     */
    private void loadImageFromNetwork(final ChatViewHolder holder,
                                      ChatMessage item) {
        try {
            if (item.getSent() != 1) {
                setDefaultImage(holder.imageView);
            } else {
                String fileUrl = item.getBody().getFileUrl();

                setDefaultImage(holder.imageView);

                if (!TextUtils.isEmpty(fileUrl)) {
                    // Moving an item that is already queued to the end makes it the next one
                    // loadImageByUrl picks.
                    if (!stack.contains(item)) {
                        stack.add(item);
                    } else {
                        stack.remove(item);
                        stack.add(item);
                    }
                    loadImageByUrl();
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags the image view with the local thumbnail path before loading, so the disk-read callback
     * can check that the view still shows this message. An empty path goes straight to the network
     * queue.
     */
    private void setChatImage(final ChatViewHolder holder, ChatMessage item) {
        String key = item.getBody().getThumbnailLocal();
        holder.imageView.setTag(key);
        if (TextUtils.isEmpty(key)) {
            loadImageFromNetwork(holder, item);
        } else if (!TextUtils.isEmpty(key)) {
            boolean result = loadImageFromLocal(holder, key, item,
                    item.getCmd());
            if (!result) {
                loadImageFromNetwork(holder, item);
            }
        }
        setOnImageClickListener(holder.imageView, item);
    }

    /**
     * Resets the size to wrap content, so a thumbnail size that setImage left on a recycled view
     * does not stretch the placeholder.
     */
    private void setDefaultImage(MaskImage iv) {
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv.setLayoutParams(params);
        iv.setImageResource(R.drawable.im_default_image);
    }


    /**
     * Scales the view to keep the bitmap's aspect ratio. Bitmaps no wider than MIN_WIDTH in px are
     * widened to it, and all others are set to thumbnailW. With thumbnailW at 388 px, a 300 × 150
     * bitmap gives 388 × 194; with a 126 px minimum, a 100 × 200 bitmap gives 126 × 252. The
     * integer division rounds the height down.
     */
    private void setImage(MaskImage iv, Bitmap destBitmap, int cmd) {
        int minWPx = dp2px(MIN_WIDTH);
        int destMaskW = destBitmap.getWidth();
        int destMaskH = destBitmap.getHeight();
        ViewGroup.LayoutParams params = iv.getLayoutParams();

        if (destMaskW <= minWPx) {
            destMaskW = minWPx;
            destMaskH = destMaskH * minWPx / destBitmap.getWidth();
        } else {
            destMaskW = thumbnailW;
            destMaskH = thumbnailW * destMaskH / destBitmap.getWidth();
        }
        params.width = destMaskW;
        params.height = destMaskH;
        iv.setLayoutParams(params);
        iv.setImage(destBitmap);
    }


    /**
     * Opens ImgPreviewActivity with the message as the "item" extra, using request code 1003, so
     * the result comes back to the hosting activity.
     */
    private void setOnImageClickListener(MaskImage imageView,
                                         final ChatMessage item) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity,
                        ImgPreviewActivity.class);
                intent.putExtra("item", item);
                activity.startActivityForResult(intent,
                        1003);
            }
        });
    }

    /**
     * Sent state 1 hides the progress bar, and any other state shows it, except 3 and 5, which
     * show the failed icon instead; for example, state 2 shows only the progress bar. Rows that
     * have no failed icon show the progress bar for 3 and 5 too.
     */
    private void setSendingProcess(ChatViewHolder holder, ChatMessage item) {
        if (holder.progressBarSending != null) {
            int visibile = View.GONE;
            if (1 == item.getSent()) {
                visibile = View.GONE;
            } else {
                visibile = View.VISIBLE;
            }
            if (holder.ivFailed != null) {
                if (3 == item.getSent()
                        || 5 == item.getSent()) {
                    holder.ivFailed.setVisibility(View.VISIBLE);
                    visibile = View.GONE;
                } else {
                    holder.ivFailed.setVisibility(View.GONE);
                }
            }

            JkysLog.i("msg", "ChatActivity  visibile:" + visibile);
            holder.progressBarSending.setVisibility(visibile);
        }
    }

    /**
     * A service session clears the name. Otherwise the patient app shows the group doctor's name
     * and a fixed label for other senders. The doctor app shows the patient's name, and for other
     * senders the name with a role suffix chosen by whether the login user is the group's doctor.
     * Other IMGlobal.TYPE values leave the recycled text unchanged. setChatGroup must have run
     * before a non-service session binds.
     */
    private void setName(ChatViewHolder holder, String ownerName, long ownerId) {
        if (isServiceSession) {
            holder.nameTv.setText("");
        } else {
            if (IMGlobal.TYPE == IMGlobal.PATIENT) {
                if (ownerId == chatGroup.getDoctorId()) {
                    holder.nameTv.setText(ownerName);
                } else {
                    holder.nameTv.setText("医助");
                }
            } else if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
                if (ownerId == chatGroup.getPatientId()) {
                    holder.nameTv.setText(ownerName);
                } else {
                    if (chatGroup.getDoctorId() == BaseCommonUtil.getUid()) {
                        holder.nameTv.setText(ownerName + "(医助)");
                    } else {
                        holder.nameTv.setText(ownerName + "(医生)");
                    }
                }
            }
        }
    }

    /**
     * Picks the fallback avatar from app role and side first; the service and generic icons are
     * used only when no role and side pair matches. cmd 1 rows show the message owner, and all
     * other rows show the login user.
     */
    private void setToUser(ChatViewHolder holder, ChatMessage item) {
        int defaultRsvancIconId;
        if (IMGlobal.TYPE == IMGlobal.PATIENT && item.getCmd() == 0) {
            defaultRsvancIconId = R.drawable.patient_avatar_default;
        } else if (IMGlobal.TYPE == IMGlobal.PATIENT && item.getCmd() == 1) {
            defaultRsvancIconId = R.drawable.doctor_avatar_default;
        } else if (IMGlobal.TYPE == IMGlobal.DOCTOR && item.getCmd() == 0) {
            defaultRsvancIconId = R.drawable.doctor_avatar_default;
        } else if (IMGlobal.TYPE == IMGlobal.DOCTOR && item.getCmd() == 1) {
            defaultRsvancIconId = R.drawable.patient_avatar_default;
        } else if (isServiceSession) {
            defaultRsvancIconId = R.drawable.im_service_default_avatar;
        } else {
            defaultRsvancIconId = R.drawable.im_avatar_default;
        }

        try {
            if (1 == item.getCmd()) {
                String toAvatar = item.getOwnerAvatar();
                String toNickname = item.getOwnerName();

                // When the message carries no avatar, the in-memory user map supplies both fields,
                // which are written back into the message, so later binds of the same message skip
                // the lookup.
                if (TextUtils.isEmpty(toAvatar)) {
                    UserInfo userInfo = toUserHashMapInMemory.get(item
                            .getOwnerId());
                    if (userInfo != null) {
                        toAvatar = userInfo.getAvatar();
                        toNickname = userInfo.getNickName();
                        item.setOwnerName(toNickname);
                        item.setOwnerAvatar(toAvatar);
                    }
                }

                // If either value is still null, both are blanked, so the name shows empty and the
                // fallback icon is used.
                if (null == toAvatar || null == toNickname) {
                    toAvatar = "";
                    toNickname = "";
                }

                setName(holder, toNickname, item.getOwnerId());

                // The url is kept as the view's tag, so rebinding the same avatar skips both the
                // placeholder and the reload. A different or missing tag first resets the view to
                // the placeholder, so an earlier avatar does not show while the new one loads.
                if (!TextUtils.isEmpty(toAvatar)) {

                    String url = IMGlobal.fileServerPath + toAvatar;
                    Object tagObj = holder.ivAvatar.getTag();
                    if (tagObj == null || !tagObj.equals(url)) {
                        holder.ivAvatar.setImageResource(defaultRsvancIconId);
                        holder.ivAvatar.setTag(url);
                        ImageLoadManager.loadImageByDefaultImage(url, holder.ivAvatar, defaultRsvancIconId);
                    }
                } else {
                    holder.ivAvatar.setImageResource(defaultRsvancIconId);
                }
            } else {
                // Until loginUserInfo arrives from the constructor's callback, the earlier default is
                // kept. sex 1 and 2 pick gendered defaults; other values fall back to the generic avatar.
                if (IMGlobal.TYPE == IMGlobal.BLOOD_GLUCOSE_METER && loginUserInfo != null) {
                    if (loginUserInfo.getSex() == 1){
                        defaultRsvancIconId = R.drawable.im_avatar_male;
                    } else if (loginUserInfo.getSex() == 2){
                        defaultRsvancIconId = R.drawable.im_avatar_female;
                    } else {
                        defaultRsvancIconId = R.drawable.im_avatar_default;
                    }
                }
                // Same tag check as for other users' avatars, but using the login user's avatar
                // path from the constructor callback.
                if (!TextUtils.isEmpty(avatar)) {
                    String url = IMGlobal.fileServerPath + avatar;
                    Object tagObj = holder.ivAvatar.getTag();
                    if (tagObj == null || !tagObj.equals(url)) {
                        holder.ivAvatar.setImageResource(defaultRsvancIconId);
                        holder.ivAvatar.setTag(url);
                        ImageLoadManager.loadImageByDefaultImage(url,  holder.ivAvatar, defaultRsvancIconId);
                    }
                } else {
                    holder.ivAvatar.setImageResource(defaultRsvancIconId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the time label when the difference between this message's createDate and the previous
     * one's, divided by 1000, is below 120. A difference of 90000 gives 90 and hides it, 119999
     * gives 119 and hides it, and 150000 gives 150 and shows it. The first row has no previous
     * item, so it always shows the label.
     */
    private void setChatTime(ChatViewHolder holder, ChatMessage item,
                             int position) {
        if (holder.time != null) {
            int visibility = View.VISIBLE;
            ChatMessage preItem = getPreItemWithDate(position);
            if (preItem != null) {
                long preDate = preItem.getCreateDate();
                long dateCur = item.getCreateDate();
                if ((dateCur - preDate) / 1000 < 120) {
                    visibility = View.GONE;
                }
            }
            holder.time.setVisibility(visibility);
            holder.time.setText(BaseCommonUtil.formatTime(
                    activity.getApplicationContext(), item.getCreateDate()));
        }
    }

    /**
     * The global listener is called with code 1 only for cmd 1 messages in a non-service session
     * whose owner is the group's patient in the doctor app, or the group's doctor in the patient
     * app; any other tap does nothing.
     */
    private void setAvatarListener(ChatViewHolder holder, final ChatMessage item) {
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IMController.getInstance().getOnClickListener() != null) {
                    if (!isServiceSession
                            && item.getCmd() == 1) {
                        if ((IMGlobal.TYPE == IMGlobal.DOCTOR && item
                                .getOwnerId() == chatGroup.getPatientId())
                                || (IMGlobal.TYPE == IMGlobal.PATIENT && item
                                .getOwnerId() == chatGroup.getDoctorId())) {
                            IMController.getInstance().getOnClickListener().onClick(1, item);
                        }
                    }
                }
            }
        });
    }

    /**
     * Applies meter-mode sizes that do not depend on the message: time label padding, top margin,
     * 20 dp height and text size, the bubble's top margin, and the row's side padding. Template
     * layouts are not searched for the item and whole-row layouts, which is why those two are
     * null-checked.
     */
    private void setFixedChatCustomUI(ChatViewHolder holder) {
        if (IMGlobal.TYPE == IMGlobal.BLOOD_GLUCOSE_METER) {
            int paddingPX = dp2px(BLOOD_GLUCOSE_METER_TIME_PADDING);
            holder.time.setPadding(paddingPX, 0, paddingPX, 0);

            RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) holder.time.getLayoutParams();
            int topMarginPX = dp2px(BLOOD_GLUCOSE_METER_TIME_TOP_MARGIN);
            timeParams.setMargins(timeParams.leftMargin, topMarginPX, timeParams.rightMargin, timeParams.bottomMargin);
            timeParams.height = dp2px(20);
            holder.time.setLayoutParams(timeParams);

            int timeFontSize = BLOOD_GLUCOSE_METER_TIME_FONT_SIZE;
            holder.time.setTextSize(dp2sp(timeFontSize));

            if (holder.itemLayout != null) {
                RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
                int itemTopMarginPX = dp2px(BLOOD_GLUCOSE_METER_ITEM_TOP_MARGIN);
                itemParams.setMargins(itemParams.leftMargin, itemTopMarginPX, itemParams.rightMargin, itemParams.bottomMargin);
                holder.itemLayout.setLayoutParams(itemParams);
            }

            if (holder.wholeItemLayout != null) {
                int wholeItemPadding = dp2px(BLOOD_GLUCOSE_METER_ITEM_LEFT_RIGHT_PADDING);
                holder.wholeItemLayout.setPadding(wholeItemPadding, 0, wholeItemPadding, 0);
            }
        }
    }

    /**
     * Applies meter-mode sizes that depend on side and type: avatar size and margin, sound-time
     * size and margin for audio, progress bar size, bubble padding, text size, minimum height and
     * background, and image margin. Margins go on the left for cmd 1 and on the right for cmd 0.
     * This runs on every bind, so recycled views get the values again.
     */
    private void setChatCustomUI(ChatViewHolder holder, ChatMessage item) {
        if (IMGlobal.TYPE == IMGlobal.BLOOD_GLUCOSE_METER) {
            RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) holder.ivAvatar.getLayoutParams();

            avatarParams.width = dp2px(BLOOD_GLUCOSE_METER_AVATAR_WIDTH);
            avatarParams.height = dp2px(BLOOD_GLUCOSE_METER_AVATAR_HEIGHT);
            int avatarMarginPX = dp2px(BLOOD_GLUCOSE_METER_AVATAR_MARGIN);
            if (item.getCmd() == 1) {
                avatarParams.setMargins(avatarMarginPX, avatarParams.topMargin, avatarParams.rightMargin, avatarParams.bottomMargin);
            } else if (item.getCmd() == 0) {
                avatarParams.setMargins(avatarParams.leftMargin, avatarParams.topMargin, avatarMarginPX, avatarParams.bottomMargin);
            }
            holder.ivAvatar.setLayoutParams(avatarParams);

            if (item.getType().equals("Audio")) {
                int soundTimeFontSize = BLOOD_GLUCOSE_METER_SOUND_TIME_FONT_SIZE;
                holder.tvSoundTime.setTextSize(dp2sp(soundTimeFontSize));

                RelativeLayout.LayoutParams soundTimeParams = (RelativeLayout.LayoutParams) holder.tvSoundTime.getLayoutParams();
                int soundTimeMarginPX = dp2px(BLOOD_GLUCOSE_METER_SOUND_TIME_MARGIN);
                if (item.getCmd() == 1) {
                    soundTimeParams.setMargins(soundTimeMarginPX, soundTimeParams.topMargin, soundTimeParams.rightMargin, soundTimeParams.bottomMargin);
                } else if (item.getCmd() == 0) {
                    soundTimeParams.setMargins(soundTimeParams.leftMargin, soundTimeParams.topMargin, soundTimeMarginPX, soundTimeParams.bottomMargin);
                }
                holder.tvSoundTime.setLayoutParams(soundTimeParams);
            }

            RelativeLayout.LayoutParams progressBarParams = (RelativeLayout.LayoutParams) holder.progressBarSending.getLayoutParams();

            progressBarParams.width = dp2px(BLOOD_GLUCOSE_METER_PROGRESS_BAR_WIDTH);
            progressBarParams.height = dp2px(BLOOD_GLUCOSE_METER_PROGRESS_BAR_HEIGHT);
            holder.progressBarSending.setLayoutParams(progressBarParams);

            // Text bubbles get 11 dp top and bottom padding, and audio bubbles get none. The 24 dp
            // padding goes on the left for cmd 1 and on the right for cmd 0, with 17 dp on the
            // other side.
            int bigPaddingPX = dp2px(BLOOD_GLUCOSE_METER_TEXT_VIEW_BIG_PADDING);
            int smallPaddingPX = dp2px(BLOOD_GLUCOSE_METER_TEXT_VIEW_SMALL_PADDING);
            int textTopPadding = dp2px(BLOOD_GLUCOSE_METER_TEXT_VIEW_TOP_PADDING);
            int textBottomPadding = dp2px(BLOOD_GLUCOSE_METER_TEXT_VIEW_BOTTOM_PADDING);

            // Image and template holders have no text view, so this block runs only for rows using
            // the text or audio layouts.
            if (holder.textView != null) {
                if (item.getType().equals("Audio")) {
                    if (item.getCmd() == 1) {
                        holder.textView.setPadding(bigPaddingPX, 0, smallPaddingPX, 0);
                    } else if (item.getCmd() == 0) {
                        holder.textView.setPadding(smallPaddingPX, 0, bigPaddingPX, 0);
                    }
                } else if (item.getType().equals("Text")) {
                    if (item.getCmd() == 1) {
                        holder.textView.setPadding(bigPaddingPX, textTopPadding, smallPaddingPX, textBottomPadding);
                    } else if (item.getCmd() == 0) {
                        holder.textView.setPadding(smallPaddingPX, textTopPadding, bigPaddingPX, textBottomPadding);
                    }
                }

                holder.textView.setTextSize(dp2sp(BLOOD_GLUCOSE_METER_TEXT_FONT_SIZE));
                holder.textView.setMinHeight(dp2px(50));

                if (item.getCmd() == 1) {
                    holder.textView.setBackgroundResource(R.drawable.bg_chat_bubble_left_bgm);
                } else if (item.getCmd() == 0) {
                    holder.textView.setBackgroundResource(R.drawable.bg_chat_bubble_right_bgm);
                }

            }

            if (item.getType().equals("Image")) {
                int imageMarginPX = dp2px(BLOOD_GLUCOSE_METER_IMAGE_MARGIN);
                RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                if (item.getCmd() == 1) {
                    imageViewParams.setMargins(imageMarginPX, imageViewParams.topMargin, imageViewParams.rightMargin, imageViewParams.bottomMargin);
                } else if (item.getCmd() == 0) {
                    imageViewParams.setMargins(imageViewParams.leftMargin, imageViewParams.topMargin, imageMarginPX, imageViewParams.bottomMargin);
                }
                holder.imageView.setLayoutParams(imageViewParams);
            }
        }
    }

    /**
     * Inflates the left audio layout for cmd 1 and the right one otherwise, collects its child
     * views into the holder, and tags the view with the holder.
     */
    private View setupAudioViews(ChatViewHolder holder, int cmd) {
        View convertView = inflater
                .inflate(
                        (cmd == 1) ? R.layout.listitem_chat_left_audio
                                : R.layout.listitem_chat_right_audio, null);
        holder.wholeItemLayout = ((RelativeLayout) convertView.findViewById(R.id.whole_item_layout));
        holder.itemLayout = ((RelativeLayout) convertView.findViewById(R.id.item_layout));
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_head_icon);
        holder.nameTv = (TextView) convertView.findViewById(R.id.tv_chat_name);
        holder.progressBarSending = (ProgressBar) convertView.findViewById(R.id.sending_bar);
        holder.tvSoundTime = (TextView) convertView.findViewById(R.id.sound_time);
        holder.textView = (TextView) convertView.findViewById(R.id.text);
        holder.ivReadMark = (ImageView) convertView.findViewById(R.id.iv_read_mark);
        holder.ivFailed = (ImageView) convertView.findViewById(R.id.failed);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set once here from
        // each icon's intrinsic size.
        if (mDrawableLeft == null) {
            mDrawableLeft = activity.getResources().getDrawable(
                    R.drawable.icon_playing_left);
            mDrawableLeft.setBounds(0, 0, mDrawableLeft.getIntrinsicWidth(),
                    mDrawableLeft.getIntrinsicHeight());
        }
        if (mDrawableRight == null) {
            mDrawableRight = activity.getResources().getDrawable(
                    R.drawable.icon_playing_right);
            mDrawableRight.setBounds(0, 0, mDrawableRight.getIntrinsicWidth(),
                    mDrawableRight.getIntrinsicHeight());
        }

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * The template card is fixed at 0.64 of the screen width, which is 691 px on a 1080 px screen.
     */
    private View setupTemplateViews(ChatViewHolder holder, int cmd) {
        View convertView = inflater
                .inflate(
                        (cmd == 1) ? R.layout.listitem_chat_left_jump
                                : R.layout.listitem_chat_right_jump, null);
        holder.templateLL = (LinearLayout) convertView.findViewById(R.id.jump_ll);
        int width = (int) (screenW * 0.64);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.templateLL.getLayoutParams();
        layoutParams.width = width;
        holder.templateLL.setLayoutParams(layoutParams);
        holder.titleTV = (TextView) convertView.findViewById(R.id.jump_title_tv);
        holder.descTv = (TextView) convertView.findViewById(R.id.jump_desc_tv);
        holder.iconIV = (ImageView) convertView.findViewById(R.id.jump_iv);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_head_icon);
        holder.nameTv = (TextView) convertView.findViewById(R.id.tv_chat_name);
        holder.progressBarSending = (ProgressBar) convertView.findViewById(R.id.sending_bar);
        holder.ivReadMark = (ImageView) convertView.findViewById(R.id.iv_read_mark);
        holder.ivFailed = (ImageView) convertView.findViewById(R.id.failed);

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Image rows get a max width of thumbnailW and a bubble-shaped mask for their side; their
     * holder has no text view, sound time or read mark.
     */
    private View setupImageViews(ChatViewHolder holder, int cmd) {
        View convertView = inflater.inflate(
                (cmd == 1) ? R.layout.listitem_chat_left_image
                        : R.layout.listitem_chat_right_image, null);
        holder.imageView = (MaskImage) convertView.findViewById(R.id.image);
        holder.wholeItemLayout = ((RelativeLayout) convertView.findViewById(R.id.whole_item_layout));
        holder.itemLayout = ((RelativeLayout) convertView.findViewById(R.id.item_layout));

        holder.imageView.setMaxWidth(thumbnailW);
        holder.imageView.setAdjustViewBounds(true);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_head_icon);
        holder.nameTv = (TextView) convertView.findViewById(R.id.tv_chat_name);
        holder.progressBarSending = (ProgressBar) convertView.findViewById(R.id.sending_bar);
        holder.ivFailed = (ImageView) convertView.findViewById(R.id.failed);
        if (cmd == 1) {
            holder.imageView.setMaskResource(R.drawable.bg_chat_bubble_left);
        } else {
            holder.imageView.setMaskResource(R.drawable.bg_chat_bubble_right);
        }
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Text bubbles are capped at 0.64 of the screen width, so longer text wraps within it.
     */
    private View setupTextViews(ChatViewHolder holder, int cmd) {
        View convertView = inflater
                .inflate(
                        (cmd == 1) ? R.layout.listitem_chat_left_text
                                : R.layout.listitem_chat_right_text, null);
        holder.wholeItemLayout = ((RelativeLayout) convertView.findViewById(R.id.whole_item_layout));
        holder.itemLayout = ((RelativeLayout) convertView.findViewById(R.id.item_layout));

        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.textView = (TextView) convertView.findViewById(R.id.text);
        holder.textView.setMaxWidth((int) (screenW * 0.64));
        holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_head_icon);
        holder.nameTv = (TextView) convertView.findViewById(R.id.tv_chat_name);
        holder.progressBarSending = (ProgressBar) convertView.findViewById(R.id.sending_bar);
        holder.ivFailed = (ImageView) convertView.findViewById(R.id.failed);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Built fresh on every call and given no holder, because getView returns it before any holder
     * is used.
     */
    private View setupPaddingViews() {
        View convertView = inflater.inflate(R.layout.listitem_chat_padding, null);
        if (IMGlobal.TYPE == IMGlobal.BLOOD_GLUCOSE_METER) {
            LinearLayout paddingLayout = (LinearLayout) convertView.findViewById(R.id.padding_layout);
            paddingLayout.setPadding(0, dp2px(BLOOD_GLUCOSE_METER_ITEM_TOP_MARGIN), 0, 0);
        }
        return convertView;
    }

    /**
     * The prompt layout holds a single text view, stored as the holder's textView so that
     * setPrompt can fill it.
     */
    private View setupPromptViews(ChatViewHolder holder) {
        View convertView = inflater.inflate(
                R.layout.listitem_chat_prompt, null);
        holder.textView = (TextView) convertView.findViewById(R.id.prompt_tv);
        convertView.setTag(holder);
        return convertView;
    }


    /**
     * Returns null for the first row or a position outside the list. Otherwise the string form of
     * a long is never empty, so the loop returns the message just before position on its first
     * step.
     */
    private ChatMessage getPreItemWithDate(int position) {
        if (position <= 0 || position >= mListData.size()) {
            return null;
        }
        while (--position >= 0) {
            if (!TextUtils.isEmpty("" + mListData.get(position).getCreateDate())) {
                return mListData.get(position);
            }
        }
        return null;
    }

    /**
     * One more than the message count, to make room for the trailing padding row; an empty list
     * still has that one row.
     */
    @Override
    public int getCount() {
        return mListData.size() + 1;
    }

    /**
     * The padding row has no message, so a new placeholder Object is returned for it.
     */
    @Override
    public Object getItem(int position) {
        return position == getCount() - 1 ? new Object() : mListData
                .get(position);
    }

    /**
     * Ids are positions, so they change when messages are inserted in front.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The padding check must come first, because index size() has no message.
        if (position == getCount() - 1) {
            return TYPE_PADDING;
        }
        String type = mListData.get(position).getType();
        int cmd = mListData.get(position).getCmd();
        // 0 is returned for an unknown type, or for a cmd other than 1 or 0 on a known type other
        // than image, audio and template, which take the right-side type for such a cmd. The
        // platform requires each returned type to lie in 0 to getViewTypeCount() - 1, so
        // NUM_VIEW_TYPE is 11 to cover 0 through 10. A new type constant must stay below it, or
        // NUM_VIEW_TYPE must grow.
        int result = 0;
        // Every message needs a non-null type, since equals is called on it here, and the same
        // holds for the type checks in setChatCustomUI.
        if (type.equals("Text")) {
            switch (cmd) {
                case 1:
                    result = TYPE_MSG_TEXT_LEFT;
                    break;
                case 0:
                    result = TYPE_MSG_TEXT_RIGHT;
                    break;
            }
        } else if (type.equals("Image")) {
            switch (cmd) {
                case 1:
                    result = TYPE_MSG_IMAGE_LEFT;
                    break;
                default:
                    result = TYPE_MSG_IMAGE_RIGHT;
                    break;
            }
        } else if (type.equals("Audio")) {
            switch (cmd) {
                case 1:
                    result = TYPE_MSG_AUDIO_LEFT;
                    break;
                default:
                    result = TYPE_MSG_AUDIO_RIGHT;
                    break;
            }
        } else if (type.equals("Template")) {
            switch (cmd) {
                case 1:
                    result = TYPE_MSG_TEMPLATE_LEFT;
                    break;
                default:
                    result = TYPE_MSG_TEMPLATE_RIGHT;
                    break;
            }
        } else if (type.equals("Exception")) {
            result = TYPE_PROMPT;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        return NUM_VIEW_TYPE;
    }

    /**
     * Drops all queued downloads; a download already running still finishes and posts its result.
     */
    public void clearStack() {
        stack.clear();
    }

    /**
     * Stops new thumbnail downloads from starting; a download already in progress is not
     * cancelled.
     */
    @Override
    public void pause() {
        JkysLog.e("IMTAG", "pause");
        isPause = true;
    }

    /**
     * Clears the pause flag and tries the queue at once, which starts the latest queued image
     * unless a download is still running.
     */
    @Override
    public void resume() {
        JkysLog.e("IMTAG", "resume");
        isPause = false;
        loadImageByUrl();
    }
}
