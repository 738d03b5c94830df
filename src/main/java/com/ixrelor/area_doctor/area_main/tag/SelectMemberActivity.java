/*
 * Shows the cached patients as a pinyin-sorted list with a letter heading for each group, lets the
 * user tick patients, and passes the ticked set on to AddTagActivity. initData loads the patients
 * once and builds sourceList. The adapter shares sourceList by reference, so each debounced search
 * in filterData replaces its contents in place. A tap on a row or on its checkbox goes through
 * onItemClick, which toggles the patient in selectedPatients, in checkedStates and in the avatar
 * strip. updateConfirmButton then keeps the confirm button's count and clickability in step with
 * the avatar map.
 */
package com.ixrelor.area_doctor.area_main.tag;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.myinfo.entity.PaitentEntity;
import com.ixrelor.area_doctor.entity.PatientClient;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.cache.PatientCache;
import com.ixrelor.titans.widget.sortindex.CharacterParser;
import com.ixrelor.titans.widget.sortindex.PinyinComparator;
import com.ixrelor.titans.widget.sortindex.SideBar;
import com.ixrelor.util.ImageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择联系人
 */
public class SelectMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Selection state is keyed by the patient's index in patients, not by list position:
	 * iVSelectMap and checkedStates keep their keys when sourceList is filtered.
	 */
	private TextView dialogText;
	private PinyinComparator pinyinComparator;
	private ListView listView;
	private ContactAdapter adapter;
	/**
	 * Created by the ContactAdapter constructor; getView unboxes its values, so every patient
	 * index needs an entry or the unboxing throws.
	 */
	private Map<Integer, Boolean> checkedStates;
	private CharacterParser characterParser;
	private PatientCache patientRepository;
	private List<String> names = new ArrayList<String>();
	/**
	 * Assigned only in initData; its order defines the index keys, found with indexOf, which
	 * matches by equals.
	 */
	private List<PaitentEntity> patients;
	private EditText searchEdit;
	/**
	 * Its size is the selection count on the confirm button, and containsKey on it decides whether
	 * a tap selects or deselects.
	 */
	private Map<Integer, ImageView> iVSelectMap = new HashMap<Integer, ImageView>();
	/**
	 * Shared with searchTask for debouncing: each keystroke cancels the pending search before
	 * posting a new one.
	 */
	public static Handler handler = new Handler();
	/**
	 * One reusable runnable whose keyword changes between posts, so at most one search is pending
	 * at a time.
	 */
	public SearchTask searchTask = new SearchTask();
	/**
	 * The rows on screen: ContactAdapter keeps this same object as its data, so updateList
	 * rewrites it, and onItemClick and addAvatar index it by visible position.
	 */
	List<Map<String, Object>> sourceList = new ArrayList<Map<String, Object>>();
	private TextView confirmButton;
	private LinearLayout avatarContainer;
	private SideBar sideBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_member);
		setTitle("选择联系人");
		confirmButton = getRightView("确定");
		confirmButton.setOnClickListener(this);
		// Starts the button disabled with the plain label, since iVSelectMap is still empty.
		updateConfirmButton();
		avatarContainer = (LinearLayout) findViewById(R.id.ll_iv_container);
		avatarContainer.setVisibility(View.VISIBLE);
		// When true, confirming returns the selection to the caller instead of opening
		// AddTagActivity.
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		patientRepository = PatientCache.getInstance(context);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(dialogText);
		sideBar.setSideBarListener(new SideBar.SideBarListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The touched letter's char code is the section index, matching
				// getSectionForPosition; -1 means no row has that letter, so the list does not
				// move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
		searchEdit = (EditText) findViewById(R.id.ed);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// Runs last because it needs listView and searchEdit, found above.
		initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == confirmButton) {
			Intent intent = new Intent(this, AddTagActivity.class);
			PatientClient client = new PatientClient();
			// selectedPatients holds the patients in tick order, with deselected ones already
			// removed.
			client.setAdd(selectedPatients);
			intent.putExtra("select", client);
			if (isEdit) {
				setResult(RESULT_OK, intent);
				finish();
			} else {
				startActivity(intent);
			}
		}
	}

	private boolean isEdit;

	private void initData() {
		// If this is null, buildSortedList yields an empty list and no rows are shown.
		patients = patientRepository.getPatients();

		sourceList.clear();
		sourceList.addAll(buildSortedList(patients));
		adapter = new ContactAdapter();
		listView.setAdapter(adapter);
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Debounce: typing 'z' then 'h' within a second cancels the search for 'z' and
				// runs one filter for 'zh' 1000 ms after the last key.
				handler.removeCallbacks(searchTask);
				if (s != null) {
					searchTask.setKeyword(s.toString());
					handler.postDelayed(searchTask, 1000);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		searchEdit.addTextChangedListener(watcher);
	}

	/**
	 * 将病人根据拼音排列
	 * 
	 * @param list
	 *            病人的列表
	 * @return 排列后的map
	 */
	public List<Map<String, Object>> buildSortedList(List<PaitentEntity> list) {

		List<Map<String, Object>> maplist = new ArrayList<Map<String, Object>>();
		if (list != null) {
			for (PaitentEntity entity : list) {

				Map<String, Object> map = new HashMap<String, Object>();
				// 汉字转换成拼音
				String name = entity.getName();
				String pinyin = characterParser.toPinyin(name);
				// An empty pinyin gives '#'; otherwise its first character is uppercased, e.g.
				// 'zhang' gives 'Z'.
				String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					// The section letter is stored per row for the adapter's section lookups; a
					// start outside A–Z, such as a digit, is grouped under '#'.
					map.put("letters", sortString.toUpperCase());
				} else {
					map.put("letters", "#");
				}

				// Every other method recovers the patient from a row through this key.
				map.put("list_con", entity);
				maplist.add(map);

			}

			Collections.sort(maplist, pinyinComparator);
		}
		return maplist;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {

		List<Map<String, Object>> filterDateList = new ArrayList<Map<String, Object>>();

		if (TextUtils.isEmpty(filterStr)) {
			// The full list is rebuilt from patients rather than taken from sourceList, which may
			// already hold an earlier filter result.
			filterDateList.addAll(buildSortedList(patients));
		} else {
			filterDateList.clear();
			for (Map<String, Object> map : buildSortedList(patients)) {
				PaitentEntity entity = (PaitentEntity) map.get("list_con");
				String name = entity.getName();
				if (name == null) name = "";
				// A row matches if the keyword occurs anywhere in the name, ignoring case, or if
				// the name's pinyin starts with it; e.g. 'zh' matches pinyin 'zhang' by prefix,
				// while pinyin 'lizhi' can match only through the name test.
				if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1
						|| characterParser.toPinyin(name).toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
					filterDateList.add(map);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Copies the filtered rows into sourceList, so positions passed to onItemClick refer to
		// the filtered list from then on.
		adapter.updateList(filterDateList);
	}

	/**
	 * Kept in tick order; onItemClick adds and removes entries by equals.
	 */
	private List<PaitentEntity> selectedPatients = new ArrayList<PaitentEntity>();

	/**
	 * Renders sourceList rows and implements SectionIndexer, using each letter's char code as its
	 * section index so the sidebar can jump to the first row with that letter.
	 */
	class ContactAdapter extends BaseAdapter implements SectionIndexer {
		private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		public ContactAdapter() {
			checkedStates = new HashMap<Integer, Boolean>();
			// Seeds false for indices 0 to size-1; these equal the patient indices because
			// sourceList then holds one row per patient.
			for (int i = 0; i < sourceList.size(); i++) {
				checkedStates.put(i, false);
			}
			// data aliases sourceList rather than copying it.
			data = sourceList;

		}

		public void updateList(List<Map<String, Object>> data) {
			if (data != null) {
				// this.data is sourceList, so clearing it before addAll empties the activity's
				// list too; the argument must therefore be a different list object, as
				// filterData's is.
				this.data.clear();
				this.data.addAll(data);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_select_member, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.word = (TextView) convertView.findViewById(R.id.tv_word);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.check = (CheckBox) convertView.findViewById(R.id.ck);
				holder.line = (ImageView) convertView.findViewById(R.id.iv_line);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			Map<String, Object> map = data.get(position);
			PaitentEntity entity = (PaitentEntity) map.get("list_con");
			String name = entity.getName();
			holder.name.setText(name);
			String avatar = "http://static-image.health.example"
					+ entity.getAvatar();
			// The default image is set before loading so a recycled row drops the previous
			// patient's picture.
			holder.icon.setImageResource(R.drawable.patient_avatar_default);
			ImageManager.loadImageByDefaultImage(avatar, context, holder.icon,
					R.drawable.patient_avatar_default); // 加载病人头像
			final int i = position;
			holder.check.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// The checkbox takes its own click, so it is routed into the same toggle as a
					// row tap, using the visible position.
					onItemClick(null, null, i, 0);
				}
			});
			// Looked up by patient index, so a ticked patient stays ticked after filtering moves
			// its row.
			holder.check.setChecked(checkedStates.get(patients.indexOf(entity)));
			int section = getSectionForPosition(position);

			// A heading shows only on the first row of its letter; rows Z, Z, # at positions 0, 1,
			// 2 show headings at 0 and 2 and a divider line at 1.
			if (position == getPositionForSection(section)) {
				holder.word.setVisibility(View.VISIBLE);
				holder.word.setText(map.get("letters").toString());
				holder.line.setVisibility(View.GONE);
			} else {
				holder.word.setVisibility(View.GONE);
				holder.line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// Linear scan for the first row whose letter char equals sectionIndex, e.g. 'Z' (90)
			// finds the first 'Z' row; returns -1 when none match.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = sourceList.get(i).get("letters").toString();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == sectionIndex) {
					return i;

				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {

			// Returns the letter's char code, so '#' is 35 and 'A' is 65.
			return sourceList.get(position).get("letters").toString().charAt(0);
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}

	class ViewHolder {
		public TextView word;
		public ImageView icon;
		public TextView name;
		public CheckBox check;
		public ImageView line;
	}

	/**
	 * Takes a visible position, but stores the thumbnail under the patient index so removeAvatar
	 * can find it after filtering moves rows.
	 */
	private void addAvatar(int position) {
		PaitentEntity entity = (PaitentEntity) sourceList.get(position).get(
				"list_con");

		ImageView iv = new ImageView(context);
		// A 100 by 100 pixel thumbnail, 20 pixels from the previous one.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, 100);
		lp.setMargins(20, 0, 0, 0);
		iv.setLayoutParams(lp);
		iv.setImageResource(R.drawable.patient_avatar_default); // 加载病人头像
		String avatar = "http://static-image.health.example"
				+ entity.getAvatar();
		ImageManager.loadImageByDefaultImage(avatar, context, iv,
				R.drawable.patient_avatar_default);

		iVSelectMap.put(patients.indexOf(entity), iv);
		avatarContainer.addView(iv);
		// While the search box is under 300 pixels wide it is fixed at 300; otherwise it wraps its
		// content. Its measured height is kept in both cases.
		if (searchEdit.getWidth() < 300) {
			Log.i("infos", "addView width:" + searchEdit.getWidth());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					300, searchEdit.getHeight());
			searchEdit.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, searchEdit.getHeight());
			searchEdit.setLayoutParams(params);
		}

		updateConfirmButton();
	}

	private void removeAvatar(int position) {
		// The argument is the patient index key that onItemClick passes, not a list position.
		ImageView iv = iVSelectMap.remove(position);
		avatarContainer.removeView(iv);

		updateConfirmButton();
	}

	/**
	 * 更新确定按钮
	 */
	private void updateConfirmButton() {
		// Two avatars, for example, label the button with (2) and make it clickable.
		if (iVSelectMap.size() > 0) {
			confirmButton.setText("确定(" + iVSelectMap.size() + ")");
			confirmButton.setClickable(true);
			confirmButton.setTextColor(getResources().getColor(R.color.white));

		} else {
			confirmButton.setText("确定");
			confirmButton.setClickable(false);
			confirmButton.setTextColor(getResources().getColor(
					R.color.text_gray));
		}
	}

	class SearchTask implements Runnable {
		private String keyword;

		@Override
		public void run() {
			// keyword is whatever the last keystroke set before the delay ran out.
			filterData(keyword);
			Log.i("infos", keyword);

		}

		public void setKeyword(String str) {
			keyword = str;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		PaitentEntity entity = (PaitentEntity) sourceList.get(position).get(
				"list_con");

		int key = patients.indexOf(entity);
		// Presence in iVSelectMap sets the toggle's direction; checkedStates below changes on the
		// same taps, so the two stay in step.
		if (iVSelectMap.containsKey(key)) {
			removeAvatar(key);
			selectedPatients.remove(entity);
		} else {
			addAvatar(position);
			selectedPatients.add(entity);
		}

		if (checkedStates.get(key)) {
			checkedStates.put(key, false);
		} else {
			checkedStates.put(key, true);
		}
		// Redraws the rows so the checkboxes show the new checkedStates values.
		adapter.notifyDataSetChanged();
	}

}
