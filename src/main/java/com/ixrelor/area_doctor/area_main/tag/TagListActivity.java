/*
 * Lists the doctor's patient groups from the phone's store, rebuilding the list on each onResume
 * so that a group made or changed in another screen shows on return. loadTags reads the uid from
 * KeyValueDBService and takes that uid's stored groups from TagLocalStore. It fills each group's
 * members from the group's saved JSON and labels the group name(count). A tap opens
 * AnnounceActivity with that group; 新建 opens AddTagActivity.
 */
package com.ixrelor.area_doctor.area_main.tag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.daltevik.wentang.R;

import com.google.gson.reflect.TypeToken;
import com.ixrelor.area_doctor.entity.PatientClient;
import com.ixrelor.area_doctor.model.Cinfo;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.myinfo.entity.PaitentEntity;
import com.ixrelor.storage.TagLocalStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The doctor's patient groups. A group opens its announcements; "新建" creates a group.
 */
public class TagListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private View addView;
	/**
	 * Kept in the same order as the adapter's labels, so a list position indexes the group it
	 * shows.
	 */
	private List<TagPOJO.Tag> tags = new ArrayList<TagPOJO.Tag>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_tag_list);
		setTitle("分组");
		addView = getRightView("新建");
		addView.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_tag);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadTags();
	}

	private void loadTags() {
		// Cleared first, so each resume replaces the list instead of adding to it.
		tags.clear();
		List<String> names = new ArrayList<String>();
		try {
			// A uid that is missing or not a number throws NumberFormatException, and
			// Integer.valueOf(null) does too; the loop is then skipped and the adapter gets an
			// empty list.
			int uid = Integer.valueOf(KeyValueDBService.getInstance(context).findValue("uid"));
			for (TagLocalStore.StoredTag stored : TagLocalStore.getInstance(context).getTags(uid)) {
				stored.tag.setClients(toClients(stored.membersJson));
				tags.add(stored.tag);
				names.add(stored.tag.getTagName() + "(" + stored.tag.getClients().size() + ")");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.textview_tag, names));
	}

	/** The members saved with a group, less the add and remove placeholders. */
	private List<Cinfo> toClients(String membersJson) {
		List<Cinfo> clients = new ArrayList<Cinfo>();
		if (membersJson == null) {
			return clients;
		}
		List<PaitentEntity> members = new com.google.gson.Gson().fromJson(membersJson,
				new TypeToken<List<PaitentEntity>>() {
				}.getType());
		// For example, saved members A, B, add, sub give two clients, so the label reads name(2).
		for (PaitentEntity member : members) {
			if ("add".equals(member.getInit()) || "sub".equals(member.getInit())) {
				continue;
			}
			Cinfo cinfo = new Cinfo();
			cinfo.setCid(member.getCid());
			cinfo.setName(member.getName());
			cinfo.setAvatar(member.getAvatar());
			cinfo.setSex(member.getSex());
			clients.add(cinfo);
		}
		return clients;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == addView) {
			PatientClient client = new PatientClient();
			// The new group starts with an empty selection, passed as the select extra.
			client.setAdd(new ArrayList<PaitentEntity>());
			Intent intent = new Intent(this, AddTagActivity.class);
			intent.putExtra("select", client);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, AnnounceActivity.class);
		intent.putExtra("tag", tags.get(position));
		startActivity(intent);
	}
}
