package com.ixrelor.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrelor.area_doctor.area_main.tag.TagPOJO;

import java.util.ArrayList;
import java.util.List;

/**
 * The doctor's patient groups kept on the phone, per doctor (uid): each group with the JSON of its
 * member list.
 */
public class TagLocalStore {
	private static final String PREFS = "tag_local_store";
	private static TagLocalStore instance;
	private final SharedPreferences prefs;
	private final Gson gson = new Gson();

	private TagLocalStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized TagLocalStore getInstance(Context context) {
		if (instance == null) {
			instance = new TagLocalStore(context);
		}
		return instance;
	}

	/** A stored group: the tag and its members as JSON. */
	public static class StoredTag {
		public TagPOJO.Tag tag;
		public String membersJson;
	}

	public List<StoredTag> getTags(int uid) {
		String json = prefs.getString("tags_" + uid, null);
		if (json == null) {
			return new ArrayList<StoredTag>();
		}
		return gson.fromJson(json, new TypeToken<List<StoredTag>>() {
		}.getType());
	}

	public boolean hasTagName(int uid, String tagName) {
		for (StoredTag stored : getTags(uid)) {
			if (stored.tag.getTagName() != null && stored.tag.getTagName().equals(tagName)) {
				return true;
			}
		}
		return false;
	}

	/** Saves the group, replacing the stored one of the same id. */
	public void saveTag(TagPOJO.Tag tag, String membersJson, int uid) {
		List<StoredTag> tags = getTags(uid);
		for (int i = tags.size() - 1; i >= 0; i--) {
			if (tags.get(i).tag.getTagId() == tag.getTagId()) {
				tags.remove(i);
			}
		}
		StoredTag stored = new StoredTag();
		stored.tag = tag;
		stored.membersJson = membersJson;
		tags.add(stored);
		prefs.edit().putString("tags_" + uid, gson.toJson(tags)).apply();
	}
}
