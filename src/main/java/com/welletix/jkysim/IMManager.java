/*
 * Client-side entry point for IM. Sending, connecting, logging out and heartbeats are turned into
 * Intents with distinct actions and handed to PushService through startService. Reads, unread
 * counts and local updates go straight to the message and group database services. The singleton
 * captures IMGlobal.context when it is first created, and logout clears it so the next getInstance
 * builds a fresh one. connect also binds to the service, and logout unbinds only if a bind
 * succeeded.
 */
package com.welletix.jkysim;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.welletix.jkysim.service.PushService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class IMManager {
	//单例对象
	private static IMManager sIMManager = null;
	private Context context;
	private boolean mBound = false;

	private IMManager(Context context){
		this.context = context;
	}

	/**
	 * The context comes from IMGlobal.context at the first call, so that field has to be set
	 * beforehand.
	 */
	public static IMManager getInstance(){
		if(sIMManager == null)
			sIMManager = new IMManager(IMGlobal.context);
		return sIMManager;
	}

	//启动并绑定推送服务进行连接
	public void connect() {
		JkysLog.e("IMTAG","IMManager connect");
		Intent intent = new Intent(context, PushService.class);
		intent.setAction("action_connect");
		context.startService(intent);
		// ORing with the previous flag keeps mBound true if an earlier bind succeeded and this one
		// failed, so logout still unbinds.
		mBound = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE) || mBound;
	}

	public List<ChatMessage> getMessagesByIndexForDesc(long clientMsgId, int lastIndex, int pageSize){
		return ChatMessageDBService.getInstance().getChatMessageList(clientMsgId, lastIndex, pageSize);
	}

	/**
	 * 获取首页消息列表
	 * @return
	 */
	public List<ChatGroup> getSections() {
		return ChatGroupDBService.getInstance().getList();
	}

	public int getTotalUnreadFilterService() {
		return ChatGroupDBService.getInstance().getTotalUnreadFilterService();
	}

	public int getUnreadCount(long groupId) {
		return ChatGroupDBService.getInstance().getUnreadCount(groupId);
	}

	public void insertFileMsg(ChatMessage msg) {
		// Marked as sending before both the message row and its conversation are written.
		msg.setSent(Command.FILE_SENDING);
		ChatMessageDBService.getInstance().insert(msg);
		ChatGroupDBService.getInstance().update(msg);
	}

	//添加一条打招呼消息
	public void insertHelloMsg(final ChatMessage chatMsg){
		//把聊天记录的添加和会话的添加放在了同一个后台线程中，通知到UI线程
		Observable.create(new ObservableOnSubscribe<Object>() {
			@Override
			public void subscribe(ObservableEmitter<Object> e) throws Exception {
				ChatMessageDBService.getInstance().insert(chatMsg);
				ChatGroupDBService.getInstance().update(chatMsg);
				List<ChatGroup> sections = ChatGroupDBService.getInstance().getList();
				Message message = Message.obtain();
				message.obj = sections;
				//更新首页
				message.what = 2;
				if(null != PushService.sCallbackHandler){
					PushService.sCallbackHandler.sendMessage(message);
				}
				// Runs on an IO thread; the subscriber ignores emissions, so the true value only
				// precedes completion.
				e.onNext(true);
				e.onComplete();
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe();
	}

	//登出，服务器
	public void logout() {
		Intent intent = new Intent(context, PushService.class);
		intent.setAction("action_logout");
		context.startService(intent);
		if (mBound) {
			context.unbindService(mConnection);
			mBound = false;
		}
		// Dropping the singleton means the next getInstance call takes whatever IMGlobal.context
		// holds at that time.
		sIMManager = null;
	}

	//发送心跳，服务器
	public void sendBeatMessage() {
		Intent intent = new Intent(context, PushService.class);
		intent.setAction("action_keep_beat");
		context.startService(intent);
	}

	//已读消息
	public void readAllMessage() {
		ChatGroupDBService.getInstance().readAllMessage();
	}
	public void readMessage(List<Long> clientMsgIds) {
		ChatGroupDBService.getInstance().readMessage(clientMsgIds);
	}
	public void readMessage(long clientMsgId) {
		ChatGroupDBService.getInstance().readMessage(clientMsgId);
	}

	//重新发送消息，用户手动
	public void resendChatMessage(ChatMessage msg) {
		JkysLog.d("IMTAG","手动重新发送消息 " + msg.getClientMsgId());
		sendChatMessage(msg);
	}

	//发送文件消息
	public void sendFileMessage(ChatMessage msg) {
		// Stamps the creation time at send time, overwriting any earlier value.
		msg.setCreateDate(System.currentTimeMillis());
		sendChatMessage(msg);
	}

	//文本消息
	public void sendText(ChatMessage msg) {
		// Forces Text even if another type was already set.
		msg.setType("Text");
		sendChatMessage(msg);
	}

	//发送消息
	public void sendChatMessage(ChatMessage msg) {
		// An empty or null type defaults to Text before the message is put into the Intent.
		if (TextUtils.isEmpty(msg.getType())) {
			msg.setType("Text");
		}
		Intent intent = new Intent(context, PushService.class);
		intent.setAction("action_send");
		intent.putExtra("KEY_MSG", msg);
		context.startService(intent);
	}

	//发送消息（只更新数据库）
	public void sendMsgOnlyUpdateDB(ChatMessage msg) {
		if (TextUtils.isEmpty(msg.getType())) {
			msg.setType("Text");
		}
		Intent intent = new Intent(context, PushService.class);
		intent.setAction("action_send_update_db");
		intent.putExtra("KEY_MSG", msg);
		context.startService(intent);
	}

	//发送通讯组里面的消息
	public void sendGroupMsg(ArrayList<ChatMessage> keyMsgList) {
		// A null or empty list sends nothing.
		if(null != keyMsgList && keyMsgList.size() != 0){
			// Ids are consecutive from the current millisecond: three messages at 1000 get 1000,
			// 1001 and 1002, which keeps them unique within the batch.
			long clientMsgId = System.currentTimeMillis();
			for(int i = 0; i < keyMsgList.size(); i ++){
				ChatMessage msg = keyMsgList.get(i);
				msg.setClientMsgId(clientMsgId++);
				if(null == msg.getType() || msg.getType().equals("")){
					msg.setType("Text");
				}
			}
			sendMessageItem(keyMsgList);
		}
	}

	/**
	 * 服务器
	 * @param keyMsgList
	 */
	public void sendMessageItem(ArrayList<ChatMessage> keyMsgList) {
		Intent intent = new Intent(context,PushService.class);
		intent.setAction("action_send_list");
		// The list travels through a static field on PushService rather than the Intent, so it is
		// set before startService, and a later call overwrites it.
		PushService.keyMsgList = keyMsgList;
		context.startService(intent);
	}

	//更新会话,服务器
	public void sessionUpdate(final ChatGroup sec,final boolean isImmediatelyCallback) {
		Intent intent = new Intent(context,PushService.class);
		intent.setAction("action_section_update");
		intent.putExtra("chatGroup", sec);
		intent.putExtra("isImmediatelyCallback", isImmediatelyCallback);
		context.startService(intent);
	}

	//更新消息
	public void update(ChatMessage msg) {
		ChatMessageDBService.getInstance().update(msg);
	}

	//更新消息
	public void update(ChatMessage message, boolean isImmediatelyCallback){
		ChatMessageDBService.getInstance().update(message, isImmediatelyCallback);
	}

	//更新上传文件记录
	public void updateFileMsg(ChatMessage msg) {
		ChatMessageDBService.getInstance().update(msg);
	}

	public void sendGroupStatusAck(long groupId) {
		Intent intent = new Intent(context, PushService.class);
		intent.setAction("action_group_status_ack");
		intent.putExtra("groupId", groupId);
		context.startService(intent);
	}

	/**
	 * The bind callbacks only log, and no binder is kept; the bind only holds a connection to the
	 * service and is not used to call into it.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			JkysLog.e("aidl","onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			JkysLog.e("aidl","onServiceDisconnected");
		}
	};
}
