package com.welletix.jkysim.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.body.HealthTemplateBody;
import com.welletix.im.aidl.body.ImageMessageBody;
import com.welletix.im.aidl.body.TextMessageBody;
import com.welletix.im.model.HealthRecipePojo;
import com.welletix.im.model.RichLinkModel;
import com.welletix.im.model.event.TemplateListBeanEvent;
import com.welletix.imappend.activity.HealthRecipeActivity;
import com.welletix.imappend.activity.TemplateActivity;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysim.IMController;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.IMManager;
import com.welletix.jkysim.R;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.welletix.jkysim.listener.OnIMMessageListener;
import com.welletix.jkysim.listener.UpdateUnreadListener;
import com.welletix.jkysim.network.IMApiManager;
import com.welletix.jkysim.service.PushService;
import com.welletix.jkysim.service.ServiceManager;
import com.welletix.jkysim.util.ChatMessageUtil;
import com.welletix.jkysim.widget.QuickResponseView;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The chat with one group (IMActionUtil starts it by class name with the "chatGroup" extra, and
 * optionally "richLinkModel", "welcome" and "serviceName"). Shows the stored messages, refreshes
 * them from the server, sends what is typed, chosen templates and health recipes through IMManager,
 * and takes new messages from the push service while open. Views are bound by
 * NewChatActivity_ViewBinding; every bound click lands in onViewClicked.
 */
public class NewChatActivity extends BaseTopActivity implements OnIMMessageListener {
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

    private Unbinder unbinder;
    private ChatGroup chatGroup;
    private final ChatAdapter adapter = new ChatAdapter();
    private Disposable historyDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chat);
        unbinder = ButterKnife.bind(this);
        chatGroup = (ChatGroup) getIntent().getSerializableExtra("chatGroup");
        if (chatGroup == null) {
            finish();
            return;
        }
        mTvTitle.setText(getChatTitle());
        mLlMoreContainer.setVisibility(View.GONE);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        IMController.getInstance().setOnIMMessageListener(this);
        EventBus.getDefault().register(this);

        adapter.setList(IMManager.getInstance().getMessagesByIndexForDesc(chatGroup.getGroupId(), 0,
                IMApiManager.UI_PAGE_COUNT));
        insertWelcome();
        scrollToBottom();
        readGroup();
        loadHistory();
        sendRichLink((RichLinkModel) getIntent().getSerializableExtra("richLinkModel"));
    }

    private String getChatTitle() {
        String serviceName = getIntent().getStringExtra("serviceName");
        if (!TextUtils.isEmpty(serviceName)) {
            return serviceName;
        }
        if (!TextUtils.isEmpty(chatGroup.getGroupName())) {
            return chatGroup.getGroupName();
        }
        if (IMGlobal.TYPE == IMGlobal.DOCTOR && !TextUtils.isEmpty(chatGroup.getPatientName())) {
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
        ServiceManager.curGroupId = 0;
        PushService.curGroupId = -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (historyDisposable != null) {
            historyDisposable.dispose();
        }
        if (chatGroup != null) {
            IMController.getInstance().removeOnIMMessageListener(this);
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /** A service chat that has nothing yet opens with the service's welcome text. */
    private void insertWelcome() {
        String welcome = getIntent().getStringExtra("welcome");
        if (!TextUtils.isEmpty(welcome) && adapter.list.isEmpty()) {
            ChatMessage hello = ChatMessageUtil.createChatMessage(chatGroup, true, welcome);
            IMManager.getInstance().insertHelloMsg(hello);
            adapter.put(hello);
        }
    }

    /** Marks the group read and takes its unread messages off the app's badge. */
    private void readGroup() {
        long groupId = chatGroup.getGroupId();
        int unread = IMManager.getInstance().getUnreadCount(groupId);
        IMManager.getInstance().readMessage(groupId);
        UpdateUnreadListener listener = IMController.getInstance().getUpdateUnreadListener();
        if (unread > 0 && listener != null) {
            listener.updateAppMsgCountByReadGroup(getApplicationContext(), unread);
        }
    }

    /** Fetches the newest history of the group; the server's page replaces what is shown. */
    private void loadHistory() {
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
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void sendRichLink(RichLinkModel linkModel) {
        if (linkModel != null && linkModel.getOpt() == RichLinkModel.IMOption.DIRECT_SENDING_RICHLINK) {
            send(ChatMessageUtil.createChatMessage("RichLink", linkModel, chatGroup.getGroupId()));
        }
    }

    /** Sends a typed text; an empty or blank input sends nothing. */
    private void sendText() {
        String text = mEtInput.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        ChatMessage msg = ChatMessageUtil.createChatMessage("Text", chatGroup.getGroupId());
        ((TextMessageBody) msg.getBody()).setText(text);
        mEtInput.setText("");
        send(msg);
        if (IMController.getInstance().getTaskRewardCallback() != null) {
            IMController.getInstance().getTaskRewardCallback().onReward(1);
        }
    }

    private void send(ChatMessage msg) {
        adapter.put(msg);
        scrollToBottom();
        IMManager.getInstance().sendChatMessage(msg);
    }

    /** A template chosen (and maybe edited) on the template screens is sent as text. */
    public void onEventMainThread(TemplateListBeanEvent event) {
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

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.chat_text_send) {
            sendText();
        } else if (id == R.id.iv_chat_more) {
            mLlMoreContainer.setVisibility(mLlMoreContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.chat_more_guide_ll) {
            startActivity(new Intent(this, TemplateActivity.class));
        } else if (id == R.id.chat_more_health_recipe_ll) {
            startActivity(new Intent(this, HealthRecipeActivity.class));
        } else if (id == R.id.btn_left_iv || id == R.id.btn_left_tv) {
            finish();
        } else if (id == R.id.btn_right_iv || id == R.id.btn_right_tv) {
            if (IMController.getInstance().getOnClickListener() != null) {
                IMController.getInstance().getOnClickListener().onClick(IMGlobal.PATIENT_DETAIL_ONCLICK,
                        chatGroup.getPatientId());
            }
        } else if (id == R.id.expand) {
            chatTopRightLL.setVisibility(chatTopRightLL.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    private void scrollToBottom() {
        if (adapter.getItemCount() > 0) {
            recycleView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onMessage(final List<ChatMessage> msgList, int syncFlag) {
        boolean changed = false;
        for (ChatMessage msg : msgList) {
            if (msg != null && "REV".equals(msg.getType())) {
                // The server's receipt of a sent message: the stored row now holds its delivered state.
                ChatMessage local = ChatMessageDBService.getInstance().getChatMessage(msg.getClientMsgId());
                if (local != null && local.getGroupId() == chatGroup.getGroupId()) {
                    adapter.put(local);
                }
            } else if (msg != null && msg.getGroupId() == chatGroup.getGroupId()) {
                adapter.put(msg);
                changed = true;
            }
        }
        if (changed) {
            scrollToBottom();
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
        final List<ChatMessage> list = new ArrayList<>();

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
                if (shown.getClientMsgId() == msg.getClientMsgId()
                        || (msg.getServerMsgId() != 0 && shown.getServerMsgId() == msg.getServerMsgId())) {
                    list.set(i, msg);
                    notifyItemChanged(i);
                    return;
                }
            }
            list.add(msg);
            Collections.sort(list, new Comparator<ChatMessage>() {
                @Override
                public int compare(ChatMessage a, ChatMessage b) {
                    return a.getCreateDate() < b.getCreateDate() ? -1 : a.getCreateDate() > b.getCreateDate() ? 1 : 0;
                }
            });
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            int type = list.get(position).getItemType();
            if (type == ChatMessage.TYPE_PROMPT || type == ChatMessage.TYPE_PADDING || type == 0) {
                return ChatMessage.TYPE_PROMPT;
            }
            // Even row types are the current user's own messages.
            return type % 2 == 0 ? ChatMessage.TYPE_MSG_TEXT_RIGHT : ChatMessage.TYPE_MSG_TEXT_LEFT;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = viewType == ChatMessage.TYPE_PROMPT ? R.layout.listitem_chat_prompt
                    : viewType == ChatMessage.TYPE_MSG_TEXT_RIGHT ? R.layout.listitem_chat_right_text
                    : R.layout.listitem_chat_left_text;
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final ChatMessage msg = list.get(position);
            final Context context = holder.itemView.getContext();
            String content = msg.getBody() == null || msg.getType() == null ? "" : ChatMessageUtil.getChatGroupContent(msg);
            if (holder.prompt != null) {
                holder.prompt.setText(content);
                return;
            }
            holder.text.setText(content);
            if (holder.name != null) {
                holder.name.setText(msg.getOwnerName());
            }
            if (holder.sending != null) {
                holder.sending.setVisibility(msg.getSent() == 2 ? View.VISIBLE : View.GONE);
            }
            if (holder.failed != null) {
                holder.failed.setVisibility(msg.getSent() == 3 ? View.VISIBLE : View.GONE);
            }
            holder.text.setOnClickListener(msg.getBody() instanceof ImageMessageBody ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImgPreviewActivity.class);
                    intent.putExtra("item", msg);
                    context.startActivity(intent);
                }
            } : null);
            if (holder.head != null) {
                holder.head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (IMController.getInstance().getOnClickListener() != null
                                && msg.getOwnerId() != BaseCommonUtil.getUid()) {
                            IMController.getInstance().getOnClickListener().onClick(IMGlobal.AVATAR_ONCLICK, msg);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView prompt;
            final TextView text;
            final TextView name;
            final ImageView head;
            final View sending;
            final View failed;

            Holder(View itemView) {
                super(itemView);
                prompt = (TextView) itemView.findViewById(R.id.prompt_tv);
                text = (TextView) itemView.findViewById(R.id.text);
                name = (TextView) itemView.findViewById(R.id.tv_chat_name);
                head = (ImageView) itemView.findViewById(R.id.iv_head_icon);
                sending = itemView.findViewById(R.id.sending_bar);
                failed = itemView.findViewById(R.id.failed);
            }
        }
    }
}
