/*
 * Shows the chat groups from the IM in a list, filters them by patient name as text is typed in
 * the search box, and opens a chat when a row is tapped. setupList registers the fragment as the
 * IM listener and reads the groups. Typing, onResume and IM callbacks all refresh through
 * filterSessions, which hands its result to onSession. onSession copies that result into sessions,
 * the list that the adapter and row taps read, and redraws the list. onViewCreated must run before
 * any refresh, since it sets the views and imManager.
 */
package com.ixrelor.area_doctor.area_main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.App;
import com.ixrelor.area_doctor.area_outPatient.ReportListActivity;
import com.ixrelor.base.BaseFragment;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.model.UserInfo;
import com.welletix.jkysim.IMController;
import com.welletix.jkysim.IMManager;
import com.welletix.jkysim.activity.NewChatActivity;
import com.welletix.jkysim.db.UserDBService;
import com.welletix.jkysim.listener.OnIMMessageListener;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.Const;
import com.ixrelor.util.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatFragment extends BaseFragment implements OnItemClickListener,OnIMMessageListener{
	/**
	 * Shared by every instance of the fragment and used only to delay and cancel searchTask.
	 */
	public static Handler handler = new Handler();

	private EditText searchEdit;
	private String uid;

	private ListView listView;
	private SessionAdapter sessionAdapter;
	/**
	 * The full group list as last read from the IM; filtering reads it but never changes it.
	 */
	private List<ChatGroup> allSessions;
	/**
	 * The rows on screen. It is its own ArrayList and is refilled in place, so the adapter keeps
	 * reading the same object.
	 */
	private List<ChatGroup> sessions;
	
	/**
	 * The latest filter result. onSession also checks its identity to tell its own refreshes from
	 * IM updates.
	 */
	private List<ChatGroup> filteredSessions;

	/**
	 * One task is reused for every keystroke, so removeCallbacks can find and cancel the search
	 * that is still pending.
	 */
	public FilterTask searchTask = new FilterTask();
	
	//imm
	private IMManager imManager;
	
	private Map<String, String> cache = new HashMap<String, String>();

	private UserDBService userDBService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		App application = (App) getActivity().getApplication();
		uid = KeyValueDBService.getInstance(context).findValue("uid");
		userDBService = UserDBService.getInstance();
		View v = inflater.inflate(R.layout.fragment_main_clinic_dr, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.lv_section);
		searchEdit = (EditText) view.findViewById(R.id.et_search);
		//点击跳去我的报告单
		view.findViewById(R.id.tv_right).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), ReportListActivity.class));
			}
		});
		//search edittext数据搜索
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Debounce: each change cancels the pending search and schedules a new one 700 ms
				// later. Typing "abc" quickly runs a single filter, with "abc".
				handler.removeCallbacks(searchTask);
				if (s != null) {
					searchTask.setKeyword(s.toString());
					handler.postDelayed(searchTask, 700);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		setupList();
	}

	private void setupList() {
		imManager = IMManager.getInstance();
		IMController.getInstance().setOnIMMessageListener(this);
		allSessions = imManager.getSections();
		// Copied so that clearing sessions in onSession cannot empty allSessions. With an empty
		// search, filterSessions passes allSessions itself to onSession.
		sessions = new ArrayList<ChatGroup>(allSessions);
		sessionAdapter = new SessionAdapter();
		
		//查询搜索的过滤结果
		filteredSessions = new ArrayList<ChatGroup>();
		
		listView.setAdapter(sessionAdapter);
		//ListView行点击事件跳转到聊天页面
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A chat read since the list was shown shows read.
		allSessions = imManager.getSections();
		// Keeps whatever search text is already in the box.
		filterSessions(searchEdit.getText().toString());
	}

	class ViewHolder {
		ImageView headView;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		TextView unreadView;
	}

	class SessionAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater.from(getActivity());

		public SessionAdapter() {
		}

		@Override
		public int getCount() {
			// Counts sessions, so the list shows only the filtered groups.
			return sessions.size();
		}

		@Override
		public Object getItem(int position) {
			return sessions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_section, null);
				holder = new ViewHolder();
				holder.headView = (ImageView) convertView.findViewById(R.id.message_head_iv);
				holder.nameView = (TextView) convertView.findViewById(R.id.message_name);
				holder.contentView = (TextView) convertView.findViewById(R.id.message_content);
				holder.timeView = (TextView) convertView.findViewById(R.id.message_time);
				holder.unreadView = (TextView) convertView.findViewById(R.id.message_unread_num);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChatGroup sessionItem = sessions.get(position);
			
			UserInfo userPOJO = userDBService.findUserByUid(sessionItem.getPatientId());
			// A stored user's avatar takes precedence over the one carried by the group.
			String avatar = userPOJO != null ? userPOJO.getAvatar() : sessionItem.getPatientAvatar();
			String url = "http://static-image.health.example"+avatar;
			// The placeholder is set first so that a recycled row does not show the previous
			// patient's avatar while the new one loads.
			holder.headView.setImageResource(R.drawable.patient_avatar_default);
			//加载头像
			ImageManager.loadImageByDefaultImage(url,context,holder.headView,R.drawable.patient_avatar_default);
			//设置昵称
			holder.nameView.setText(nameOf(sessionItem));
			//设置最新发送内容
			holder.contentView.setText(sessionItem.getContent());
			//设置最新消息未读数
			int num = sessionItem.getUnread();
			// An unread count of zero or less hides the badge.
			holder.unreadView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
			holder.unreadView.setText("" + sessionItem.getUnread());
			
			//设置最新消息时间
			holder.timeView.setText(Const.formatTime(sessionItem.getTime()));
			return convertView;
		}

	}

	class FilterTask implements Runnable {
		private String keyword;
		@Override
		public void run() {
			filterSessions(keyword);
			Log.i("infos", keyword);
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
	}

	/** The patient's name: the group's, else the one the IM keeps of the user. */
	private String nameOf(ChatGroup group) {
		// The user store is queried only when the group has no patient name. If no user is found,
		// the result is null.
		UserInfo user = group.getPatientName() != null ? null : userDBService.findUserByUid(group.getPatientId());
		return user != null ? user.getNickName() : group.getPatientName();
	}

	/**按昵称过滤会话列表
	 */
	private void filterSessions(String filterStr) {
		filteredSessions = new ArrayList<ChatGroup>();
		// An empty keyword uses allSessions itself, without a copy, so every group is shown,
		// including groups with no name.
		if (filterStr == null || filterStr.equals("")) {
			filteredSessions = allSessions;
		}else {
			if (allSessions != null) {
				for (ChatGroup sessionItem : allSessions) {
					// Case-sensitive substring match. A group whose name resolves to null is
					// dropped whenever the keyword is not empty.
					if (sessionItem != null && nameOf(sessionItem) != null && nameOf(sessionItem).contains(filterStr)) {
						filteredSessions.add(sessionItem);
					}
				}
			}
		}
		try {
			// The result is routed through onSession so that one path updates the screen. Because
			// this is filteredSessions, onSession shows it directly.
			onSession(filteredSessions);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMessage(List<ChatMessage> msgs, int arg1) {
		// Image and audio messages are downloaded, and new messages notified, by the messaging service (com.welletix.jkysim) itself.
	}

	@Override
	public void onStatusChanged(int result, String resultCause) {
		Log.i("msg", "onStatusChanged result:"+result);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes sessions, the filtered rows on screen, not allSessions.
		ChatGroup sessionItem = sessions.get(position);
		Intent intent = new Intent(getActivity(), NewChatActivity.class);
		intent.putExtra("chatGroup", sessionItem);
		startActivity(intent);
		// 标记该会话消息已读
		imManager.readMessage(sessionItem.getGroupId());
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

	@Override
	public void onSession(List<ChatGroup> section) throws RemoteException {
		try {
			Log.i("infos", "Chat onSection:"+section.size());
			// This compares identity, not contents. Only the list that filterSessions just built
			// is shown as it is, and any other list object counts as an IM update.
			if (section != filteredSessions) {
				// Groups changed in the IM: the list is read again, under the search typed.
				allSessions = imManager.getSections();
				filterSessions(searchEdit.getText().toString());
				return;
			}
			sessions.clear();
			sessions.addAll(section);
			sessionAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
