/*
 * Shows a patient group's notice thread: the group name with its member count, a list of notices
 * sent to the group, and an input for sending a new one. Notices are stored locally as JSON in the
 * key-value store under the tag id. loadNotices reads them into noticeData, and a successful send
 * response appends the new notice, writes the list back and refreshes the view. The right icon
 * opens AddTagActivity in edit mode, with the group's members converted to patient entities. It
 * reuses the chat layout, hiding the chat container and showing the tag input area instead.
 */
package com.ixrelor.area_doctor.area_main.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_doctor.area_main.tag.TagNoticeList.TagNotice;
import com.ixrelor.myinfo.entity.PaitentEntity;
import com.ixrelor.area_doctor.entity.PatientClient;
import com.ixrelor.area_doctor.model.Cinfo;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.network.JsonUtil;
import com.ixrelor.network.OnResponseListener;
import com.ixrelor.util.Const;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnnounceActivity extends Activity implements View.OnClickListener, OnResponseListener{
	private TextView titleView;
	private ImageView backIcon;
	private EditText inputEdit;
	private Button confirmButton;
	private ImageView rightIcon;
	/**
	 * Set to this activity in onCreate and used by the notice adapter to get its inflater.
	 */
	private Context context;
	/**
	 * Ids of every client in the tag, filled in initViews; each notice is sent to all of them.
	 */
	private int[] cids;
	private TagPOJO.Tag tag;
	
	private ListView noticeList;
	private RelativeLayout chatContainer;//hide this
	private RelativeLayout tagContainer;//show this
	private NoticeAdapter noticeAdapter;
	private KeyValueDBService dbService;
	/**
	 * Null until stored notices are found or a send succeeds; the adapter is attached only once it
	 * is non-null, since getCount reads it.
	 */
	private TagNoticeList noticeData;
	/**
	 * Captured when the confirm button is pressed, so onResponse can store the sent text after the
	 * input has been cleared.
	 */
	private String content;
	private int grayColor;
	private int blueColor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		context = this;
		// The "tag" extra is required, because initViews reads its name, id and clients.
		tag = (TagPOJO.Tag) getIntent().getSerializableExtra("tag");
		initViews();
		// Colors are read after initViews, which is fine because the text watcher only uses them
		// when the input changes.
		grayColor = getResources().getColor(R.color.gray);
		blueColor = getResources().getColor(R.color.blue);
	}
	private void initViews() {
		chatContainer = (RelativeLayout) findViewById(R.id.rl_chat_container);
		chatContainer.setVisibility(View.GONE);
		backIcon = (ImageView) findViewById(R.id.img_back);
		backIcon.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		// The title is the name followed by the member count, for example "Family(3)".
		titleView.setText(tag.getTagName() + "("+tag.getClients().size()+")");
		inputEdit = (EditText) findViewById(R.id.et_tag_input);
		confirmButton = (Button) findViewById(R.id.btn_tag_confirm);
		confirmButton.setOnClickListener(this);	
		noticeList = (ListView) findViewById(R.id.chat_list);
		tagContainer = (RelativeLayout) findViewById(R.id.rl_tag_container);
		tagContainer.setVisibility(View.VISIBLE);
		rightIcon = (ImageView) findViewById(R.id.iv_right);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setOnClickListener(this);
		dbService = KeyValueDBService.getInstance(this);
		List<Cinfo> clients = tag.getClients();
		cids = new int[clients.size()];
		for (int i = 0; i < clients.size(); i++) {
			int cid = clients.get(i).getCid();
			cids[i]= cid;
		}
		// The adapter is attached here only when stored notices exist; otherwise onResponse
		// creates it after the first successful send.
		loadNotices();
		if (noticeData != null) {
			noticeAdapter = new NoticeAdapter();
			noticeList.setAdapter(noticeAdapter);
		}
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				// The confirm button is enabled, and turned blue, only while the input is
				// non-empty.
				if (inputEdit.getText().toString().isEmpty()) {
					confirmButton.setEnabled(false);
					confirmButton.setBackgroundColor(grayColor);
				}else{
					confirmButton.setEnabled(true);
					confirmButton.setBackgroundColor(blueColor);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view == confirmButton) {	
			// Reloads from storage before sending, so the append in onResponse starts from the
			// latest stored list.
			loadNotices();
			content = inputEdit.getText().toString();
			// This activity is the listener, and the result arrives in onResponse.
			TagApi.getInstance(AnnounceActivity.this).sendNotice(AnnounceActivity.this, cids,
					content);
			
		} else if (view == rightIcon) {
			Intent intent = new Intent(this, AddTagActivity.class);
			// The members go in as a PatientClient under "select", which AddTagActivity requires,
			// and the tag goes in to switch it to edit mode.
			intent.putExtra("select", buildPatientClient(tag));
			intent.putExtra("tag", tag);
			startActivity(intent);
		}else if (view == backIcon) {
			onBackPressed();
		}
		
	}
	/**
	 * Copies each Cinfo into a PaitentEntity. The birthday string is read as epoch milliseconds
	 * through Long.valueOf and formatted as yyyy-MM-dd, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private PatientClient buildPatientClient(TagPOJO.Tag tag) {
		PatientClient patientClient = new PatientClient();
		List<PaitentEntity> entitys = new ArrayList<PaitentEntity>();
		List<Cinfo> clients = tag.getClients();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		for (int i = 0; i < clients.size(); i++) {
			Cinfo cinfo = clients.get(i);
			PaitentEntity entity=new PaitentEntity();
			entity.setAvatar(cinfo.getAvatar());
			entity.setBday(sf.format(Long.valueOf(cinfo.getBday())));
			entity.setCid(cinfo.getCid());
			entity.setInit(cinfo.getInit());
			entity.setName(cinfo.getName());
			entity.setStatus(cinfo.getStatus());
			entity.setSex(cinfo.getSex());
			entity.setTagIds(entity.getTagIds());
			entitys.add(entity);		
		}
		patientClient.setAdd(entitys);
		return patientClient;
	}

	private void loadNotices() {
		// The key is the tag id as a string; when nothing is stored, noticeData keeps its current
		// value.
		String dataString = dbService.findValue("" + tag.getTagId());
		if (dataString != null) {
			noticeData = JsonUtil.convertJsonToCommonObj(dataString, TagNoticeList.class);
		}
	}
	
	@Override
	public void onResponse(Object response, String id, boolean cancelled) {
			// Any successful BasePOJO is treated as the result of the notice send.
			if (response instanceof BasePOJO) {
				BasePOJO poJO = (BasePOJO) response;
				if (poJO.isResultSuccess()) {
					inputEdit.setText("");
					List<TagNotice> notices;
					// The new notice is appended to the stored list, or to a new list when no
					// notices existed yet.
					if (noticeData != null) {
						notices = noticeData.getNotices();
					}else{
						noticeData = new TagNoticeList();
						notices = new ArrayList<TagNotice>();
					}
					TagNotice notice = new TagNotice();
					// The timestamp is taken from the device when the response arrives.
					notice.setTime(Const.getCurrentTime());
					notice.setContent(content);
					notices.add(notice);
					noticeData.setNotices(notices);
					String entityJson = JsonUtil.convertObjToJson(noticeData);
					// The whole notice list is rewritten under the tag id key each time.
					dbService.put("" + tag.getTagId(), entityJson);
					// The adapter is created here when noticeData was null at startup and there
					// was no list to refresh.
					if (noticeAdapter != null) {
						noticeAdapter.notifyDataSetChanged();
					}else{
						noticeAdapter = new NoticeAdapter();
						noticeList.setAdapter(noticeAdapter);
					}
					
				}
			}	
	}
	@Override
	public boolean isDisable() {
		return false;
	}	
	
	
	/**
	 * Reads noticeData on every call, so it must be non-null once this adapter is set.
	 */
	class NoticeAdapter extends BaseAdapter{
		LayoutInflater inflater;
		public NoticeAdapter() {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return noticeData.getNotices().size();
		}

		@Override
		public Object getItem(int position) {
			return noticeData.getNotices().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NoticeViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_tag_notice, null);
				holder = new NoticeViewHolder();
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			}else{
				holder = (NoticeViewHolder) convertView.getTag();
			}
			TagNotice notice = noticeData.getNotices().get(position);
			holder.timeView.setText(formatTime(notice.getTime()));
			holder.contentView.setText(notice.getContent());
			return convertView;
		}
		
		/**
		 * Formats epoch milliseconds as yy-MM-dd HH:mm, for example a two-digit year followed by
		 * the hour and minute.
		 */
		private String formatTime(long time){
			SimpleDateFormat sf = new SimpleDateFormat("yy-MM-dd HH:mm");
	        Date d = new Date(time);
	        return sf.format(d);
		}
	}
	
	class NoticeViewHolder{
		TextView timeView;
		TextView contentView;
	}
}
