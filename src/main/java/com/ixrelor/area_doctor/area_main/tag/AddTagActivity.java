/*
 * Lets the user create or edit a patient group, with a name field and a grid of members taken from
 * the "select" extra and, in edit mode, the name and id from the "tag" extra. Two placeholder
 * tiles, "add" and "sub", are kept at the end of the member list, and every loop or array that
 * uses size()-2 relies on that. "add" opens a member picker whose result is merged back in, and
 * "sub" toggles delete mode, in which tapping a member removes it. Saving sends the name and
 * member ids through TagApi, and a successful TagEditPOJO response writes the group to local
 * storage and opens the group list.
 */
package com.ixrelor.area_doctor.area_main.tag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_doctor.area_main.PatientDetailActivity;
import com.ixrelor.myinfo.entity.PaitentEntity;
import com.ixrelor.area_doctor.entity.PatientClient;
import com.ixrelor.storage.TagLocalStore;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.network.JsonUtil;
import com.ixrelor.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class AddTagActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private TextView saveButton;
	private EditText nameInput;
	private GridView memberGrid;
	private List<PaitentEntity> patients;
	private MemberAdapter memberAdapter;
	/**
	 * Member ids sent on save, sized to the member count without the two trailing placeholders.
	 */
	private int[] cids;
	private String tagName;
	/**
	 * Both placeholders are kept as fields so onActivityResult can remove them by identity before
	 * appending new members.
	 */
	private PaitentEntity addEntity;
	private PaitentEntity subEntity;
	/**
	 * True while delete mode is on; the "sub" tile toggles it and the value is mirrored into the
	 * adapter.
	 */
	private boolean isDel;
	private TagLocalStore mDbUtils;//本地存储
	private TagPOJO.Tag tag;
	/**
	 * Stays -1 when creating a group; in edit mode it holds the existing tag's id and is passed to
	 * editTag.
	 */
	private int tagId =-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_add_tag);
		setTitle("新建分组");
		saveButton = getRightView("保存");
		saveButton.setOnClickListener(this);
		mDbUtils = TagLocalStore.getInstance(context);
		nameInput = (EditText) findViewById(R.id.et);
		PatientClient mTemClient = (PatientClient) getIntent().getSerializableExtra("select");
		tag = (TagPOJO.Tag) getIntent().getSerializableExtra("tag");
		
		if(tag != null){//如果是编辑模式
			nameInput.setText(tag.getTagName());
			tagId = tag.getTagId();
		}
		// The list returned by getAdd() is used as the member list itself, and the placeholders
		// are appended to it.
		patients = mTemClient.getAdd();
		
		addPlaceholders();
		
		memberGrid = (GridView) findViewById(R.id.gv_member);
		memberAdapter = new MemberAdapter();
		memberGrid.setAdapter(memberAdapter);
		memberGrid.setOnItemClickListener(this);
	}

	/**
	 * Appends the "add" and "sub" tiles. Their avatar holds a drawable resource id as a string,
	 * which getView turns back into an int with Integer.parseInt, and init marks them so click
	 * handling and rendering can tell them from real patients.
	 */
	private void addPlaceholders() {
		//两个占位的
		addEntity = new PaitentEntity();
		addEntity.setAvatar("" + R.drawable.profile_add_btn);
		addEntity.setInit("add");
		patients.add(addEntity);
		
		subEntity = new PaitentEntity();
		subEntity.setAvatar("" + R.drawable.profile_subtract_btn);
		subEntity.setInit("sub");
		patients.add(subEntity);
	}

	@Override
	public void onClick(View v) {
		// uid is parsed with Integer.valueOf only when the duplicate-name check runs, and a
		// missing or non-numeric value lands in the NumberFormatException catch with nothing sent.
		String uid = KeyValueDBService.getInstance().findValue(
				"uid");
		super.onClick(v);
		if (v == saveButton) {
			try {
				tagName = nameInput.getText().toString();
				// Leaves out the trailing placeholders, so 5 entries (3 patients plus add and sub)
				// give an array of 3.
				cids = new int[patients.size()-2];
				
				// The duplicate-name check runs when creating, or when editing with a changed
				// name, so an edited group keeping its own name is not rejected as clashing with
				// itself.
				if ((tag == null || !tagName.equals(tag.getTagName()))
						&& mDbUtils.hasTagName(Integer.valueOf(uid),  tagName)) {
					Toast("组名不能重复");
				} else {
					for (int i = 0; i < patients.size() - 2; i++) {
						cids[i] = patients.get(i).getCid();
					}
					// Hidden again in onResponse once a TagEditPOJO arrives.
					showLoadDialog();
					TagApi.getInstance(context).editTag(this, tagId, tagName, cids);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResponse(Object rs, String id, boolean cancelled) {
		super.onResponse(rs, id, cancelled);

		if (rs instanceof TagEditPOJO) {
			// The dialog is hidden for any TagEditPOJO, but storage and navigation happen only
			// when the result is a success.
			hideLoadDialog();
			TagEditPOJO tagJSON = (TagEditPOJO) rs;
			if (tagJSON.isResultSuccess()) {
				TagPOJO.Tag tag = new TagPOJO.Tag();
				// Uses the id returned in the response, so a newly created group is stored under
				// its server-assigned id, together with the name captured when save was pressed.
				tag.setTagId(tagJSON.getTagId());
				tag.setTagName(tagName);
				// The whole member list, including the two placeholder entries, is serialized as
				// the stored member data.
				String entityJson = JsonUtil.convertObjToJson(patients);
				
				try {
					String uid = KeyValueDBService
							.getInstance(context)
							.findValue("uid");
					mDbUtils.saveTag(tag, entityJson, Integer.valueOf(uid));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				Intent intent = new Intent(this, TagListActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		PaitentEntity entity = patients.get(position);
		if ("add".equals(entity.getInit())) {
			Intent intent = new Intent(this, SelectMemberActivity.class);
			intent.putExtra("isEdit", true);
			startActivityForResult(intent, 18);
		}else if("sub".equals(entity.getInit())){
			// Each tap on "sub" flips delete mode, and the adapter redraws to show or hide the
			// delete icons.
			if(isDel){
				isDel = false;
			}else{
				isDel = true;
			}
			memberAdapter.setDeleteMode(isDel);
		}else if(!isDel){
			int cid = entity.getCid();
			Intent intent = new Intent(this, PatientDetailActivity.class);
			intent.putExtra("cid", cid);
			startActivity(intent);
		}

		// Runs after the branches above, so the "sub" tap that turns delete mode on removes
		// nothing, and placeholders are never removed. With [A, B, add, sub] in delete mode,
		// tapping position 0 leaves [B, add, sub].
		if(isDel && !"add".equals(entity.getInit()) && !"sub".equals(entity.getInit())){
			patients.remove(position);
			memberAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 18 is the picker started from the "add" tile; other codes and cancelled
		// results change nothing.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 18:
				{
					PatientClient mResultClient = (PatientClient) data.getSerializableExtra("select");
					List<PaitentEntity> extraPatiens = mResultClient.getAdd();
					//移除两个占位的
					patients.remove(addEntity);
					patients.remove(subEntity);
					for (int i = 0; i < extraPatiens.size(); i++) {
						patients.add(extraPatiens.get(i));
					}
					addPlaceholders();
					
					// Runs after the placeholders are restored, because removeDuplicates only
					// scans the entries before the last two.
					removeDuplicates();
					memberAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Drops later entries whose patient id equals an earlier one's, keeping the first. Ids [1, 2, 1,
	 * add, sub] become [1, 2, add, sub].
	 */
	private void removeDuplicates() {
		List<PaitentEntity> newEntity = new ArrayList<PaitentEntity>();
		for (int i = 0; i < patients.size()-2; i++) {
			for (int j = i + 1; j < patients.size()-2; j++) {
				if (patients.get(i).getCid() == patients.get(j).getCid()) {
					newEntity.add(patients.get(j));
				}
			}
		}
		for (int i = 0; i < newEntity.size(); i++) {
			patients.remove(newEntity.get(i));
		}
	}

	/**
	 * Renders the shared patients list directly, so changes made by the activity show up after
	 * notifyDataSetChanged.
	 */
	class MemberAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private boolean isDeleteMode;
		
		public MemberAdapter() {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return patients.size();
		}

		@Override
		public Object getItem(int l) {
			return patients.get(l);
		}

		@Override
		public long getItemId(int p) {
			return p;
		}
		
		/**
		 * Refreshes the grid so the delete icons appear or disappear at once.
		 */
		public void setDeleteMode(boolean isDel){
			this.isDeleteMode = isDel;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int p, View v, ViewGroup vg) {
			MemberViewHolder holder = null;
			
			if(v == null){
				v = inflater.inflate(R.layout.item_member, null);
				holder = new MemberViewHolder();
				holder.avatar = (ImageView) v.findViewById(R.id.iv);
				holder.deleteIcon = (ImageView) v.findViewById(R.id.iv_delete);
				holder.nameView = (TextView) v.findViewById(R.id.tv_name);
				v.setTag(holder);
			}else{
				holder = (MemberViewHolder)v.getTag();
			}
			
			PaitentEntity entity = patients.get(p);
			// A placeholder's avatar string is a drawable id, while a patient's avatar is a path
			// appended to the image host.
			if ("add".equals(entity.getInit()) || "sub".equals(entity.getInit())) {
				holder.avatar.setImageResource(Integer.parseInt(entity.getAvatar()));
			}else{
				// The default image is set first so a recycled cell does not keep the previous
				// entry's picture while the new one loads.
				holder.avatar.setImageResource(R.drawable.patient_avatar_default);
				String url = "http://static-image.imagehost.example" + entity.getAvatar();
				ImageManager.loadImageByDefaultImage(url, context, holder.avatar, R.drawable.patient_avatar_default);
			}
			if (entity.getName() != null) {
				holder.nameView.setText(entity.getName());
			}
			
			// The delete icon shows only on real patients, and only in delete mode.
			if(isDeleteMode){
				if("add".equals(entity.getInit()) || "sub".equals(entity.getInit())){
					holder.deleteIcon.setVisibility(View.GONE);
				}else{
					holder.deleteIcon.setVisibility(View.VISIBLE);
				}
			}else{
				holder.deleteIcon.setVisibility(View.GONE);
			}
			return v;
		}
	}
	
	class MemberViewHolder{
		ImageView avatar;
		ImageView deleteIcon;
		TextView nameView;
	}
}
