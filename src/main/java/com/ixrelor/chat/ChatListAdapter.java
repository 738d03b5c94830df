/*
 * Feeds a ListView of chat messages, choosing a left or right text, image or audio row for each
 * MessageItem from its type string and its cmd value. getView builds a row and its ChatViewHolder
 * only when no recycled view is passed in. It then fills the content, the retry listener, the
 * sending state, the avatar and the time label, in that order. The message list, the user's own
 * avatar (read once in the constructor) and the peer avatar (given later through setToAvatar) are
 * shared by every row. Retry taps go out through the Handler passed to setHandler, and audio plays
 * through one shared AudioRecordPlayUtil.
 */
package com.ixrelor.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.App;
import com.ixrelor.area_doctor.model.DrInfoPOJO;
import com.ixrelor.area_patient.area_mine.MyInfoPOJO;
import com.ixrelor.area_patient.area_mine.MineInfoLoader;
import com.ixrelor.area_patient.entity.MyInfo;
import com.ixrelor.cache.AttachFileCache;
import com.ixrelor.chat.audio.AudioItem;
import com.ixrelor.chat.audio.AudioPlayingAnimation;
import com.ixrelor.chat.emoji.EmojiParser;
import com.ixrelor.chat.emoji.ParseEmojiMsgUtil;
import com.ixrelor.chat.image.AttachItem;
import com.ixrelor.im.aidl.MessageItem;
import com.ixrelor.network.JsonUtil;
import com.ixrelor.util.AudioRecordPlayUtil;
import com.ixrelor.util.BitmapUtil;
import com.ixrelor.util.Const;
import com.ixrelor.util.ImageManager;
import com.ixrelor.widget.MaskImage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.a.a.a_2;

public class ChatListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced wholesale by setmListData, so the adapter never keeps the caller's list itself.
     */
    private List<MessageItem> mListData = new LinkedList<MessageItem>();
    private LayoutInflater inflater;
    /**
     * avatar stays "" unless the constructor finds the user's own info, and toAvatar stays ""
     * until setToAvatar is called. Either way the value is appended to the image host prefix in
     * setAvatar.
     */
    private String avatar = "";
    private String toAvatar = "";
    private AudioRecordPlayUtil mAudioRecordPlayUtil;

    /**
     * These ids are what getItemViewType returns, with 0 as the fallback for unmatched items.
     * NUM_VIEW_TYPE is 7 so that ids 0 to 6 all fall below getViewTypeCount, as ListView requires.
     */
    public static final int TYPE_MSG_TEXT_LEFT = 1;
    public static final int TYPE_MSG_TEXT_RIGHT = 2;
    public static final int TYPE_MSG_IMAGE_LEFT = 3;
    public static final int TYPE_MSG_IMAGE_RIGHT = 4;
    public static final int TYPE_MSG_AUDIO_LEFT = 5;
    public static final int TYPE_MSG_AUDIO_RIGHT = 6;
    public static final int NUM_VIEW_TYPE = 7;

    /**
     * The data is filtered through setmListData with no notify, because no view is attached yet.
     * The user's own avatar is then loaded once. In the doctor build, getDrInfo's result is used
     * directly. In the patient build, a null MyInfoPOJO leaves avatar as "".
     */
    public ChatListAdapter(Context mContext, List<MessageItem> mData, App app, AudioRecordPlayUtil audioRecordPlayUtil) {
        super();
        this.mContext = mContext;
        setmListData(mData);
        inflater = LayoutInflater.from(mContext);
        this.mAudioRecordPlayUtil = audioRecordPlayUtil;
        if (Const.TYPE == Const.DORCTOR) {
            DrInfoPOJO mDrInfoPOJO = new MineInfoLoader(mContext).getDrInfo();
            DrInfoPOJO.DrInfo info = mDrInfoPOJO.getMyinfo();
            avatar = info.getAvatar();
        } else {
            MyInfoPOJO mMyinfoPOJO = new MineInfoLoader(mContext).getMyInfo();
            if (mMyinfoPOJO != null) {
                MyInfo myinfo = mMyinfoPOJO.getMyinfo();
                avatar = myinfo.getAvatar();
            }
        }
    }

    /**
     * Copies the incoming items into a new ArrayList, dropping any item for which a_2.a returns
     * true on its content. A null list gives an empty adapter. This method does not notify the
     * view; setData adds that call.
     */
    public void setmListData(List<MessageItem> listData) {
        List<MessageItem> temps = new ArrayList<MessageItem>();
        if (listData != null) {
            for (MessageItem item : listData) {
                if (! a_2.a(item.getContent())) {
                    temps.add(item);
                }
            }
        }

        this.mListData = temps;
    }

    /**
     * Triggers a redraw because every incoming row (cmd 1) builds its avatar URL from this value.
     */
    public void setToAvatar(String toAvatar) {
        this.toAvatar = toAvatar;
        notifyDataSetChanged();
    }

    public void setData(List<MessageItem> mListData) {
        setmListData(mListData);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageItem item = mListData.get(position);
        int viewType = getItemViewType(position);
        ChatViewHolder holder = null;
        int cmd = item.getCmd();

        if (convertView == null) {
            holder = new ChatViewHolder();

            switch (viewType) {
                case 1:
                case 2:
                case 0:
                    convertView = setupTextViews(holder, cmd);
                    break;
                case 3:
                case 4:
                    convertView = setupImageViews(holder, cmd);
                    break;
                case 5:
                case 6:
                    convertView = setupAudioViews(holder, cmd);
                    break;
                default:
                    convertView = setupTextViews(holder, cmd);
            }

        } else {
            // The holder was attached by setTag in the setup method that built this row, so its
            // fields match the row's layout.
            ChatViewHolder vh = (ChatViewHolder)convertView.getTag();
            holder = vh;
        }

        final ChatViewHolder holder1 = holder;
        switch (viewType) {
            case 1:
            case 2:
            case 0:

                // For view types 0 to 2, the content is chosen again from the type string. Text
                // parsing is wrapped so that bad content leaves the bubble as it was instead of
                // breaking the list.
                if ("Text".equals(item.getType())) {

                    try {
                        setTextContent(holder1, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("Image".equals(item.getType())) {
                    setChatImage(holder1, item);
                } else if ("Audio".equals(item.getType())) {
                    setChatAudio(holder1, item);
                }

                break;
            case 3:
            case 4:
                setChatImage(holder1, item);
                break;
            case 5:
            case 6:
                setChatAudio(holder1, item);
                break;

            default:
                setTextContent(holder1, item);
        }

        // Runs on every bind, so a recycled row's listener always refers to the current item.
        // ivFailed is only looked up for text layouts, so image and audio rows get no retry
        // listener.
        setOnClickListener(holder1.ivFailed, item);

        setSendingProcess(holder1, item);

        setAvatar(holder1, item);
        setChatTime(holder1, item, position);

        return convertView;
    }

    /**
     * A tap posts a Message with what = 6 and the item as obj. mHandler is read at tap time, so
     * setHandler must have been called before any failure icon is tapped.
     */
    private void setOnClickListener(final ImageView ivFailed, final MessageItem item) {
        if (ivFailed != null) {
            ivFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Message msg = new Message();
                    msg.what = 6;
                    msg.obj = item;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    Handler mHandler;

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * The raw content first goes through EmojiParser and then through ParseEmojiMsgUtil, which
     * builds the SpannableString that is shown. Any exception is logged and the text is left
     * unset.
     */
    private void setTextContent(ChatViewHolder holder1, MessageItem item) {
        try {
            String unicode = EmojiParser.getInstance(mContext).parseEmoji(item.getContent());
            SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(mContext, unicode);
            holder1.textView.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Incoming audio (cmd 1) draws the play icon on the left of the bubble, and outgoing audio
     * (cmd 0) draws it on the right. The shared drawables are created in setupAudioViews, which
     * always runs before the first audio row is bound.
     */
    private void setChatAudio(final ChatViewHolder holder, final MessageItem item) {
        if (item.getCmd() == 1) {
            holder.textView.setCompoundDrawables(mDrawableLeft, null, null, null);
        } else if (item.getCmd() == 0) {
            holder.textView.setCompoundDrawables(null, null, mDrawableRight, null);
        }

        String content = item.getContent();
        // The content is JSON describing the clip. Its length drives both the bubble padding and
        // the seconds label, so a length of 4 gives four spaces and "4″".
        final AudioItem audio = JsonUtil.convertJsonToCommonObj(content, AudioItem.class);

        Log.d("audio", "content=" + content);
        Log.d("audio", "audio=" + audio);
        holder.textView.setText(formatSoundText(audio.getAudioLength() + ""));
        holder.tvSoundTime.setText(audio.getAudioLength() + "″");

        holder.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // The local file name is used unless a_2.a flags it. In that case the path becomes
                // the chat server prefix plus the clip's file URL.
                String filePath = item.getFileName();
                if (a_2.a(filePath)) {
                    filePath = "http://chat.example:20001" + audio.getFileUrl();
                }
                holder.ivReadMark.setVisibility(View.GONE);

                // Any current clip and animation are stopped before the new one starts, because
                // all rows share one AudioRecordPlayUtil and so only one clip plays at a time.
                if (filePath != null) {
                    mAudioRecordPlayUtil.stopPlaying();
                    AudioPlayingAnimation.stop();
                    mAudioRecordPlayUtil.setFileName(filePath);
                    mAudioRecordPlayUtil.startPlaying();
                    AudioPlayingAnimation.play(holder, item);
                }
            }
        });

    }

    private Drawable mDrawableLeft;
    private Drawable mDrawableRight;

    /**
     * Turns a length string into that many spaces, which widens the audio bubble in proportion to
     * the clip. For example, "3" gives three spaces. Null or "" gives "", and a non-integer string
     * makes Integer.parseInt throw.
     */
    private String formatSoundText(String text) {
        int len = 0;
        StringBuilder builder = null;
        String result = "";
        if (text != null && !text.equals("")) {
            len = Integer.parseInt(text);
            builder = new StringBuilder();
            for (int i = 0; i < len; i++) {
                builder.append(" ");
            }

            result = builder.toString();
        }
        return result;
    }

    /**
     * Incoming images (cmd 1) are shown only from AttachFileCache, keyed by the server prefix plus
     * the thumbnail path, or plus the full file URL when there is no thumbnail. On a cache miss
     * the default image is shown and nothing is fetched here. Outgoing images are decoded from the
     * local file, sampled down with the bounds 216 and 320.
     */
    private void setChatImage(ChatViewHolder holder1, MessageItem item) {
        String key;
        if (1 == item.getCmd()) {

            String content = item.getContent();
            AttachItem attach = JsonUtil.convertJsonToCommonObj(content, AttachItem.class);
            String str;
            if (attach.getThumbnail() == null) {
                str = attach.getFileUrl();
            } else {
                str = attach.getThumbnail();
            }
            key = "http://chat.example:20001" + str;
            AttachFileCache mAttachFileCache = AttachFileCache.getInstance(mContext);
            Bitmap bm = mAttachFileCache.getBitmap(key);
            if (bm != null) {
                holder1.imageView.setMaskedBitmap(bm);
            } else {
                holder1.imageView.setImageResource(R.drawable.im_default_image);
            }
        } else {
            key = item.getFileName();

            Bitmap bm = BitmapUtil.decodeSampledBitmapFromPath(key, 216, 320);
            holder1.imageView.setMaskedBitmap(bm);
        }
        Log.i("msg", "onMessage key:" + key);

        setOnImageClickListener(holder1.imageView, item);

    }

    /**
     * Opens ImgPreviewActivity with the whole MessageItem under the extra "item". The listener is
     * reset on every bind, so a recycled row never opens an older message.
     */
    private void setOnImageClickListener(MaskImage imageView, final MessageItem item) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, ImgPreviewActivity.class);
                intent.putExtra("item", item);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Only rows whose layout has a progress bar are touched. The bar starts visible and sent == 1
     * hides it. When the row has a failure icon, sent == 0 shows the icon and hides the bar. For
     * example, sent 2 on a text row gives a visible bar and a hidden icon, while sent 0 on an
     * image row (no icon) leaves the bar visible.
     */
    private void setSendingProcess(ChatViewHolder holder1, MessageItem item) {
        if (holder1.progressBarSending != null) {

            int visibile = ProgressBar.VISIBLE;

            if (1 == item.getSent()) {
                visibile = View.GONE;
            }

            if (holder1.ivFailed != null) {
                if (item.getSent() == 0) {
                    holder1.ivFailed.setVisibility(View.VISIBLE);
                    visibile = View.GONE;

                } else {
                    holder1.ivFailed.setVisibility(View.GONE);
                }
            }
            Log.i("msg", "ChatActivity  visibile:" + visibile);
            holder1.progressBarSending.setVisibility(visibile);

        }
    }

    /**
     * The default drawable is set before loading, so a recycled row shows a placeholder rather
     * than the previous person's picture. Incoming rows use toAvatar, with the doctor default in
     * the patient build and the patient default otherwise. Outgoing rows use the user's own
     * avatar, with the defaults the other way round.
     */
    private void setAvatar(ChatViewHolder holder1, MessageItem item) {
        try {
            if (1 == item.getCmd()) {
                int defaultRid = R.drawable.doctor_avatar_default;
                if (Const.TYPE == Const.PATIENT) {
                    defaultRid = R.drawable.doctor_avatar_default;
                } else {
                    defaultRid = R.drawable.patient_avatar_default;
                }
                holder1.ivAvatar.setImageResource(defaultRid);

                String imgurl = "http://images.example" + toAvatar;
                ImageManager.loadImageByDefaultImage(imgurl, mContext, holder1.ivAvatar, defaultRid);
            } else {

                int defaultRid = R.drawable.patient_avatar_default;
                if (Const.TYPE == Const.PATIENT) {
                    defaultRid = R.drawable.patient_avatar_default;
                } else {
                    defaultRid = R.drawable.doctor_avatar_default;
                }
                holder1.ivAvatar.setImageResource(defaultRid);
                String imgurl = "http://images.example" + avatar;
                ImageManager.loadImageByDefaultImage(imgurl, mContext, holder1.ivAvatar, defaultRid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The time label appears only when at least 120 seconds separate this item from the previous
     * dated one. createDate is divided by 1000, so it is treated as milliseconds. For example, a
     * gap of 90 s hides the label and a gap of 180 s shows it. With no previous item, t stays 100,
     * which is below 120, so the first row's time is hidden too. The text is set either way.
     */
    private void setChatTime(ChatViewHolder holder1, MessageItem item, int position) {
        if (holder1.time != null) {
            long t = 100;
            MessageItem preitem = getPreItemWithDate(position);
            if (preitem != null) {
                long preDate = preitem.getCreateDate();
                long current = item.getCreateDate();
                t = (current - preDate) / 1000;
            }
            int visible = View.VISIBLE;
            if (t < 120) {
                visible = View.GONE;
            }
            holder1.time.setVisibility(visible);
            holder1.time.setText(Const.formatTime(item.getCreateDate()));
        }
    }

    /**
     * Builds an audio row, left for cmd 1 and right otherwise. The play-icon drawables are loaded
     * and bounded once and then shared by all audio rows; setCompoundDrawables needs bounds to be
     * set. This holder leaves imageView and ivFailed null.
     */
    private View setupAudioViews(ChatViewHolder holder, int cmd) {
        View convertView;
        if (cmd == 1) {
            convertView = inflater.inflate(R.layout.listitem_chat_left_audio, null);
        } else {
            convertView = inflater.inflate(R.layout.listitem_chat_right_audio, null);
        }

        holder.time = (TextView)convertView.findViewById(R.id.time);
        holder.ivAvatar = (ImageView)convertView.findViewById(R.id.iv_head_icon);
        holder.progressBarSending = (ProgressBar)convertView.findViewById(R.id.sending_bar);
        holder.tvSoundTime = (TextView)convertView.findViewById(R.id.sound_time);
        holder.textView = (TextView)convertView.findViewById(org.xwalk.core.R.id.text);
        holder.ivReadMark = (ImageView)convertView.findViewById(R.id.iv_read_mark);

        if (mDrawableLeft == null) {
            mDrawableLeft = mContext.getResources().getDrawable(R.drawable.icon_playing_left);
            mDrawableLeft.setBounds(0, 0, mDrawableLeft.getIntrinsicWidth(), mDrawableLeft.getIntrinsicHeight());
        }

        if (mDrawableRight == null) {
            mDrawableRight = mContext.getResources().getDrawable(R.drawable.icon_playing_right);
            mDrawableRight.setBounds(0, 0, mDrawableRight.getIntrinsicWidth(), mDrawableRight.getIntrinsicHeight());
        }
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Builds an image row whose MaskImage is masked with the bubble shape for its side. This
     * holder has no textView or ivFailed.
     */
    private View setupImageViews(ChatViewHolder holder, int cmd) {
        View convertView;
        if (cmd == 1) {
            convertView = inflater.inflate(R.layout.listitem_chat_left_image, null);
        } else {
            convertView = inflater.inflate(R.layout.listitem_chat_right_image, null);
        }
        holder.imageView = (MaskImage)convertView.findViewById(R.id.image);
        holder.time = (TextView)convertView.findViewById(R.id.time);
        holder.ivAvatar = (ImageView)convertView.findViewById(R.id.iv_head_icon);
        holder.progressBarSending = (ProgressBar)convertView.findViewById(R.id.sending_bar);

        if (cmd == 1) {
            holder.imageView.setMaskResource(R.drawable.bg_chat_bubble_left);
        } else {
            holder.imageView.setMaskResource(R.drawable.bg_chat_bubble_right);
        }

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Builds a text row. It is the only layout that looks up the failure icon used for retries and
     * by setSendingProcess.
     */
    private View setupTextViews(ChatViewHolder holder, int cmd) {
        View convertView;
        if (cmd == 1) {
            convertView = inflater.inflate(R.layout.listitem_chat_left_text, null);
        } else {
            convertView = inflater.inflate(R.layout.listitem_chat_right_text, null);
        }

        holder.time = (TextView)convertView.findViewById(R.id.time);
        holder.textView = (TextView)convertView.findViewById(org.xwalk.core.R.id.text);
        holder.ivAvatar = (ImageView)convertView.findViewById(R.id.iv_head_icon);
        holder.progressBarSending = (ProgressBar)convertView.findViewById(R.id.sending_bar);
        holder.ivFailed = (ImageView)convertView.findViewById(R.id.failed);

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Returns null for index 0 or an index outside the list. Otherwise it walks back from index -
     * 1 and returns the nearest earlier item whose createDate string is not empty.
     */
    private MessageItem getPreItemWithDate(int index) {

        MessageItem pre = null;
        if (index > 0 && index < mListData.size()) {
            index--;
            while (index >= 0) {
                MessageItem preitem = mListData.get(index);

                if (TextUtils.isEmpty(preitem.getCreateDate() + "")) {
                    index--;
                    continue;
                } else {
                    pre = preitem;
                    break;
                }
            }
        }

        return pre;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    /**
     * cmd 0 maps to the right-side type and cmd 1 to the left-side type, per message type string.
     * Image and audio with any other cmd map to the right-side type. Any other combination gives 0.
     */
    @Override
    public int getItemViewType(int position) {

        String type = mListData.get(position).getType();
        int cmd = mListData.get(position).getCmd();

        int viewType = 0;
        if (type.equals("Text")) {
            switch (cmd) {
                case 0:
                    viewType = TYPE_MSG_TEXT_RIGHT;
                    break;
                case 1:
                    viewType = TYPE_MSG_TEXT_LEFT;
                    break;
            }
        } else if (type.equals("Image")) {
            switch (cmd) {
                default:
                    viewType = TYPE_MSG_IMAGE_RIGHT;
                    break;
                case 1:
                    viewType = TYPE_MSG_IMAGE_LEFT;
                    break;
            }
        } else if (type.equals("Audio")) {
            switch (cmd) {
                default:
                    viewType = TYPE_MSG_AUDIO_RIGHT;
                    break;
                case 1:
                    viewType = TYPE_MSG_AUDIO_LEFT;
                    break;
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return NUM_VIEW_TYPE;
    }

}
