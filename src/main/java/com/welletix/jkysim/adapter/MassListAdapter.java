/*
 * Backs a list of sent mass messages. Each message row shows the logged-in user's avatar, the
 * message text, up to four image thumbnails, the recipient names and count, and a time label, and
 * one padding row follows the last message. Callers fill the backing list with add, addList,
 * addFrontList or clear and then refresh the list view. getCount, getItem, getItemViewType and
 * getView all treat the position equal to the list size as the padding row. getView inflates or
 * recycles a row through its MassViewHolder, binds it in setData, then setChatTime compares it
 * with the previous message to decide whether its time label shows.
 */
package com.welletix.jkysim.adapter;

import android.content.Intent;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.im.aidl.AssistantMessage;
import com.welletix.im.model.UserInfo;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysim.IMController;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.R;
import com.welletix.jkysim.listener.UserInfoResponseCallback;
import com.welletix.jkyswidgetactivity.activity.PhotoSelectedSliderActivity;
import com.welletix.jkyswidgetactivity.activity.PhotoSelectedThumbnailActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MassListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with an ArrayList, so the adapter always works on that list,
     * and front insertions shift every existing element.
     */
    private List<AssistantMessage> mListData = new LinkedList<AssistantMessage>();

    private BaseTopActivity activity;
    private int screenW;
    private LayoutInflater inflater;
    /**
     * Avatar path of the logged-in user, filled in later by the constructor's lookup callback.
     * Rows bound before that callback arrives use the initial value.
     */
    private String avatar = "";

    /**
     * View type of every message row. Together with TYPE_PADDING it gives the two types reported
     * by getViewTypeCount.
     */
    public static final int TYPE_MSG_TEXT_RIGHT = 0;// 右侧-文本

    public static final int TYPE_PADDING = 1;// 留白

    /**
     * Stored together with the avatar when the lookup succeeds. It stays null if the lookup fails
     * or has not answered yet.
     */
    private UserInfo loginUserInfo;

    public MassListAdapter(BaseTopActivity activity) {
        this.activity = activity;
        this.screenW = DeviceUtil.getScreenW();
        this.inflater = LayoutInflater.from(activity.getApplicationContext());

        mListData = new ArrayList<AssistantMessage>();

        // Looks up the logged-in user by uid. onFail does nothing, so avatar and loginUserInfo
        // keep their initial values.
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

    /**
     * Opens a patient list screen in another package by explicit component name, passing pageType
     * 2 and the message's sendKey and uType as extras. It starts from whatever BaseTopActivity
     * reports as the top activity, not from the adapter's own activity.
     */
    private void enterPatientListActivity(AssistantMessage message) {

        Intent intent = new Intent();
        intent.setClassName("cn.daltevik.wentangdoctor", "com.welletix.activity.PatientListActivity");
        intent.putExtra("pageType", 2);
        intent.putExtra("sendKey", message.getSendKey());
        intent.putExtra("uType", message.getuType());

        BaseTopActivity.getTopActivity().startActivity(intent);
    }


    /**
     * Walks back from c_index - 1 and returns the first earlier message whose creation date,
     * turned into text, is not empty. It returns null when c_index is 0 or not below the list
     * size, and the padding position falls in that second case.
     */
    private AssistantMessage getPreItemWithDate(int c_index) {
        AssistantMessage preMsg = null;
        if (c_index > 0 && c_index < mListData.size()) {
            int preIndex = c_index;
            do {
                preIndex--;
                if (preIndex >= 0 && !TextUtils.isEmpty("" + mListData.get(preIndex).getCreateDate())) {
                    preMsg = mListData.get(preIndex);
                    break;
                }
            } while (preIndex >= 0);
        }
        return preMsg;
    }

    /**
     * Hides the time label when the previous dated message was created less than 120 units
     * earlier, after dividing the difference by 1000. For example, a gap of 90,000 gives 90 and
     * hides the label, while 120,000 gives 120 and shows it. Row 0 has no predecessor, so its time
     * always shows.
     */
    private void setChatTime(final MassViewHolder holder, AssistantMessage msg,
                             int c_index) {
        /** 正常聊天记录才显示 **/

        if (holder == null || holder.time == null) {
            return;
        }
        int showTime = View.VISIBLE;
        final AssistantMessage preMsg = getPreItemWithDate(c_index);
        if (preMsg != null) {
            long preTimeStart = preMsg.getCreateDate();
            if ((msg.getCreateDate() - preTimeStart) / 1000 < 2 * 60) {
                showTime = View.GONE;
            }
        }
        holder.time.setVisibility(showTime);

        // The text is set even when the label is hidden, so a recycled row never keeps another
        // message's time.
        String time = BaseCommonUtil.formatTime(activity.getApplicationContext(), msg.getCreateDate());

        holder.time.setText(time);
    }

    /**
     * Binds a message row in a fixed order: avatar, text, recipients, image click handler, then
     * thumbnail visibility. Everything sits in one try block, so an exception at any step stops
     * binding there and is only printed.
     */
    private void setData(final MassViewHolder holder, final AssistantMessage message) {
        try {

            OpenActionUtil.loadImage(activity, this.avatar, holder.ivAvatar,R.drawable.doctor_avatar_default);

            setTextContent(holder, message);

            // The message is stored in the view tag and read back in the click handler, so a tap
            // acts on the message currently bound to the recycled row.
            holder.userCountRL.setTag(message);
            holder.userCountTV.setText(String.valueOf(message.getBody().getUidCount()));
            holder.userNameTV.setText(message.getBody().getReceiveNames());
            holder.userNameTV.setTag(message);
            holder.userNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AssistantMessage msg = (AssistantMessage) view.getTag();
                    enterPatientListActivity(msg);
                }
            });
            holder.userCountRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AssistantMessage msg = (AssistantMessage) view.getTag();
                    enterPatientListActivity(msg);
                }
            });

            List<String> imageList = message.getBody().getImageList();

            if (imageList != null && imageList.size() > 0) {
                holder.imgLL.setTag(imageList);
                // The handler rebuilds the slider's static imageList with paths prefixed by
                // fileServerPath and clears the thumbnail selection before startActivity.
                // maxImageSelectCount carries the full image count, and index 0 opens the first
                // image.
                holder.imgLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> imgList = (List<String>) v.getTag();
                        PhotoSelectedSliderActivity.imageList = new ArrayList<>();
                        PhotoSelectedThumbnailActivity.selectedImages = null;

                        for (String img : imgList) {
                            img = IMGlobal.fileServerPath + img;
                            PhotoSelectedSliderActivity.imageList.add(img);
                        }

                        Intent intent = new Intent(activity, PhotoSelectedSliderActivity.class);
                        intent.putExtra("maxImageSelectCount", imgList.size());
                        intent.putExtra("index", 0);
                        activity.startActivity(intent);

                    }
                });
            }

            // Shows one thumbnail per image, up to four, and hides the rest. Every branch sets all
            // four visibilities so a recycled row loses its previous thumbnails. With six images,
            // img1 to img4 show the first four, while a tap still passes all six paths to the
            // slider.
            if (imageList == null || imageList.size() == 0) {
                holder.img1.setVisibility(View.GONE);
                holder.img2.setVisibility(View.GONE);
                holder.img3.setVisibility(View.GONE);
                holder.img4.setVisibility(View.GONE);
            } else if (imageList.size() == 1) {
                holder.img1.setVisibility(View.VISIBLE);
                OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(0),holder.img1,R.drawable.default_bg);
                holder.img2.setVisibility(View.GONE);
                holder.img3.setVisibility(View.GONE);
                holder.img4.setVisibility(View.GONE);
            } else if (imageList.size() == 2) {
                holder.img1.setVisibility(View.VISIBLE);
                OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(0),holder.img1,R.drawable.default_bg);
                holder.img2.setVisibility(View.VISIBLE);
                OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(1),holder.img2,R.drawable.default_bg);
                holder.img3.setVisibility(View.GONE);
                holder.img4.setVisibility(View.GONE);
            } else if (imageList.size() == 3) {
                holder.img1.setVisibility(View.VISIBLE);
                OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(0),holder.img1,R.drawable.default_bg);
                holder.img2.setVisibility(View.VISIBLE);
                OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(1),holder.img2,R.drawable.default_bg);
                holder.img3.setVisibility(View.VISIBLE);
                OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(2),holder.img3,R.drawable.default_bg);
                holder.img4.setVisibility(View.GONE);
            } else {
                holder.img1.setVisibility(View.VISIBLE);
                OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(0),holder.img1,R.drawable.default_bg);
                holder.img2.setVisibility(View.VISIBLE);
                OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(1),holder.img2,R.drawable.default_bg);
                holder.img3.setVisibility(View.VISIBLE);
                OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(2),holder.img3,R.drawable.default_bg);
                holder.img4.setVisibility(View.VISIBLE);
                OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(3),holder.img4,R.drawable.default_bg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置文字消息
     */
    private void setTextContent(final MassViewHolder holder, final AssistantMessage message) {
        // Failures are printed and swallowed here, so setData goes on to the recipient fields even
        // if the text cannot be set.
        try {
            holder.textView.setText(message.getBody().getText());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflated fresh on each call and never recycled, because getView returns it before looking at
     * convertView.
     */
    private View setupPaddingViews() {
        return inflater.inflate(R.layout.listitem_chat_padding, null);
    }

    /**
     * 初始化文本
     */
    private View setupTextViews(MassViewHolder holder) {
        // Inflates one message row, caches its child views in the holder and stores the holder as
        // the row tag, which getView reads back when the row is recycled. The text width is capped
        // at 64 percent of the screen width: for example, 1080 pixels gives 691.
        View line;
        line = inflater.inflate(R.layout.item_mass_message, null);
        holder.time = (TextView) line.findViewById(R.id.time);
        holder.textView = (TextView) line.findViewById(R.id.text);
        holder.textView.setMaxWidth((int) (screenW * 0.64));
        holder.ivAvatar = (ImageView) line.findViewById(R.id.iv_head_icon);
        holder.userNameTV = (TextView) line.findViewById(R.id.user_names_tv);
        holder.userCountTV = (TextView) line.findViewById(R.id.user_count_tv);
        holder.userCountRL = (RelativeLayout) line.findViewById(R.id.user_count_rl);
        holder.imgLL = (PercentRelativeLayout) line.findViewById(R.id.img_ll);
        holder.img1 = (ImageView) line.findViewById(R.id.img_1);
        holder.img2 = (ImageView) line.findViewById(R.id.img_2);
        holder.img3 = (ImageView) line.findViewById(R.id.img_3);
        holder.img4 = (ImageView) line.findViewById(R.id.img_4);

        line.setTag(holder);
        return line;
    }

    /**
     * None of these mutators notifies observers, so call notifyDataSetChanged afterwards for the
     * list view to pick up the change.
     */
    public void add(AssistantMessage info) {
        mListData.add(info);
    }

    /**
     * Inserts the batch at the top in its given order: adding [a, b] to [c] gives [a, b, c].
     */
    public void addFrontList(List<AssistantMessage> infos) {
        mListData.addAll(0, infos);
    }

    public void addList(List<AssistantMessage> infos) {
        mListData.addAll(infos);
    }

    public void clear() {
        mListData.clear();
    }

    public int dp2px(int dpVal) {
        return DeviceUtil.dp2px(dpVal);
    }

    public int dp2sp(int spVal) {
        return DeviceUtil.dp2sp(spVal);
    }

    /**
     * Adds one row for the trailing padding whenever there is at least one message. Three messages
     * give four rows, with position 3 as padding, and an empty list gives no rows at all.
     */
    @Override
    public int getCount() {
        int count = mListData.size();
        if (count > 0) {
            return count + 1;
        }
        return 0;
    }

    /**
     * The padding position gets a placeholder Object, which getView never binds.
     */
    @Override
    public Object getItem(int position) {
        int count = mListData.size();
        if (count > 0 && position == count) {
            return new Object();
        }
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Must agree with getCount and getView: only the position equal to the message count is
     * padding.
     */
    @Override
    public int getItemViewType(int position) {
        int itemCount = mListData.size();
        if (itemCount > 0 && position == itemCount) {
            return TYPE_PADDING;
        }
        return TYPE_MSG_TEXT_RIGHT;
    }

    /**
     * Returns the live backing list, so changes made through it change the adapter's rows
     * directly.
     */
    public List<AssistantMessage> getList() {
        return mListData;
    }

    /**
     * Handles the padding row first and returns it without a holder. A message row reuses
     * convertView's holder when the list view supplies one, and otherwise gets a newly inflated
     * row. Both switch branches do the same work, so every message row uses the same layout and
     * binding.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View line = convertView;
        MassViewHolder holder;
        int itemCount = mListData.size();

        if (itemCount > 0 && position == itemCount) {
            return setupPaddingViews();
        }

        Object obj = getItem(position);
        if (obj == null || !(obj instanceof AssistantMessage)) {
            return line;
        }

        AssistantMessage message = (AssistantMessage) obj;
        int type = getItemViewType(position);

        if (convertView == null) {
            holder = new MassViewHolder();
            switch (type) {
                case TYPE_MSG_TEXT_RIGHT:
                    line = setupTextViews(holder);
                    break;
                default:
                    line = setupTextViews(holder);
                    break;
            }
        } else {
            holder = (MassViewHolder) convertView.getTag();
        }

        switch (type) {
            case TYPE_MSG_TEXT_RIGHT:
                setData(holder, message);
                break;
            default:
                setData(holder, message);
                break;
        }
        if (type != TYPE_PADDING) {
            setChatTime(holder, message, position);
        }
        return line;
    }

}
