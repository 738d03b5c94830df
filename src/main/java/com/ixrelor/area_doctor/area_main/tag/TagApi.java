/*
 * Sends the doctor's group requests through a new OnResponsePresent per call. editTag posts a
 * group's id, name and member ids, and sendNotice posts a text to the listed patients. Member ids
 * go through toList, so the posted map holds a list.
 */
package com.ixrelor.area_doctor.area_main.tag;

import android.content.Context;

import com.ralrelor.OnResponsePresent;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.network.OnResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Requests about the doctor's patient groups: create or edit one (tagId 0: new), and
 * send an announcement to the given patients.
 */
public class TagApi {
	public static final String EDIT_TAG = "edit-tag";
	public static final String SEND_NOTICE = "send-notice";

	private static TagApi instance;

	public static synchronized TagApi getInstance(Context context) {
		if (instance == null) {
			instance = new TagApi();
		}
		return instance;
	}

	public void editTag(OnResponseListener listener, int tagId, String tagName, int[] cids) {
		HashMap<String, Object> hm = new HashMap<>();
		hm.put("tagId", tagId);
		hm.put("tagName", tagName);
		hm.put("cids", toList(cids));
		new OnResponsePresent(listener).commonPost(hm, TagEditPOJO.class, EDIT_TAG,
				"api/consultant/1.0/edit_tag");
	}

	public void sendNotice(OnResponseListener listener, int[] cids, String content) {
		HashMap<String, Object> hm = new HashMap<>();
		hm.put("cids", toList(cids));
		hm.put("content", content);
		new OnResponsePresent(listener).commonPost(hm, BasePOJO.class, SEND_NOTICE,
				"api/consultant/1.0/send_notice");
	}

	/**
	 * Boxes each id in order: {3, 7} becomes [3, 7], and an empty array gives an empty list. cids
	 * must not be null, since the loop reads its length.
	 */
	private static List<Integer> toList(int[] cids) {
		List<Integer> list = new ArrayList<>();
		for (int cid : cids) {
			list.add(cid);
		}
		return list;
	}
}
